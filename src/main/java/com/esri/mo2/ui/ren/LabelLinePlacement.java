/*
 * A Swing options panel for labelling line features: the user picks where labels sit (above, on or
 * below the line) and whether road shields are drawn, one style for all features or one per value.
 * The constructor builds the widgets, then reads the current renderer held by the LabelRendererUI
 * to preset them. A simple label renderer yields either a shield style or a line position. A
 * value-map renderer switches to per-value shields and builds the value list by scanning the
 * layer's features. The Shields button opens a modal ShieldDialog seeded from this state and
 * copies its choices back unless cancelled; callers read the results through the getters.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Label placement options for a Label Renderer targeted at a line-features 
 * layer.
 */
public class LabelLinePlacement extends JPanel 
{
	JRadioButton aboveButton = new JRadioButton();
	JRadioButton onButton = new JRadioButton();
	JRadioButton belowButton = new JRadioButton();
	/**
	 * Ticking this box turns shieldsInUse on and enables shieldsButton; unticking does the
	 * reverse.
	 */
	JCheckBox useShieldsBox = new JCheckBox(Resource.getBundleText("UseShields"), false);
	JButton shieldsButton = new JButton(Resource.getBundleText("Shields"));
	JComboBox fieldComboBox;
	/**
	 * Shield type code from a SimpleShieldSymbol; Util converts it to and from the style name the
	 * dialog shows.
	 */
	int	shieldStyle;
	String fieldName;
	ShieldDialog shieldDialog;
	Border etchedBorder;

	/**
	 * Source of both the renderer being edited and the feature layer that is searched for label
	 * values.
	 */
	private LabelRendererUI rendererUI;
	private boolean shieldsInUse = false;
	/**
	 * True for a simple label renderer (one shield for all), false for a value-map renderer (one
	 * shield per value).
	 */
	private boolean singleShield = true;

	/**
	 * Field whose values are labelled; set from the value-map renderer or from the dialog when
	 * several shields are chosen.
	 */
	private Field labelField;
	// 1 = above, 2 = below, 4 = on the line
	private int placement = 1;
	/**
	 * Every distinct label value with its shield style; style 902 marks a value with no shield.
	 */
	private UniqueValues[] uniqueValues = new UniqueValues[0];
	/**
	 * Only the entries of uniqueValues whose style is not 902; it is null when none qualify, which
	 * is what getShieldUniqueValues returns.
	 */
	private UniqueValues[] nonEmptyUniqueValues = new UniqueValues[0];


	public LabelLinePlacement(LabelRendererUI ui) 
	{
		rendererUI = ui;

		// Errors while building are logged, not thrown, so the panel may come up only partly
		// built.
		try 
		{
			buildUI();
		}
		catch (Exception e) 
		{
			MessageCentre.get().log(this, e);
		}
	}

