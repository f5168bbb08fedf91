package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.RangeValidationException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.Resource;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** Allows constrained entry of the parameters required to define
 * a projection. 
 */
public class ProjectionParameterEntryPanel extends JPanel implements UnitInfo 
{

	private MessageListener listener;
	private ProjectionSchema schema;
	private JTextField[] textFields;
	private Projection projection;
	private LinearUnit linearUnit;
	private AngularUnit angularUnit;
	private JComponent[] components;
	private boolean initialized;
	
	
	/** Removes the children of the combo boxes.
	 */
	public void dispose()
	{
		int i=0;
		if (components != null)
			for (i = 0; i < components.length; i++)
			{
				if (components[i] instanceof JComboBox) 
				{
					JComboBox combo = (JComboBox)components[i];
					combo.removeAll(); 
				}
			}
	}
	

	/** Return the unit specified by the user or the
	 * unit to use for angular quantities. */
	public Unit getAngularUnit()
	{
		if (angularUnit != null) return angularUnit;
		// Without a default, the first parameter component is read as the angular unit combo box.
		return (Unit)((JComboBox)components[0]).getSelectedItem();
	}
	
	
	/** Return the unit specified by the user or the
	 * unit to use for linear quantities (e.g. false easting) */
	public Unit getLinearUnit()
	{
		if (linearUnit != null) return linearUnit;
		// The second parameter component is the linear unit combo box, if the schema has one.
		return components.length > 1 ? 
			(Unit)((JComboBox)components[1]).getSelectedItem() : null;
	}
	
	
	/** this is used to set the value of unit comboboxes,
	 *  but this class does not need the functionality
	 * @param angularUnit
	 */
	public void setAngularUnit(Unit angularUnit){
	}
	
	
	/** this is used to set the value of unit comboboxes,
	 *  but this class does not need the functionality
	 * @param linearUnit
	 */
	public void setLinearUnit(Unit linearUnit){
	}
	
	
	/** Retrieve projection from using the parameters entered,
	  * along with validation that the values are not out of range
	  */
	public Projection getProjection() throws InvalidDataException,RangeValidationException
	{
		// Values are indexed like the schema parameters. A slot stays null when its component is
		// neither a combo box nor a text field.
		String [] pvals = new String [components == null ? 0 : components.length];
		int i;
		for (i = 0; i < pvals.length; i++)
		{
			if (components[i] instanceof JComboBox) 
			{
				JComboBox combo = (JComboBox)components[i];
				pvals[i]=((NamedObject)combo.getSelectedItem()).getName().toString();
			}
			if (components[i] instanceof JTextField) 
			{
				pvals[i]=((JTextField)components[i]).getText();
				if (components[i] instanceof NumericField) 
				{
				   try 
				   {
					  NumericField f = (NumericField) components[i];
					  f.validation();
				   }
					catch (Exception ex)
					{
						String specMsg = "";
						
						if ( ex instanceof InvalidDataException)
						{
							specMsg = ((InvalidDataException)ex).getMessageString();
						}
						if ( ex instanceof RangeValidationException)
						{
							specMsg = ((RangeValidationException)ex).getMessageString();
						}
						   
						// The parameter description comes first so the dialog names the field that
						// failed.
						String message = schema.getParameterSchema(i).getDescription() + " " + specMsg;
						MessageBox.showMessageDialog(this, message, Resource.getBundleText("PPEPError"),
								JOptionPane.ERROR_MESSAGE);
					
						// Only these two exception types are rethrown. Any other validation
						// exception is reported and the loop goes on.
						if ( ex instanceof InvalidDataException)
						{
							throw((InvalidDataException)ex);
						}
						if ( ex instanceof RangeValidationException)
						{
							throw((RangeValidationException)ex);
						}
					}
				}
			}
		}
		
		GeodeticRow row = new GeodeticRow(pvals);
		Projection projection = null;
		try
		{	
			// Any failure while applying the schema leaves the result null.
			projection = (Projection)(schema.useSchema(row, 0));	
		}
		catch(Exception e)
		{
		  // a null projection is returned if the schema cannot be applied
		}
		
		return projection;
	}

	/** Construct a parameter entry panel.
	 * The layout of the parameter entry panel will be based
	 * on the parameters required by the schema.
	 */
	public ProjectionParameterEntryPanel(MessageListener l, ProjectionSchema s, boolean oneCol){
		super();
		
		schema = s;
		try { 
			// Meter and degree are set only while the components are built, so UnitInfo calls made
			// through createComponent(this) get fixed units instead of reading combo boxes that
			// don't exist yet.
			linearUnit  = (LinearUnit) GeodeticDatabase.getDatabase().getLinearUnitTable().getObject("METER");
			angularUnit = (AngularUnit) GeodeticDatabase.getDatabase().getAngularUnitTable().getObject("DEGREE");
		} catch (Exception ex) { }
		
		listener = l;
		setLayout(new FlowLayout());
	
		int nItems = schema.getNumberOfParameters();
		// Rows needed when two parameters share a row, rounded up. For example, 5 parameters give
		// 3 rows of label, field, label, field.
		int numRows = (nItems + 1)/2;
		
		JPanel top = new JPanel();
		if (!oneCol) top.setLayout(new GridLayout(numRows, 4));
		else 
		{
			top.setLayout(new GridLayout(nItems, 2));
		}

		JLabel label; ;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(8);
		df.setMinimumFractionDigits(3);
		df.setMaximumIntegerDigits(10);
		
		// With no parameters the array stays null, which dispose checks for.
		if (nItems > 0) components = new JComponent[nItems];
		
		initialized = false;
		for (int i = 0; i < nItems; i++)
		{
			label = new JLabel(schema.getParameterSchema(i).getDescription() + ": ", SwingConstants.RIGHT);
			top.add(label); 
			try
			{				
				// If creation throws, this slot stays null and only its label is added to the
				// grid.
				components[i]=schema.getParameterSchema(i).createComponent(this);
				top.add(components[i]);		
			} catch (Exception e) { }		
		}
		// pad the last row of the two column layout
		if (!oneCol && (nItems/2 != numRows)) 
		{
			// With an odd count such as 5, nItems/2 is 2 but numRows is 3, so two empty cells fill
			// the last row's unused label and field slots.
			top.add(new JLabel(""));
			top.add(new JLabel(""));
		}
		add(top);
		// Clearing the defaults makes getAngularUnit and getLinearUnit read the user's choice from
		// the unit combo boxes from now on.
		linearUnit = null;
		angularUnit = null;
	
	}//end constructor


	/** Return true if the schema's exemplar has a sphere
	 * solution. */
	public boolean usesSpheroid()
	{
		return schema.getExemplar().hasSphereSolution();
	}

	/** Return true if the schema's exemplar has an ellipsoidal
	 * solution. */	
	public boolean usesEllipsoid()
	{
		return schema.getExemplar().hasEllipsoidalSolution();
	}

}
