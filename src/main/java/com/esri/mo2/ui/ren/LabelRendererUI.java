/*
 * Lets a user pick a label field, font, color, style, effects, placement and scale range for a
 * feature layer, then builds a label renderer from those choices and sets it on the layer. The
 * constructor unwraps an existing scale-dependent renderer and reads its text or shield symbol. It
 * then builds the controls and loads the symbol's values into them, with preview refreshes
 * suppressed during the load. Control listeners feed refreshPreview, which rebuilds the preview
 * font and color, while the effects dialog and the placement panels supply further settings held
 * in fields. applyRenderer reads everything back and picks a plain text, single shield or
 * value-map shield renderer, optionally wrapped in a scale-dependent renderer.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.ArcFont;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseTextSymbol;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/** 
 * com.esri.mo2.ui.ren.labelRendererUI is a UI component for populating the Renderer object of a feature layer with label settings.
 */
public class LabelRendererUI extends JPanel implements IRenderer {

	// FIELDS:
	private static final String titleText = Resource.getBundleText("Label");
	/**
	 * Holds the label field combo and, when requested, the scale button beside it.
	 */
	JPanel fieldPanel = new JPanel();
	JPanel previewPanel = new JPanel();
	/**
	 * Created only for point layers (type 0); linePlacement only for line layers (type 1). For
	 * polygon layers both stay null and every placement branch is skipped.
	 */
	LabelPointPlacement pointPlacement;
	LabelLinePlacement linePlacement;
	JCheckBox boldCheckBox = new JCheckBox();
	JCheckBox italicCheckBox = new JCheckBox();
	JComboBox fontComboBox,
		fieldComboBox;
	JLabel fontLabel = new JLabel(),
		previewLabel = new JLabel(),
		sizeLabel = new JLabel(),
		effectsLabel = new JLabel(),
		colorLabel = new JLabel();
	JButton effectsButton = new JButton();
	JButton scaleButton = new JButton();
	ColorComboBox colorComboBox = new ColorComboBox();
	Spinner sizeSpinner = new Spinner(2, 100, 10);
	FeatureLayer featureLayer;
	/**
	 * After construction this holds the inner renderer when the renderer passed in was
	 * scale-dependent, so symbol lookups see the actual label renderer.
	 */
	Renderer renderer;
	Map map;
	// label Renderer
	private Field labelField = null;
	/* The color used for the label text */
	private Color textColor = Color.black;
	/* The color used to illuminate the label */
	private Color glowColor = Color.yellow;
	/* The color used for the shadow applied to the label */
	private Color shadowColor = Color.darkGray;
	/* The color used for the background highlight color */
	private Color blockOutColor = Color.gray;
	/* The field used for the label */
	private String fieldName = null;
	/* The name for the label font */
	private String fontName;
	/* The size of the label font */
	private int fontSize;
	/* The style of the label font */
	private int fontStyle;
	/* The actual label font */
	private Font font;
	/* The default label placement in each direction */
	private int placement;
	/* The label placement before user interaction */
	private int initialPlacement;
	/* The priority for each of the label placements above */
	private int[] labelPriorities;
	/* The clockwise rotation angle applied to the label */
	private int rotationAngle;
	/* A flag to determine if a glowing effect is applied */
	private boolean glowing;
	/* A flag to determine if a shadow effect is applied */
	private boolean shadowing;
	/* A flag to determine if the label renderer has been applied to the feature Layer */
	private boolean applied;
	/* A flag to determine if a antialiasing should be applied */
	private boolean antialiasing;
	/* A flag to determine if duplicate labels should be allowed */
	private boolean allowDuplicates;

	/* A flag to determine if the underlying symbol has blockout */
	private boolean hasSymbolBlockOut;

	/* A flag to determine if a block-out effect is applied */
	private boolean blockOutEnabled;

	/* Point Placement */
	private boolean isPointPlacement;
	/* Line Placement */
	private boolean isLinePlacement;
	/* Polygon Placement */
	private boolean isPolygonPlacement;

	/* A flag that determines if shields are used */
	private boolean useShields;
	/* A flag that determines if one or several shields are used */
	private boolean singleShield;

	// shield properties
	private int shieldStyle;
	/**
	 * Empty until applyRenderer copies the values from the line placement panel for multi-shield
	 * labels; with the empty array buildValueMapRenderer adds no legend classes.
	 */
	private UniqueValues[] shieldUniqueValues = new UniqueValues[0];

	private String errorText;

	/**
	 * Symbol read from the existing renderer; stays null when there is none or it is of another
	 * kind, and loadSymbolProperties then leaves the constructor defaults in place.
	 */
	BaseTextSymbol textSymbol;

