package com.esri.mo2.ui.dlg;

import com.esri.mo2.map.core.Canvas;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * A dialog that previews a canvas image and lets a user export it to a file
 * in one of the available image formats.
 */
public class ImageExportDialog extends JDialog {

    private JButton exportButton, closeButton;			// buttonPanel
	private ExportActionListener actionHandler = new ExportActionListener();
	private String exportPath = "";						// path shown in the export error message
	private JButton zoomInButton;						// toolbar buttons
	private JButton zoomOutButton;
	private JButton zoomExtentButton;
	private JButton zoomActualButton;
	Canvas canvas;										// the canvas for which to export
	BufferedImage image;								// the canvas image for this ui
	private SizePanel sizePanel;						// toolbar panel for setting size of image for export
	ImagePreviewPanel previewPanel;						// panel for displaying the canvas image
	JScrollPane scrollPane;								// scrollpane for scrolling image if larger than visible area
	private boolean exporting = false;
	/**
	 * The writer types are read once per dialog.
	 */
	private String[] writerTypeNames = ImageSupport.getListOfWriterByTypeName();
	private String[] exportExtensions = new String[0];

	/**
	 * Constructs an image export UI for exporting the given <code>Canvas</code>
	 * at the given dimensions.
	 * @param canvas Canvas which to export
	 * @param dimension dimensions of the image to export
	 */
	public ImageExportDialog(Canvas canvas, java.awt.Dimension dimension ){
		// The size panel has to exist before initUi runs, because createToolBar adds it to the
		// toolbar and the ImagePreviewPanel constructor reads its export size.
		sizePanel = new SizePanel(this, dimension.width, dimension.height);
		this.canvas = canvas;
		// The canvas is rendered at export size, and the preview shows this image unscaled at
		// first.
		image = this.canvas.getImage(dimension);
		initUi();
	}

	/**
	 * Constructs the UI.
	 */
	private void initUi(){
		// initialize dialog
		setTitle(Resource.getBundleText( "Export_Title" ));
		setSize(Integer.parseInt(Resource.getBundleText("Export_DlgWidth")), Integer.parseInt(Resource.getBundleText("Export_DlgHeight")));
		getContentPane().setLayout(new BorderLayout());

		// add toolbar & canvas preview panel
		getContentPane().add(createToolBar(), BorderLayout.NORTH);
		previewPanel = new ImagePreviewPanel(this);
		previewPanel.setImage(image);
        scrollPane = new JScrollPane(previewPanel);
		getContentPane().add(scrollPane,BorderLayout.CENTER);

		// add button panel
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}

	public void updateExportImage(Canvas canvas, Dimension dimension){
		this.canvas = canvas;
		// Only the export width and height change here. The ratio and spinner values stay as they
		// were.
		sizePanel.setExportSize(dimension);
		previewPanel.setPreferredSize(dimension);
		image = this.canvas.getImage(dimension);
		previewPanel.setImage(image);
    	previewPanel.validate();


    	// Setting the view again makes the scroll pane lay out around the panel's new preferred
    	// size.
    	scrollPane.setViewportView(previewPanel);
    	scrollPane.validate();

	}

	/**
	 * Adds zoom in/out and zoom extent/full buttons.
	 * @return the toolbar
	 */
	private JToolBar createToolBar(){
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		zoomInButton = new JButton(new ImageIcon(Resource.getIcon("lyt/fixed_zoom_in.gif")));
		zoomInButton.setToolTipText(Resource.getBundleText( "Actions_Zoom_In" ));
		zoomInButton.addActionListener(actionHandler);
		zoomOutButton = new JButton(new ImageIcon(Resource.getIcon("lyt/fixed_zoom_out.gif")));
		zoomOutButton.setToolTipText(Resource.getBundleText( "Actions_Zoom_Out" ));
		zoomOutButton.addActionListener(actionHandler);
		zoomExtentButton = new JButton(new ImageIcon(Resource.getIcon("lyt/zoom_to_whole_page.gif")));
		zoomExtentButton.setToolTipText(Resource.getBundleText("Export_TipZoomExtent"));
		zoomExtentButton.addActionListener(actionHandler);
		zoomActualButton = new JButton(new ImageIcon(Resource.getIcon("lyt/zoom_to_100_percent.gif")));
		zoomActualButton.setToolTipText(Resource.getBundleText("Export_TipZoom1to1"));
		zoomActualButton.addActionListener(actionHandler);
		// The preview starts at export size, so actual size has nothing to do at first.
		zoomActualButton.setEnabled(false);
		toolBar.add(zoomInButton);
		toolBar.add(zoomOutButton);
		toolBar.add(zoomExtentButton);
		toolBar.add(zoomActualButton);
		toolBar.add(sizePanel);
		return toolBar;
	}

