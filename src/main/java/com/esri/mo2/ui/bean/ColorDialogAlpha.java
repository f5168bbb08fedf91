/*
 * Shows a Swing color chooser dialog with an extra tab for picking alpha (0–255) through a linked
 * slider and spinner, plus OK and Cancel buttons. The constructors clamp alpha, build the starting
 * color and hand it to a JColorChooser, and then buildContent adds the alpha tab and the buttons.
 * Alpha lives in a field of the nested panel. Each slider or spinner change copies it into the
 * chooser's color and sets the shared confirmed flag, which OK and Cancel also set before
 * disposing. getColor and getAlpha answer only while confirmed is true, and otherwise return null
 * and 0.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorDialogAlpha extends JDialog {
	

    private JColorChooser colorChooser;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Gates getColor and getAlpha; it is set to true by OK and by any alpha change in the panel,
     * and to false by Cancel.
     */
    private boolean confirmed = false;
    private AlphaChooserPanel alphaPanel;
    private Color color;
    

    /**
     * Bounds of the slider; the spinner uses 0 directly as its minimum and MAX_ALPHA as its
     * maximum.
     */
    private static int MIN_ALPHA     =   0;
    private static int MAX_ALPHA     = 255; 
    private static int DEFAULT_ALPHA = MAX_ALPHA;  
    
    /**
     * Text from the resource bundle, used both as the alpha tab's label and as its name in the
     * chooser.
     */
    private String title = Resource.getBundleText("ColorAlpha");			//$NON-NLS-1$

        public ColorDialogAlpha() {
            this(Color.white,DEFAULT_ALPHA);
        }
        
        public ColorDialogAlpha(Color color) {
			// A null color falls back to opaque; otherwise the color's own alpha is kept.
			this(color, color == null? DEFAULT_ALPHA : color.getAlpha());
		}

		public ColorDialogAlpha(Color color, int alpha) {
            super();
            
            // Make sure that alpha value is NOT outside of the range
            if (alpha > 255) {
				alpha = 255;
			} else if (alpha < 0) {
				alpha = 0;
			}
            
			// Create color with updated alpha value 
			if (color != null) {
				// Copies only RGB so the clamped alpha replaces any alpha the color had; for
				// example, an alpha of 300 was cut to 255 above and -5 to 0.
				this.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
			} else {
				// A null color starts as white with the requested alpha.
				this.color = new Color(255, 255, 255, alpha);
			}
			
            colorChooser = new JColorChooser(this.color);
            // The panel keeps its own copy of alpha, seeded here, and builds its slider and
            // spinner from it.
            alphaPanel = new AlphaChooserPanel (this, alpha); 
            
            buildContent();
        }
    
        
        private void buildContent() {
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(colorChooser,BorderLayout.CENTER);
            
            // Adds the alpha panel as one more tab beside the chooser's standard panels.
            colorChooser.addChooserPanel(alphaPanel);
            
            ButtonListener listener = new ButtonListener();
            JPanel p = new JPanel();
            
            // Button labels come from the look and feel's color chooser strings.
            okButton = new JButton(UIManager.getString("ColorChooser.okText"));			//$NON-NLS-1$
            okButton.addActionListener(listener);
            cancelButton = new JButton(UIManager.getString("ColorChooser.cancelText"));	//$NON-NLS-1$
            cancelButton.addActionListener(listener);
            p.add(okButton);
            p.add(cancelButton);
            getContentPane().add(p,BorderLayout.SOUTH);
            pack();
        }
        
        public void setColor(Color color) {
            // The one-argument form always makes the color fully opaque (alpha 255), whatever
            // alpha the color carries.
            setColor(color, MAX_ALPHA);
        }
        
        public void setColor(Color color, int alpha) {
            // Keeps RGB and replaces alpha; no clamping happens here, so an alpha outside 0–255
            // makes the Color constructor throw IllegalArgumentException.
            colorChooser.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue(),alpha));
        }
        
        public Color getColor() {
            // Null until OK is pressed or the alpha controls change; Cancel resets the flag.
            if(!confirmed){
                return null;
            }
            else{
                return colorChooser.getColor();
            }
        }
        
        /* (non-Javadoc)
         * @see java.awt.Window#setVisible(boolean)
         */
        @Override
		public void setVisible(boolean visible) {
        	if (visible) {
        		// Reapplies the panel's alpha to the chooser's current RGB before the dialog
        		// appears.
        		setColor(colorChooser.getColor(), alphaPanel.getAlpha());
        	}        	
        	super.setVisible(visible);
        }

        /* (non-Javadoc)
         * @see java.awt.Window#show()
         */
        @Override
		@SuppressWarnings("deprecation")
		public void show() {
        	// Same step for the deprecated show path.
        	setColor(colorChooser.getColor(), alphaPanel.getAlpha());
        	super.show();
        }
        
        /**
         * Sets Alpha value. If value passed in as parameter is greater that 255, value of 255 is assigned.
         * If value is less than 0, value of 0 is assigned.
         * @param alpha
         */
        public void setAlpha(int alpha) {
        	if (alpha > 255) {
				alpha = 255;
			} else if (alpha < 0) {
				alpha = 0;
			}
        	
        	// The panel stores the value only through its spinner's change event.
        	alphaPanel.setAlpha(alpha);
        }
        
	    /**
	     * Gets alpha value
	     * @return Returns the alpha.
	     */
	    public int getAlpha() {
	    	if (!confirmed) {
				// An unconfirmed dialog reports 0, not the panel's alpha.
				return 0;
			} 
	    	
	    	return alphaPanel.getAlpha();
	    }        
	    
        private class ButtonListener implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                // OK confirms and closes; the chooser keeps its color, so getColor can still
                // return it afterwards.
                if(evt.getSource() == okButton){
                    confirmed = true;
                    dispose();
                }
                if(evt.getSource() == cancelButton){
                    confirmed = false;
                    dispose();
                }
            }
        }

		/**
		 * Chooser panel that holds alpha; owner gives it access to the dialog's title, chooser and
		 * confirmed flag.
		 */
		private static class AlphaChooserPanel extends AbstractColorChooserPanel {

			private JSlider slider;
			private JSpinner spinner;
			private int alpha;
			
			private final ColorDialogAlpha owner;
			
			public AlphaChooserPanel(ColorDialogAlpha owner) {
				super();
				this.owner = owner;
				this.alpha = DEFAULT_ALPHA;
			}

			public AlphaChooserPanel(ColorDialogAlpha owner, int alpha) {
				super();
				this.owner = owner;
				this.alpha = DEFAULT_ALPHA;
				this.alpha = alpha;
			}

			/* (non-Javadoc)
			 * @see javax.swing.colorchooser.AbstractColorChooserPanel#buildChooser()
			 */
			protected void buildChooser() {
				SliderSpinnerListener listener = new SliderSpinnerListener();
				
				setLayout(new BorderLayout());
				
				slider = new JSlider(JSlider.HORIZONTAL, MIN_ALPHA, MAX_ALPHA, alpha);
				// Major ticks every 85 put labels at 0, 85, 170 and 255; minor ticks every 17
				// split the range into 15 steps.
				slider.setMajorTickSpacing(85);
				slider.setMinorTickSpacing(17);
				slider.setPaintLabels(true);
				slider.setPaintTicks(true);
				slider.setPaintTrack(true);
				
				slider.addChangeListener(listener);
				add(slider, BorderLayout.CENTER);
				
				add(new JLabel(owner.title), BorderLayout.WEST);
				
				// The spinner steps by 1 over the same range as the slider and starts at the same
				// alpha.
				spinner = new JSpinner(new SpinnerNumberModel(alpha, 0, MAX_ALPHA, 1));
				spinner.addChangeListener(listener);
				 
				JPanel panel = new JPanel();
				panel.add(spinner);
				
				add(panel, BorderLayout.EAST);
			}

			/* (non-Javadoc)
			 * @see javax.swing.colorchooser.AbstractColorChooserPanel#updateChooser()
			 */
			public void updateChooser() {
			}

			/**
			 * @return Returns the alpha.
			 */
			public int getAlpha() {
				// Changes only when the slider/spinner listener runs.
				return alpha;
			}
			
			/**
			 * Sets alpha. Actual value is set in response to setValue() generated change event 
			 * which in turn invokes stateChange() method
			 * @param alpha The alpha to set.
			 */
			public void setAlpha(int alpha) {
				// If the value equals the spinner's current one, the model fires no event and
				// nothing changes. Otherwise the listener also sets confirmed and pushes the alpha
				// into the chooser color. The spinner exists only after buildChooser has run.
				spinner.setValue(new Integer(alpha));
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getSmallDisplayIcon()
			 */
			public Icon getSmallDisplayIcon() {
				return null;
			}

			/* (non-Javadoc)
			 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getDisplayName()
			 */
			public String getDisplayName() {
				// Used as the tab name in the chooser.
				return owner.title;
			}

			/* (non-Javadoc)
			 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getLargeDisplayIcon()
			 */
			public Icon getLargeDisplayIcon() {
				return null;
			}

			
			private class SliderSpinnerListener implements ChangeListener {
				/**
				 * Keeps slider and spinner in sync and applies the alpha to the chooser color.
				 */			
				public void stateChanged(ChangeEvent event) {	
					// Spinner changes sync the slider, store alpha, update the owner's color and
					// then return.
					if (event.getSource() == spinner) {
						// If this moves the slider, the slider's event sets the spinner to the
						// same value, which fires nothing further.
						slider.setValue(((Integer)spinner.getValue()).intValue());
						alpha = ((Integer)spinner.getValue()).intValue();
						owner.confirmed = true;
						owner.setColor(owner.colorChooser.getColor(), alpha);
						return;
					} 
					
					if (event.getSource() == slider) {
						// Trace: dragging the slider to 100 sets the spinner to 100. The spinner's
						// nested event runs the branch above and applies alpha 100, and the lines
						// below then apply 100 once more.
						spinner.setValue(new Integer(slider.getValue()));
					}
					
					// Reached only for sources other than the spinner; it reads the spinner so
					// that both paths use one value.
					alpha = ((Integer)spinner.getValue()).intValue();
					
					owner.confirmed = true;
					owner.setColor(owner.colorChooser.getColor(), alpha);
				}
				
			}
			
		}
        
    }
