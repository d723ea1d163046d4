/*
 * Serializable bean for the group of a pending event in its persisted form. It keeps uri,
 * displayName and type, reached only through getters and setters, and checks none of them.
 */
package net.ralmevan.juliet.core.pendingevents.persistence.castor;

/**
 * Class GroupElement. The group of a pending event: URI, display name and type, as in the
 * api Group.
 */
public class GroupElement implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _uri
     */
    private java.lang.String _uri;

    /**
     * Field _displayName
     */
    private java.lang.String _displayName;

    /**
     * Field _type
     */
    private int _type;


      //----------------/
     //- Constructors -/
    //----------------/

    public GroupElement() {
        // Leaves every field unset: the two strings are null and type is 0, until the setters fill
        // them.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'displayName'.
     * 
     * @return String
     * @return the value of field 'displayName'.
     */
    public java.lang.String getDisplayName()
    {
        return this._displayName;
    } //-- java.lang.String getDisplayName() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return int
     * @return the value of field 'type'.
     */
    public int getType()
    {
        // An int field can't be null, so an unset type reads as 0.
        return this._type;
    } //-- int getType() 

    /**
     * Returns the value of field 'uri'.
     * 
     * @return String
     * @return the value of field 'uri'.
     */
    public java.lang.String getUri()
    {
        return this._uri;
    } //-- java.lang.String getUri() 

    /**
     * Sets the value of field 'displayName'.
     * 
     * @param displayName the value of field 'displayName'.
     */
    public void setDisplayName(final java.lang.String displayName)
    {
        this._displayName = displayName;
    } //-- void setDisplayName(java.lang.String) 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(final int type)
    {
        // Any int is stored; no range is checked here.
        this._type = type;
    } //-- void setType(int) 

    /**
     * Sets the value of field 'uri'.
     * 
     * @param uri the value of field 'uri'.
     */
    public void setUri(final java.lang.String uri)
    {
        // The value is stored as given, null included; its form is not checked.
        this._uri = uri;
    } //-- void setUri(java.lang.String) 

}
