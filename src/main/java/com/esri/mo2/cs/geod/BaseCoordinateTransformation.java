package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointApplicator;

/**
 * Handles basic framework of transforms.
 */
abstract public class BaseCoordinateTransformation implements CoordinateTransformation {
	
	PointApplicator     toApplicator;
	PointApplicator     fromApplicator;
	PointTransformer    transformer;
	
	/**
	 * Transform the FeatureGeometry
	 */
	public FeatureGeometry transform(FeatureGeometry pp) {
		// Null input gives null; the result is also null when every horizon clip is null.
		if (pp == null) return null;
		FeatureGeometry rst = null;
		if (transformer != null) transformer.setApplicator(fromApplicator);
		//make a copy of the incoming data, and apply in the to direction to it
		FeatureGeometry fcopy = (FeatureGeometry)pp.clone();
		fcopy.apply(toApplicator);
		//get the target horizon to clip to
		Horizon horizon = getTarget().getHorizon();
		FeatureGeometry firstClip = horizon.clip(fcopy,0);
		if (firstClip != null) {
			if (transformer == null) {
				firstClip.apply(fromApplicator);
				// When clipping returned the copy itself, nothing was cut away, so the transformed
				// copy is the whole result.
				if(firstClip == fcopy) return firstClip;
				rst = firstClip;
			} else {
			//otherwise warp it
				FeatureGeometry warped = firstClip.warp(transformer);
				if(firstClip == fcopy) return warped;
				rst = warped;
			}	    
		}
		// Pieces 1 and up of the horizon are each transformed and merged into rst, which grows in
		// place.
		for (int i = 1; i < horizon.size(); i++) {
			FeatureGeometry base_clip = horizon.clip(fcopy,i);
			if (base_clip != null) {
				if (transformer == null) {
					base_clip.apply(fromApplicator);
					if (BaseNamedGeodeticObject.strictMode) base_clip = base_clip.warp(transformer);
				} else {
					base_clip = base_clip.warp(transformer);
				}
		//composite the warped base clip with the rest of them
				if (rst != null) {
					// A failure to combine a piece is caught, so one bad piece doesn't fail the
					// whole transform.
					try {
						rst.combineWith(base_clip);
						base_clip = null;
					} catch (Exception e) {
						if (BaseNamedGeodeticObject.strictMode) rst = base_clip;
					}
				} else {
					rst = base_clip;
				}
				base_clip = null;
			}
		}
		return rst;
	}
	
	public BaseCoordinateTransformation() {
	}
	public BaseCoordinateTransformation(PointTransformer transformer) {
		this.transformer = transformer;
	}
	abstract public CoordinateSystem getTarget();
	abstract public CoordinateSystem getSource();
	/**
	 * Sets the point applicator used for applying the transform
	 * to a point in the forward direction.
	 */
	public void setToApplicator(PointApplicator applicator) {toApplicator = applicator;}
	/**
	 * Sets the point applicator used for applying the transform
	 * to a point in the inverse direction.
	 */
	public void setFromApplicator(PointApplicator applicator) {fromApplicator = applicator;}
	public void dispose() {
		toApplicator = null;
		fromApplicator = null;
		// The transformer is cleared after it is disposed, so calling dispose again does not
		// dispose it twice.
		if (transformer != null) {
			transformer.dispose();
			transformer = null;
		}
	}
}
