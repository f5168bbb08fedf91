package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.util.Resource;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel for viewing or entering latitude, longitude, and optional Z coordinate.
 */
public class LatLonZPanel extends JPanel
{
	NumericField northField;
    NumericField eastField;
	NumericField elevField;
	JLabel northLabel;
	JLabel eastLabel;
	JLabel elevLabel;
	/**
	 * True when the fields hold latitude and longitude. It controls validation and whether Z is
	 * unit-converted.
	 */
	boolean latLonMode;

	/**
	 * Returns the entered 3D point.
	 * @param unit unit to use.
	 * @param convert whether to return the values converted from the unit to MKS
	 * @return the entered point, converted or as entered.
	 */
	public Point3D getPoint(Unit unit, boolean convert)
		throws ValidationException
	{
	    Point3D p = new Point3D();
		p.x = eastField.getValue();
		p.y = northField.getValue();
		p.z = elevField.getValue();
		// A copy of the values as typed, returned when convert is false.
		Point3D orig = new Point3D(p);
		p.x = unit.convertToMKS(p.x);
		p.y = unit.convertToMKS(p.y);
	    // Latitude and longitude are validated after conversion to MKS, even when the unconverted
	    // point is returned. An out-of-range entry therefore throws in both cases.
	    if( latLonMode )
		{
    	 	Utilities.validateLatitude(p.y);
	       	Utilities.validateLongitude(p.x);
	       	if( NumericField.flowFlag )
				p.z = unit.convertToMKS(p.z);
		}
		else
		{
			// Z is converted with the unit only outside lat-lon mode. setPoint follows the same
			// rule.
			p.z = unit.convertToMKS(p.z);
		}
		if(convert)
			return p;
		else
			return orig;
	}

	/**
	 * Creates a LatLonZPanel object.
	 * @param ll boolean if true, to be set as latlong panel.
	 */
	public LatLonZPanel(boolean ll)
	{
		Container container = this;
		container.setLayout(new FlowLayout());
		northLabel = new JLabel(Resource.getBundleText("LLZPNorth") + " ", SwingConstants.RIGHT);
		eastLabel = new JLabel(Resource.getBundleText("LLZPEast") + " ", SwingConstants.RIGHT);
		elevLabel = new JLabel(Resource.getBundleText("LLZPElev") + " ", SwingConstants.RIGHT);
		// The labels must exist before this call, because it sets their text.
		setLatLonDisplay(ll);

		DecimalFormat format = new DecimalFormat();
		// Shows 1 to 12 fraction digits with no grouping. For example, 0.0 shows as "0.0" and
		// 1234.5 as "1234.5", not "1,234.5".
		format.setMaximumFractionDigits(12);
		format.setMinimumFractionDigits(1);
		format.setMaximumIntegerDigits(12);
		format.setMinimumIntegerDigits(1);
		format.setGroupingUsed(false);
		northField = new NumericField(0.0, 16, format);
		eastField = new NumericField(0.0, 16, format);
		elevField = new NumericField(0.0, 16, format);

		JPanel labelPanel = new JPanel();
		// Three rows with a 5-pixel vertical gap. The label column and the field column line up
		// row by row.
		labelPanel.setLayout(new GridLayout(3, 1, 0, 5));
		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridLayout(3, 1, 0, 5));

		labelPanel.add(northLabel);
		northLabel.setLabelFor(northField);
		fieldPanel.add(northField);
		labelPanel.add(eastLabel);
		eastLabel.setLabelFor(eastField);
		fieldPanel.add(eastField);
		labelPanel.add(elevLabel);
		elevLabel.setLabelFor(elevField);
		fieldPanel.add(elevField);
		container.add(labelPanel);
		container.add(fieldPanel);

		setVisible(true);
	}

	/**
	 * Sets up lat-lon mode for entering or viewing coordinates.
	 * @param flag true to show latitude/longitude labels, false for north/east labels.
	 */
	public void setLatLonDisplay(boolean flag)
	{
		if(flag)
		{
			northLabel.setText(Resource.getBundleText("LLZPLat") + " ");
			eastLabel.setText(Resource.getBundleText("LLZPLon") + " ");
			elevLabel.setText(Resource.getBundleText("LLZPElevM") + " ");
			latLonMode = true;
		    if( ! NumericField.flowFlag )
		        return;
		}
		northLabel.setText(Resource.getBundleText("LLZPNorth") + " ");
		eastLabel.setText(Resource.getBundleText("LLZPEast") + " ");
		elevLabel.setText(Resource.getBundleText("LLZPElev") + " ");
		latLonMode = false;
	}

	/**
	 * Sets value to display in the dialog
	 * @param unit unit to use.
	 * @param p the point to display
	 * @param convert whether to convert from MKS to the specified unit
	 */
	public void setPoint(Unit unit, Point3D p, boolean convert)
	{
		// Works on a copy, so the caller's point is not modified.
		p = new Point3D(p);
		if(convert)
		{
			p.y = unit.convertFromMKS(p.y);
			p.x = unit.convertFromMKS(p.x);
			if( ! latLonMode)
				p.z = unit.convertFromMKS(p.z);
		}
		northField.setValue(p.y);
		eastField.setValue(p.x);
		elevField.setValue(p.z);
	}

}
