/*
 * Holds a fixed-size array of geometries and keeps _envelope as their combined extent as slots are
 * set. setGeometry grows the envelope when it fills an empty slot and rebuilds it from every
 * member when it replaces one.
 */
package com.esri.mo2.cs.geom;

public class BaseGeometryArray extends BaseGeometry implements GeometryCollection{
	protected Geometry[] _objects;

	/**
	 * The size is fixed here, must be at least 1, and all slots start null.
	 */
	public BaseGeometryArray(int aInt) {
		if (aInt < 1) throw new IllegalArgumentException();

		this._objects = new Geometry[aInt];
	}

	public Object clone()
	{
		int flag = Envelope.flag;
		BaseGeometryArray temp = (BaseGeometryArray)super.clone();
		if (this._objects == null) {
			temp._objects = null;
			if (flag == 0) return temp;

		}
		// Deep copy: each member is cloned, so every slot must be filled before cloning.
		temp._objects = new Geometry[this._objects.length];

		int i = 0;
		boolean checkIndex = flag == 0;
		while (true) {
			if (checkIndex && i >= this._objects.length) break;
			temp._objects[i] = ((Geometry)this._objects[i].clone());
			i++;
			checkIndex = true;
		}
		return temp;
	}

	public int size() {
		return this._objects.length;
	}

	public Geometry getGeometry(int aInt) throws ArrayIndexOutOfBoundsException {
		return this._objects[aInt];
	}

	public void setGeometry(Geometry aGeometry, int aInt) throws ArrayIndexOutOfBoundsException {
		int flag = Envelope.flag;
		Geometry oldGeom = this._objects[aInt];
		this._objects[aInt] = aGeometry;

		// The first geometry set supplies the starting envelope; aGeometry must not be null, since
		// its envelope is read.
		if (this._envelope == null) {
			this._envelope = aGeometry.getEnvelope();
			if (flag == 0) return;

		}
		// Filling an empty slot can only grow the extent, so its envelope is added.
		if (oldGeom == null) {
			this._envelope.add(aGeometry.getEnvelope());
			if (flag == 0) return;

		}
		// a geometry was replaced, so rebuild the envelope from all members
		this._envelope = aGeometry.getEnvelope();

		// Adds every non-null member, aGeometry included, because the replaced geometry may have
		// set an edge that no longer holds.
		int i = 0;
		boolean checkIndex = flag == 0;
		while (true) {
			if (checkIndex && i >= size()) break;
			if (this._objects[i] != null)
				this._envelope.add(this._objects[i].getEnvelope());
			i++;
			checkIndex = true;
		}
	}
}
