package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Passes on the features of a cursor with their shapes projected from one coordinate system to
 * another. Each feature is copied, so the source data keeps its own shape; data other than
 * features passes unchanged.
 */
public class TransformationCursor extends BaseCursor {
	private Cursor cursor;
	private CoordinateTransformation transformation;

	public TransformationCursor(Cursor cursor, CoordinateSystem source, CoordinateSystem target, double scale) {
		if (cursor == null) throw new IllegalArgumentException();
		this.cursor = cursor;
		transformation = CoordinateTransformationFactory.create(source, target, scale);
		peek();
	}

	protected void peek() {
		_next = null;
		if (!cursor.hasMore())
			return;
		Data data = cursor.next();
		if (data instanceof Feature) {
			// A copy in a BaseFeature takes the new shape; features such as a shapefile's keep
			// their shape apart from the values that setValue changes.
			Feature source = (Feature) data;
			BaseFeature feature = new BaseFeature();
			feature.setFields(source.getFields());
			feature.setValues(source.getValues());
			feature.setDataID(source.getDataID());
			FeatureGeometry geometry = feature.getGeometry();
			int index = feature.getFields().findField(feature.getShapeField());
			if (geometry != null && index >= 0)
				feature.setValue(index, transformation.transform((FeatureGeometry) geometry.clone()));
			data = feature;
		}
		_next = data;
	}

	public void dispose() {
		cursor.dispose();
		transformation.dispose();
	}
}
