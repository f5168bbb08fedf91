/*
 * Wraps a JColorChooser with OK and Cancel buttons in a dialog and reports the chosen color. A
 * change listener copies each chooser change into color, and Cancel makes getColor return the
 * color passed in; getColor should be read after the dialog closes.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorDialog extends JDialog 
{
	private Color color;
	private Color originalColor;
	private JButton okButton = new JButton(Resource.getBundleText("OK")); 
	private JButton cancelButton = new JButton(Resource.getBundleText("Cancel")); 
	private boolean cancelled = false;
	private final JColorChooser chooser = new JColorChooser();
		
	public ColorDialog(Color color) 
	{
		this.color = color;
		this.originalColor = color;
		layoutComponents();
		setSize(440, 500);
	}
	
	/**
	 * Closing the window without either button leaves cancelled false, so the last chooser color
	 * is returned.
	 */
	public Color getColor() 
	{
		if (cancelled) return originalColor;
		else return color;
	}
		
	private void layoutComponents() 
	{
		getContentPane().setLayout(new BorderLayout());
		// The chooser is set before the listener is attached, so color keeps the start value until
		// the user changes it.
		chooser.setColor(color);
		chooser.getSelectionModel().addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent event) 
				{
					color = chooser.getColor();
				}
		});
			
		okButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					cancelled = false;
					dispose();
				}
			}
		);
			
		cancelButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					cancelled = true;
					dispose();
				}
			}
		);
			
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(chooser, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
}
