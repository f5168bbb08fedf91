package com.esri.mo2.ui.lyt;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 *  This class is used to support images for transferring
 *  on the clipboard.
 */
public class ImageSelection implements Transferable, ClipboardOwner {
	// image data flavors
	public static DataFlavor ImageFlavor;
	public static DataFlavor GIFImageFlavor;
	public static DataFlavor JPEGImageFlavor;
	public static DataFlavor PNGImageFlavor;

	static {
		// If Class.forName throws, the flavors after the failing line are never assigned and stay
		// null.
		try {
			ImageSelection.ImageFlavor = new DataFlavor(Class.forName("java.awt.Image"), PageLayout.getResourceText("ImageSelection_AWT_Image"));
			ImageSelection.GIFImageFlavor = new DataFlavor("image/gif", PageLayout.getResourceText("ImageSelection_GIF_Image"));
			ImageSelection.PNGImageFlavor = new DataFlavor("image/png", PageLayout.getResourceText("ImageSelection_PNG_Image"));
			ImageSelection.JPEGImageFlavor = new DataFlavor("image/jpeg", PageLayout.getResourceText("ImageSelection_JPEG_Image"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// supported formats
	private DataFlavor[] flavors = { ImageSelection.ImageFlavor, ImageSelection.GIFImageFlavor,
			ImageSelection.PNGImageFlavor, ImageSelection.JPEGImageFlavor };

	// stores the transfer data
	private Image image;
	private int width, height;

	/**
	 * width and height are stored as given and are not read from the image; grabPixels uses them
	 * as the region to copy, so they should match the image's size.
	 */
	public ImageSelection(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}

	/**
	 *  Returns the supported flavors
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/**
	 *  Returns whether the requested flavor is supported by this object.
	 *
	 */
	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		// A null flavor throws NullPointerException here.
		return flavor.equals(ImageSelection.ImageFlavor) || flavor.equals(ImageSelection.GIFImageFlavor)
				|| flavor.equals(ImageSelection.PNGImageFlavor) || flavor.equals(ImageSelection.JPEGImageFlavor);
	}

	/**
	 *  Returns the data to be transferred.
	 *
	 */
	@Override
	public synchronized Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// The AWT image flavor returns the Image object itself; the other supported flavors return
		// an InputStream of encoded file bytes.
		if (flavor.equals(ImageSelection.ImageFlavor)) {
			return image;
		}
		if (isEncodedImageFlavor(flavor)) {
			// Returns an InputStream over the image encoded in the flavor's format.
			return encodeImage(flavor.getSubType());
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 *  Don't care what happens when we lose ownership
	 *
	 */
	@Override
	public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {}

	/**
	 *  Returns the size of the image being transfered.
	 */
	public synchronized Dimension getSize() {
		return new Dimension(width, height);
	}

	private boolean isEncodedImageFlavor(final DataFlavor flavor) {
		return flavor.equals(ImageSelection.GIFImageFlavor) || flavor.equals(ImageSelection.PNGImageFlavor)
				|| flavor.equals(ImageSelection.JPEGImageFlavor);
	}

	private InputStream encodeImage(final String format) throws IOException {
		final int[] pixels = grabPixels();
		if (pixels == null) {
			throw new IOException("Unable to read the image pixels");
		}
		final BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		buffered.setRGB(0, 0, width, height, pixels, 0, width);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(buffered, format, out)) {
			throw new IOException("No writer for image format " + format);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	private int[] grabPixels() {
		// A zero width or height gives an empty array.
		final int[] pixels = new int[width * height];
		final PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

		try {
			// If the grab is interrupted, aborted or fails, null is returned.
			if (!grabber.grabPixels()) {
				return null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return null;
		}

		return pixels;
	}
}
