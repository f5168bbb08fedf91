package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerInfo;

/**
 * Records the visibility and layer info of every sublayer of an ImageServerLayer at construction
 * time. Later changes to the layer do not alter the snapshot.
 */
public class BaseSubLayerSnapshot implements SubLayerSnapshot {
	private boolean[] visibility;

	private LayerInfo[] layerInfos;

	private ImageServerLayer layer;

	public Object clone() {
		BaseSubLayerSnapshot cloned = null;

		try {
			cloned = (BaseSubLayerSnapshot) super.clone();
			// The arrays are cloned so the copy's entries can change independently. The LayerInfo
			// objects themselves are shared, because an array clone is shallow.
			cloned.visibility = visibility.clone();
			cloned.layerInfos = layerInfos.clone();
		} catch (CloneNotSupportedException ex) { // null is returned
		}

		return cloned;
	}

	public BaseSubLayerSnapshot(ImageServerLayer l) {
		if (l == null) {
			throw new IllegalArgumentException();
		}

		layer = l;

		int size = l.size();
		visibility = new boolean[size];
		layerInfos = new LayerInfo[size];

		for (int i = 0; i < size; i++) {
			visibility[i] = l.layerAt(i).isVisible();
			layerInfos[i] = l.layerAt(i).getLayerInfo();
		}
	}

	public ImageServerLayer getLayer() {
		return layer;
	}

	/**
	 * Returns true if the object is a SubLayerSnapshot of the same size whose
	 * visibility flags and layer names are equal to those of this snapshot.
	 */
	public boolean equals(Object obj) {
		boolean equal = false;

		// The owning layer is not compared. Snapshots of two layers with equal names and
		// visibility flags are equal.
		if (obj != null && obj instanceof SubLayerSnapshot) {
			SubLayerSnapshot snapshot = (SubLayerSnapshot) obj;
			if (size() == snapshot.size()) {
				equal = true;
				for (int i = 0; i < size(); i++) {

					if (snapshot.isVisible(i) != isVisible(i)
							|| false == snapshot.getLayerInfo(i).getName()
									.equals(getLayerInfo(i).getName())) {
						equal = false;
						
						break;
					}
				}
			}
		}

		return equal;
	}

	public String toString() {

		StringBuffer buffer = new StringBuffer("[");
		buffer.append(layer.getName());

		// Example: layer L with sublayer a visible and b hidden gives "[L:a,true b,false]".
		char sep = ':';

		for (int i = 0; i < size(); i++) {
			buffer.append(sep);
			sep = ' ';

			buffer.append(getLayerInfo(i).getName());
			buffer.append(",");
			buffer.append(isVisible(i));
		}

		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Returns the number of layers in this snapshot.
	 * 
	 */
	public int size() {
		return visibility.length;
	}

	/**
	 * Returns the layer information for the specified layer.
	 * 
	 * @param index
	 *            the index of the layer
	 */
	public LayerInfo getLayerInfo(int index) {
		return layerInfos[index];
	}

	/**
	 * Returns whether the layer at the specified position is visible.
	 * 
	 * @param index
	 *            index position of layer to test
	 */
	public boolean isVisible(int index) {
		return visibility[index];
	}

	/**
	 * Returns true if two snapshots have the same layer. I.e. they have the same
	 * size, and the representing datasources are the same. NOTE: it does not do
	 * clean checking on this.
	 * 
	 * @param snapshot
	 *            Snapshot to be tested for similarity.
	 * @return <code>true</code> if the snapshots represent the same layer.
	 *         <code>false</code> otherwise.
	 * 
	 */
	public boolean isSimilar(SubLayerSnapshot snapshot) {
		// Visibility is ignored here. Only dataset names (ignoring case) and types are compared,
		// position by position, so the same layers in another order are not similar. The loop
		// stops at the first mismatch.
		boolean result = false;
		if (size() == snapshot.size()) {
			result = true;
			for (int i = 0; i < size() && result; i++) {
				result = isSameLayerInfo(getLayerInfo(i), snapshot
						.getLayerInfo(i));
			}
		}
		return result;
	}

	/**
	 * Returns true if two LayerInfos have datasets of the same name (ignoring
	 * case) and the same type. NOTE it does not do a clean compare (like through
	 * JAVA specification on hashcode() and equals()).
	 * 
	 * @param layerInfo1
	 *            is the LayerInfo to be compared
	 * @param layerInfo2
	 *            is the LayerInfo to be compared
	 * @return <code>true</code> if they are the same. <code>false</code>
	 *         otherwise.
	 */
	private boolean isSameLayerInfo(LayerInfo layerInfo1, LayerInfo layerInfo2) {
		return (layerInfo1.getDataset().getName().equalsIgnoreCase(layerInfo2
				.getDataset().getName()))
				&& (layerInfo1.getType() == layerInfo2.getType());
	}
}
