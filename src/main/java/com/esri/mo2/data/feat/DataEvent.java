/*
 * Carries a dataset notification: the source dataset, one of the five type constants and an
 * optional envelope. getID returns the type and toString names it. For a code outside the
 * constants, toString shows only the dataset name.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

import java.util.EventObject;

public class DataEvent extends EventObject {

    private int eventType;
    private Envelope envelope;
    private MapDataset dataset;

    public static final int BEGUN = 1;
    public static final int NEWDATA = 2;
    public static final int COMPLETED = 3;
    public static final int CANCELLED = 4;
    public static final int GROUPED = 5;

    public DataEvent( MapDataset src, int evtType ) {
		super(src);
		dataset = src;
		eventType = evtType;
    }
	
    /**
     * The two-argument constructor leaves the envelope null, and toString then omits it.
     */
    public DataEvent( MapDataset src, int evtType, Envelope env ) {
		this(src, evtType);
		envelope = env;
    }
	
    public MapDataset getDataset() {
		return dataset;
    }
	
    public int getID() {
		return eventType;
    }
	
    public Envelope getEnvelope() {
		return envelope;
    }
	
    public String toString() {
		StringBuffer sb = new StringBuffer("[");
		sb.append(getDataset().getName());
		sb.append(": ");
		switch (getID()) {
		case BEGUN:
			sb.append("BEGUN");
			break;
		case NEWDATA:
			sb.append("NEWDATA");
			break;
		case COMPLETED:
			sb.append("COMPLETED");
			break;
		case CANCELLED:
			sb.append("CANCELLED");
			break;
		case GROUPED:
			sb.append("GROUPED");
			break;
		}
		if (getEnvelope() != null) {
			sb.append(", ");
			sb.append(getEnvelope().toString());
		}
		sb.append("]");
		return sb.toString();
    }
	
}
