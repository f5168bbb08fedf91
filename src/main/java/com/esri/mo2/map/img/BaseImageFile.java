/*
 * Opens an image file through a reader chosen by its extension and reads the header for a
 * projection, a world affine transform and the pixel size. The dataset extent is the bounding box
 * of the four transformed pixel corners. search hands out the one inner image to any spatial
 * filter that overlaps that extent. The image reads its pixels on its first phase-0 draw.
 * drawReprojected then builds a JAI chain: optional palette expansion and alpha compositing, an
 * optional polynomial warp, and a final scale and translate into device pixels, after which the
 * caller's Graphics2D transform is put back.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.UnReferencedCoordinateTransformation;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.IteratorCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.WarpPolynomial;

/**
 * BaseImageFile loads an image specified by a file.
 * It supports any image format specified in {@link ImageSupport}.
 * The images are subclasses of JAI {@link PlanarImage}s.
 * See the JAI tutorials for information on how to load, reuse
 * and reconfigure JAI images.
*/
public class BaseImageFile extends BaseMapDataset 
  implements ImageClass {

    /**
     * The single image this dataset serves, created last in the constructor; every matching search
     * returns this same object, so its transparency and cached pixels are shared by all callers.
     */
    private Image image;

    /**
     * Constructs a BaseImageFile based on the specified
     * filename.  The file is marked read-only.
     * @param filename the name of the image file.
     * @exception IOException thrown if a seek, read, or write operation throws it.
     */
    public BaseImageFile(String filename) throws IOException {
      super();
      boolean skipFlag = BaseImageLayerSource.skipFlag;

      // A null filename fails here, before the file or its extension is touched.
      if (filename == null)
        throw new IllegalArgumentException();

      File f = new File(filename);
      f.setReadOnly();
      setName(f.getName());

      // The text after the last dot selects the reader, so "map.tif" gives "tif"; with no dot
      // lastIndexOf is -1 and the whole name is passed.
      ImageReader reader = ImageSupport.createReaderByType(filename.substring(filename.lastIndexOf(".")+1));
      reader.setFilename(filename);
      // A failed header read aborts construction, so every constructed instance has header data
      // for the projection, transform and size.
      if (!reader.readHeader()) 
        throw new IllegalArgumentException();
      
      String prj = reader.getProjection();
      // With no projection in the header the data is assumed to be WGS84.
      if (prj != null) {
        this.setCoordinateSystem(PEFactory.createCoordSys(prj));
      } else
        setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);

      AffineTransform af = reader.getAffineTransform();
      double w = reader.getWidth();
      double h = reader.getHeight();
      // The corners (0,0), (0,h), (w,h) and (w,0) go through the world transform and are added to
      // an envelope that starts with zero size at the first corner, so a flipped or rotated image
      // still gets its full bounding box. For example, scale 10 and -10 with origin (500,1000) and
      // 100x50 pixels gives x 500 to 1500 and y 500 to 1000.
      Point pt = new Point(0.0,0.0);
      Point fpt = new Point();
      af.transform(pt,fpt);
      Envelope extent = new Envelope(fpt.x,fpt.y,0.0,0.0);
      pt.setLocation(0.0,h);
      extent.add(af.transform(pt,fpt));
      pt.setLocation(w,h);
      extent.add(af.transform(pt,fpt));
      pt.setLocation(w,0.0);
      extent.add(af.transform(pt,fpt));
      setExtent(extent);

      image = new ReaderImage(reader);
    }

    /**
     * Returns a cursor that contains the single image of this BaseImageFile
     * if the filter is a spatial filter overlapping its extent; otherwise the cursor is empty.
     */
    public com.esri.mo2.data.feat.Cursor search(QueryFilter filter) {
      com.esri.mo2.data.feat.Cursor result = null;
      // Any filter that is not a SpatialFilter, including null, gives an empty cursor.
      if (acceptsFilter(filter)) {
        LinkedList l = new LinkedList();
        l.add(image);
        result = new IteratorCursor(l.iterator());
      } else {
        result = new EmptyCursor();
      }
      return result;
    }

    private boolean acceptsFilter(QueryFilter filter) {
      boolean result = false;
      if (filter instanceof SpatialFilter)
        result = false == ((SpatialFilter)filter).getGeometry().clem_disjointEnvelope(getExtent());
      return result;      
    }

  /**
   * Image backed by the header reader; transform maps pixels to map coordinates, and the decoded
   * body is cached after the first draw.
   */
  private final class ReaderImage implements Image {

    private JAI jai;
    /**
     * 1.0 means opaque; any other value makes drawReprojected add an alpha band.
     */
    private double transparency;
    private Color transparentColor;
    private ImageReader reader;
    private RenderedImage renderedImage;
    private AffineTransform transform;
    private AffineTransform inverseTransform;
    /**
     * Pixel rectangle at the origin; getSize and the warp control grid take the image size from
     * it.
     */
    private Rectangle bounds;

    public ReaderImage(ImageReader ir) {
      jai = new JAI();
      transparency = 1.0;
      transparentColor = null;
      reader = null;
      renderedImage = null;
      reader = ir;  
      transform = reader.getAffineTransform();
      try {
        inverseTransform = transform.createInverse();
      } catch (NoninvertibleTransformException e) {
        e.printStackTrace();
      }
      bounds = new Rectangle(0,0,reader.getWidth(),reader.getHeight());
    }

    // interfaces
    public void setTransparency(double d) {
      transparency = d;
    }
    public double getTransparency() {
      return transparency;
    }
    public void setTransparentColor(Color c) {
      transparentColor = c;
    }
    public Color getTransparentColor() {
      return transparentColor;
    }
    public Dimension getSize() {
      return bounds.getSize();
    }
    public java.awt.Image toImage() {
      throw new UnsupportedOperationException();
    }
    public Transform getTransform() {
      // Wraps the inverse of the world transform, which maps map coordinates to pixels.
      return new BaseDisplayTransform(inverseTransform);
    }
    public double getScale() {
      // Only the x scale of the world transform is reported.
      return transform.getScaleX();
    }
    public FeatureGeometry getGeometry() {
      return getEnvelope(); 
    }
    public Envelope getEnvelope() {
      return BaseImageFile.this.getExtent();
    }
    public void draw(Graphics2D g2d, Symbol symbol, int drawPhase) {
      // Only phase 0 draws; other phases return before any pixel data is read.
      if (drawPhase != 0)
        return;

      // The body is read once and reused on later draws; drawReprojected casts it to PlanarImage.
      if (renderedImage == null)
        renderedImage = reader.readImageBody();
      // The symbol must be a CoordinateSymbol. This cast is outside the try, so a wrong symbol
      // type reaches the caller.
      CoordinateSymbol rs = (CoordinateSymbol)symbol;
      try {
        drawReprojected(g2d,rs.getCoordinateSystem());
      } catch(Throwable ex) {
        // drawing failures are ignored
      } 
    }

    /**
     * Synchronized on this image, so concurrent draws of it run one at a time. It works out where
     * the image lands on the device, returns early when it misses the clip or is too small, and
     * otherwise renders it through JAI.
     */
    private final synchronized void drawReprojected(Graphics2D g2d, CoordinateSystem toCS) {
      boolean skipFlag = BaseImageLayerSource.skipFlag;
      PlanarImage pi = (PlanarImage)renderedImage;
      // The viewport comes from the clip bounds, so the Graphics2D is expected to have a clip.
      Rectangle2D bounds2D = g2d.getClip().getBounds2D();
      Envelope viewport = new Envelope(bounds2D.getX(),bounds2D.getY(),bounds2D.getWidth(),bounds2D.getHeight());

      Rectangle bounds = this.bounds;
      // Extent of the pixel rectangle in the data coordinate system.
      bounds2D = transform.createTransformedShape(bounds).getBounds2D();
      Envelope dataExtent = new Envelope(bounds2D.getX(),bounds2D.getY(),bounds2D.getWidth(),bounds2D.getHeight());
      Envelope dataExtentDisp = null;
      // If either coordinate system is null, the image is drawn unprojected.
      if (BaseImageFile.this.getCoordinateSystem() == null)
        toCS = null;
      // toCS is null whenever this dataset has no coordinate system, so later calls to
      // isEquivalent on it only run when both systems exist.
      if (BaseImageFile.this.getCoordinateSystem() != null && toCS != null) {
        UnReferencedCoordinateTransformation trans = new UnReferencedCoordinateTransformation(BaseImageFile.this.getCoordinateSystem(), toCS);
        dataExtentDisp = (Envelope)trans.transform(dataExtent);
      }
      else
        dataExtentDisp = dataExtent;
      if (!dataExtentDisp.intersects(viewport))
        return;

     AffineTransform g2t = g2d.getTransform();
     AffineTransform it = inverseTransform;
     // Device pixels per image pixel. A displayed width of 1000 map units over 500 pixels at a
     // screen scale of 0.2 gives sx = 2 * 0.2 = 0.4. The y scale is negated because the screen y
     // scale is negative for north-up maps.
     double sx = dataExtentDisp.getWidth()/pi.getWidth();
     double sy = dataExtentDisp.getHeight()/pi.getHeight();
     sx *= g2t.getScaleX();
     sy *= -g2t.getScaleY();
     if (sx < 0.01 || sy < 0.01)
       return; // image too small

     // translation in device coordinates at screen scale
     double tx = g2t.getTranslateX() + dataExtentDisp.getXMin()*g2t.getScaleX();
     double ty = g2t.getTranslateY() + dataExtentDisp.getYMax()*g2t.getScaleY();

      PlanarImage suppliedImage = pi;
      AffineTransform untransformTransform = null;
      if (true) {
        // convert device coordinate system to image coordinate system
        // first, translate to device coordinates
        untransformTransform = new AffineTransform();
        untransformTransform.translate(-it.getTranslateX(),-it.getTranslateY());
        // change dots-per-unit to dots-per-device-pixel
        untransformTransform.scale(1.0/it.getScaleX(),1.0/it.getScaleY());
        // scale to screen scale
        untransformTransform.scale(g2t.getScaleX(),g2t.getScaleY());
        // translate to screen position
        untransformTransform.translate(g2t.getTranslateX(),g2t.getTranslateY());
        
        // Boxed scale and translation parameters for the final scale operation.
        Float scaleX = new Float(sx);
        Float scaleY = new Float(sy);
        Float transX = new Float(tx);
        Float transY = new Float(ty);
        RenderedOp transparencyOp = null;
        PlanarImage transparencyImage = null;
        // The alpha chain runs when the image is partly transparent or is reprojected into a
        // coordinate system that is not equivalent.
        if (transparency != 1.0 || (toCS != null && !BaseImageFile.this.getCoordinateSystem().isEquivalent(toCS))) {  
          // A palette image is expanded by a lookup into three RGB bands taken from its color map,
          // because the composite step works on colour components.
          if (suppliedImage.getColorModel() instanceof IndexColorModel) {
            // need to convert image values to components, components to band
            IndexColorModel icm = (IndexColorModel)suppliedImage.getColorModel();
            byte[][] data = new byte[3][icm.getMapSize()];
            icm.getReds(data[0]);
            icm.getGreens(data[1]);
            icm.getBlues(data[2]);
            LookupTableJAI lut = new LookupTableJAI(data);
            PlanarImage pi0 = suppliedImage;
            ParameterBlock pb = new ParameterBlock();
            pb.addSource(suppliedImage);
            pb.add(lut);
            suppliedImage = jai.createNS("lookup",pb,null);
            pi0.dispose();
          }
          // apply transparency to image (need to add an alpha channel)
         byte alpha = (byte)(Math.floor(transparency*255.0));
          // suppliedImage can act as the mask, and as the input
          ParameterBlock pb = new ParameterBlock();
          // A constant single-band image of the same size holds that alpha value.
          pb.add(new Float(suppliedImage.getWidth()));
          pb.add(new Float(suppliedImage.getHeight()));
          pb.add(new Byte[] {new Byte(alpha)});
          transparencyOp =  jai.createNS("constant",pb,null);
          ParameterBlock pb1 = new ParameterBlock();
          // The image is composited over itself with the constant as both alpha inputs, not
          // premultiplied, and the alpha is appended as the last band.
          pb1.addSource(suppliedImage);
          pb1.addSource(suppliedImage);
          pb1.add(transparencyOp);
          pb1.add(transparencyOp);
          pb1.add(new Boolean(false));
          pb1.add(javax.media.jai.operator.CompositeDescriptor.DESTINATION_ALPHA_LAST);
          suppliedImage = jai.createNS("composite",pb1,null);
          // Kept so it can be disposed once the scale operation is built.
          transparencyImage = suppliedImage;
          transparencyOp.dispose();
        }

        RenderedOp reprojectionImage = null;
        // A world file that rotates or shears the image is drawn through the warp as well.
        boolean rotated = transform.getShearX() != 0 || transform.getShearY() != 0;
        // A warp is needed for rotation or shear in the world file, or for a change to a
        // coordinate system that is not equivalent.
        if (rotated || toCS != null && !BaseImageFile.this.getCoordinateSystem().isEquivalent(toCS)) {
          // need to reproject
          int N = 6*6;
          Point3D[] dataMP = new Point3D[N];
          Point3D[] displayMP = new Point3D[N];
          int i = 0;
          for (;i<N;i++) {
            dataMP[i] = new Point3D();
            displayMP[i]  = new Point3D();
          }
          float[] dataPoints = new float[N*2];
          float[] displayPoints = new float[N*2];
          double w = this.getSize().getWidth();
          double h = this.getSize().getHeight();
          double dw = w/5;
          double dh = h/5;
          int i1 = 0;
          for (int di=0;di<6;di++) {
            for (int dj=0;dj<6;dj++) {
              dataPoints[i1++] = (float)(di*dw);
              dataPoints[i1++] = (float)(dj*dh);
            }
          }
          // Grid points go from pixels to map coordinates in the data system.
          this.transform.transform(dataPoints,0,displayPoints,0,N);
          int i2 = 0;
          int n = 0;
          for (;i2<N;i2++) {
            dataMP[i2].x = (double)displayPoints[2*i2];
            dataMP[i2].y = (double)displayPoints[2*i2+1];
            // With a target system, each point goes from the data system to WGS84 geographic and
            // then into toCS. A point whose conversion throws is skipped, and the copying below
            // packs the successful pairs to the front, with n counting them. Without a target
            // system the display points stay in data map coordinates.
            if (toCS != null) try {
              BaseImageFile.this.getCoordinateSystem().toWGS84Geographic(dataMP[i2]);
              displayMP[i2].assign(dataMP[i2]);
              toCS.fromWGS84Geographic(displayMP[i2]);
              displayPoints[2*i2] = (float)displayMP[i2].x;
              displayPoints[2*i2+1] = (float)displayMP[i2].y;
            } catch (Exception ex) {
              ex.printStackTrace();
              continue;
            }
            dataPoints[2*n] = dataPoints[2*i2];
            dataPoints[2*n+1] = dataPoints[2*i2+1];
            displayPoints[2*n] = displayPoints[2*i2];
            displayPoints[2*n+1] = displayPoints[2*i2+1];
            n++;
          }

          // Maps device coordinates back to the unscaled output grid by subtracting tx and ty and
          // dividing by sx and sy. Combined with g2t, the warped result then lines up after the
          // scale step multiplies by sx and sy and adds tx and ty.
          AffineTransform at = new AffineTransform();
          at.scale(1.0/sx,1.0/sy);
          at.translate(-tx,-ty);
          g2t.transform(displayPoints,0,displayPoints,0,n);
          at.transform(displayPoints,0,displayPoints,0,n);

          // translate to image coordinates
          WarpPolynomial wp = WarpPolynomial.createWarp(dataPoints,0,displayPoints,0,n,1.0f/(float)w,1.0f/(float)h,(float)w,(float)h,2);
          ParameterBlock pb = new ParameterBlock();
          pb.addSource(suppliedImage);
          pb.add(wp);
          pb.add(new InterpolationNearest());
          reprojectionImage = JAI.create("warp",pb);
        }

        // The scale operation already yields device coordinates, so drawing uses the identity
        // transform.
        g2d.setTransform(new AffineTransform());
        try {
        ParameterBlock pb = new ParameterBlock();
        if (reprojectionImage == null) {
          pb.addSource(suppliedImage);
        }
        else {
          pb.addSource(reprojectionImage);
        }
        // Parameter order is x scale, y scale, x translation, y translation, then
        // nearest-neighbour interpolation.
        pb.add(scaleX).add(scaleY).add(transX).add(transY);
        pb.add(new InterpolationNearest());
        RenderedOp scaleOp =  jai.createNS("scale",pb,null);
        if (reprojectionImage != null)
          reprojectionImage.dispose();
        if (transparencyImage != null)
          transparencyImage.dispose();
        g2d.drawRenderedImage(scaleOp,new AffineTransform());
        scaleOp.dispose();
        } finally {
        // Restores the caller's transform even when a JAI step throws, before draw ignores the
        // failure.
        g2d.setTransform(g2t);
        }
     }
  }
}

}
