package com.esri.mo2.data.spx;

/**
 * A BaseTree whose nodes can also be removed.
 */
public class BaseMutableTree extends BaseTree implements MutableTree {
	public void remove(SpatialNode node) {
		removeNode(node);
	}
}
