package net.ralmevan.juliet.core.pendingevents.persistence.castor;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Holds an ordered list of PEventList entries and reads and writes itself as XML through Castor.
 * The list is untyped, so each read casts back to PEventList.
 */
public class PEventLists implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _PEventListList
     */
    private java.util.List _PEventListList;


      //----------------/
     //- Constructors -/
    //----------------/

    public PEventLists() {
        super();
        // The list is created here and never reassigned, so it is never null. A new instance holds
        // zero entries.
        this._PEventListList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addPEventList(
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList vPEventList)
    throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. ArrayList accepts null and duplicates, so the same PEventList can
        // appear more than once.
        this._PEventListList.add(vPEventList);
    }

    /**
     * 
     * 
     * @param index
     * @param vPEventList
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPEventList(
            final int index,
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList vPEventList)
    throws java.lang.IndexOutOfBoundsException {
        // Index may range from 0 to size inclusive, where index == size appends. Existing entries
        // from that index onward shift up by one.
        this._PEventListList.add(index, vPEventList);
    }

    /**
     * Method enumeratePEventList.
     * 
     * @return an Enumeration over all
     * net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList
     * elements
     */
    public java.util.Enumeration enumeratePEventList(
    ) {
        // The enumeration is backed by the live list. Modifying the list while enumerating causes
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this._PEventListList);
    }

    /**
     * Method getPEventList.
     * 
     * @param index
     * @return the value of the
     * net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList
     * at the given index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList getPEventList(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._PEventListList.size()) {
            // The message states the allowed range. For an empty list it shows [0..-1].
            throw new IndexOutOfBoundsException("getPEventList: Index value '" + index + "' not in range [0.." + (this._PEventListList.size() - 1) + "]");
        }

        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList) _PEventListList.get(index);
    }

    /**
     * Method getPEventList.Returns the contents of the collection
     * in an Array. A 0-length Array of the correct type is passed
     * into the API call, so the Array returned is of exactly the
     * correct length.
     * 
     * @return this collection as an Array
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList[] getPEventList(
    ) {
        // Passing a zero-length PEventList[] makes toArray allocate a new array of exactly size
        // elements, with the correct type for the cast below.
        net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList[] array = new net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList[0];
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList[]) this._PEventListList.toArray(array);
    }

    /**
     * Method getPEventListCount.
     * 
     * @return the size of this collection
     */
    public int getPEventListCount(
    ) {
        return this._PEventListList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is mapped to false. Other runtime failures from validation
            // are not caught.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iteratePEventList.
     * 
     * @return an Iterator over all
     * net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList
     * elements
     */
    public java.util.Iterator iteratePEventList(
    ) {
        // The iterator works on the live list, so its remove() changes this object directly.
        return this._PEventListList.iterator();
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
        // Marshalling may fail with ValidationException when this object is invalid according to
        // the schema.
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
     * Method removeAllPEventList.
     */
    public void removeAllPEventList(
    ) {
        this._PEventListList.clear();
    }

    /**
     * Method removePEventList.
     * 
     * @param vPEventList
     * @return true if the object was removed from the collection.
     */
    public boolean removePEventList(
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList vPEventList) {
        // Only the first entry equal to the argument is removed. Returns false when no entry
        // matches.
        boolean removed = _PEventListList.remove(vPEventList);
        return removed;
    }

    /**
     * Method removePEventListAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList removePEventListAt(
            final int index) {
        // No explicit range check, so an index outside 0..size-1 throws ArrayList's own
        // IndexOutOfBoundsException.
        java.lang.Object obj = this._PEventListList.remove(index);
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPEventList
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPEventList(
            final int index,
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList vPEventList)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._PEventListList.size()) {
            // Only existing positions 0..size-1 may be replaced here. index == size is rejected,
            // unlike in addPEventList(index, ...).
            throw new IndexOutOfBoundsException("setPEventList: Index value '" + index + "' not in range [0.." + (this._PEventListList.size() - 1) + "]");
        }

        this._PEventListList.set(index, vPEventList);
    }

    /**
     * Replaces every entry with the array's contents, in the same order. The references are
     * copied, so editing the array later leaves this list unchanged.
     */
    public void setPEventList(
            final net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventList[] vPEventListArray) {
        //-- copy array
        _PEventListList.clear();

        // The list is already cleared when the length is read. A null array therefore empties the
        // list and then throws NullPointerException.
        for (int i = 0; i < vPEventListArray.length; i++) {
                this._PEventListList.add(vPEventListArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventLists
     */
    public static net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventLists unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Returns a newly built PEventLists read from the reader. Malformed input surfaces as
        // MarshalException or ValidationException.
        return (net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventLists) Unmarshaller.unmarshal(net.ralmevan.juliet.core.pendingevents.persistence.castor.PEventLists.class, reader);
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
        // Each call uses its own Validator instance.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
