package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.net.URL;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.CompositeDescriptor;

/**
 * Holds one server-rendered tile: its map envelope, its pixel size and the JAI image loaded from a
 * URL. The status only moves forward, from initializing through loading to partly and then fully
 * available.
 */
public class BaseServerImage implements ServerImage {

	// raw information of bitmap image
	private java.awt.Image image;

	// the region occupied by this image
	private Envelope envelope;

	// the pixel dimensions of this image
	private Dimension size;

	// the transform from the image envelope to pixel space
	private AffineTransform transform;

	// the transform used to draw this image.
	private AffineTransform inverseTransform;

	// the defining bounds (in device space) of the image. maintained to optimize
	// clipping
	private Rectangle bounds;

	// a snapshot of the sublayer asssociated with this image;
	private SubLayerSnapshot snapshot;

	// the status of the image
	private int status;

	private RenderedImage renderedImage;

	private JAI jai;

	/**
	 * Values in [0, 1) make draw composite the image with a constant alpha. A value of 1, or
	 * anything outside that range, draws the image unchanged.
	 */
	private double transparency=1d;
	
	private Color transparentColor=null;
	
	// possible values for member: status
	private static final int STATUS_INITIALIZING = 0;

	/**
	 * The status values are ordered. isAvailable relies on every state after LOADING having a
	 * larger number.
	 */
	private static final int STATUS_LOADING = 1;

	private static final int STATUS_PARTLY_AVAILABLE = 2;

	private static final int STATUS_FULLY_AVAILABLE = 3;

	public BaseServerImage(SubLayerSnapshot snapshot, Envelope envelope,
			Dimension size) {
		if (snapshot == null || envelope == null || envelope.isEmpty()
				|| size == null) {
			throw new IllegalArgumentException();
		}
		
		this.snapshot = snapshot;
		this.envelope = envelope.getEnvelope();
		status = STATUS_INITIALIZING;

		// This is a copy, so later changes to the caller's Dimension do not resize this image.
		this.size = new Dimension(size);
		// Maps envelope coordinates to pixels. Its inverse maps pixels back onto the envelope and
		// is the one used for drawing.
		transform = BaseDisplayTransform.create(this.envelope, this.size)
				.toAffine();
		try {
			// A transform that cannot be inverted is reported like a null argument, as an
			// IllegalArgumentException.
			inverseTransform = transform.createInverse();
		} catch (NoninvertibleTransformException ex) {
			throw new IllegalArgumentException(ex.toString());
		}

		// These bounds are in pixel space, with the origin at 0,0, matching the output of
		// transform.
		bounds = new Rectangle(0, 0, size.width, size.height);

		jai = new JAI();
	}

	public SubLayerSnapshot getSnapshot() {
		return snapshot;

	}

	/**
	 * Whether the image is available for drawing. A ServerImage is available if
	 * data is available. That means, it may not be fully rendered.
	 * 
	 * @see ServerImage#isAvailable
	 */
	public boolean isAvailable() {
		// A partly available image counts as available, even though its data may not all be
		// fetched yet.
		return status > STATUS_LOADING;
	}

	public String toString() {
		boolean dbg = BaseImageLayerSource.debugMode;

		StringBuffer buffer = new StringBuffer();
		buffer.append(" [BaseServerImage: ");

		buffer.append(size.width);
		buffer.append("x");
		buffer.append(size.height);
		buffer.append(", ");
		buffer.append(envelope.toString());
		buffer.append(", status=");
		// in debug mode every following status name is appended as well
		switch (status) {
		case STATUS_INITIALIZING:
			buffer.append("Initializing");
			if (!dbg)
				break;
		case STATUS_LOADING:
			buffer.append("Loading");
			if (!dbg)
				break;
		case STATUS_PARTLY_AVAILABLE:
			buffer.append("PartlyAvailable");
			if (!dbg)
				break;
		case STATUS_FULLY_AVAILABLE:
			buffer.append("FullyAvailable");
			if (!dbg)
				break;
		default:
		}

		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Retrieves data from the imageURL into this image.
	 * 
	 * The status is set to STATUS_PARTLY_AVAILABLE once the image has been
	 * created; after its width has been requested, an event with id 0 is fired.
	 * 
	 * After all the data is available, the status is set to
	 * STATUS_FULLY_AVAILABLE and an event with id 1 is fired.
	 * 
	 */
	public void load(URL url, ActionListener listener) throws Exception {
		if (url == null || listener == null) {
			throw new IllegalArgumentException();
		}

		// Loading happens only once, unless it failed. Calls on an image that is already loading or
		// loaded do nothing.
		if (status == STATUS_INITIALIZING) {
			status = STATUS_LOADING;

			try {
			ParameterBlock pb = new ParameterBlock();
			pb.add(url);
			renderedImage = (RenderedImage) jai.createNS("url", pb, null);

			status = STATUS_PARTLY_AVAILABLE;

			// Asking for the width makes JAI evaluate the operation, so the image header has been
			// read before event 0 is fired.
			renderedImage.getWidth();
			// The event id carries the stage: 0 once the size is known, 1 after all data has
			// arrived.
			fireStatus(0, listener);
			
			// forces all image data to be fetched
			renderedImage.getData();

			status = STATUS_FULLY_AVAILABLE;
			fireStatus(1, listener);
			} catch (Exception ex) {
				// a failed load leaves the image ready for another attempt
				status = STATUS_INITIALIZING;
				throw ex;
			}
		}
	}

	private void fireStatus(int aStatus, ActionListener al) {
		ActionEvent evt = new ActionEvent(this, aStatus, "");
		al.actionPerformed(evt);
	}

	/**
	 * Returns the device transform that computes the mapping between image space
	 * and device space.
	 * 
	 * @see ServerImage#getTransform
	 */
	public Transform getTransform() {
		return new BaseDisplayTransform(transform);
	}

	/**
	 * Returns a native image representation of this ServerImage.
	 */
	public java.awt.Image toImage() {
		return image; // image is not assigned anywhere in this class
	}

	/**
	 * Asks this ServerImage to dispose any resources allocated for drawing.
	 */
	public void flush() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}

