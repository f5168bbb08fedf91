/*
 * Modal dialog that lets the user pick a north arrow style from a scrolling gallery of sample
 * arrows and shows the choice in a preview. The dialog edits one NorthArrowElement in place,
 * shared with the preview component: gallery clicks set its style index and size, OK keeps it, and
 * Cancel replaces it with null. showDialog blocks until one of these disposes the dialog, then
 * returns the element or null. Click positions are turned back into style numbers by the same grid
 * arithmetic that lays the arrows out, so the two must change together.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.NorthArrowElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class NorthArrowChooser extends JDialog {

	// Panels
	private JPanel mainPanel = new JPanel();
	
	private JPanel previewPanel = new JPanel();
	
	private JButton okButton = new JButton();
	
	private JButton cancelButton = new JButton();
	
	private JPanel selectedPanel = new JPanel();
	
	private JPanel galleryPanel = new JPanel();
	
	private JScrollPane galleryScroll = new JScrollPane(galleryPanel);  

	/**
	 * Defaults to an internal element given style 39, size 70 and black in initComponents;
	 * setNorthArrow replaces it with the caller's element.
	 */
	private NorthArrowElement northArrow = new NorthArrowElement();
	
	/**
	 * Draws whatever element its arrow field points to, so it must be kept in step with
	 * northArrow.
	 */
	private NorthArrowPreview preview = new NorthArrowPreview(this,northArrow);
	
	public NorthArrowChooser() {
		this(null, "", false);
	}

	public NorthArrowChooser(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try  {
			initComponents();
			pack();
			setResizable(false);
			setSize(550,350);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void initComponents() throws Exception {
		mainPanel.setLayout(null);
		galleryScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		galleryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		galleryScroll.setBounds(new Rectangle(6, 9, 322, 300));
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		previewPanel.setBounds(new Rectangle(337, 8, 192, 305));
		previewPanel.setLayout(null);
		okButton.setText(PageLayout.getResourceText("NorthArrowChooser_OK"));
		okButton.setBounds(new Rectangle(12, 252, 78, 26));
		okButton.setPreferredSize(new Dimension(78, 31));
		okButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				onOk(e);	
			}
		});
		cancelButton.setText(PageLayout.getResourceText("NorthArrowChooser_Cancel"));
		cancelButton.setBounds(new Rectangle(100, 251, 78, 27));
		cancelButton.setPreferredSize(new Dimension(78, 31));
		cancelButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				onCancel(e);	
			}
		});
		selectedPanel.setBorder(BorderFactory.createEtchedBorder());
		selectedPanel.setBounds(new Rectangle(54, 10, 84, 77));
		selectedPanel.setLayout(null);
		// Modal whatever the constructor flag says, which makes setVisible in showDialog block.
		setModal(true);
		setTitle(PageLayout.getResourceText("NorthArrowChooser_Title"));
		getContentPane().add(mainPanel);
		mainPanel.add(galleryScroll, null);
		mainPanel.add(previewPanel, null);
		previewPanel.add(selectedPanel, null);
		selectedPanel.add(preview, null);
		galleryScroll.getViewport().add(galleryPanel, null);
		populateGallery();
		northArrow.setStyleIndex(39);
		northArrow.setNorthArrowSize(70);
		northArrow.setColor(java.awt.Color.black);
		preview.setBounds(new Rectangle(7, 4, 70, 70));
		selectedPanel.add(preview);
		previewPanel.add(cancelButton, null);
		previewPanel.add(okButton, null);
		selectedPanel.repaint();
	}

	public void setNorthArrow(NorthArrowElement northArrow) {
		this.northArrow = northArrow;
		// Re-points the preview so that it draws, and gallery clicks modify, the caller's element
		// directly.
		preview.arrow = northArrow;
	}

	public NorthArrowElement getNorthArrow() {
		return northArrow;
	}

	public NorthArrowElement showDialog() {
		setVisible(true);
		return getNorthArrow();
	}
	
	
	private void populateGallery(){
		galleryPanel.setBackground(new Color(255, 255, 255));
		galleryPanel.setPreferredSize(new Dimension(300, 1300));
		galleryPanel.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					onGalleryClick(e);	
				}
		});
		galleryPanel.setLayout(null);
		galleryScroll.getViewport().add(galleryPanel, null);
	
		// Sample arrows cover styles 33 to 255, each 50x50 and placed at column x and row y.
		int style = 33;
		int x=0;
		int y=0;
 
		// styles 126..160 are left out of the gallery, six arrows per row
		while (style < 256) {
			// The skip applies only while PageLayout.branchCounter is zero; then 188 arrows fill
			// 32 rows.
			if(!(style > 125 && style < 161 && PageLayout.branchCounter == 0) ){
				NorthArrowElement na = new NorthArrowElement();
				NorthArrowPreview arrow = new NorthArrowPreview(this,na);
				na.setStyleIndex(style);
				na.setNorthArrowSize(50);
				na.setColor(java.awt.Color.black);
				// Wraps to a new row after six columns.
				if (x>5) { x= 0; y++; }
				arrow.setBounds(new Rectangle(0+50*x, 0+50*y, 50, 50));
				galleryPanel.add(arrow);
				x++;
			}
			style ++;
		}
		// Height fits the rows actually filled: with the skip, y ends at 31, giving 1600 pixels
		// and replacing the 1300 set above.
		galleryPanel.setPreferredSize(new Dimension(300, 50*(y+1)));
	}

	final void onGalleryClick(MouseEvent me){
		// A single click selects and, while branchCounter is zero, leaves the dialog open; a
		// double click, or any click while branchCounter is nonzero, goes on to onOk and closes
		// it.
		if (me.getClickCount()==1){
			int clx = me.getX();
			int cly = me.getY();

			int style = 33;
			// Inverts the gallery grid: a click at (120, 820) gives 33 + 2 + 6*16 = 131, which is
			// past 125 and so becomes 166, the arrow drawn in that cell.
			style += clx/50;
			style += 6*(cly/50);
			// skip the styles that are not shown in the gallery
			if (style>125 && PageLayout.branchCounter == 0) {
				style+=35;
			}
			northArrow.setStyleIndex(style);
			// Preview size, larger than the 50 pixel gallery samples.
			northArrow.setNorthArrowSize(70);
			selectedPanel.add(preview);
			selectedPanel.repaint();	
			if (PageLayout.branchCounter == 0) return; 
		}		
		onOk(me);
	}

	final void onOk(MouseEvent me){
		dispose();
	}
	
	final void onCancel(MouseEvent me){	
		// Makes showDialog return null; a style already written by a gallery click stays on the
		// element itself.
		northArrow = null;
		dispose();
	}

	/**
	 * Lightweight component that paints a NorthArrowElement, used both for the gallery samples and
	 * for the selected preview.
	 */
	static class NorthArrowPreview extends JComponent{
		
		NorthArrowElement arrow;

		public NorthArrowPreview(NorthArrowChooser aThis, NorthArrowElement arrow) {
			this.arrow = arrow;
		}

		public void paintComponent(Graphics g){
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			arrow.draw(g2);
		}
	}
	
}
