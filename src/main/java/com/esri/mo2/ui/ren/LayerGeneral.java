/*
 * Builds the general properties page for one map layer. The page has an editable name, a choice
 * between always showing the layer and showing it only within a typed scale range, and a read-only
 * block with the layer's source name and type. Image layers also get a transparency slider tied to
 * a numeric field. The constructor stores the owning properties object and the layer, then
 * initComponents loads the layer's current name, scale limits and transparency into the widgets
 * and wires their listeners. Callers read results back through the public getters; the scale
 * getters convert typed denominators through the map held by the properties object.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.img.BaseImageFile;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * Shows the General tab of the Properties dialog. The General properties page displays
 * general information such as layer name and scale dependency. This enables users to
 * set scale depndency.
 *
 * For scale dependency:
 *
 * You can always display your layer, or have the layer be available for viewing
 * from a certain scale range.
 *
 */

public class LayerGeneral extends JPanel
	{
	// Panels
	BorderLayout borderLayout = new BorderLayout();
	JPanel namePanel = new JPanel( new GridBagLayout() );
	JPanel centerPanel = new JPanel( new GridBagLayout() );
	// UI components
	JLabel layerNameLabel = new JLabel( Resource.getBundleText( "LayerName" ) );
	JRadioButton alwaysShowRadio = new JRadioButton( Resource.getBundleText( "Always_show_layer" ) , true );
	JRadioButton scaleRangeRadio = new JRadioButton( Resource.getBundleText( "Only_show_layer_in_the_following_scale_range_" ) , false );
	ButtonGroup scaleGroup = new ButtonGroup();
	JLabel neverBelowLabel = new JLabel( Resource.getBundleText( "Never_below_1__" ) );
	JLabel neverAboveLabel = new JLabel( Resource.getBundleText( "Never_above_1__" ) );
	JTextField nameField = new JTextField();
	JTextField minScaleField = new JTextField();
	JTextField maxScaleField = new JTextField();
	JCheckBox visibleCheckBox = new JCheckBox( Resource.getBundleText( "Visible" ) , true );
	JPanel scaleRangePanel = new JPanel( new GridBagLayout() );
	JButton firstButton = new JButton();
	JButton secondButton = new JButton();
	// Instance variables
	Layer layer;
	/**
	 * Supplies the map used to convert between the map's scale values and the cartographic
	 * denominators shown in the scale fields.
	 */
	LayerProperties layerProperties;
	/**
	 * Set to true when the range radio's handler runs and false when the always-show handler runs;
	 * isLayerScaleDependent reports it.
	 */
	boolean scaleDependent = false;
	// Components for the layer info
	JPanel infoPanel = new JPanel( new GridBagLayout() );
	JLabel sizeLabel = new JLabel();
	JLabel typeLabel = new JLabel();
	JLabel nameHeaderLabel = new JLabel();
	FlowLayout flowLayout = new FlowLayout();
	Border etchedBorder;
	TitledBorder titledBorder;
	JLabel nameValueLabel = new JLabel();
	JLabel typeValueLabel = new JLabel();
	JLabel sizeValueLabel = new JLabel();
	FlowLayout leftFlowLayout = new FlowLayout();
	Border emptyBorder;
	private boolean pending = false;

	// when the transparency slider changes, the state change event handler
	// will change the transparency text field and vice-versa
	JSlider transparencySlider = new JSlider( 0, 100, 0 );
	JTextField transparencyField = new JTextField( "0",4 );

	/**
	 * If initComponents throws, the exception is only printed, so the panel may be left partly
	 * built.
	 */
	public LayerGeneral( LayerProperties layerProperties , Layer layer )
		{
		super();
		this.layerProperties = layerProperties;
		this.layer = layer;
		try
			{
			initComponents();
			}
		catch ( Exception err )
			{
			err.printStackTrace();
			}
		}

	/**
	 * Must run after layer and layerProperties are set, because it reads the layer's name, scale
	 * limits, source and transparency.
	 */
	private void initComponents() throws Exception
		{
		infoPanel.setLayout( new GridBagLayout() );
		etchedBorder = BorderFactory.createEtchedBorder( Color.white , new Color( 148 , 145 , 140 ) );
		titledBorder = new TitledBorder( etchedBorder , Resource.getBundleText( "Layer_Information" ) );
		emptyBorder = BorderFactory.createEmptyBorder( 0 , 20 , 0 , 10 );
		this.setLayout( borderLayout );
		namePanel.setBorder( emptyBorder );
		if ( layer != null )
			{
			nameField.setText( layer.getName() );
			}
		// Selecting the whole name on focus lets typing replace it in one step.
		nameField.addFocusListener( new java.awt.event.FocusAdapter()
			{
			public void focusGained( FocusEvent e )
				{
				onNameFocusGained( e );
				}
			} );
		ButtonGroup group = new ButtonGroup();
		centerPanel.setBorder( BorderFactory.createEtchedBorder() );
		// The scale fields and their labels start disabled; they are enabled only through
		// enableScaleFields when the range radio changes state.
		neverBelowLabel.setEnabled( false );
		minScaleField.setEnabled( false );
		minScaleField.addKeyListener( new java.awt.event.KeyAdapter()
			{
			public void keyTyped( KeyEvent e )
				{
				onKeyTyped( e );
				}
			} );
		maxScaleField.setEnabled( false );
		maxScaleField.addActionListener( new ActionListener()
			{
			public void actionPerformed( ActionEvent e )
				{
				onMaxScaleAction( e );
				}
			} );
		neverAboveLabel.setEnabled( false );
		// These item listeners run on every state change of their button, both selection and
		// deselection, without checking the event's state.
		scaleRangeRadio.addItemListener( new java.awt.event.ItemListener()
			{
			public void itemStateChanged( ItemEvent e )
				{
				enableScaleFields( e );
				}
			} );
		alwaysShowRadio.addItemListener( new java.awt.event.ItemListener()
			{
			public void itemStateChanged( ItemEvent e )
				{
				disableScaleFields( e );
				}
			} );
		// Info panel
		sizeLabel.setText( Resource.getBundleText( "Size" ) );
		typeLabel.setText( Resource.getBundleText( "Type_" ) );
		nameHeaderLabel.setText( Resource.getBundleText( "Name_" ) );
		nameHeaderLabel.setHorizontalAlignment( SwingConstants.LEFT );
		updateLayerInfo();
		// Done with the info panel
		leftFlowLayout.setAlignment( FlowLayout.LEFT );
		// The buttons are grouped before either is selected below, so selecting one deselects the
		// other.
		group.add( alwaysShowRadio );
		group.add( scaleRangeRadio );

		firstButton.addActionListener( new java.awt.event.ActionListener()
			{
			public void actionPerformed( ActionEvent a )
				{
				onFirstButtonClick( a );
				}
			} );
		secondButton.addActionListener( new java.awt.event.ActionListener()
			{
			public void actionPerformed( ActionEvent a )
				{
				onSecondButtonClick( a );
				}
			} );
		visibleCheckBox.setVisible( layer.isVisible() );
		double min = layer.getMinimumScale();
		double max = layer.getMaximumScale();
		// The fields are filled even when they stay disabled, so switching to the range option
		// shows the stored limits.
		setMaximumScaleField();
		setMinimumScaleField();
		// The layer counts as scale dependent if it has a positive minimum or a positive maximum
		// other than Double.MAX_VALUE, which marks no upper limit. For example, min 0 and max
		// Double.MAX_VALUE selects always-show. Selecting the range radio fires its listener,
		// which enables the fields. Always-show is already selected from construction, so
		// selecting it again fires nothing and the fields stay disabled.
		if ( ( min > 0 ) || ( max != Double.MAX_VALUE && max > 0 ) )
			{
			scaleRangeRadio.setSelected( true );
			}
		else
			{
			alwaysShowRadio.setSelected( true );
			}
		// Layout for the namePanel
		add( namePanel , BorderLayout.NORTH );
		GridBagConstraints localConstraints = new GridBagConstraints();
		localConstraints.insets = new Insets( 1 , 3 , 1 , 3 );
		localConstraints.anchor = GridBagConstraints.WEST;
		namePanel.add( layerNameLabel , localConstraints );
		localConstraints.gridy = 1;
		localConstraints.fill = GridBagConstraints.HORIZONTAL;
		localConstraints.weightx = 1;
		namePanel.add( nameField , localConstraints );
		GridBagConstraints scaleRangeConstraints = new GridBagConstraints();
		scaleRangeConstraints.insets = new Insets( 1 , 3 , 1 , 3 );
		scaleRangeConstraints.anchor = GridBagConstraints.WEST;
		scaleRangeConstraints.gridwidth = 1;
		scaleRangePanel.add( alwaysShowRadio , scaleRangeConstraints );
		scaleRangeConstraints.gridy = 1;
		scaleRangePanel.add( scaleRangeRadio , scaleRangeConstraints );
		JPanel radioPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints radioButtonConstraints = new GridBagConstraints();
		radioButtonConstraints.insets = new Insets( 1 , 15 , 1 , 3 );
		radioPanel.add( neverBelowLabel , radioButtonConstraints );
		radioButtonConstraints.gridy = 1;
		radioPanel.add( neverAboveLabel , radioButtonConstraints );
		radioButtonConstraints.insets = new Insets( 1 , 3 , 1 , 15 );
		radioButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
		radioButtonConstraints.weightx = 1;
		radioButtonConstraints.gridx = 1;
		radioButtonConstraints.gridy = 0;
		radioPanel.add( minScaleField , radioButtonConstraints );
		radioButtonConstraints.gridy = 1;
		radioPanel.add( maxScaleField , radioButtonConstraints );
		scaleRangeConstraints.gridy = 2;
		scaleRangeConstraints.fill = GridBagConstraints.HORIZONTAL;
		scaleRangePanel.add( radioPanel , scaleRangeConstraints );
		GridBagConstraints orig = new GridBagConstraints();
		orig.insets = new Insets( 1 , 3 , 1 , 3 );
		orig.gridwidth = 1;
		orig.anchor = GridBagConstraints.WEST;
		// Rows 0 to 3 alternate header and value: name header, name value, type header, type
		// value. The values are indented by the larger left inset.
		infoPanel.add( nameHeaderLabel , orig );
		orig.gridy = 2;
		infoPanel.add( typeLabel , orig );
		orig.gridy = 1;
		orig.insets = new Insets( 1 , 13 , 1 , 3 );
		infoPanel.add( nameValueLabel , orig );
		orig.gridy = 3;
		infoPanel.add( typeValueLabel , orig );
		JPanel infoWrapper = new JPanel( new BorderLayout() );
		infoWrapper.setBorder( titledBorder );
		infoWrapper.add( infoPanel,BorderLayout.CENTER );
		
		JPanel transparencyPanel = null;
		// Only image layers get a transparency control; createTransparencyPanel casts the layer to
		// ImageLayer.
		if(layer instanceof ImageLayer)
		{
			transparencyPanel = createTransparencyPanel();			
		}
		
		// centerPanel & infoPanel
		GridBagConstraints global = new GridBagConstraints();
		global.insets = new Insets( 1 , 3 , 1 , 3 );
		global.fill = GridBagConstraints.HORIZONTAL;
		centerPanel.add( scaleRangePanel , global );
		global.gridy = 1;
		global.fill = GridBagConstraints.HORIZONTAL;
		global.weightx = 1;
		global.weighty = 1;
		centerPanel.add( infoWrapper , global );
		
		if(layer instanceof ImageLayer)
		{
			global.gridy = 2;
			global.fill = GridBagConstraints.HORIZONTAL;
			centerPanel.add( transparencyPanel , global );
		}
		else{
			// For other layers an empty filler takes the last row. It fills both ways and, with
			// weighty 1 still set from the row above, absorbs the spare space.
			global.gridy = 2;
			global.fill = GridBagConstraints.BOTH;
			centerPanel.add( new JPanel(), global );
		}
					
		add( centerPanel , BorderLayout.CENTER );
		}
		
	/**
	 * Returns 0 to 100 on the slider's scale, where the value is 100 minus the layer's
	 * transparency times 100.
	 */
	public int getTransparency()
	{
		return this.transparencySlider.getValue();
	}	
	
	// implement the transparency slider behaviour
	private JPanel createTransparencyPanel()
	{
		JPanel res = null;
		
		// The two listeners form the two-way link: slider changes rewrite the field, and key
		// releases in the field move the slider.
		transparencySlider.addChangeListener(new TransparencyChangeHandler(transparencyField));
		transparencyField.addKeyListener(new TransparencyKeyHandler(transparencySlider));

        res = new JPanel();
		res.setLayout(new BorderLayout());
		res.add(new JLabel(Resource.getBundleText("Transparency")), BorderLayout.NORTH);
		res.add(createSliderRow());
		
		// get the transparency from the layer. Transparency range
		// is 0.0 - 1.0 so make it a % value
		ImageLayer il = (ImageLayer)layer;
		double trans = il.getTransparency();
		// The layer's 0.0–1.0 transparency is inverted into the slider's percentage. For example,
		// 0.25 gives round(100 − 25) = 75, and 0.0 gives 100.
		Integer value = new Integer((int)Math.round(100.0 - (trans * 100.0)));
		transparencyField.setText(value.toString());
		transparencySlider.setValue(value);
				
		return res;
	}
	
	// Lays out the slider, the value field and "%" on the first row,
	// and the "0%" and "100%" labels on the second row.
	private JPanel createSliderRow()
	{
		// define the grid bag for the main frame window
		GridBagLayout mainGridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel p = new JPanel();
		JLabel label = null;
		
		p.setLayout(mainGridBag);
        
        // row 1 - jslider + % value
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The slider spans 18 columns, the value field takes one and the "%" label ends the row.
        gbc.gridwidth = 18;
        gbc.gridheight = 1;
		mainGridBag.setConstraints(transparencySlider, gbc);
		p.add(transparencySlider);
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainGridBag.setConstraints(transparencyField, gbc);
		p.add(transparencyField);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		label = new JLabel("%");
		mainGridBag.setConstraints(label, gbc);
		p.add(label);

        // row 2 - 0% + 100%
        gbc.gridwidth = 17;
        gbc.fill = GridBagConstraints.NONE;
		label = new JLabel("0%");
		mainGridBag.setConstraints(label, gbc);
		p.add(label);
        gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
		label = new JLabel("100%");
		mainGridBag.setConstraints(label, gbc);
		p.add(label);
		
		return p;
	}

	/*
	 * 
	 * Returns the layer name entered into the Name field
	 */
	public String getLayerName()
		{
		return nameField.getText();
		}

	/**
	 * Each value starts as the "Unknown" text and only the branch matching the source's class
	 * replaces it. Any value left unset, or not reached before an exception, keeps that default.
	 */
	private void updateLayerInfo()
		{
		String name = Resource.getBundleText( "Unknown" );
		String type = Resource.getBundleText( "Unknown" );
		String size = Resource.getBundleText( "Unknown" );
		LayerSource source = layer.getLayerSource();
		LayerInfo li = layer.getLayerInfo();
		if ( source instanceof ImageDirectoryFolder )
			{
			// An image source sets only the type, and only when the dataset is a BaseImageFile.
			if ( li.getDataset() instanceof BaseImageFile )
				{
				type = Resource.getBundleText( "Image" );
				}
			}
		else if ( source instanceof ShapefileFolder )
			{
			ShapefileFolder folder = (ShapefileFolder)source;
			try
				{
				String fs = System.getProperty( "file.separator" );
				// The shapefile path is the folder, the platform separator, the layer name and
				// ".shp". For example, "/data" + "/" + "roads" + ".shp" gives "/data/roads.shp".
				name = folder.getPath() + fs + li.getName() + ".shp";
				type = "Shapefile (" + describeType( li ) + ")";
				// A non-positive size leaves the "Unknown" text.
				if ( li.getSize() > 0 )
					{
					size = new Integer( li.getSize() ).toString();
					}
				}
			catch ( Exception e )
				{
				// Failures are logged and the page still shows whatever values were set before the
				// exception.
				MessageCentre.get().log( this , e );
				}
			}
		else if ( source instanceof com.esri.mo2.client.sde.SDE )
			{
			try
				{
				com.esri.mo2.client.sde.SDE sde = (com.esri.mo2.client.sde.SDE)source;
				// Shows host:instance followed by the layer name.
				name = sde.getHost() + ":" + sde.getInstance() + " " + layer.getName();
				type = "SDE (" + describeType( li ) + ")";
				size = Resource.getBundleText( "Not_Available" );
				}
			catch ( Exception e )
				{
				MessageCentre.get().log( this , e );
				}
			}
		else if ( source instanceof com.esri.mo2.client.aims.FeatureServer )
			{
			name = layer.getName();
			type = Resource.getBundleText( "ArcIMS_Feature_MapService" );
			}
		else if ( source instanceof com.esri.mo2.client.aims.ImageServer )
			{
			name = layer.getName();
			type = Resource.getBundleText( "ArcIMS_Image_MapService" );
			}
		// The name also goes into the tooltip, so a long path cut off by the layout can still be
		// read in full.
		nameValueLabel.setText( name );
		nameValueLabel.setToolTipText( name );
		typeValueLabel.setText( type );
		sizeValueLabel.setText( size );
		}

	// Layer type codes: 0 point, 1 line, 2 polygon, 3 image
	private String describeType( LayerInfo li )
		{
		String str = Resource.getBundleText( "Unknown_Type" );
		int type = li.getType();
		// The checks are independent but at most one can match; codes outside 0–3 keep the
		// "Unknown_Type" text.
		if ( type == 2 )
			{
			str = Resource.getBundleText( "Polygon" );
			}
		if ( type == 1 )
			{
			str = Resource.getBundleText( "Line" );
			}
		if ( type == 0 )
			{
			str = Resource.getBundleText( "Point" );
			}
		if ( type == 3 )
			{
			str = Resource.getBundleText( "Image" );
			}
		return str;
		}

	/**
	 * Returns 0.0 for an empty field, meaning no lower limit. It returns -1.0 when the text does
	 * not parse or parses to zero. Otherwise the typed denominator goes through map.getScale.
	 * NumberFormat uses the default locale and longValue truncates, so in an English locale
	 * "25,000" gives 25000 and "2.5" gives 2.
	 */
	public double getMinimumScale()
		{
		String scale = minScaleField.getText();
		if ( scale.length() == 0 )
			{
			return 0.0;
			}
		long sc = 0;
		try
			{
			Number num = NumberFormat.getInstance().parse( scale );
			sc = num.longValue();
			}
		catch ( Exception e )
			{
			return -1.0;
			}
		if ( sc == 0 )
			{
			return -1.0;
			}
		else
			{
			return layerProperties.map.getScale( sc );
			}
		}

	/**
	 * Same parsing as getMinimumScale, except that an empty field returns Double.MAX_VALUE. That
	 * matches the no-upper-limit value that setMaximumScaleField shows as an empty field.
	 */
	public double getMaximumScale()
		{
		String scale = maxScaleField.getText();
		if ( scale.length() == 0 )
			{
			return Double.MAX_VALUE;
			}
		long sc = 0;
		try
			{
			Number num = NumberFormat.getInstance().parse( scale );
			sc = num.longValue();
			}
		catch ( Exception e )
			{
			return -1.0;
			}
		if ( sc == 0 )
			{
			return -1.0;
			}
		else
			{
			return layerProperties.map.getScale( sc );
			}
		}

	/**
	 * Displays the current min scale.
	 *
	 */
	public void setMinimumScaleField()
		{
		// A positive minimum is converted to a denominator with getCartScale, truncated to a long
		// and formatted with locale grouping. If formatting throws, the plain digits are used.
		// Zero or negative shows an empty field.
		double min = layer.getMinimumScale();
		if ( min > 0 )
			{
			Long minScale = new Long( layerProperties.map.getCartScale( min ) );
			try
				{
				minScaleField.setText( NumberFormat.getInstance().format( minScale ) );
				return;
				}
			catch ( Exception e )
				{
				}
			minScaleField.setText( minScale.toString() );
			}
		else
			{
			minScaleField.setText( "" );
			}
		}

	/**
	 * Displays the current max scale.
	 *
	 */
	public void setMaximumScaleField()
		{
		double max = layer.getMaximumScale();
		// Double.MAX_VALUE means no upper limit and shows an empty field. A positive maximum is
		// converted and formatted like the minimum. Any other value leaves the field's text as it
		// was.
		if ( max == Double.MAX_VALUE )
			{
			maxScaleField.setText( "" );
			return;
			}
		else if ( max > 0 )
			{
			Long maxScale = new Long( layerProperties.map.getCartScale( max ) );
			try
				{
				maxScaleField.setText( NumberFormat.getInstance().format( maxScale ) );
				return;
				}
			catch ( Exception e )
				{
				}
			maxScaleField.setText( maxScale.toString() );
			}
		}

	public boolean isLayerScaleDependent()
		{
		return scaleDependent;
		}

	void onSecondButtonClick( ActionEvent a )
		{
		}

	void onFirstButtonClick( ActionEvent a )
		{
		}

	void onKeyTyped( KeyEvent e )
		{
		}

	void onMaxScaleAction( ActionEvent e )
		{
		}

	/**
	 * Runs on any state change of the range radio.
	 */
	void enableScaleFields( ItemEvent e )
		{
		neverBelowLabel.setEnabled( true );
		neverAboveLabel.setEnabled( true );
		minScaleField.setEnabled( true );
		maxScaleField.setEnabled( true );
		scaleDependent = true;
		}

	/**
	 * Runs on any state change of the always-show radio.
	 */
	void disableScaleFields( ItemEvent e )
		{
		neverBelowLabel.setEnabled( false );
		neverAboveLabel.setEnabled( false );
		minScaleField.setEnabled( false );
		maxScaleField.setEnabled( false );
		scaleDependent = false;
		}

	void onNameFocusGained( FocusEvent e )
		{
		nameField.setSelectionStart( 0 );
		nameField.setSelectionEnd( nameField.getText().length() );
		}
	
	// the slider's state change event handler
	private class TransparencyChangeHandler implements ChangeListener
	{
		JTextField textField = null;
		public TransparencyChangeHandler(JTextField tf)
		{
			textField = tf;
		}
		
    	/**
    	 * Clears the document and inserts the slider's value instead of calling setText. Both
    	 * offsets stay in the document's range, so the ignored BadLocationException is not
    	 * expected here.
    	 */
    	public void stateChanged(ChangeEvent e)
    	{
    		JSlider slider = (JSlider)e.getSource();
    	
			try
			{
	    		// remove all text from the doc
    			transparencyField.getDocument().remove(0,transparencyField.getDocument().getLength());
    		
    	   		// get slider value
        	    int val = slider.getValue();
        	
    	    	// to insert into the field
        		transparencyField.getDocument().insertString(0, new Integer(val).toString(), null);					
			}
			catch(BadLocationException badLocationException)
			{}			
		}
	}

	private class TransparencyKeyHandler implements KeyListener
	{
		
		JSlider slider = null;
		public TransparencyKeyHandler(JSlider slider)
		{
			this.slider = slider;
		}
		public void keyPressed(KeyEvent e)
		{
		}
	
		public void keyReleased(KeyEvent e)
		{
			clampAndSync(e);
		}

		public void keyTyped(KeyEvent e)
		{
		}

		/**
		 * Runs on key release, so the text already includes the typed character. Text that is not
		 * an integer, including an empty field, counts as 0. Values above 100 become 100 and
		 * values below 0 become 0, for example "150" becomes 100 and "-5" becomes 0, and the field
		 * is rewritten in both clamped cases. Setting the slider fires its change listener only
		 * when the value actually changes, and that listener then rewrites the field with the
		 * slider's number.
		 */
		private void clampAndSync(KeyEvent e)
		{
			JTextField jtf = (JTextField)e.getSource();
			String s = jtf.getText();
			int value = 0;
			try
			{
				//make sure that it is an integer
				// and capture it
				value = Integer.valueOf(s).intValue();
			}
			catch (NumberFormatException e1)
			{
				//value stays 0 if the text isn't an integer
			}
		
			if (value > 100)
			{
				value = 100;
				jtf.setText("100");
				slider.setValue(value);
			}
			else
			{
				if (value < 0)
				{
					value = 0;
					jtf.setText("0");
				}
				slider.setValue(value);
			}
		}
	}
}