	public void dispose(){
		super.dispose();
		// Both calls only request a collection.
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Adds Export and close buttons.
	 * @return the button panel
	 */
	private JPanel createButtonPanel(){
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		exportButton = new JButton(Resource.getBundleText("Export_Export"));
		exportButton.setToolTipText(Resource.getBundleText("Export_TipExport"));
		exportButton.addActionListener(actionHandler);
		closeButton = new JButton(Resource.getBundleText( "Close" ));
		closeButton.addActionListener(actionHandler);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(exportButton);
		buttonPanel.add(closeButton);
		return buttonPanel;
	}

	/**
	 * Handles the actions of all the dialog's buttons.
	 */
	private class ExportActionListener implements ActionListener{
		private int previewWidth = -1;
	  	private int previewHeight = -1;

	  	/**
	  	 * Event handler to handle actions on all the buttons.
	  	 */
		public void actionPerformed(ActionEvent event){
			// initialize the preview dimensions to be the same as the export dimensions
			if (previewWidth == -1 && previewHeight == -1){
				previewWidth = sizePanel.getExportSize().width;
				previewHeight = sizePanel.getExportSize().height;
			}
			// close the dialog
			if (event.getSource() == closeButton){
				dispose();
			} else if (event.getSource() == zoomInButton || event.getSource() == zoomOutButton || event.getSource() == zoomExtentButton){
				// The export size can only be edited at actual size. The zoom actual branch turns
				// these controls back on.
				sizePanel.setEnabled(false);
				if (event.getSource() == zoomInButton){
					// The compound assignment truncates back to int, so zooming in and out does
					// not always round-trip. For example, 101 becomes 151, which zooms out to 100.
					previewWidth *= 1.5f;
					previewHeight *= 1.5f;
					zoomOutButton.setEnabled(true);
				}
				else if (event.getSource() == zoomOutButton) {
					previewWidth /= 1.5f;
					previewHeight /= 1.5f;
				}
				else{
					final int padding = 20;
					// Zoom extent fits the pane's shorter side minus the padding and derives the
					// other side from the export ratio. For a 600x400 pane with ratio 2, the
					// height is 380 and the width is 760. A square pane ignores the ratio.
					if (scrollPane.getWidth() > scrollPane.getHeight()){
						previewHeight = scrollPane.getHeight() - padding;
						previewWidth = (int)(previewHeight * sizePanel.getRatio());
					}
					else if (scrollPane.getWidth() < scrollPane.getHeight()) {
						previewWidth = scrollPane.getWidth() - padding;
						previewHeight = (int)(previewWidth / sizePanel.getRatio());
					}
					else{
						previewWidth = scrollPane.getWidth() - padding;
						previewHeight = scrollPane.getHeight() - padding;
					}
				}
				zoomActualButton.setEnabled(true);
				previewPanel.setPreferredSize(new Dimension(previewWidth, previewHeight));
				Image scaledImage = image.getScaledInstance(previewWidth, previewHeight, Image.SCALE_AREA_AVERAGING);
		    	previewPanel.setImage(scaledImage);

		    	// scale the panel with the image scaled
		    	previewPanel.validate();


		    	scrollPane.setViewportView(previewPanel);
		    	scrollPane.validate();
				// This predicts the next zoom-out size. Zoom out is disabled once that size would
				// be 5 or less on either side, so a scaled instance never gets a zero or negative
				// size. For example, 8x8 would become 5x5, so zoom out is disabled.
				int newW = (int)(previewWidth/1.5f);
				int newH = (int)(previewHeight/1.5f);
				if (newW > 5 && newH > 5){
					zoomOutButton.setEnabled(true);
				} else {
					zoomOutButton.setEnabled(false);
				}
			}
			else if (event.getSource() == zoomActualButton){
				sizePanel.setEnabled(true);
				previewWidth = sizePanel.getExportSize().width;
				previewHeight = sizePanel.getExportSize().height;
				previewPanel.setPreferredSize(sizePanel.getExportSize());
		    	previewPanel.setImage(image);

		    	// scale the panel with the image scaled
		    	previewPanel.validate();
		    	scrollPane.setViewportView(previewPanel);
		    	scrollPane.validate();
				zoomActualButton.setEnabled(false);
			}
			else if (event.getSource() == exportButton){
				try{
					// create a temp file to obtain a default path
					File file = File.createTempFile(Resource.getBundleText("Export_DefaultFileName"), new String(new StringBuffer(".").append(Resource.getBundleText("Export_DefaultExtension")).toString()), new File(System.getProperty("user.home")));
					JFileChooser fileChooser = new JFileChooser(file);
					// Add a file filter for each type of image exporter
					for (int i=0; i<writerTypeNames.length; i++){
						String desc = ImageSupport.createWriterByType(writerTypeNames[i]).getDescription();
						fileChooser.addChoosableFileFilter(new ExtensionFileFilter(writerTypeNames[i], desc));
					}
					// Constructing this filter is what fills exportExtensions, so
					// findExportExtension matches nothing until this line has run. It is made the
					// current filter, so all formats is shown first.
					FileFilter allFormats = new AllFormatsFileFilter();
					fileChooser.addChoosableFileFilter(allFormats);
					fileChooser.setFileFilter(allFormats);
					fileChooser.setDialogTitle(Resource.getBundleText("Export_Export"));
					fileChooser.setSelectedFile(file);
					// The user gets three tries to name a file with a known extension. After the
					// third miss the export ends without writing anything.
					for (int i=0; i<3; i++){
						// open the file chooser dialog
						if (fileChooser.showSaveDialog(getDialog()) == JFileChooser.APPROVE_OPTION){
							// make sure it has an extension
							if ( findExportExtension(fileChooser.getSelectedFile().getAbsolutePath()) == null ){
								JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_ExtensionRequired"));
								if (i == 2){
									file.delete();
									JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_NoOutput"));
									return;
								}
							}
							else{
								// replace the temp file by the chosen one, asking before overwriting it
								if (!file.equals(fileChooser.getSelectedFile())){
									file.delete();
									file = fileChooser.getSelectedFile();
									if (file.exists()){
										if (JOptionPane.showConfirmDialog(getDialog(), Resource.getBundleText("saveConfirmMessageText"), Resource.getBundleText("Overwrite"),JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
											return;
										}
									}
								}
								break; // exit the for loop
							}
						}
						else{
							file.delete();
							return; // the user cancelled the export
						}
					}
					// The debug property prints progress only when it equals "true", ignoring
					// case.
					if (new Boolean(System.getProperty("debug")).booleanValue()) System.out.println("Exporting map/layout to " + file.getAbsolutePath() + " ... ");
					exportPath = file.getAbsolutePath();
					// create a new size image the export
					BufferedImage exportImage = new BufferedImage(sizePanel.getExportSize().width, sizePanel.getExportSize().height, image.getType());
					exportImage.getGraphics().drawImage(image.getScaledInstance(exportImage.getWidth(), exportImage.getHeight(), java.awt.Image.SCALE_DEFAULT), 0, 0, null);
					// create a writer plugin and write the image
					ImageSupport.createWriterByType( findExportExtension(file.getAbsolutePath()) ).exportImage(new FileOutputStream(file), exportImage);
					if (new Boolean(System.getProperty("debug")).booleanValue()) System.out.println("Export complete");
				}
				catch(IOException e){
					e.printStackTrace();
					if (new Boolean(System.getProperty("debug")).booleanValue()) System.out.println(e.getMessage());
					JOptionPane.showMessageDialog( getDialog(), new StringBuffer(Resource.getBundleText("Export_UnableToWrite")).append(" ").append(exportPath).append("\n").append(e.getMessage()).toString() );
				}
				catch(Exception e){
					e.printStackTrace();
					if (new Boolean(System.getProperty("debug")).booleanValue()) System.out.println(e.getMessage());
					JOptionPane.showMessageDialog( getDialog(), new StringBuffer(Resource.getBundleText("Export_UnableToWrite")).append(" ").append(exportPath).append("\n").append(e.getMessage()).toString() );
				}
			}
		}
	}

	/**
	 * Inside the listener, this refers to the listener, so this returns the dialog to use as the
	 * owner of message boxes.
	 */
	private ImageExportDialog getDialog(){
		return this;
	}

	/**
	 * Returns the known export extension the file name ends with, or null if there is none.
	 */
	private String findExportExtension(String fileName){
		for (int i=0; i<exportExtensions.length; i++){
			// The match is case-sensitive and the first listed extension wins. A name ending in a
			// differently cased extension returns null.
			if (fileName.endsWith(new StringBuffer(".").append(exportExtensions[i]).toString())){
				return exportExtensions[i];
			}
		}
		return null;
	}

	/**
	 * Returns the values of a String[] without duplicates, in order of first appearance.
	 */
	private String[] uniqueValues(String[] source){
		Vector values = new Vector();
		for (int i=0; i<source.length; i++){
			// Vector.indexOf compares with equals, so equal strings from different writers
			// collapse into one entry.
			if (values.indexOf(source[i]) == -1) values.add(source[i]);
		}
		String[] array = new String[values.size()];
		for (int i=0; i<values.size(); i++){
			array[i] = (String)values.get(i);
		}
		return array;
	}

	/**
	 * A file filter that accepts or rejects file
	 * paths based on a <code>String</code> representation of the type of
	 * file accepted.  The extension is not case sensitive.
	 */
	private static class ExtensionFileFilter extends FileFilter{

		private String extension;
		private String description;

		/**
		 * Constructs a filter for the given file extension
		 * without a dot in front
		 * @param extension characters without the dot in front
		 * @param description description of the file type
		 */
		public ExtensionFileFilter(String extension, String description) {
			this.extension = extension.toLowerCase();
			this.description = description;
		}

		/**
		 * Returns true if the file is a directory or has the filter's extension.
		 * @param f a file
		 * @return true if valid extension is associated with a file
		 */
		public boolean accept(File f){
			// The suffix is compared without its dot, ignoring case. Directories are always
			// accepted so the user can navigate.
			if (f.isDirectory() || f.getAbsolutePath().toLowerCase().endsWith(extension)){
				return true;
			}
			return false;
	    }

		/**
		 * Determines if the String representation of the file path
		 * ends with any suffix in String[] suffixes
		 * @param suffixes suffixes to check against
		 * @param filePath path of the file
		 * @return true valid extension
		 * */
		private boolean matchesAnySuffix(String[] suffixes, String filePath){
			for (int i=0; i<suffixes.length; i++){
				if (filePath.toLowerCase().endsWith(suffixes[i].toLowerCase())){
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the description of the suffix handled by this file filter.
		 * @return String description of the suffix
		 */
		public String getDescription() {
			return new StringBuffer(".").append(extension).append(" (").append(description).append(")").toString();
	    }

	}

	/**
	 * An file filter class that accepts all extensions available.
	 */
	private class AllFormatsFileFilter extends FileFilter{

		public AllFormatsFileFilter(){
			// get a list of all of the extensions
			Vector values = new Vector();
			String[] subValues;
			for (int i=0; i<writerTypeNames.length; i++){
				subValues = ImageSupport.createWriterByType( writerTypeNames[i] ).getListOfExtension();
				for (int j=0; j<subValues.length; j++){
					values.add(subValues[j]);
				}
			}
			String[] extensionArray = new String[values.size()];
			for (int i=0; i<values.size(); i++){
				extensionArray[i] = (String)values.get(i);
			}
			exportExtensions = ImageExportDialog.this.uniqueValues(extensionArray);
		}

		/**
		 * Returns true if a valid path has been provided
		 */
		public boolean accept(File f){
			if (f.isDirectory() || findExportExtension(f.getAbsolutePath()) != null){
				return true;
			}
			return false;
	    }

		/**
		 * Returns the extensions available
		 * description.
		 * @return String desription of the accepted file(s)
		 */
		public String getDescription() {
			// This assumes at least one extension exists. An empty list throws here.
			String extensions = new StringBuffer(".").append(exportExtensions[0]).toString();
			for (int i=1; i<exportExtensions.length; i++){
				extensions = new StringBuffer(extensions).append(",.").append(exportExtensions[i]).toString();
			}
			return new StringBuffer(Resource.getBundleText("Export_AllExportFormats")).append(" (").append(extensions).append(")").toString();
	    }

	}

	/**
	 * A small panel containing an preview image of a <code>BufferedImage</code>
	 */
	static class ImagePreviewPanel extends JPanel{
		private Image image;
		private final ImageExportDialog dialog;

		public ImagePreviewPanel(ImageExportDialog dialog){
			this.dialog = dialog;
			setPreferredSize(dialog.sizePanel.getExportSize());
		}

		public void paint(Graphics graphics){
			// The whole panel is cleared first because it can be larger than the image drawn into
			// it.
			graphics.setColor(dialog.scrollPane.getViewport().getBackground());
			graphics.fillRect(0,0, getWidth(), getHeight());
			if(image != null){
				// Passing the panel as observer repaints it when a lazily produced scaled instance
				// finishes loading.
				graphics.drawImage(image, 0, 0, this);
			}
		}

		public void setImage(Image image){
			this.image = image;
		}
	}

	/**
	 * A widget that allows the user to set the dimensions of the image exported.
	 * This widget also allows the image preview panel to be resized.
	 */
	static class SizePanel extends JPanel{
		private int width, height; 				// export dimensions
		private float ratio; 					// ratio used to calculate new Dimension
		private JButton updateButton;
		private Spinner widthSpinner;
		private Spinner heightSpinner;
		private SpinnerChangeListener spinnerListener;
		final ImageExportDialog dialog;

		public SizePanel(ImageExportDialog dialog, int width, int height){
			this.dialog = dialog;
			ratio = 1;
			this.width = width;
			this.height = height;
			computeRatio();
			createControls();
		}

		private void computeRatio(){
			// The ratio is computed only here, so setExportSize and the spinners keep the original
			// aspect. A height of 0 gives an infinite or NaN ratio.
			ratio = ((float)width/(float)height);
		}

		private void createControls(){
			spinnerListener = new SpinnerChangeListener();
			setLayout(new FlowLayout(FlowLayout.LEADING));
			widthSpinner = new Spinner(0, Integer.parseInt(Resource.getBundleText("Export_MaxWidth")),  width);{
				widthSpinner.addSpinnerListener(spinnerListener);
			}
			heightSpinner = new Spinner(0, Integer.parseInt(Resource.getBundleText("Export_MaxHeight")), height);{
				heightSpinner.addSpinnerListener(spinnerListener);
			}
			updateButton = new JButton(Resource.getBundleText("Export_Update"));{
				updateButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						width 	= widthSpinner.getIntValue();
						height 	= heightSpinner.getIntValue();
						// The export size is taken from the spinners and the canvas drawn at it
						// before the actual-size button is clicked.
						dialog.updateExportImage(dialog.canvas, new Dimension(width, height));
						dialog.previewPanel.setPreferredSize(new Dimension(width, height));
						dialog.zoomActualButton.setEnabled(true);
						dialog.zoomActualButton.doClick();
					}
				});
			}
			add(new JLabel(Resource.getBundleText("Width")));
			add(widthSpinner);
			add(new JLabel(" X "));
			add(new JLabel(Resource.getBundleText("Height")));
			add(heightSpinner);
			add(updateButton);
		}

		/**
		 * Returns the export size of the image
		 * Ratio is width / height
		 * @return Dimension of the image
		 */
		public Dimension getExportSize(){
			return new Dimension(width, height);
		}

		/**
		 * Returns the<width/height> ratio
		 * @return float width/height ratio
		 */
		public float getRatio(){
			return ratio;
		}

		/**
		 * Sets the image dimensions to be used when
		 * exporting the canvas.  This method does NOT
		 * update the actual canvas image.
		 * @param dimension the dimensions to be used for exporting the canvas
		 */
		public void setExportSize(java.awt.Dimension dimension){
			this.width = dimension.width;
			this.height = dimension.height;
		}

	    private void syncWidthSpinner() {
	    	// The listener is detached while the value is set, so this programmatic change does
	    	// not fire dataChanged and recompute the other side in turn.
	    	widthSpinner.removeSpinnerListener(spinnerListener);
	    	widthSpinner.setValue(width);
	    	widthSpinner.addSpinnerListener(spinnerListener);
	    }

	    private void syncHeightSpinner() {
	    	heightSpinner.removeSpinnerListener(spinnerListener);
	    	heightSpinner.setValue(height);
	    	heightSpinner.addSpinnerListener(spinnerListener);
	    }

		public void setEnabled(boolean b){
			super.setEnabled(b);
			widthSpinner.setEnabled(b);
			heightSpinner.setEnabled(b);
			updateButton.setEnabled(b);
		}

		/**
		 * A private handler class required to sync the width, height ratio
		 * and export size when things change.
		 */
		private class SpinnerChangeListener implements SpinnerListener{
			public void SpinnerEvent(SpinnerEvent e) {
			}

			public void dataChanged(SpinnerEvent e) {
				if (e.getSource() == widthSpinner){
					width = widthSpinner.getIntValue();
					// The other side follows the ratio with truncation. For example, with a ratio
					// of 1.3333, a width of 1000 gives a height of 750.
					height = (int)(width / ratio);
					syncHeightSpinner();
				}
				else{
					height = heightSpinner.getIntValue();
			    	width = (int)(ratio * height);
			    	syncWidthSpinner();
				}
			}
		};
	}
}