	SimpleTextSymbol simpleTextSymbol;
	/**
	 * Set only when the loaded symbol is a shield; for line layers its presence is what turns
	 * useShields on during loading.
	 */
	SimpleShieldSymbol shieldSymbol;

	// support for scaledependent rendering
	private boolean scaleDependent;
	private double minScale;
	private double maxScale;
	/**
	 * Built from the existing renderer's bounds and handed to the scale dialog as its starting
	 * range.
	 */
	private BaseRange scaleRange = null;
	private BaseScaleDependentRenderer scaleRenderer = null;

	// suppresses preview refreshes while the controls are being loaded
	private boolean updating = false;

	private boolean scaleButtonVisible = false;

	/**
	 * layerType selects the placement panel (0 point, 1 line, 2 polygon); scaleBtnVisible decides
	 * whether the scale button is laid out next to the field combo.
	 */
	public LabelRendererUI(int layerType, FeatureLayer fl, Renderer ren,
			Map amap, boolean scaleBtnVisible) {
		super();

		scaleButtonVisible = scaleBtnVisible;

		this.fontName = Resource.getBundleText("DefFontName");
		this.fontSize = 10;
		this.fontStyle = 0;
		this.placement = 1;
		this.initialPlacement = 0;
		this.rotationAngle = 0;
		this.glowing = false;
		this.shadowing = false;
		this.applied = false;
		this.antialiasing = true;
		this.allowDuplicates = false;
		this.hasSymbolBlockOut = false;
		this.blockOutEnabled = false;
		this.isPointPlacement = false;
		this.isLinePlacement = false;
		this.isPolygonPlacement = false;
		this.useShields = false;
		this.singleShield = false;

		this.labelPriorities = null;

		this.featureLayer = fl;
		this.renderer = ren;
		this.map = amap;

		//get the simple text symbol
		if (this.renderer != null) {
			// Unwraps a scale-dependent renderer and keeps its bounds. If reading it fails, an
			// empty simple renderer is used, and scaleDependent stays true with a null
			// scaleRenderer, so applyRenderer later creates a fresh wrapper.
			if (renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
				// scale renderer ...
				this.scaleDependent = true;
				this.scaleRenderer = (BaseScaleDependentRenderer) renderer;
				try {
					this.renderer = scaleRenderer.getRenderer();
					this.minScale = scaleRenderer.getMinimumScale();
					this.maxScale = scaleRenderer.getMaximumScale();

					this.scaleRange = new BaseRange(new Double(
							this.minScale), new Double(this.maxScale));
				} catch (Exception e) {
					this.renderer = new BaseSimpleRenderer();
					this.scaleDependent = true;
					this.scaleRenderer = null;
				}
			}

			if (this.renderer instanceof com.esri.mo2.map.draw.SimpleRenderer){
				this.textSymbol = (BaseTextSymbol) (((com.esri.mo2.map.draw.SimpleRenderer) this.renderer).getSymbol());
			}
			else {
				// For a value-map label renderer the first legend class's symbol stands for the
				// font and effects of every class.
				if (renderer instanceof BaseValueMapLabelRenderer) {
					// it must be a ValueMap label
					this.textSymbol = (BaseTextSymbol) (((BaseValueMapLabelRenderer) this.renderer).getLegendClass(0).getSymbol());
				}
			}
			if (textSymbol instanceof SimpleShieldSymbol) {
				shieldSymbol = (SimpleShieldSymbol) textSymbol;
			}
		}
		// Exactly one of the three flags can be true; any other layerType leaves all three false.
		this.isPointPlacement = layerType == 0;
		this.isLinePlacement = layerType == 1;
		this.isPolygonPlacement = layerType == 2;
		if (isPointPlacement) {
			pointPlacement = new LabelPointPlacement();
		} else if (isLinePlacement) {
			linePlacement = new LabelLinePlacement(this);
		}

		// initComponents must run before loadSymbolProperties, because loading writes into the
		// combos, spinner and placement panels. Any exception is logged, which can leave the panel
		// partly built.
		try {
			// build the components
			this.initComponents();

			loadSymbolProperties();

			if (isLinePlacement) {
				// Shields can be chosen only once a label field is set.
				linePlacement.useShieldsBox.setEnabled(this.labelField != null);
			}
		}
       catch(Exception e){
           MessageCentre.get().log(this,e);
       }
	}

