/*
 * Property pane for a scale bar layout element, with a units/scale tab, a numbers-and-marks tab,
 * and the inherited frame and size/position tabs. Each combo box and the division spinner write
 * their choices straight into this pane's fields through listeners. setElement pushes a bar's
 * settings into the controls, which fires those listeners, and updateProperties later copies the
 * fields back onto the bar and repaints it. The two nested panes share the owner's fields and some
 * of its controls. The resizing mode decides whether the division count comes from the spinner or
 * is held at -1.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class ScaleBarPropertyPane extends ElementPropertyPane
{

	//element attributes
	private ScaleBarElement scaleBar = null;
	/**
	 * Starts at 4 to match the spinner's initial value; updateProperties passes it to the bar as
	 * is, so -1 reaches the bar too.
	 */
	int selectedTotalUnits = 4; // number of divisions, -1 when adjusting the division value
	/**
	 * Holds a Units constant, not a combo index; onUnitChanged maps the unit combo's index to it
	 * and setElement maps back. Miles matches the combo's initial index 2.
	 */
	private int scaleUnit = Units.MILES;
	/**
	 * Index into the three-entry label position list (0 above, 1 after, 2 below), written by the
	 * position combo's listener.
	 */
	private int unitsLabelPosition = 0;
	/**
	 * Index into the Numbers group's three-entry frequency list; 2 matches that combo's initial
	 * selection.
	 */
	int numFrequency = 2;
	/**
	 * numPosition indexes the Numbers pane's two-entry list (0..1), marksPosition the Marks pane's
	 * three-entry list (0..2), as the scale bar reads them.
	 */
	int numPosition = 0;
	/**
	 * Written by the Marks group's frequency combo; 2 matches that combo's initial selection.
	 */
	int marksFrequency = 2;
	int marksPosition = 0;
	//spinner for the number of divisions
	Spinner scaleValueSpinner = new Spinner();
	private Spinner subDivisionSpinner = new Spinner(0,50,4);

	/**
	 * Holds the division value as typed text; getScaleValue parses it on each call, and
	 * ScaleUnitPane starts it at 1000.
	 */
	private JTextField scaleValueField = new JTextField();
	
	private JLabel divisionLabel = new JLabel();
	private JLabel subDivisionLabel = new JLabel();
	private JLabel divisionValueLabel = new JLabel();
	
	/**
	 * Created in buildTabs; setElement reaches into their combo boxes, so it relies on buildTabs
	 * having run, which both constructors do.
	 */
	private ScaleUnitPane unitPane;
	private NumberMarkPane numberPane;

	// selected index of the resizing adjustment combobox
	private int adjustMode = 1;
	//======== constructors===================
	
	public ScaleBarPropertyPane()
	{
		// The scaleBar field stays null; updateProperties and setElement work on the layout
		// element's own element instead.
		this(null);
	}	

	public ScaleBarPropertyPane(ScaleBarElement scaleBar){
		this.scaleBar = scaleBar;
		// The nested panes place and wire the owner's spinner, field and labels, which the field
		// initialisers have already created by this point.
		buildTabs();
		setPreferredSize(new java.awt.Dimension(540, 500));
	}
		
	//======== methods ========================
	//overrides
	
	public void updateProperties(){
		// Size and position are applied through the wrapper first; the bar-specific settings
		// follow.
		LayoutElement wrapper = getLayoutElement();		
		wrapper.updateProperties();
		// Precondition: the wrapper holds a ScaleBarElement, else this cast throws
		// ClassCastException.
		ScaleBarElement bar = (ScaleBarElement) wrapper.getElement();
		
		bar.setScaleUnit(getScaleUnit());
		
		bar.setScaleUnit(getScaleUnit());	
		bar.setUnitsLabelPosition(getUnitsLabelPosition());
		bar.setMarksFrequency(getMarksFrequency());
		bar.setNumFrequency(getNumFrequency());
		bar.setMarksPosition(getMarksPosition());
		bar.setNumPosition(getNumPosition());
		// In division-value mode this passes -1 through unchanged.
		bar.setSelectedTotalUnits(getSelectedTotalUnits());

		// Zero comes back both for a typed 0 and for text that is not an integer, and negatives
		// fail the test too, so in each of these cases the bar keeps its previous scale value.
		if (getScaleValue()>0)
			bar.setScaleValue(getScaleValue());
		
		//repaint it
		wrapper.repaint();
		// Listeners on the wrapper hear of the change only after the repaint has been requested.
		wrapper.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}
	
	/**
	 * The pane is shared by all scale bars, so binding it loads the bar's own settings into the
	 * controls, whose listeners set the fields updateProperties reads back.
	 */
	void setElement(LayoutElement layoutElement) {
		// Binds the wrapper first, so getLayoutElement returns it from here on.
		super.setElement(layoutElement);
		ScaleBarElement bar = (ScaleBarElement) layoutElement.getElement();
		// The list order must match the unit combo's entries in ScaleUnitPane and the index checks
		// in onUnitChanged. For example, a bar in feet gives index 3, and a unit missing from the
		// list gives -1.
		int unit = java.util.Arrays.asList(Units.METERS, Units.KILOMETERS, Units.MILES, Units.FEET, Units.INCHES).indexOf(bar.getScaleUnit());
		unitPane.unitCombo.setSelectedIndex(unit < 0 ? 2 : unit); // a bar not yet drawn opens on Miles
		// Each setSelectedIndex below fires that combo's action listener, which writes the index
		// back into this pane's fields, so the fields end up matching the bar. A bar value outside
		// a combo's range makes setSelectedIndex throw IllegalArgumentException.
		unitPane.posCombo.setSelectedIndex(bar.getUnitsLabelPosition());
		numberPane.labelFrequencyCombo.setSelectedIndex(bar.getNumFrequency());
		numberPane.labelPositionCombo.setSelectedIndex(bar.getNumPosition());
		numberPane.numberFrequencyCombo.setSelectedIndex(bar.getMarksFrequency());
		numberPane.numberPositionCombo.setSelectedIndex(bar.getMarksPosition());
		// Shows the bar's value even when it is 0 or negative, though updateProperties only writes
		// back positive values.
		scaleValueField.setText(String.valueOf(bar.getScaleValue()));
		// A total of 0 or -1 leaves the spinner on whatever value it last held.
		if (bar.getSelectedTotalUnits() > 0)
			scaleValueSpinner.setValue(bar.getSelectedTotalUnits());
		// Kept last: in mode 0 onAdjustChanged copies the spinner just set into
		// selectedTotalUnits, and in mode 1 it stores -1. So a bar with total 6 reopens with 6
		// divisions, and one with -1 reopens in division-value mode.
		unitPane.adjustCombo.setSelectedIndex(bar.getSelectedTotalUnits() == -1 ? 1 : 0);
	}

	// bean properties
	
	public void setScaleBar(ScaleBarElement scaleBar){
		this.scaleBar = scaleBar;	
	}
	
	public ScaleBarElement getScaleBar(){
		return this.scaleBar;	
	}
	
	public int getScaleUnit(){
		return this.scaleUnit;		
	}
	public int getSelectedTotalUnits()
	{
		return this.selectedTotalUnits;		
	}
	/**
	 * Parses the field afresh on each call: "1000" gives 1000, while "", "12.5" or "1,000" give 0.
	 */
	public int getScaleValue()
	{
		int scaleValue = 0;
		
		try{
			scaleValue = Integer.parseInt(scaleValueField.getText());
		}catch(Exception ignored){
			scaleValue = 0;
			//not a number, keep 0
		}
		
		return scaleValue;		
	}
	public int getUnitsLabelPosition()
	{
		return this.unitsLabelPosition;		
	}
	public int getNumFrequency()
	{
		return this.numFrequency;		
	}
	public int getNumPosition()
	{
		return this.numPosition;		
	}
	
	public int getMarksFrequency()
	{
		return this.marksFrequency;		
	}
	public int getMarksPosition()
	{
		return this.marksPosition;		
	}
	
	//private methods
	
	private void buildTabs()
	{
		// Both panes take this pane as owner, and their constructors configure and add its
		// spinner, field and labels.
		unitPane = new ScaleUnitPane(this);
		numberPane = new NumberMarkPane(this);

		// Tab order: units, numbers and marks, then the inherited frame and size/position tabs.
		addTab(PageLayout.getResourceText("ScaleBarPropertyPane_ScaleUnitPane_Title"), null, unitPane, PageLayout.getResourceText("ScaleBarPropertyPane_ScaleUnitPane_Tip"));
		addTab(PageLayout.getResourceText("ScaleBarPropertyPane_NumberMarkPane_Title"), null, numberPane, PageLayout.getResourceText("ScaleBarPropertyPane_NumberMarkPane_Tip"));
		
		addFramePane();
		addSizePositionPane();
		setTitle(PageLayout.getResourceText("ScaleBarPropertyPane_Title"));

	}
	
	/**
	 * Tab with two titled groups: the upper one edits numFrequency and numPosition, the lower one
	 * marksFrequency and marksPosition; each combo writes its selected index straight into the
	 * owner.
	 */
	static class NumberMarkPane extends JPanel {
	
		final ScaleBarPropertyPane owner;
		/**
		 * Package-visible so setElement can select entries; the combos named number... feed the
		 * marks fields, not the number fields.
		 */
		JComboBox labelFrequencyCombo, labelPositionCombo, numberFrequencyCombo, numberPositionCombo;

		public NumberMarkPane(ScaleBarPropertyPane scaleBarPane)
	    {
	    	super();
			owner = scaleBarPane;

			//Construct the panel	      
			String[] numberFrequencyList = {
			PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_1"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_2"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_3")
			};
			
			// Two entries, so numPosition stays 0 or 1.
			String[] numberPositions = {
			PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
			};
				  
			labelFrequencyCombo = new JComboBox(numberFrequencyList);
			labelPositionCombo = new JComboBox(numberPositions);
			
			String[] numFrequencyList = {
			PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_1"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_2"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_3")
			};

			// Three entries, so marksPosition ranges over 0 to 2.
			String[] numPositions = {
			PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Center"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
			};
				  
			numberFrequencyCombo = new JComboBox(numFrequencyList);
			numberPositionCombo = new JComboBox(numPositions);
	
			JPanel labelPanel = new JPanel();
    		JPanel numberMarkPanel = new JPanel();			
			
			JLabel label1 = new JLabel(); 
			JLabel label2 = new JLabel(); 
			JLabel label3 = new JLabel();
			JLabel label4= new JLabel();
			
			// Null layout: every child is placed by the fixed bounds set below, and the two groups
			// stack 250 by 200 at y 5 and y 210.
			this.setLayout(null);
			
			TitledBorder border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),PageLayout.getResourceText("ScaleBarPropertyPane_NumberPaneBorder_Label"));
			TitledBorder border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),PageLayout.getResourceText("ScaleBarPropertyPane_NMarksPaneBorder_Label"));

			labelPanel.setBorder(border1);
			labelPanel.setBounds(new Rectangle(5, 5, 250, 200));
			labelPanel.setLayout(null);

			numberMarkPanel.setBorder(border2);
			numberMarkPanel.setBounds(new Rectangle(5, 210, 250, 200));
			numberMarkPanel.setLayout(null);

			this.add(labelPanel);
			this.add(numberMarkPanel);

			label1.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Frequency_Label"));
			label1.setBounds(new Rectangle(10, 30, 130, 18));
			label2.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Position_Label"));
			label2.setBounds(new Rectangle(10, 90, 130, 18));
			labelFrequencyCombo.setBounds(new Rectangle(8, 50, 180, 20));					
			// Set before the listener is added, so no event fires. numFrequency already starts
			// at 2, matching this.
			labelFrequencyCombo.setSelectedIndex(2);
			labelPositionCombo.setBounds(new Rectangle(8, 110, 180, 20));

			labelFrequencyCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						JComboBox source = (JComboBox)e.getSource();
						// Index 0 to 2 of the frequency list, handed to the bar unchanged by
						// updateProperties.
						owner.numFrequency = source.getSelectedIndex();
	      			}
  	          	}
  	        );
			
			labelPositionCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						JComboBox source = (JComboBox)e.getSource();
						owner.numPosition = source.getSelectedIndex();
	      			}
  	          	}
  	        );

			labelPanel.add(label1, null); 
			labelPanel.add(label2, null);			
			labelPanel.add(labelFrequencyCombo, null); 
			labelPanel.add(labelPositionCombo, null);

			label3.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Frequency_Label"));
			label3.setBounds(new Rectangle(10, 30, 130, 18));
			label4.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Position_Label"));
			label4.setBounds(new Rectangle(10, 90, 130, 18));
			numberFrequencyCombo.setBounds(new Rectangle(8, 50, 180, 20));
			// Set before the listener is added. marksFrequency already defaults to 2.
			numberFrequencyCombo.setSelectedIndex(2);
			numberPositionCombo.setBounds(new Rectangle(8, 110, 180, 20));

			numberMarkPanel.add(label3, null); 
			numberMarkPanel.add(label4, null);
			numberMarkPanel.add(numberFrequencyCombo, null); 
			numberMarkPanel.add(numberPositionCombo, null);

			numberFrequencyCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						JComboBox source = (JComboBox)e.getSource();
						// The Marks group's frequency combo feeds marksFrequency, not
						// numFrequency.
						owner.marksFrequency = source.getSelectedIndex();
	      			}
  	          	}
  	        );
			
			numberPositionCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						JComboBox source = (JComboBox)e.getSource();
						owner.marksPosition = source.getSelectedIndex();
	      			}
  	          	}
  	        );
    }
		
	}

	/**
	 * Tab with a scale group (division value, division count and resizing mode) and a units group
	 * (unit and label position). Its listeners write into the owner's fields, and several controls
	 * it places belong to the owner so that updateProperties and setElement can reach them.
	 */
	static class ScaleUnitPane extends JPanel {
		
		final ScaleBarPropertyPane owner;
		JComboBox unitCombo, posCombo, adjustCombo;

		public ScaleUnitPane(ScaleBarPropertyPane scaleBarPane)
	    {
	    	super();
			owner = scaleBarPane;
	
			//Construct the panel	      
			String[] units = {
				PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Meters"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Kilometers"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Miles"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Feet"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Inches")
			};
					  
			String[] labelPositions = {
				PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Posi_After"),
				PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
			};	
			
			// Index 0 takes the division count from the spinner; index 1 stores -1 as the count
			// and enables the value field instead.
			String[] adjustMode = {
			PageLayout.getResourceText("ScaleBarPropertyPane_Adjust_Value"),
			PageLayout.getResourceText("ScaleBarPropertyPane_Adjust_Division")
			};			  
			unitCombo = new JComboBox(units);
			posCombo = new JComboBox(labelPositions);
			adjustCombo = new JComboBox(adjustMode);
	
			JPanel scalePane = new JPanel();
			JPanel unitPane = new JPanel();
				
			JLabel label1 = new JLabel(); 
			JLabel label2 = new JLabel(); 
			JLabel label5 = new JLabel();
			
			this.setLayout(null);
			
			TitledBorder border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),PageLayout.getResourceText("ScaleBarPropertyPane_Scale_Border_Label"));
			TitledBorder border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),PageLayout.getResourceText("ScaleBarPropertyPane_Units_Border_Label"));

			//Scale Panel
			scalePane.setBorder(border1);
			scalePane.setBounds(new Rectangle(5, 5, 250, 200));
			scalePane.setLayout(null);
			
			unitPane.setBorder(border2);
			unitPane.setBounds(new Rectangle(5, 210, 250, 200));
			unitPane.setLayout(null);

			this.add(scalePane);
			this.add(unitPane);

			// The value field and its label start disabled, matching adjust mode 0, which is
			// selected below.
			owner.divisionValueLabel.setBounds(new Rectangle(10, 30, 100, 18));
			owner.divisionValueLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_DivisionValue"));
			owner.divisionValueLabel.setEnabled(false);	
			
			owner.scaleValueField.setBounds(new Rectangle(120, 30, 90, 18));
			// Default division value until setElement loads a bar's own.
			owner.scaleValueField.setText("1000");
			owner.scaleValueField.setEnabled(false);
						
			owner.scaleValueSpinner.setBounds(new Rectangle(150, 60, 60, 25));
			// Range 1 to 20, starting at 4, the owner's initial selectedTotalUnits.
			owner.scaleValueSpinner.setMinimumValue(1);
			owner.scaleValueSpinner.setMaximumValue(20);
			owner.scaleValueSpinner.setValue(4);
			owner.scaleValueSpinner.setEnabled(true);

			owner.subDivisionSpinner.setBounds(new Rectangle(150, 90, 60, 25));

			owner.divisionLabel.setBounds(new Rectangle(10, 60, 150, 18));
			owner.divisionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Number_Division"));

			owner.subDivisionLabel.setBounds(new Rectangle(10, 90, 150, 18));
			owner.subDivisionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Number_SubDivision"));

			label5.setBounds(new Rectangle(10, 120, 150, 18));
			label5.setText(PageLayout.getResourceText("ScaleBarPropertyPane_When_Resizing"));
			adjustCombo.setBounds(new Rectangle(10, 140, 200, 20));
			// Selected before the listener is attached, so onAdjustChanged does not run here.
			adjustCombo.setSelectedIndex(0);

			scalePane.add(owner.divisionValueLabel, null); 
			scalePane.add(owner.scaleValueField, null);
			
			scalePane.add(owner.divisionLabel, null); 
			scalePane.add(owner.scaleValueSpinner, null);

			scalePane.add(label5, null); 
			scalePane.add(adjustCombo, null);
			
			adjustCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						onAdjustChanged(e);
	      			}
  	          	}
  	        );
			
			owner.scaleValueSpinner.addSpinnerListener(new SpinnerListener(){

				public void dataChanged(SpinnerEvent _e) {
					// In division-value mode (-1) spinner changes are ignored; onAdjustChanged
					// reloads the spinner value when mode 0 is chosen again.
					if (owner.selectedTotalUnits != -1)
						owner.selectedTotalUnits = owner.scaleValueSpinner.getIntValue();
				}
				public void SpinnerEvent(SpinnerEvent _e) {
				}});
			
			
			///Unit Panel
			label1.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Division_Units"));
			label1.setBounds(new Rectangle(10, 30, 130, 18));
			label2.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Label_Position"));
			label2.setBounds(new Rectangle(10, 90, 130, 18));
			unitCombo.setBounds(new Rectangle(8, 50, 180, 20));					
			// Index 2 is Miles, matching the owner's default scaleUnit; set before the listener is
			// attached, so no event fires.
			unitCombo.setSelectedIndex(2);
			posCombo.setBounds(new Rectangle(8, 110, 180, 20));
			posCombo.setSelectedIndex(0);

			unitPane.add(label1, null); 
			unitPane.add(unitCombo, null);
			unitPane.add(label2, null);
			unitPane.add(posCombo, null);

			unitCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
            			onUnitChanged(e);
	      			}
  	          	}
  	        );
  	        
			posCombo.addActionListener
			( 
				new ActionListener() 
				{
            		public void actionPerformed( ActionEvent e ) 
            		{
						onPositionChanged(e);	
	      			}
  	          	}
  	        );
  	        
		}
		
		/**
	     * Process action event when a user selects a different resizing adjustment combobox
	     */
		void onAdjustChanged(ActionEvent event){
			// Re-enables all four controls and then disables the pair the chosen mode does not
			// use, so switching back and forth leaves no control stuck disabled.
			JComboBox source = (JComboBox)event.getSource();
			owner.adjustMode = source.getSelectedIndex();
			
			///config the controls dynamic
			owner.scaleValueField.setEnabled(true);
			owner.scaleValueSpinner.setEnabled(true);
			owner.divisionLabel.setEnabled(true);
			owner.divisionValueLabel.setEnabled(true);
			if(owner.adjustMode==0){
				owner.scaleValueField.setEnabled(false);
				owner.divisionValueLabel.setEnabled(false);					
				// The spinner is read here and on each of its later changes.
				owner.selectedTotalUnits = owner.scaleValueSpinner.getIntValue();
			}
			// The -1 also stops the spinner listener from overwriting selectedTotalUnits until
			// mode 0 is chosen again.
			if(owner.adjustMode==1){
				owner.scaleValueSpinner.setEnabled(false);
				owner.divisionLabel.setEnabled(false);
				owner.selectedTotalUnits = -1;
			}
			
		}

		/**
	     * Process action event when a user selects a different unit combobox
	     */
		void onUnitChanged(ActionEvent event){
			// The index order matches the units list built in the constructor and the list in
			// setElement; an index outside 0 to 4, such as -1 with nothing selected, leaves
			// scaleUnit unchanged.
			int index = ((JComboBox)event.getSource()).getSelectedIndex();
			if (index == 0)
			{
				owner.scaleUnit = Units.METERS;
			}
			if (index == 1)
			{
				owner.scaleUnit = Units.KILOMETERS;
			}
			if (index == 2)
			{
				owner.scaleUnit = Units.MILES;
			}
			if (index == 3)
			{
				owner.scaleUnit = Units.FEET;
			}
			if (index == 4)
			{
				owner.scaleUnit = Units.INCHES;
			}
		}
		
		/**
	     * Process action event when a user selects a different position combobox
	     */
		void onPositionChanged(ActionEvent event){
			JComboBox source = (JComboBox)event.getSource();
			// Stores 0 above, 1 after or 2 below; updateProperties passes it to the bar.
			owner.unitsLabelPosition = source.getSelectedIndex();
		}
		
	}
  	
	/**
	 * On a display extent event it repaints the layout element bound to the enclosing pane; as an
	 * inner class it reaches that pane's getLayoutElement.
	 */
	class MapExtentListener extends DisplayAdapter{

		public void extent(DisplayEvent e){
			
			LayoutElement wrapper = getLayoutElement();
			wrapper.repaint();
			
		}
		
		
	}
	
  	
}