	/**
	 * Flushes the underlying image manually.
	 */
	protected void finalize() throws Exception {
		flush();
	}

	/**
	 * Returns the region occupied by this image.
	 */
	public Envelope getEnvelope() {
		return envelope.getEnvelope();
	}

	/**
	 * Returns the envelope as the geometry.
	 */
	public FeatureGeometry getGeometry() {
		return getEnvelope();
	}

	/**
	 * Returns the pixel dimensions of this image.
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * Returns the scale of this image. It is computed as the width of the image
	 * envelope divided by the horizontal pixel size of the image.
	 */
	public double getScale() {
		// Example: an envelope 1000 units wide over 500 pixels gives a scale of 2 units per pixel.
		return envelope.width / size.width;
	}

	/**
	 * Draws the image when no flags are set, the image is available and the
	 * clip region of the graphics context overlaps the image.
	 * 
	 * If the transparency lies in [0, 1), the image is composited with a
	 * constant alpha derived from the transparency.
	 * 
	 * The mapped instance (symbol) is ignored - this object contains the data to
	 * draw.
	 */
	public void draw(Graphics2D gc, Symbol symbol, int flags) {

		// draw only if no flags are set and the image is available
		if (flags != 0 || isAvailable() == false) {
			return;
		}

		gc.getTransform();
		// The clip is taken in user space and treated as map coordinates, so it can be tested
		// against the envelope.
		Rectangle clipRect = gc.getClipBounds();

		Envelope clipEnvelope = new Envelope(clipRect);

		// skip drawing when the clip region misses the image
		if (envelope.clem_disjointEnvelope(clipEnvelope)) {
			return;
		}

		// The clip is mapped into pixel space so it can be compared with the pixel bounds.
		Rectangle2D boundsD = transform.createTransformedShape(clipEnvelope)
				.getBounds2D();

		if (!bounds.intersects(boundsD)) { // image completely clipped
			return;
		}

		boundsD = boundsD.createIntersection(bounds);
		if (boundsD.isEmpty()) { // image completely clipped
			return;
		}

		RenderedImage img = renderedImage;

		if (transparency < 1.0d && transparency >= 0.0d) {

			// An indexed image is expanded through its own palette into three RGB bands, so the
			// composite works on colours rather than palette indices. Example: a 256-entry palette
			// gives a 3x256 table.
			if (img.getColorModel() instanceof IndexColorModel) {

				IndexColorModel p=(IndexColorModel) img.getColorModel();
				int size=p.getMapSize();

				byte[][] d=new byte[3][size];
				
				p.getReds(d[0]);
				p.getGreens(d[1]);
				p.getBlues(d[2]);
							
				LookupTableJAI lut = new LookupTableJAI(d);		
				
				img = (RenderedImage) JAI.create("lookup", img, lut);
			}
			
			// The value acts as opacity: 0 gives alpha 0, and 0.5 gives floor(127.5) = 127.
			byte alpha = (byte) Math.floor(transparency * 255.0d);

			ParameterBlock pb = new ParameterBlock();
			// Builds a constant single-band image of the same size as the source, holding the
			// alpha value.
			pb.add(new Float(img.getWidth())).add(new Float(img.getHeight()));
			pb.add(new Byte[] { new Byte(alpha) });

			RenderedOp op = JAI.create("constant", pb);

			pb = new ParameterBlock();
			// The image is composited over itself with the same constant alpha on both sides,
			// without premultiplied alpha. The alpha is placed as the last band.
			pb.addSource(img);
			pb.addSource(img);
			pb.add(op);
			pb.add(op);
			pb.add(new Boolean(false));
			pb.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);

			RenderedOp composite = JAI.create("composite", pb, null);
			 
			// The inverse transform places the pixels onto the image envelope in map coordinates.
			gc.drawRenderedImage(composite, inverseTransform);
			composite.dispose();
			op.dispose();

			// In debug mode the unmodified image is drawn as well, after the composite.
			if (BaseImageLayerSource.debugMode == false) {
				return;
			}

		}

		gc.drawRenderedImage(renderedImage, inverseTransform);
	}

	public void setTransparency(double transparency) {
		this.transparency=transparency;
	}

	public double getTransparency() {		
		return transparency;
	}
	
	public void setTransparentColor(Color c){
		transparentColor=c;
	}
	
	public Color getTransparentColor(){
		return transparentColor;
	}
}
