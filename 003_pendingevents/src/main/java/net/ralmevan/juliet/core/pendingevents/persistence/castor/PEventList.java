package net.ralmevan.juliet.core.pendingevents.persistence.castor;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Holds one user id and an ordered list of PEvent entries that may contain duplicates, and reads
 * and writes itself as XML through Castor. The list is untyped, so reads cast each element back to
 * PEvent.
 */
public class PEventList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _userId
     */
    private java.lang.String _userId;

    /**
     * Field _PEventList
     */
    private java.util.List _PEventList;


      //----------------/
     //- Constructors -/
    //----------------/

    public PEventList() {
        super();
        // The list is created here and never reassigned, so it is never null. The user id starts
        // as null until setUserId is called.
        this._PEventList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addPEvent(
            final PEvent vPEvent)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. ArrayList accepts null and duplicates, so neither is rejected here.
        this._PEventList.add(vPEvent);
    }

    /**
     * 
     * 
     * @param index
     * @param vPEvent
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPEvent(
            final int index,
            final PEvent vPEvent)
    throws java.lang.IndexOutOfBoundsException {
        // Valid indexes run from 0 to size inclusive, so index == size appends. Later elements
        // shift up by one, and anything outside that range throws from ArrayList.
        this._PEventList.add(index, vPEvent);
    }

    /**
     * Method enumeratePEvent.
     * 
     * @return an Enumeration over all PEvent elements
     */
    public java.util.Enumeration enumeratePEvent(
    ) {
        // The enumeration reads the live list. Changing the list while it is in use makes the next
        // read fail with ConcurrentModificationException.
        return java.util.Collections.enumeration(this._PEventList);
    }

    /**
     * Method getPEvent.
     * 
     * @param index
     * @return the value of the PEvent at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent getPEvent(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._PEventList.size()) {
            // The message shows the allowed range. On an empty list it reads [0..-1], since no
            // index is valid.
            throw new IndexOutOfBoundsException("getPEvent: Index value '" + index + "' not in range [0.." + (this._PEventList.size() - 1) + "]");
        }

        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent) _PEventList.get(index);
    }

    /**
     * Method getPEvent.Returns the contents of the collection in
     * an Array. A 0-length Array of the correct type is passed
     * into the API call, so the Array returned is of exactly the
     * correct length.
     * 
     * @return this collection as an Array
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent[] getPEvent(
    ) {
        // With a zero-length typed array, toArray returns a new PEvent[] of exactly the list's
        // size. An empty list gives a zero-length array.
        net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent[] array = new net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent[0];
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent[]) this._PEventList.toArray(array);
    }

    /**
     * Method getPEventCount.
     * 
     * @return the size of this collection
     */
    public int getPEventCount(
    ) {
        return this._PEventList.size();
    }

    /**
     * Returns the value of field 'userId'.
     * 
     * @return the value of field 'UserId'.
     */
    public java.lang.String getUserId(
    ) {
        return this._userId;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Only ValidationException becomes false here. Any other exception from validate still
        // propagates.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iteratePEvent.
     * 
     * @return an Iterator over all PEvent elements
     */
    public java.util.Iterator iteratePEvent(
    ) {
        // This iterator is also backed by the live list. Its remove() deletes from this object.
        return this._PEventList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @exception org.exolab.castor.xml.MarshalException if object
     * is null or if any SAXException is thrown during marshaling
     * @exception org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @exception java.io.IOException if an IOException occurs
     * during marshaling
     * @exception org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @exception org.exolab.castor.xml.MarshalException if object
     * is null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllPEvent.
     */
    public void removeAllPEvent(
    ) {
        this._PEventList.clear();
    }

    /**
     * Method removePEvent.
     * 
     * @param vPEvent
     * @return true if the object was removed from the collection.
     */
    public boolean removePEvent(
            final PEvent vPEvent) {
        // Removes only the first element equal to the argument. Returns false and leaves the list
        // unchanged if none matches.
        boolean removed = _PEventList.remove(vPEvent);
        return removed;
    }

    /**
     * Method removePEventAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent removePEventAt(
            final int index) {
        // There is no explicit bounds check here, so a bad index throws ArrayList's own
        // IndexOutOfBoundsException.
        java.lang.Object obj = this._PEventList.remove(index);
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPEvent
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPEvent(
            final int index,
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent vPEvent)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._PEventList.size()) {
            // Unlike add(index, ...), index == size is rejected, because set only replaces
            // existing slots.
            throw new IndexOutOfBoundsException("setPEvent: Index value '" + index + "' not in range [0.." + (this._PEventList.size() - 1) + "]");
        }

        this._PEventList.set(index, vPEvent);
    }

    /**
     * Replaces the whole list with the array's elements, in order. The references are copied, so
     * later changes to the array do not affect the list.
     */
    public void setPEvent(
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEvent[] vPEventArray) {
        //-- copy array
        _PEventList.clear();

        // The list is cleared before the array is read. A null array therefore leaves the list
        // empty and then throws NullPointerException.
        for (int i = 0; i < vPEventArray.length; i++) {
                this._PEventList.add(vPEventArray[i]);
        }
    }

    /**
     * Sets the value of field 'userId'.
     * 
     * @param userId the value of field 'userId'.
     */
    public void setUserId(
            final java.lang.String userId) {
        this._userId = userId;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * PEventList
     */
    public static net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Builds a new instance from the reader and does not modify any existing one.
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList) Unmarshaller.unmarshal(net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList.class, reader);
    }

    /**
     * 
     * 
     * @exception org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is created on each call, so concurrent calls share no validator state.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
