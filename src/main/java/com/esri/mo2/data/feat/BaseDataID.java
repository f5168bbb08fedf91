package com.esri.mo2.data.feat;

public class BaseDataID implements DataID {

    /**
     * The name of the source dataset.
     */
    protected String _source;

    /**
     * The unique identifier within the source dataset.
     */
    protected int _id;

    /**
     * Constructs a data identifier with the given name of the source dataset
     * and unique identifier within the source dataset.
     *
     * @param source the name of the source dataset
     * @param id     the unique identifier in the source dataset
     */
    public BaseDataID(String source, int id) {
        // A null source is refused here because compareTo and toString use it without checks.
        if (source == null) {
            throw new IllegalArgumentException();
        }
        _source = source;
        _id = id;
    }

    /**
     * Constructs a data identifier with the given data identifier to be copied
     * from.
     *
     * @param other other data identifier to be copied from
     */
    public BaseDataID(DataID other) {
        // Only the source and id are copied; the class of other is not kept.
        this(other.getSource(), other.getID());
    }

    public String getSource() {
        return _source;
    }

    public int getID() {
        return _id;
    }

    /**
     * Orders by source name first, then by id within the same source; an argument that is not a
     * DataID throws ClassCastException.
     */
    public int compareTo(Object other) {
        if (other == null) {
            throw new IllegalArgumentException();
        }
        DataID id = (DataID) other;
        int res = _source.compareTo(id.getSource());
        if (res == 0) {
            return _id - id.getID();
        } else {
            return res;
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer(64);
        str.append(getClass().getName());
        str.append('[');
        str.append(_source);
        str.append(',');
        str.append(_id);
        str.append(']');
        return str.toString();
    }

}