	void buildUI() throws Exception 
	{
		etchedBorder = BorderFactory.createEtchedBorder(Color.white,
			new Color(148, 145, 140));

		setLayout(new BorderLayout());
		setBorder(new TitledBorder(etchedBorder, Resource.getBundleText("Options")));

		JPanel topPanel = new JPanel(new GridBagLayout());

		// Stays disabled until shields are switched on, here or in loadFromRenderer.
		shieldsButton.setEnabled(false);

		shieldsButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				showShieldDialog(e);
			}
		});

		useShieldsBox.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				shieldsInUse = useShieldsBox.isSelected();
				shieldsButton.setEnabled(shieldsInUse);
			}
		});

		GridBagConstraints g = new GridBagConstraints();

		g.insets = new Insets(1, 3, 1, 3);
		g.anchor = GridBagConstraints.WEST;
		g.gridy = 0;

		topPanel.add(useShieldsBox, g);

		g.gridy = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(shieldsButton, g);

		JPanel placementPanel = new JPanel(new GridBagLayout());

		Border b = BorderFactory.createEmptyBorder();

		placementPanel.setBorder(new TitledBorder(b, Resource.getBundleText("Placement")));

		ButtonGroup grp = new ButtonGroup();
		PlacementListener listener = new PlacementListener();

		aboveButton.setText(Resource.getBundleText("AboveTheLine"));
		aboveButton.setActionCommand("above");

		aboveButton.addActionListener(listener);

		belowButton.setText(Resource.getBundleText("BelowTheLine"));
		belowButton.setActionCommand("below");

		belowButton.addActionListener(listener);

		onButton.setText(Resource.getBundleText("OnTheLine"));
		onButton.setActionCommand("on");

		onButton.addActionListener(listener);

		grp.add(aboveButton);
		grp.add(belowButton);
		grp.add(onButton);

		GridBagConstraints g2 = new GridBagConstraints();

		g2.insets = new Insets(1, 3, 1, 3);
		g2.anchor = GridBagConstraints.WEST;

		g2.gridy = 0;
		placementPanel.add(aboveButton, g2);

		g2.gridy = 1;
		placementPanel.add(onButton, g2);

		g2.gridy = 2;
		placementPanel.add(belowButton, g2);

		// The empty CENTER panel takes up spare width, keeping the placement choices at the left
		// edge and the shield controls at the right.
		add(placementPanel, BorderLayout.WEST);
		add(topPanel, BorderLayout.EAST);
		add(new JPanel(), BorderLayout.CENTER);

		// Runs last because it sets the state of the widgets created above.
		loadFromRenderer();
	}

	// must be called when the shields check box is enabled,
	// and the layer is a valu map renderer.
	void loadUniqueValues(BaseValueMapLabelRenderer r) 
	{
		// create array of UniqueValues from the renderer

		int classCount = r.getLegendClassCount();
		// Maps each legend class value, as a string, to the index of its class, so feature values
		// can be matched by their text.
		Hashtable legendClassProps = new Hashtable();

		LegendClass lc;
		SimpleShieldSymbol shield = null;

		// collect all the labels talked about in the legend classes at the time of UI construction.

		labelField = r.getField();

		for (int i = 0; i < classCount; i++) 
		{
			lc = r.getLegendClass(i);

			// The value of the map is an Integer object, which is the index of the legendClass in question.
			legendClassProps.put(lc.getValue().toString(), new Integer(i));
		}

		// Now get the values pertaining to all the features that are in the extent of
		// the data, and cross reference with the renderer hashtable.

		// Get the fields from the feature class
		FeatureClass fc = rendererUI.featureLayer.getFeatureClass();
		BaseFields fs = new BaseFields();
		Cursor cursor;
		Object value;
		String strValue;
		Feature feature;

		// The search asks only for the shape field and the label field.
		fs.addField(fc.getShapeField());
		fs.addField(labelField);

		Hashtable valuesByText = new Hashtable();

		// Searches the layer's full extent, so each feature in the layer is visited.
		cursor = rendererUI.featureLayer.search(rendererUI.featureLayer.getExtent(), fs);

		if (cursor != null) 
		{
			if (cursor.hasMore()) 
			{
				feature = (Feature)cursor.next();

				// The index of the label field is looked up on the first feature only and reused
				// for every later one.
				int ind = feature.getFields().findField(labelField);

				value = feature.getValue(ind);

				if (value != null) 
				{
					strValue = value.toString();

					if (!valuesByText.contains(strValue)) 
					{
						valuesByText.put(strValue, value);
					}
				}

				while (cursor.hasMore()) 
				{
					feature = (Feature)cursor.next();
					value = feature.getValue(ind);

					if (value != null) 
					{
						strValue = value.toString();

						if (!valuesByText.containsKey(strValue)) 
						{
							valuesByText.put(strValue, value);
						}
					}
				}
			}

			// Disposed only when the search returned a cursor.
			cursor.dispose();
		}

		// The array follows the Hashtable's iteration order, not the order the features came in.
		Object[] values = valuesByText.values().toArray();

		uniqueValues = new UniqueValues[values.length];

		Integer classIndex;
		LegendClass theLC;
		Symbol theSym;
		int theStyle;
		String label;

		for (int i = 0; i < values.length; i++) 
		{
			// For example, if value "A" matches a legend class whose symbol is a shield of type t,
			// it becomes (t, A, that class's label). A matching class with a non-shield symbol
			// gives style 0, which still counts as a shield later because it is not 902.
			if (legendClassProps.containsKey(values[i].toString())) 
			{
				classIndex = (Integer)legendClassProps.get(values[i].toString());
				theLC = r.getLegendClass(classIndex.intValue());

				label = theLC.getLabel();

				theSym = theLC.getSymbol();

				if (theSym instanceof SimpleShieldSymbol) 
					shield = (SimpleShieldSymbol)theSym;
				else
					shield = null;

				theStyle = 0;

				if (shield != null) 
					theStyle = shield.getType();

				uniqueValues[i] = new UniqueValues(theStyle, values[i], label);
				continue;
			}

			// Values missing from the legend get style 902 and the field's own formatting as their
			// label.
			label = labelField.format(values[i]);

			uniqueValues[i] = new UniqueValues(902, values[i], label);
		}

		nonEmptyUniqueValues = filterShieldValues(uniqueValues);
	}

	/**
	 * Copies into a new array only the entries whose style is not 902, keeping their order; it
	 * returns null, not an empty array, when there are none.
	 */
	private UniqueValues[] filterShieldValues(UniqueValues[] uv) 
	{
		// find out the number of non empty shield values (style 902 means no shield).

		int count = 0;

		for (int i = 0; i < uv.length; i++) 
		{
			if (uv[i].getStyle() != 902)
				count++;

		}

		if (count == 0) 
			return null;

		UniqueValues[] nonEmptyShields = new UniqueValues[count];

		count = 0;

		for (int i = 0; i < uv.length; i++) 
		{
			if (uv[i].getStyle() != 902) 
			{
				nonEmptyShields[count] = new UniqueValues(uv[i].getStyle(), uv[i].getValue(), uv[i].getLabel());
				count++;
			}
		}

		return nonEmptyShields;
	}

	void loadFromRenderer() 
	{
		// populate the UI with the state gleaned from the
		// layer/renderer

		Renderer r = rendererUI.renderer;

		// With no renderer the widgets keep their defaults: no shields, placement 1 and no button
		// selected.
		if (r == null) 
			return;

		if (r instanceof BaseSimpleLabelRenderer) 
		{
			singleShield = true;

			BaseSimpleLabelRenderer sr = (BaseSimpleLabelRenderer)r;

			// A shield symbol leaves the placement buttons untouched and returns early.
			if (sr.getSymbol() instanceof SimpleShieldSymbol) 
			{
				useShieldsBox.setSelected(true);
				shieldsInUse = true;

				shieldsButton.setEnabled(true);

				SimpleShieldSymbol s = (SimpleShieldSymbol)sr.getSymbol();

				shieldStyle = s.getType();
				return;
			}

			// Any other symbol here is cast to a text symbol; a position other than 1, 2 or 4
			// selects no button.
			SimpleTextSymbol sym = (SimpleTextSymbol)sr.getSymbol();

			placement = sym.getLineLabelPosition();

			switch (placement) 
			{
				case 2:
					belowButton.setSelected(true);
					break;
				case 4:
					onButton.setSelected(true);
					break;
				case 1:
					aboveButton.setSelected(true);
					break;
			}
			return;
		}

		// A value-map renderer always means per-value shields, so the check box is ticked and the
		// values are loaded at once.
		if (r instanceof BaseValueMapLabelRenderer) 
		{
			singleShield = false;
			useShieldsBox.setSelected(true);
			shieldsInUse = true;
			shieldsButton.setEnabled(true);

			loadUniqueValues((BaseValueMapLabelRenderer)r);
		}
	}

	public int getPlacement() 
	{
		return placement;
	}

	public void setPlacement(int placement) 
	{
		// setSelected fires no action event, so the placement field is set here as well, and
		// getPlacement returns the placement the selected button shows.
		this.placement = placement;
		if (placement == 1)
			aboveButton.setSelected(true);

		if (placement == 2)
			belowButton.setSelected(true);

		if (placement == 4)
			onButton.setSelected(true);
	}

	// ************* EVENT HANDLING *****************************

	class PlacementListener implements ActionListener 
	{
		/**
		 * Turns the action command set in buildUI into the placement code, ignoring case; other
		 * commands leave placement as it was.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			String action = e.getActionCommand();

			if (action.equalsIgnoreCase("above")) 
				placement = 1;

			if (action.equalsIgnoreCase("below")) 
				placement = 2;

			if (action.equalsIgnoreCase("on")) 
				placement = 4;
		}
	}

	/**
	 *  Configure the Shield Dialog based upon the current state of the UI
	 *  and the current state of the underlying renderer.
	 */
	void showShieldDialog(ActionEvent e) 
	{
		// Finds the enclosing LayerProperties window to own the dialog, looking up its Class once
		// and caching it in layerPropertiesClass.
		JDialog ancestorWindow = (JDialog)SwingUtilities.getAncestorOfClass((layerPropertiesClass == null ? (layerPropertiesClass = classForName("com.esri.mo2.ui.ren.LayerProperties")) : layerPropertiesClass), rendererUI);

		ShieldDialog shieldDialog = new ShieldDialog(ancestorWindow, rendererUI.featureLayer);

		shieldDialog.setSingleShield(singleShield);

		// The field shown in the dialog comes from the value-map renderer if there is one;
		// otherwise labelField is used, but only when values were loaded.
		if (rendererUI.renderer instanceof BaseValueMapLabelRenderer) 
		{
			BaseValueMapLabelRenderer bvmlr = (BaseValueMapLabelRenderer)rendererUI.renderer;

			String fieldNameString = bvmlr.getField().getName();
			String fieldAliasString = bvmlr.getField().format(fieldNameString);

			shieldDialog.setDisplayField(fieldAliasString);
		}
		else 
		{
			if (uniqueValues.length > 0) 
			{
				String fieldNameString = labelField.getName();
				String fieldAliasString = labelField.format(fieldNameString);

				shieldDialog.setDisplayField(fieldAliasString);
			}
		}

		String theName = Util.shieldStyletoName(shieldStyle);

		shieldDialog.setShieldStyleName(theName);

		// The value list is handed over only in per-value mode.
		if (!singleShield) 
			shieldDialog.setUniqueValues(uniqueValues);

		shieldDialog.refresh();
		shieldDialog.setModal(true);
		shieldDialog.setVisible(true);

		// On cancel, nonEmptyUniqueValues is taken from the dialog unless its field is "<None>" or
		// all its values are empty; then it is rebuilt from the kept uniqueValues. The other
		// settings stay as they were.
		if (shieldDialog.isShieldActionCancelled()) 
		{
			if (shieldDialog.getFieldName().equals("<None>")) 
				nonEmptyUniqueValues = filterShieldValues(uniqueValues);
			else if (shieldDialog.isUniqueValuesAllEmpty()) 
				nonEmptyUniqueValues = filterShieldValues(uniqueValues);
			else 
				nonEmptyUniqueValues = shieldDialog.getNonEmptyUniqueValues();

			return;
		}

		// On OK the dialog's mode, style and both value arrays replace the panel's own.
		singleShield = shieldDialog.isSingleShield();

		theName = shieldDialog.getShieldStyleName();
		shieldStyle = Util.shieldNametoStyle(theName);

		// get the state of the dialog back
		uniqueValues = shieldDialog.getUniqueValues();
		nonEmptyUniqueValues = shieldDialog.getNonEmptyUniqueValues();

		// Field choices are copied only in per-value mode, so a single-shield result keeps the
		// previous labelField.
		if (!singleShield) 
		{
			fieldName = shieldDialog.getFieldName();

			labelField = shieldDialog.getField();
		}
	}

	public boolean useShields() 
	{
		return shieldsInUse;
	}

	public boolean isSingleShield() 
	{
		return singleShield;
	}

	public int getShieldStyle() 
	{
		return shieldStyle;
	}

	public Field getField() 
	{
		return labelField;
	}

	public void setShieldStyle(int type) 
	{
		shieldStyle = type;
	}

	/**
	 * May be null (no value has a shield) or the initial empty array if no values were ever
	 * loaded.
	 */
	public UniqueValues[] getShieldUniqueValues() 
	{
		return nonEmptyUniqueValues;
	}

	// generated
	static Class layerPropertiesClass;

	/**
	 * Turns the checked ClassNotFoundException into an error so the lookup can be used inside an
	 * expression.
	 */
	static Class classForName(String name) 
	{
		try 
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
