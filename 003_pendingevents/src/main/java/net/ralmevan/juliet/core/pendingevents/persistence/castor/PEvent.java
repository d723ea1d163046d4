package net.ralmevan.juliet.core.pendingevents.persistence.castor;

/**
 * Class PEvent.
 */
public class PEvent extends net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventAbstract implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Setid keys create a hash table of serialized objects
     * without a defined ID. They are used in correlation to
     * the groupings.
     */
    private java.lang.Object _setId;

    /**
     * A comment string that can be added by an administrator
     * or by automatic processes
     */
    private java.lang.String _comments;

    /**
     * This describes the state of the pending event.
     * 1: not acknowledged
     * 2: acknowledged skipped
     * 3: ack disassociated
     */
    private int _state;

    /**
     * keeps track of whether primitive field 'state'
     * has been set already.
     */
    private boolean _has_state;

    /**
     * This is the count of accumulations in the event
     */
    private int _counter;

    /**
     * keeps track of whether primitive field 'counter'
     * has been set already.
     */
    private boolean _has_counter;

    /**
     * Field _originator
     */
    private java.lang.String _originator;

    /**
     * pending event types
     */
    private int _type;

    /**
     * keeps track of whether primitive field 'type'
     * has been set already.
     */
    private boolean _has_type;

    /**
     * This is the direction of the event. Usually inbound v.
     * outbound.
     */
    private int _direction;

    /**
     * keeps track of whether primitive field 'direction'
     * has been set already.
     */
    private boolean _has_direction;

    /**
     * The time when the event occured deduced if there was an
     * unread one.
     */
    private long _timestamp;

    /**
     * keeps track of whether primitive field 'timestamp'
     * has been set already.
     */
    private boolean _has_timestamp;

    /**
     * the endpoint origininating a pending event
     */
    private java.util.List _recipientList;

    /**
     * The grouping of pending events.
     */
    private net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement _groupElement;


      //----------------/
     //- Constructors -/
    //----------------/

    public PEvent() {
        super();
        // Recipients start as an empty list, never null, so the count, array and iterator methods
        // work before any are added.
        this._recipientList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addRecipient
     * 
     * @param vRecipient
     */
    public void addRecipient(final net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient vRecipient)
        throws java.lang.IndexOutOfBoundsException
    {
        // Recipients keep insertion order and duplicates are allowed.
        this._recipientList.add(vRecipient);
    } //-- void addRecipient(net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) 

    /**
     * Method addRecipient
     * 
     * @param index
     * @param vRecipient
     */
    public void addRecipient(final int index, final net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient vRecipient)
        throws java.lang.IndexOutOfBoundsException
    {
        // index may range from 0 to the current count. 0 inserts first, the count appends, and
        // anything else throws IndexOutOfBoundsException.
        this._recipientList.add(index, vRecipient);
    } //-- void addRecipient(int, net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) 

    /**
     * Method deleteCounter
     */
    public void deleteCounter()
    {
        // Clears only the flag. The stored counter stays and getCounter() still returns it, so
        // callers should check hasCounter() first.
        this._has_counter= false;
    } //-- void deleteCounter() 

    /**
     * Method deleteDirection
     */
    public void deleteDirection()
    {
        // As with deleteCounter, the old direction stays readable through its getter.
        this._has_direction= false;
    } //-- void deleteDirection() 

    /**
     * Method deleteState
     */
    public void deleteState()
    {
        // As with deleteCounter, the old state stays readable through its getter.
        this._has_state= false;
    } //-- void deleteState() 

    /**
     * Method deleteTimestamp
     */
    public void deleteTimestamp()
    {
        // As with deleteCounter, the old timestamp stays readable through its getter.
        this._has_timestamp= false;
    } //-- void deleteTimestamp() 

    /**
     * Method deleteType
     */
    public void deleteType()
    {
        // As with deleteCounter, the old type stays readable through its getter.
        this._has_type= false;
    } //-- void deleteType() 

    /**
     * Method enumerateRecipient
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateRecipient()
    {
        // Backed by the list itself; adding or removing recipients while enumerating throws
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this._recipientList);
    } //-- java.util.Enumeration enumerateRecipient() 

    /**
     * Returns the value of field 'comments'. The field 'comments'
     * has the following description: A comment string that can be
     * added by an administrator
     *  or by automatic processes
     * 
     * @return String
     * @return the value of field 'comments'.
     */
    public java.lang.String getComments()
    {
        return this._comments;
    } //-- java.lang.String getComments() 

    /**
     * Returns the value of field 'counter'. The field 'counter'
     * has the following description: This is the count of
     * accumulations in the event
     * 
     * @return int
     * @return the value of field 'counter'.
     */
    public int getCounter()
    {
        // Reads 0 until setCounter is called; hasCounter() tells an unset counter from a real 0.
        return this._counter;
    } //-- int getCounter() 

    /**
     * Returns the value of field 'direction'. The field
     * 'direction' has the following description: This is the
     * direction of the event. Usually inbound v. outbound.
     * 
     * @return int
     * @return the value of field 'direction'.
     */
    public int getDirection()
    {
        return this._direction;
    } //-- int getDirection() 

    /**
     * Returns the value of field 'groupElement'. The field
     * 'groupElement' has the following description: The grouping
     * of pending events.
     * 
     * @return GroupElement
     * @return the value of field 'groupElement'.
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement getGroupElement()
    {
        return this._groupElement;
    } //-- net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement getGroupElement() 

    /**
     * Returns the value of field 'originator'.
     * 
     * @return String
     * @return the value of field 'originator'.
     */
    public java.lang.String getOriginator()
    {
        return this._originator;
    } //-- java.lang.String getOriginator() 

    /**
     * Method getRecipient
     * 
     * @param index
     * @return Recipient
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient getRecipient(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= this._recipientList.size()) {
            // With an empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getRecipient: Index value '" + index + "' not in range [0.." + (this._recipientList.size() - 1) + "]");
        }
        
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) _recipientList.get(index);
    } //-- net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient getRecipient(int) 

    /**
     * Method getRecipient
     * 
     * @return Recipient
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[] getRecipient()
    {
        net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[] mArray = new net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[0];
        // The zero-length array makes toArray allocate one of the right size. The result is a new
        // array, so changing it leaves the list alone.
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[]) this._recipientList.toArray(mArray);
    } //-- net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[] getRecipient() 

    /**
     * Method getRecipientCount
     * 
     * @return int
     */
    public int getRecipientCount()
    {
        return this._recipientList.size();
    } //-- int getRecipientCount() 

    /**
     * Returns the value of field 'setId'. The field 'setId' has
     * the following description: Setid keys create a hash table
     * of serialized objects
     *  without a defined ID. They are used in correlation to
     *  the groupings.
     * 
     * @return Object
     * @return the value of field 'setId'.
     */
    public java.lang.Object getSetId()
    {
        return this._setId;
    } //-- java.lang.Object getSetId() 

    /**
     * Returns the value of field 'state'. The field 'state' has
     * the following description: This describes the state of the
     * pending event.
     *  1: not acknowledged
     *  2: acknowledged skipped
     *  3: ack disassociated
     * 
     * @return int
     * @return the value of field 'state'.
     */
    public int getState()
    {
        // Values 1 to 3 are described above, but nothing here rejects others; reads 0 until
        // setState is called.
        return this._state;
    } //-- int getState() 

    /**
     * Returns the value of field 'timestamp'. The field
     * 'timestamp' has the following description: The time when
     * the event occured deduced if there was an unread one.
     * 
     * @return long
     * @return the value of field 'timestamp'.
     */
    public long getTimestamp()
    {
        // Reads 0 until setTimestamp is called; check hasTimestamp() to tell the two apart.
        return this._timestamp;
    } //-- long getTimestamp() 

    /**
     * Returns the value of field 'type'. The field 'type' has the
     * following description: pending event types
     * 
     * @return int
     * @return the value of field 'type'.
     */
    public int getType()
    {
        return this._type;
    } //-- int getType() 

    /**
     * Method hasCounter
     * 
     * @return boolean
     */
    public boolean hasCounter()
    {
        return this._has_counter;
    } //-- boolean hasCounter() 

    /**
     * Method hasDirection
     * 
     * @return boolean
     */
    public boolean hasDirection()
    {
        return this._has_direction;
    } //-- boolean hasDirection() 

    /**
     * Method hasState
     * 
     * @return boolean
     */
    public boolean hasState()
    {
        return this._has_state;
    } //-- boolean hasState() 

    /**
     * Method hasTimestamp
     * 
     * @return boolean
     */
    public boolean hasTimestamp()
    {
        return this._has_timestamp;
    } //-- boolean hasTimestamp() 

    /**
     * Method hasType
     * 
     * @return boolean
     */
    public boolean hasType()
    {
        return this._has_type;
    } //-- boolean hasType() 

    /**
     * Method isValid
     * 
     * @return boolean
     */
    @Override
    public boolean isValid()
    {
        try {
            // Only ValidationException maps to false; any other exception from validate() still
            // propagates.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method iterateRecipient
     * 
     * @return Iterator
     */
    public java.util.Iterator iterateRecipient()
    {
        // Removing through this iterator removes from the recipient list itself.
        return this._recipientList.iterator();
    } //-- java.util.Iterator iterateRecipient() 

    /**
     * Method marshal
     * 
     * @param out
     */
    @Override
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    @Override
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllRecipient
     */
    public void removeAllRecipient()
    {
        this._recipientList.clear();
    } //-- void removeAllRecipient() 

    /**
     * Method removeRecipient
     * 
     * @param vRecipient
     * @return boolean
     */
    public boolean removeRecipient(final net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient vRecipient)
    {
        // Matches by equals(); only the first matching entry is removed.
        boolean removed = _recipientList.remove(vRecipient);
        return removed;
    } //-- boolean removeRecipient(net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) 

    /**
     * Method removeRecipientAt
     * 
     * @param index
     * @return Recipient
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient removeRecipientAt(final int index)
    {
        // Has no bounds check of its own, unlike getRecipient(int); an index outside 0 to count-1
        // throws the list's IndexOutOfBoundsException.
        java.lang.Object obj = this._recipientList.remove(index);
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) obj;
    } //-- net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient removeRecipientAt(int) 

    /**
     * Sets the value of field 'comments'. The field 'comments' has
     * the following description: A comment string that can be
     * added by an administrator
     *  or by automatic processes
     * 
     * @param comments the value of field 'comments'.
     */
    public void setComments(final java.lang.String comments)
    {
        // Comments has no presence flag; null stands for unset.
        this._comments = comments;
    } //-- void setComments(java.lang.String) 

    /**
     * Sets the value of field 'counter'. The field 'counter' has
     * the following description: This is the count of accumulations
     * in the event
     * 
     * @param counter the value of field 'counter'.
     */
    public void setCounter(final int counter)
    {
        // Setting any value, including 0, marks the counter as present.
        this._counter = counter;
        this._has_counter = true;
    } //-- void setCounter(int) 

    /**
     * Sets the value of field 'direction'. The field 'direction'
     * has the following description: This is the direction of the
     * event. Usually inbound v. outbound.
     * 
     * @param direction the value of field 'direction'.
     */
    public void setDirection(final int direction)
    {
        this._direction = direction;
        this._has_direction = true;
    } //-- void setDirection(int) 

    /**
     * Sets the value of field 'groupElement'. The field
     * 'groupElement' has the following description: The grouping
     * of pending events.
     * 
     * @param groupElement the value of field 'groupElement'.
     */
    public void setGroupElement(final net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement groupElement)
    {
        this._groupElement = groupElement;
    } //-- void setGroupElement(net.ralmevan.juliet.core.pendingevents.persistence.castor.GroupElement) 

    /**
     * Sets the value of field 'originator'.
     * 
     * @param originator the value of field 'originator'.
     */
    public void setOriginator(final java.lang.String originator)
    {
        this._originator = originator;
    } //-- void setOriginator(java.lang.String) 

    /**
     * Method setRecipient
     * 
     * @param index
     * @param vRecipient
     */
    public void setRecipient(final int index, final net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient vRecipient)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= this._recipientList.size()) {
            throw new IndexOutOfBoundsException("setRecipient: Index value '" + index + "' not in range [0.." + (this._recipientList.size() - 1) + "]");
        }
        
        // Only replaces an existing slot; use addRecipient to grow the list.
        this._recipientList.set(index, vRecipient);
    } //-- void setRecipient(int, net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient) 

    /**
     * Method setRecipient
     * 
     * @param vRecipientArray
     */
    public void setRecipient(final net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[] vRecipientArray)
    {
        //-- copy array
        _recipientList.clear();
        
        // The list is cleared before the array is read, so a null array leaves no recipients and
        // then throws NullPointerException. Elements are copied in order, null entries included.
        for (int i = 0; i < vRecipientArray.length; i++) {
                this._recipientList.add(vRecipientArray[i]);
        }
    } //-- void setRecipient(net.ralmevan.juliet.core.pendingevents.persistence.castor.Recipient[]) 

    /**
     * Sets the value of field 'setId'. The field 'setId' has the
     * following description: Setid keys create a hash table of
     * serialized objects
     *  without a defined ID. They are used in correlation to
     *  the groupings.
     * 
     * @param setId the value of field 'setId'.
     */
    public void setSetId(final java.lang.Object setId)
    {
        this._setId = setId;
    } //-- void setSetId(java.lang.Object) 

    /**
     * Sets the value of field 'state'. The field 'state' has the
     * following description: This describes the state of the
     * pending event.
     *  1: not acknowledged
     *  2: acknowledged skipped
     *  3: ack disassociated
     * 
     * @param state the value of field 'state'.
     */
    public void setState(final int state)
    {
        this._state = state;
        // No range check; values outside 1 to 3 are stored as given.
        this._has_state = true;
    } //-- void setState(int) 

    /**
     * Sets the value of field 'timestamp'. The field 'timestamp'
     * has the following description: The time when the event
     * occured deduced if there was an unread one.
     * 
     * @param timestamp the value of field 'timestamp'.
     */
    public void setTimestamp(final long timestamp)
    {
        this._timestamp = timestamp;
        this._has_timestamp = true;
    } //-- void setTimestamp(long) 

    /**
     * Sets the value of field 'type'. The field 'type' has the
     * following description: pending event types
     * 
     * @param type the value of field 'type'.
     */
    public void setType(final int type)
    {
        this._type = type;
        this._has_type = true;
    } //-- void setType(int) 

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return PEvent
     */
    public static net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast relies on Castor returning an instance of the class passed in.
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent) org.exolab.castor.xml.Unmarshaller.unmarshal(net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent.class, reader);
    } //-- net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    @Override
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