	private void initComponents() throws Exception {

		// Gives the preview a font built from the constructor defaults even when no symbol is
		// loaded later.
		this.font = new ArcFont(this.fontName, this.fontStyle, this.fontSize);

		fieldPanel.setLayout(new GridBagLayout());
		fieldPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(134, 134, 134)),
				Resource.getBundleText("LabelFeaturesUsing")));
		// Lists only non-shape fields, with "<None>" at index 0 and selected; each selection
		// change goes through onFieldSelected, which updates labelField.
		fieldComboBox = new ScrollComboBox(com.esri.mo2.ui.cmn.Util.getNonShapeFieldNames(this.featureLayer.getFeatureClass()));
		fieldComboBox.insertItemAt("<None>", 0);
		fieldComboBox.setSelectedIndex(0);
		fieldComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				onFieldSelected(event);
				Util.setToolTipForCmbFields(fieldComboBox);
			}
		});

		// A missing icon is ignored, so the button still works without an image.
		try {
			this.scaleButton.setIcon(new ImageIcon(Resource
					.getIcon("ren/scalerenderer.gif")));
			this.scaleButton.setToolTipText(Resource
					.getBundleText("RendererUIContainer_Set_scale_dependent_renderer"));
		} catch (Exception e) {
		}
		this.scaleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onScaleButtonClicked(event);
			}
		});

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		// The right inset is narrowed when the scale button takes the cell to the right of the
		// combo.
		if (!this.scaleButtonVisible) {
			gridBagConstraints1.insets = new Insets(1, 10, 1, 10);
		}
		else {
			gridBagConstraints1.insets = new Insets(1, 10, 1, 1);
		}
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		fieldPanel.add(fieldComboBox, gridBagConstraints1);
		
		if (this.scaleButtonVisible) {
			gridBagConstraints1.insets = new Insets(1, 2, 1, 10);
			gridBagConstraints1.gridx = 3;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			fieldPanel.add(scaleButton, gridBagConstraints1);
		}
		
		this.fontLabel.setText(Resource.getBundleText("Font"));

		//////////// Font
		Locale locale = Locale.getDefault();
		// Offers the font families installed on this machine, named for the default locale.
		String[] fontFamilyNames = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(
						locale);
		fontComboBox = new JComboBox(fontFamilyNames);
		fontComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent event) {
				refreshPreview();
			}
		});

		// /////////// Size
		this.sizeLabel.setText(Resource.getBundleText("Size"));

		// /////////// bold
		this.boldCheckBox.setText(Resource.getBundleText("Bold"));
		this.boldCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				onBoldChanged(event);
			}
		});

		// /////////// italic
		this.italicCheckBox.setText(Resource.getBundleText("Italic"));
		this.italicCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				onItalicChanged(event);
			}
		});

		// /////////// button Effect
		this.effectsButton.setBorderPainted(true);
		this.effectsButton.setToolTipText(Resource
				.getBundleText("SetLabelEffects"));
		try {
			this.effectsButton.setIcon(new ImageIcon(Resource
					.getIcon("ren/effects.gif")));
			this.effectsButton.setText(Resource.getBundleText("Effects"));

		} catch (Exception e) {
		}

		this.effectsButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent event) {
						onEffectsClicked(event);
					}
				});

		this.colorComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				refreshPreview();
			}
		});

		// Refreshes only on SELECTED, so the deselect event that accompanies each change does not
		// trigger a second rebuild.
		this.colorComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					// color selected
					refreshPreview();
				}
			}
		});

		// Size changes are picked up through the SpinnerEvent callback; dataChanged does nothing.
		this.sizeSpinner.addSpinnerListener(new SpinnerListener() {
			public void SpinnerEvent(SpinnerEvent event) {
				refreshPreview();
			}

			public void dataChanged(SpinnerEvent spinnerEvent) {
			}
		});

		// ////////// Effects
		this.effectsLabel.setText(Resource.getBundleText("Effects"));

		// ////////// Color
		this.colorLabel.setText(Resource.getBundleText("Color"));

		this.previewLabel.setHorizontalAlignment(JLabel.CENTER);
		this.previewLabel.setText(Resource.getBundleText("Preview"));

		// font name and size row
		JPanel panelA1 = new JPanel(new GridBagLayout());
		// Row layout: the font label at column 0, the combo over columns 1–2 taking all extra
		// width, then the size label and spinner at their natural widths.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 3, 1, 3);

		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		panelA1.add(this.fontLabel, c);

		c.gridx = 1; // col 2
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth = 2;
		panelA1.add(this.fontComboBox, c);

		// col 3
		c.gridx = 3;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		panelA1.add(this.sizeLabel, c);

		// col 4 (size)
		c.gridx = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelA1.add(this.sizeSpinner, c);

		// color, style and effects row
		JPanel panelA2 = new JPanel(new GridBagLayout());
		// The color combo and the effects button share the extra width 0.4 to 0.6, while the bold
		// and italic boxes keep their natural size.
		c = new GridBagConstraints();
		c.insets = new Insets(1, 3, 1, 3);

		c.gridx = 0; // col 1
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panelA2.add(this.colorLabel, c);

		c.gridx = 1; // col 2
		c.gridwidth = 2;
		c.weightx = 0.4;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelA2.add(this.colorComboBox, c);

		c.gridx = 3; // col 3 (bold)
		c.weightx = 0.00000;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		panelA2.add(this.boldCheckBox, c);

		c.gridx = 4; // col 4 (italic)
		panelA2.add(this.italicCheckBox, c);

		c.gridx = 5; // col 5
		c.weightx = 0.6;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelA2.add(this.effectsButton, c);

		// White lowered panel that shows the label text in the chosen font and color.
		this.previewPanel.setLayout(new BorderLayout());
		this.previewPanel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		this.previewPanel.setBackground(Color.white);
		this.previewPanel.setToolTipText(Resource
				.getBundleText("PreviewBackgroundColorTooltip"));
		this.previewPanel.add(this.previewLabel, BorderLayout.CENTER);
		previewPanel.addMouseListener(new PreviewMouseListener(this));

		// panelC - contains pointanel, linepanel etc...
		JPanel panelC = new JPanel();
		// Polygon layers keep an empty panel, so the bottom row is always filled.
		if (isPointPlacement) {
			panelC = pointPlacement;
		} else if (isLinePlacement) {
			panelC = linePlacement;
		}

		// Rows 0–4 stack vertically; only the preview row has weighty, so it takes any extra
		// height.
		this.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.insets = new Insets(1, 3, 1, 3);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(this.fieldPanel, c);

		c.gridy = 1;
		add(panelA1, c);
		c.gridy = 2;
		add(panelA2, c);

		c.gridy = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1.0;
		c.insets = new Insets(6, 9, 6, 9);
		add(this.previewPanel, c);

		c.gridy = 4;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;

		c.insets = new Insets(1, 3, 1, 3);
		add(panelC, c);
	}

	// -- support for updating labelRenderer

	void updateFontStyle() {
		// Combines both boxes into one AWT style; with both checked the style is BOLD|ITALIC,
		// which is 3.
		if (this.italicCheckBox.isSelected() && this.boldCheckBox.isSelected()) {
			this.fontStyle = Font.BOLD | Font.ITALIC;
		} else if (this.boldCheckBox.isSelected()) {
			this.fontStyle = Font.BOLD;
		} else if (this.italicCheckBox.isSelected()) {
			this.fontStyle = Font.ITALIC;
		} else {
			this.fontStyle = Font.PLAIN;
		}
	}

	// rebuilds the preview font and color from the current controls
	void refreshPreview() {
		
		// Skipped while loadSymbolProperties is pushing values into the controls, so their
		// listeners cannot overwrite fields that have not been loaded yet.
		if (this.updating ) {
			return;
		}
		
		this.fontSize = this.sizeSpinner.getIntValue();

		// A negative spinner value is used by its magnitude, so -12 becomes 12.
		if (this.fontSize < 0) {
			this.fontSize = this.fontSize * -1;
		}

		// Relies on the font combo always having a selection; a null item would throw here.
		this.fontName = this.fontComboBox.getSelectedItem().toString();
		updateFontStyle();

		this.font = new ArcFont(this.fontName, this.fontStyle, this.fontSize);

		textColor = colorComboBox.getColor();
		textColor = colorComboBox.getColor();

		this.previewLabel.setForeground(textColor);
		this.previewLabel.setFont(this.font);
		this.previewLabel.repaint();
		this.previewLabel.validate();
	}

	private void loadSymbolProperties() {
		int cell = 10;
		// Raised for the whole load and lowered at the end, so control listeners that fire during
		// the load do not rebuild the preview.
		this.updating = true;
		// normal font
		if (this.textSymbol != null) {
			// Takes the symbol's font as is; the catch rebuilds an ArcFont from its name, style
			// and size.
			try {
				this.font = this.textSymbol.getFont();
			} catch (Exception noted) {
				Font font1 = this.textSymbol.getFont();
				this.font = new ArcFont(font1.getFontName(), font1.getStyle(),
						font1.getSize());
			}

			this.fontName = this.font.getName();
			this.glowColor = this.textSymbol.getGlowing();
			this.glowing = this.glowColor != null;
			this.textColor = (this.textSymbol).getColor();
			this.shadowColor = this.textSymbol.getShadow();
			this.shadowing = this.shadowColor != null;
			this.blockOutColor = this.textSymbol.getBlockOut();
			this.blockOutEnabled = this.blockOutColor != null;
			// A label count of 3 is read as duplicates allowed, matching the 3-or-1 value written
			// when symbols are built.
			this.allowDuplicates = this.textSymbol.getHowManyLabels() == 3;
			this.antialiasing = this.textSymbol.getAntialiasing();
			this.hasSymbolBlockOut = this.textSymbol.getBlockOut() != null;

			// Assumes the current renderer is a LabelRenderer; the first of its label fields is
			// the one edited here.
			LabelRenderer labelRenderer = (LabelRenderer) this.renderer;

			this.featureLayer.getLabelRenderer();

			this.labelField = labelRenderer.getLabelFields()
					.getField(0);

			if (this.isPointPlacement) {
				// The derived placement is also kept as initialPlacement, so an untouched
				// placement later writes back the symbol's own priority array instead of a preset.
				this.placement = getPlacementFromPriorities(this.textSymbol
						.getLabelPriorities());
				this.initialPlacement = this.placement;
				this.labelPriorities = this.textSymbol.getLabelPriorities();
				// Only the first rotational angle is edited.
				this.rotationAngle = this.textSymbol.getRotationalAngles()[0];
			}

			if (isLinePlacement) {
				this.placement = this.textSymbol
						.getLineLabelPosition();

				this.useShields = this.shieldSymbol != null;
				// A value-map label renderer means one shield per value; any other renderer means
				// a single shield.
				this.singleShield = !(this.renderer instanceof BaseValueMapLabelRenderer); 
				
				if (this.shieldSymbol != null) {
					this.shieldStyle = this.shieldSymbol.getType();					
				}
			}

			if (this.labelField != null) {
				// The field name is formatted before being matched against the combo items.
				this.fieldName = this.labelField.format(this.labelField
						.getName());
			}

			if (this.fieldName != null) {
				Util.setSelectedComboItem(fieldComboBox, fieldName);
			} else {
				this.fieldComboBox.setSelectedIndex(0);
			}

			this.fontSize = this.font.getSize();
		}// end-if symbol ...

		// updating UI
		Util.setSelectedComboItem(fontComboBox, fontName);
		// Runs whether or not a symbol was loaded, so without one the controls show the
		// constructor defaults.
		sizeSpinner.setValue(this.fontSize);

		this.boldCheckBox.setSelected(this.font.isBold());
		this.italicCheckBox.setSelected(this.font.isItalic());
		this.colorComboBox.setColor(this.textColor);

		this.previewLabel.setFont(this.font);
		this.previewLabel.setForeground(this.textColor);


		// Placement and angle are pushed into the panel that matches the layer type; polygons have
		// none.
		if (isPointPlacement) {
			this.pointPlacement.setPlacement(this.placement);
			this.pointPlacement.setAngle(this.rotationAngle);
		} else if (isLinePlacement) {
			this.linePlacement.setPlacement(this.placement);
		}
		this.updating = false;
	}

	// IRENDERER INTERFACE
	public String getTitle() {
		return titleText;
	}

	public Renderer getRenderer() {
		return null;
	}

	/**
	 * When the dialog yields a range, scale dependence is switched on and the bounds are derived
	 * from it through Util. A null range leaves the previous bounds and the flag unchanged.
	 */
	public void doScaleRenderer() {

		ScaleDependentRenderer dlg = new ScaleDependentRenderer(this.map,
				this.scaleRange);
		dlg.setModal(true);
		dlg.setLocationRelativeTo(this);
		
		this.scaleRange = dlg.getRange();

		if (scaleRange != null) {
			this.scaleDependent = true;
			this.minScale = Util.getMinScaleRange(scaleRange);
			this.maxScale = Util.getMaxScaleRange(scaleRange);
		}
	}

	public boolean validateInput() {
		return true;
	}

	public String errorMessage() {
		return this.errorText;
	}

	/**
	 * Returns true when a label renderer was set on the layer and false when labels were removed.
	 * Everything is read from the controls and panels at call time, not from values cached during
	 * preview.
	 */
	boolean applyRenderer() {

		if (this.labelField == null) {

			// Reads the combo selection again; if it is still "<None>", labels are removed from
			// the layer and nothing is built.
			onFieldSelected(null);

			if (labelField == null) {
				this.applied = false;
				this.featureLayer.setLabelRenderer(null);
				return false;
			}
		}

		// The size sign is normalized and the font rebuilt here, as refreshPreview does, so the
		// layer gets the same font the preview shows.
		this.fontName = this.fontComboBox.getSelectedItem().toString();
		this.fontSize = this.sizeSpinner.getIntValue();
		this.textColor = colorComboBox.getColor();

		updateFontStyle();

		if (this.fontSize < 0) {
			this.fontSize = this.fontSize * -1;

		}

		this.font = new ArcFont(this.fontName, this.fontStyle, this.fontSize);

		// handle placement
		if (this.isPointPlacement) {
			// Point layers take placement and angle from the point panel; line layers take
			// placement and shield settings from the line panel.
			this.placement = this.pointPlacement.getPlacement();
			this.rotationAngle = this.pointPlacement.getAngle();
		} else if (this.isLinePlacement) {
			this.placement = this.linePlacement.getPlacement();
			this.useShields = this.linePlacement.useShields();
			this.singleShield = this.linePlacement.isSingleShield();
			this.shieldStyle = this.linePlacement.getShieldStyle();

			// Per-value shields are read only when several shields are used; a single shield needs
			// only shieldStyle.
			if (!this.singleShield) {
				this.shieldUniqueValues = this.linePlacement
						.getShieldUniqueValues();
			}
		}

		Object scaleCard = null;

		// set the range
		if (this.scaleDependent) {
			// An existing wrapper is reused, with only its bounds updated; one is created only
			// when none exists.
			if (this.scaleRenderer == null) {	
				this.scaleRenderer = new BaseScaleDependentRenderer();
			}
			this.scaleRenderer.setMaximumScale(this.maxScale);
			this.scaleRenderer.setMinimumScale(this.minScale);
		}

		// text only
		if (!this.useShields) {
			// Text-only path: a simple label renderer with a text symbol, wrapped when
			// scale-dependent.
			BaseSimpleLabelRenderer textLabelRenderer = buildTextRenderer();
			textLabelRenderer.setLabelField(labelField);

			if (this.scaleDependent) {
				this.scaleRenderer.setRenderer(textLabelRenderer);

				this.featureLayer.setLabelRenderer(this.scaleRenderer);
			} else {
				this.featureLayer.setLabelRenderer(textLabelRenderer);
			}

			this.applied = true;
			return this.applied;
		} else {
			if (this.singleShield) {

				BaseSimpleLabelRenderer shieldLabelRenderer = buildShieldRenderer();

				if (shieldLabelRenderer != null) {
					shieldLabelRenderer.setLabelField(labelField);

					if (this.scaleDependent) {
						this.scaleRenderer.setRenderer(shieldLabelRenderer);

						this.featureLayer.setLabelRenderer(this.scaleRenderer);
					} else {
						this.featureLayer.setLabelRenderer(shieldLabelRenderer);
					}

					this.applied = true;
					return this.applied;
				} else {
					this.featureLayer.setLabelRenderer(null);
					this.applied = false;
					return this.applied;
				}
			} 
			else {

				// Value-map path: the legend classes are matched on the line panel's field, while
				// the text drawn comes from labelField, held in a one-field BaseFields.
				BaseValueMapLabelRenderer valueMapLabelRenderer = buildValueMapRenderer();

				BaseFields baseFields = new BaseFields();
				baseFields.addField(labelField);
				valueMapLabelRenderer.setLabelFields(baseFields);

				if (this.scaleDependent) {
					this.scaleRenderer.setRenderer(valueMapLabelRenderer);

					this.featureLayer.setLabelRenderer(this.scaleRenderer);

				} else {
					this.featureLayer.setLabelRenderer(valueMapLabelRenderer);
				}

				this.applied = true;
				return this.applied;
			}
		}
	} // end applyRenderer

	private boolean hasGroupRenderer(BaseSimpleLabelRenderer labelRenderer) {

		if (!(this.featureLayer.getRenderer() instanceof com.esri.mo2.map.draw.ScaleDependentRenderer)) {

			if (this.featureLayer.getRenderer() instanceof GroupRenderer) {

				GroupRenderer groupRenderer = (GroupRenderer) this.featureLayer.getRenderer();
			}
		}

		return false;
	}

	/**
	 * Creates one legend class per unique value; each shield gets the shared font and effects plus
	 * its own style and label, and is matched on the field chosen in the line panel.
	 */
	private BaseValueMapLabelRenderer buildValueMapRenderer() {

		BaseValueMapLabelRenderer valueMapLabelRenderer = new BaseValueMapLabelRenderer();
		
		valueMapLabelRenderer.setField(this.linePlacement.getField());

		for (int v = 0; v < this.shieldUniqueValues.length; v++) {
			int style = this.shieldUniqueValues[v].getStyle();
			String label = this.shieldUniqueValues[v].getLabel();

			// build the shield symbol
			SimpleShieldSymbol shieldSymbol = new SimpleShieldSymbol();
			this.applyCommonShieldProperties(shieldSymbol);
			shieldSymbol.setType(style);

			Object value = this.shieldUniqueValues[v].getValue();

			// The value from the line panel becomes the match value of this class.
			BaseLegendClass lc = new BaseLegendClass(shieldSymbol, value, label);
			valueMapLabelRenderer.addLegendClass(lc);
		}

		return valueMapLabelRenderer;

	}

    /**
     * Copies the font, color, antialiasing, effects and duplicate setting onto a shield. It writes
     * the same properties as createTextSymbol, so the per-value shields match a plain text label.
     */
    void applyCommonShieldProperties(SimpleShieldSymbol symbol) {
        symbol.setColor(this.textColor);
        symbol.setFont(this.font);
        symbol.setAntialiasing(this.antialiasing);

        // Each effect color is written only when its effect is on; null switches the effect off in
        // the symbol.
        symbol.setGlowing(this.glowing? this.glowColor : null);
        symbol.setShadow(this.shadowing? this.shadowColor : null);
        symbol.setBlockOut(this.blockOutEnabled? this.blockOutColor : null);

        // 3 allows duplicate labels and 1 does not; loadSymbolProperties reads the value back on
        // the same rule.
        symbol.setHowManyLabels(this.allowDuplicates ? 3 : 1);

        if (this.isPointPlacement) {
            symbol.setLabelPriorities(this.getLabelPriorityString());
            symbol.setRotationalAngles(new Integer( this.rotationAngle).toString());
        }

        if (this.isLinePlacement) {
            symbol.setLineLabelPosition(this.placement);
        }
    }

	/**
	 * Single-shield renderer whose symbol carries the line position and the one shield style.
	 */
	private BaseSimpleLabelRenderer buildShieldRenderer() {

		SimpleShieldSymbol ts = createShieldSymbol();
		BaseSimpleLabelRenderer labelRenderer = new BaseSimpleLabelRenderer();
		labelRenderer.setSymbol(ts);
		return labelRenderer;
	}

	private BaseSimpleLabelRenderer buildTextRenderer() {
		SimpleTextSymbol ts = createTextSymbol();
		BaseSimpleLabelRenderer labelRenderer = new BaseSimpleLabelRenderer();
		labelRenderer.setSymbol(ts);
		return labelRenderer;
	}

	/**
	 * Builds the text symbol from the current fields. Point layers also get the priority string
	 * and rotation, and line layers get the line position.
	 */
	private SimpleTextSymbol createTextSymbol() {
		SimpleTextSymbol ts = new SimpleTextSymbol();

		ts.setColor(this.textColor);
		
		ts.setFont(this.font);
		ts.setAntialiasing(this.antialiasing);

		ts.setGlowing(this.glowing ? this.glowColor : null);
		ts.setShadow(this.shadowing ? this.shadowColor : null);
		ts.setBlockOut(this.blockOutEnabled ? this.blockOutColor : null);

		ts.setHowManyLabels(this.allowDuplicates ? 3 : 1);

		// The rotation is written as its decimal string, so 45 becomes "45".
		if (this.isPointPlacement) {
			ts.setLabelPriorities(this.getLabelPriorityString());
			ts.setRotationalAngles(new Integer( this.rotationAngle).toString());
		}

		if (this.isLinePlacement) {
			ts.setLineLabelPosition(this.placement);
		}

		return ts;
	}

	/**
	 * Produces eight comma-separated priorities in the order upper left, top, upper right, left,
	 * right, lower left, bottom, lower right.
	 */
	String getLabelPriorityString() {

		// unchanged placement keeps the priorities read from the symbol
		if (this.placement == this.initialPlacement) {
			return new String(this.labelPriorities[0] + "," + /* upper left */
			this.labelPriorities[1] + "," + /* top */
			this.labelPriorities[2] + "," + /* upper right */
			this.labelPriorities[3] + "," + /* left */
			this.labelPriorities[4] + "," + /* right */
			this.labelPriorities[5] + "," + /* lower left */
			this.labelPriorities[6] + "," + /* bottom */
			this.labelPriorities[7] /* lower right */
			);
		}

		// Placement n (1–8) gives position n the value 1 and keeps the base pattern
		// 2,2,2,4,5,3,2,4 elsewhere; for example, 5 yields "2,2,2,4,1,3,2,4", making right the
		// lowest value. Placement 0 sets all eight to 0, and any other value falls back to the
		// pattern for 1.
		switch (this.placement) {
		case 0:
			return "0,0,0,0,0,0,0,0";

		case 1:
			return "1,2,2,4,5,3,2,4";// default

		case 2:
			return "2,1,2,4,5,3,2,4";

		case 3:
			return "2,2,1,4,5,3,2,4";

		case 4:
			return "2,2,2,1,5,3,2,4";

		case 5:
			return "2,2,2,4,1,3,2,4";

		case 6:
			return "2,2,2,4,5,1,2,4";

		case 7:
			return "2,2,2,4,5,3,1,4";

		case 8:
			return "2,2,2,4,5,3,2,1";

		default:
			return "1,2,2,4,5,3,2,4";
		}
	}

	/*
	 * @param labelPriorities the label priorities of the symbol
	 * 
	 * @return placement according to priority
	 */
	int getPlacementFromPriorities(int[] labelPriorities) {

		// Maps an eight-entry priority array back to a placement of 1–8, or 0 when no entry is
		// positive; it is the inverse of the presets in getLabelPriorityString.
		int placement = 0;

		// find the one which is not 0.
		for (int p = 0; p < labelPriorities.length; p++) {
			// First pass only checks that at least one position is enabled; an all-zero array
			// returns 0 at once.
			if (labelPriorities[p] > 0) {

				placement = p + 1; // 0 is reserved for no placement

				break;
			}
		}

		if (placement == 0) {
			return placement;
		}

		// pick the position with the lowest priority value
		int lowX = 10;

		// Scans from index 7 down with >=, so the lowest positive value wins and ties go to the
		// lower index. For 1,2,2,4,5,3,2,4 the choice moves 7, 6, 2, 1, 0, so 1 is returned; for
		// 2,2,2,4,1,3,2,4 index 4 holds the 1, so 5 is returned. The starting bound of 10 means
		// values above 10 are never picked here.
		for (int p = 7; p >= 0; p--) {
			if (labelPriorities[p] > 0) {
				if (lowX >= labelPriorities[p]) {

					placement = p;
					lowX = labelPriorities[p];
				}
			}
		}

		return placement + 1;

	}

	/**
	 * Like createTextSymbol, but it never sets point priorities or rotation; it always sets the
	 * line position and the shield type from shieldStyle.
	 */
	private SimpleShieldSymbol createShieldSymbol() {

		SimpleShieldSymbol ss = new SimpleShieldSymbol();

		ss.setColor(this.textColor);
		ss.setFont(this.font);
		ss.setAntialiasing(this.antialiasing);

		ss.setGlowing(this.glowing ? this.glowColor : null);
		ss.setShadow(this.shadowing ? this.shadowColor : null);
		ss.setBlockOut(this.blockOutEnabled ? this.blockOutColor	: null);

		ss.setHowManyLabels(this.allowDuplicates ? 3 : 1);

		ss.setLineLabelPosition(this.placement);
		ss.setType(this.shieldStyle);

		return ss;
	}

	/**
	 * Maps the combo's display name to a field by looking up its index in the layer's fields;
	 * "<None>" clears labelField.
	 */
	void onFieldSelected(ItemEvent event) {
		this.fieldName = this.fieldComboBox.getSelectedItem().toString();

		if (!fieldName.equals("<None>")) {
			int index = this.featureLayer.getFeatureClass().getFields().findField(this.fieldName);
			this.labelField = this.featureLayer.getFeatureClass().getFields().getField(index);

		} else {
			this.labelField = null;
		}

		if (isLinePlacement) {
			// Line layers allow shields only while a field is chosen.
			this.linePlacement.useShieldsBox.setEnabled(this.labelField != null);
		}
	}

	/**
	 * Opens the effects dialog seeded with the current settings. A null color is shown as light
	 * gray for block-out, yellow for glow and dark gray for shadow.
	 */
	void onEffectsClicked(ActionEvent event) {

		LabelEffects effectsForm = new LabelEffects(null, Resource
				.getBundleText("Effects"), true);
		effectsForm.setAllowDups(this.allowDuplicates);
		effectsForm.setAntiAlias(this.antialiasing);

		effectsForm.setBG(this.blockOutEnabled); // blockOutEnabled
		effectsForm.setBGColor(this.blockOutColor == null ? Color.lightGray
				: this.blockOutColor); // blockoutcolor

		effectsForm.setGlow(this.glowing);
		effectsForm.setGlowColor(this.glowColor == null ? Color.yellow
				: this.glowColor);

		effectsForm.setShadow(this.shadowing);
		effectsForm.setShadowColor(this.shadowColor == null ? Color.darkGray
				: this.shadowColor);

		effectsForm.setModal(true);
		effectsForm.setLocationRelativeTo(this);

		// show the dialog and take over the changes
		effectsForm.setVisible(true);

		// setVisible on the modal dialog blocks until it closes, after which every setting is read
		// back unconditionally. The values take effect in symbols at the next applyRenderer.
		this.shadowing = effectsForm.getShadow();
		this.shadowColor = effectsForm.getShadowColor();
		this.glowing = effectsForm.getGlow();
		this.glowColor = effectsForm.getGlowColor();
		this.antialiasing = effectsForm.getAntiAlias();
		this.blockOutEnabled = effectsForm.getBG();
		this.blockOutColor = effectsForm.getBGColor();
		this.allowDuplicates = effectsForm.getAllowDups();

	}

	void onScaleButtonClicked(ActionEvent event) {
		this.doScaleRenderer();
	}

	/**
	 * After the preview font changes, invalidate and validate make the layout recompute for the
	 * new text size.
	 */
	void onBoldChanged(ItemEvent event) {
		refreshPreview();
		this.previewLabel.invalidate();

		validate();
	}

	void onItalicChanged(ItemEvent event) {
		refreshPreview();
		this.previewLabel.invalidate();
		this.validate();
	}

}
