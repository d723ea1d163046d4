/*
 * Base of the persisted form of a pending event, holding only its id. Identity rests on that id
 * compared ignoring case. Subclasses supply the validation and the marshalling to a Writer or a
 * SAX ContentHandler.
 */
package net.ralmevan.juliet.core.pendingevents.persistence.castor;

/**
 * Class PEventAbstract. Holds the id of a pending event; two events with the same id are the
 * same event.
 */
public abstract class PEventAbstract implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The pending event id
     */
    private java.lang.String _id;


      //----------------/
     //- Constructors -/
    //----------------/

    public PEventAbstract() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Two events are equal when their ids are, ignoring case, as PendingEvent.equals does. This
     * lets PEventList.removePEvent remove an event converted anew from its PendingEvent.
     * 
     * @param obj
     * @return boolean
     */
    @Override
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        
        // Any two subclasses match on the id alone, whatever their concrete type.
        if (obj instanceof PEventAbstract) {
            PEventAbstract temp = (PEventAbstract)obj;
            if (this._id != null) {
                return this._id.equalsIgnoreCase(temp._id);
            }
            // A null id equals only another null id.
            return temp._id == null;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'id'.
     * 
     * @return String
     * @return the value of field 'id'.
     */
    public java.lang.String getId()
    {
        return this._id;
    } //-- java.lang.String getId() 

    /**
     * Method hashCode
     * 
     * @return int
     */
    @Override
    public int hashCode()
    {
        // Lower-casing keeps the hash in line with the case-insensitive equals: the ids ABC and
        // abc both hash as abc.
        return (this._id == null) ? 0 : this._id.toLowerCase().hashCode();
    } //-- int hashCode() 

    /**
     * Method isValid
     * 
     * @return boolean
     */
    public abstract boolean isValid();

    /**
     * Method marshal
     * 
     * @param out
     */
    public abstract void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException;

    /**
     * Method marshal
     * 
     * @param handler
     */
    public abstract void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException;

    /**
     * Sets the value of field 'id'.
     * 
     * @param id the value of field 'id'.
     */
    public void setId(final java.lang.String id)
    {
        // Changing the id of an event held in a hash-based collection changes its hashCode, and
        // the collection would then no longer find it.
        this._id = id;
    } //-- void setId(java.lang.String) 

    /**
     * Method validate
     */
    public abstract void validate()
        throws org.exolab.castor.xml.ValidationException;

}
