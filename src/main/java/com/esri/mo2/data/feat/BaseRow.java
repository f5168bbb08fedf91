/*
 * Holds one record as a Fields description, a values array in which index i belongs to field i,
 * and an optional DataID. setFields moves existing values onto a new field layout. writeEx and
 * readEx carry a row through object streams in a compact form. Each value is decoded by its
 * field's SQL type, so _fields is rebuilt first and the two switch statements must stay in step,
 * case by case.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.data.odb.CacheInputStream;
import com.esri.mo2.data.odb.CacheOutputStream;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;

public class BaseRow implements Row {

	/**
	 * Describes the columns; the type of field i decides how value i is written and read.
	 */
	protected Fields _fields;
	protected Object[] _values;
    private DataID dataID;
	
	public Object clone() {
		BaseRow b = null;
		try {
			b = (BaseRow) super.clone();
			b._fields = (Fields) _fields.clone();
			// Array clone is shallow: the copy has its own slots but shares the value objects.
			b._values = _values.clone();
		} catch (CloneNotSupportedException e) {
		}
		return b;
	}
	
	private void copyTo( BaseRow that ) {
		int i, len;
        that.setFields((Fields) getFields().clone());
		for (i = 0, len = getFields().size(); i < len; ++i) {
			Object v = getValue(i);
			if (v != null) v = getFields().getField(i).cloneData(v);
			that.setValue(i, v);
		}
        that.setDataID(getDataID());
	}

	protected void writeEx( ObjectOutput outstr ) throws IOException {
		// On a cache stream the Fields object goes out through writeSharedObject and must come
		// back through readSharedObject in readEx.
		if (outstr instanceof CacheOutputStream) ((CacheOutputStream) outstr).writeSharedObject(_fields);
		else outstr.writeObject(_fields);
		// Each value starts with a presence byte: 0 for null with nothing after it, or 1 and then
		// the typed value. A non-null INTEGER therefore takes 1 byte plus 4.
		outstr.writeInt(_values.length);
		for (int i = 0, len = _values.length; i < len; ++i) {
			if (_values[i] == null) {
				outstr.writeByte(0);
			} else {
				outstr.writeByte(1);
				switch (_fields.getField(i).getType()) {
					case Types.INTEGER:
						outstr.writeInt(((Integer) _values[i]).intValue());
						break;
					case Types.DOUBLE:
						outstr.writeDouble(((Double) _values[i]).doubleValue());
						break;
					case Types.FLOAT:
						outstr.writeFloat(((Float) _values[i]).floatValue());
						break;
					case Types.CHAR:
					case Types.VARCHAR:
						outstr.writeUTF((String)_values[i]);
						break;
					case Types.SMALLINT:
						outstr.writeShort(((Short)_values[i]).shortValue());
						break;
					case Types.TINYINT:
						outstr.writeByte(((Byte)_values[i]).byteValue());
						break;
					// Types not listed fall back to Java serialization of the value object.
					default:
						outstr.writeObject(_values[i]);
				}
			}
		}
	}
	
	/**
	 * Returns false when a cache stream is in removing mode; it then only drops the shared Fields
	 * entry and reads no values.
	 */
	public boolean readEx( ObjectInput instr ) throws IOException, ClassNotFoundException {
		if (instr instanceof CacheInputStream) {
			CacheInputStream cacheStream = (CacheInputStream) instr;
			if (cacheStream.isRemoving()) {
				cacheStream.removeSharedObject();
				return false;
			}
			_fields = (Fields) cacheStream.readSharedObject();
		} else _fields = (Fields) instr.readObject();
		int len;
		// A zero length leaves _values null, so getValues throws IllegalStateException afterwards.
		if ((len = instr.readInt()) > 0) {
			_values = new Object[len];
			for (int i = 0; i < len; ++i) {
				if (instr.readByte() == 1) {
					switch (_fields.getField(i).getType()) {
						case Types.INTEGER:
							_values[i] = new Integer(instr.readInt());
							break;
						case Types.DOUBLE:
							_values[i] = new Double(instr.readDouble());
							break;
						case Types.FLOAT:
							_values[i] = new Float(instr.readFloat());
							break;
						case Types.CHAR:
						case Types.VARCHAR:
							_values[i] = instr.readUTF();
							break;
						case Types.SMALLINT:
							_values[i] = new Short(instr.readShort());
							break;
						case Types.TINYINT:
							_values[i] = new Byte(instr.readByte());
							break;
						default:
							_values[i] = instr.readObject();
					}
				}
			}
		} else _values = null;
		return true;
	}

	public Fields getFields() {
		return _fields;
	}

	/**
	 * Builds a fresh array sized to f and puts each old value at the index where f finds the same
	 * field. For old [A,B] and new [B,C] the result is [old B, null], and A's value is dropped.
	 */
	public void setFields( Fields f ) {
		if (f == null) throw new IllegalArgumentException();
		Object[] v = new Object[f.size()];
		int ii;
		if ((_fields != null) && ((ii = _fields.size()) > 0)) {
			for (int i = 0; i < ii; ++i) {
				int j;
				if ((j = f.findField(_fields.getField(i))) >= 0) {
					try {
						// An old value array shorter than the old field list is tolerated; that
						// entry simply stays null.
						v[j] = _values[i];
					} catch (IndexOutOfBoundsException e) {
					}
				}
			}
		}
		_fields = f;
		_values = v;
	}

	public Object[] getValues() {
		if (_values == null) throw new IllegalStateException();
		return _values;
	}

	public Object getValue( int i ) throws ArrayIndexOutOfBoundsException {
		return _values[i];
	}

	public String getDisplayValue(int i) {
		Object v = getValue(i);
		return getFields().getField(i).format(v);
	}

	public void setValue( final int i, final Object v ) throws ArrayIndexOutOfBoundsException {
		_values[i] = v;
	}

	/**
	 * Copies into the existing array instead of replacing it, so the lengths must match exactly.
	 */
	public void setValues( final Object[] v ) {
		Object[] a = getValues();
		if (a.length != v.length) throw new ArrayIndexOutOfBoundsException();
		System.arraycopy(v, 0, a, 0, a.length);
	}

    public DataID getDataID() {
        return dataID;
    }

    public void setDataID( DataID v) {
        dataID = v;
    }
		
	public String toString() {
		final StringBuffer buf = new StringBuffer("[");
		buf.append(getDataID());
		// A row without values prints only its id; subclasses that fill values in getValues still print them.
		Object[] v = null;
		try {
			v = getValues();
		} catch (IllegalStateException e) {
		}
		if (v != null) {
			buf.append(":");
			for (int i = 0, len = v.length; i < len; ++i) {
				buf.append(" [");
				buf.append(v[i]);
				buf.append("]");
			}
		}
		buf.append("]");
		return buf.toString();
	}

}
