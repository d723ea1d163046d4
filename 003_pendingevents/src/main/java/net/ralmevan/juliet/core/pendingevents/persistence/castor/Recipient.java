/*
 * Serializable bean for one recipient of a pending event in its persisted form. It holds only a
 * user id string, which it never checks.
 */
package net.ralmevan.juliet.core.pendingevents.persistence.castor;

/**
 * Class Recipient. One recipient of a pending event, known by user id (URI).
 */
public class Recipient implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _userId
     */
    private java.lang.String _userId;


      //----------------/
     //- Constructors -/
    //----------------/

    public Recipient() {
        // userId stays null until setUserId is called.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'userId'.
     * 
     * @return String
     * @return the value of field 'userId'.
     */
    public java.lang.String getUserId()
    {
        return this._userId;
    } //-- java.lang.String getUserId() 

    /**
     * Sets the value of field 'userId'.
     * 
     * @param userId the value of field 'userId'.
     */
    public void setUserId(final java.lang.String userId)
    {
        // Any string, null included, is stored as given.
        this._userId = userId;
    } //-- void setUserId(java.lang.String) 

}
