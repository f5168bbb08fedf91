/*
 * Modal dialog for choosing a scale bar style from a single gallery image, showing the pick as a
 * preview image and a label. A click on the gallery is mapped by its vertical position to a style
 * index, which is written straight into the ScaleBarElement given with setScaleBar and also picks
 * the matching preview image. showDialog blocks until OK or Cancel disposes the dialog, then
 * returns that element, or null after Cancel. showPropertiesDialog separately opens the property
 * editor registered for the scale bar's class.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ScaleBarChooser extends JDialog {

		private JPanel mainPanel = new JPanel();
		
		private JPanel previewPanel = new JPanel();
		
		private JButton okButton = new JButton();
		
		private JButton cancelButton = new JButton();
		
		private JPanel galleryPanel = new JPanel();
		
		private JScrollPane galleryScroll = new JScrollPane(galleryPanel);  
	
		private ScaleBarElement scaleBar = null;
		
		/**
		 * Lets the gallery image sit at the top of the gallery panel through BorderLayout.NORTH.
		 */
		private java.awt.BorderLayout layout = new java.awt.BorderLayout();
		
		private JLabel galleryLabel = new JLabel();
		
		private JLabel selectedLabel = new JLabel();
	
		/**
		 * Row of the last gallery click; it is also appended to the text of selectedLabel.
		 */
		private int selectedIndex;
		private JLabel previewLabel = new JLabel();
		
		public ScaleBarChooser() {
			this(null, "", false);
		}

		public ScaleBarChooser(Frame frame, String title, boolean modal) {
			super(frame, title, modal);
			try  {
				initComponents();
				pack();
				setSize(540,350);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		void initComponents() throws Exception {
			mainPanel.setLayout(null);			
			galleryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// Both scroll bars are off, so only the part of the gallery image inside the 269x281
			// viewport can be clicked.
			galleryScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			galleryScroll.setBounds(new Rectangle(5, 13, 269, 281));
			previewPanel.setBorder(BorderFactory.createEtchedBorder());
			previewPanel.setBounds(new Rectangle(283, 13, 247, 282));
			previewPanel.setLayout(null);
			okButton.setText(PageLayout.getResourceText("ScaleBarChooser_OK"));
			okButton.setBounds(new Rectangle(37, 246, 85, 27));
			okButton.setPreferredSize(new Dimension(85, 31));
			okButton.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					onOk(e);	
				}
			});
			cancelButton.setText(PageLayout.getResourceText("ScaleBarChooser_Cancel"));
			cancelButton.setBounds(new Rectangle(129, 245, 85, 28));
			cancelButton.setPreferredSize(new Dimension(85, 31));
			cancelButton.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					onCancel(e);	
				}
			});
			// Forces modality so setVisible in showDialog waits for dispose.
			setModal(true);
			setTitle(PageLayout.getResourceText("ScaleBarChooser_Title"));
			selectedLabel.setText(PageLayout.getResourceText("ScaleBarChooser_Selected_Label"));
			selectedLabel.setBounds(new Rectangle(5, 4, 131, 18));
			previewLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			previewLabel.setBounds(new Rectangle(3, 27, 235, 68));
			previewPanel.add(selectedLabel, null);
			previewPanel.add(previewLabel, null);
			previewPanel.add(okButton, null);
			previewPanel.add(cancelButton, null);
			mainPanel.add(galleryScroll, null);
			galleryScroll.getViewport().add(galleryPanel, null);
			mainPanel.add(previewPanel, null);			
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			populateGallery();
			// Shows the first style's preview before any click.
			ImageIcon ii = new ImageIcon(Resource.getIcon("lyt/sbStyle1.gif"));
			previewLabel.setIcon(ii);
		}
	
		public void setScaleBar(ScaleBarElement scaleBar) {
			this.scaleBar = scaleBar;
		}
	
		public ScaleBarElement getScaleBar() {
			return scaleBar;
		}
	
		public ScaleBarElement showDialog() {
			setVisible(true);
			return getScaleBar();
		}
		
		
		private void populateGallery(){
			galleryPanel.setBackground(new Color(255, 255, 255));
			galleryPanel.setPreferredSize(new Dimension(270, 260));
			galleryPanel.setLayout(layout);
			
			ImageIcon ii = new ImageIcon(Resource.getIcon("lyt/scalebarStyles.gif"));
			galleryLabel.setIcon(ii);
			galleryLabel.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					onGalleryClick(e);	
				}
			});
			galleryPanel.add(galleryLabel, BorderLayout.NORTH);
		}
	
		void onOk(MouseEvent me){
			dispose();
		}
		
		void onCancel(MouseEvent me){	
			// Makes showDialog return null; a style index already written by a gallery click stays
			// on the element.
			scaleBar = null;
			dispose();
		}
	
		void onGalleryClick(MouseEvent me) {
			
			// A single click selects and, while PageLayout.branchCounter is zero, leaves the
			// dialog open; a double click, or a click while branchCounter is nonzero, goes on to
			// onOk and closes it.
			if (me.getClickCount()==1){
				// each style occupies a 65 pixel high row of the gallery image
				selectedIndex = me.getY()/65;
				
				selectedLabel.setText(PageLayout.getResourceText("ScaleBarChooser_Selected_Text")+selectedIndex);
				// setScaleBar must have been called before the first click, since the index is
				// written into scaleBar.
				scaleBar.setStyleIndex(selectedIndex);
				String previewFile = "sbStyle1.gif";
				// With branchCounter zero, index 0 maps to sbStyle1, 1 to sbStyle2, 2 to sbStyle3
				// and 3 or more to sbStyle4; a click at y 140 gives 140/65 = 2 and so sbStyle3.
				selection: {
					if (selectedIndex==0){previewFile = "sbStyle1.gif"; if(PageLayout.branchCounter == 0) break selection;}
					if (selectedIndex==1){previewFile = "sbStyle2.gif"; if(PageLayout.branchCounter == 0) break selection;}
					if (selectedIndex==2){previewFile = "sbStyle3.gif"; if(PageLayout.branchCounter != 0) previewFile = "sbStyle4.gif";}
					else previewFile = "sbStyle4.gif";
				}
				// Preview images live in the same lyt resource folder as the gallery image.
				previewFile = "lyt/"+previewFile;
				ImageIcon ii = new ImageIcon(Resource.getIcon(previewFile));
				previewLabel.setIcon(ii);
				if (PageLayout.branchCounter == 0) return; 
			}		
			onOk(me);
		} 
	
		/**
		 * Looks up the handler registered under the scale bar's class name and shows its property
		 * pane in a 430x530 dialog; scaleBar must be set first.
		 */
		void showPropertiesDialog(MouseEvent me){
			ElementPropertyDialog dialog = new ElementPropertyDialog(
				PageLayout.getElementHandler(scaleBar.getClass().getName()).
							constructPropertyPane());
			dialog.setSize(430, 530);
			dialog.setTitle(PageLayout.getResourceText("ScaleBarChooser_PropertyDialog_Ttitle"));	
			dialog.show();
		}

}
