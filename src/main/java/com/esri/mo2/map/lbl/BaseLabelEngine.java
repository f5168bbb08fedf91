/*
 * Places text labels for map features so that no two labels overlap. init fixes the extent and
 * scale, clears all earlier state and surrounds the extent with four blocking boxes. add queues
 * label candidates in one group per feature layer, and addProtectedBox marks extra areas to avoid.
 * process first merges same-named line parts or polygon rings in some groups. It then places
 * candidates in nine weight passes and hands every placed label to Labeling.process. Every attempt
 * goes through isFree, which keeps the first position that overlaps nothing in placedBoxes, so
 * what is placed earlier blocks what comes later. add, addProtectedBox and process do nothing
 * unless called on the thread that last ran init. placedBoxes, layers and layerGroups are static,
 * so all instances share them.
 */
package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.ui.cmn.Action;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Greedy placer: each candidate keeps the first free position found and is never moved afterwards,
 * so the order of the placeLabels passes decides which labels survive when space is short.
 */
public class BaseLabelEngine extends Thread implements LabelEngine{
  
  /**
   * One queued label: the text's Dimension, its geometry, its symbol and its text. During joining,
   * shape temporarily holds an ArrayList of paths or rings and is then replaced by the merged
   * geometry.
   */
  private final class LabelCandidate{
    Dimension dimension;
    Object shape;
    TextSymbol symbol;
    
    LabelCandidate(Dimension dim, Object shp, TextSymbol sym, String nm){
      
      dimension = dim;
      shape = shp;
      symbol = sym;
      name = nm;
    }
    
    /**
     * Label text; joinPolylines and joinPolygons use it as the Hashtable key, so candidates with
     * equal text are merged.
     */
    private String name;
  }
  
  /**
   * Candidates from one FeatureLayer. featureWeight and howManyLabels come from the symbol of the
   * candidate that created the group, and they apply to every later candidate of that layer.
   */
  private final class LabelGroup{
    
    LabelGroup(int fw, int hl){
      
      featureWeight = fw;
      howManyLabels = hl;
    }
    
    /**
     * Matched against 2, 1 and 0 by the placeLabels passes; a group with any other value is never
     * placed.
     */
    int featureWeight;
    /**
     * Same codes as HowManyLabels: 1 per name, 2 per shape, 3 per part; process and placeInPolygon
     * branch on it.
     */
    int howManyLabels;
    private ArrayList candidates = new ArrayList();
    
    int getLabelCount(){
      
      return candidates.size();
    }
    
    LabelCandidate getCandidate(int index){
      
      return (LabelCandidate) candidates.get(index);
    }
    
    void addCandidate(LabelCandidate candidate){
      
      candidates.add(candidate);
    }
  }
  
  /**
   * An occupied rectangle in extent units: centre, half sizes and rotation in radians. Boxes with
   * a null symbol only block space and are never drawn by process.
   */
  private final class LabelBox{
    
    LabelBox(String txt, TextSymbol sym, double ang, double cx, double cy,
    double hw, double hh,FeatureGeometry fg){
      
      text = txt;
      symbol = sym;
      angle = ang;
      centerX = cx;
      centerY = cy;
      halfWidth = hw;
      halfHeight = hh;
      geometry = fg;
    }
    
    String text;
    TextSymbol symbol;
    double angle;
    double centerX;
    double centerY;
    double halfWidth;
    double halfHeight;
    FeatureGeometry geometry;
  }
  
  /**
   * Every box that later labels must avoid: the guard boxes from init, protected boxes and
   * accepted labels, in insertion order. isFree scans all of it and appends each box it accepts,
   * and process draws the entries in this order.
   */
  private static ArrayList placedBoxes = new ArrayList();
  /**
   * Parallel to layerGroups: entry i here is the FeatureLayer whose candidates are in layerGroups
   * entry i; add appends to both together.
   */
  private static Vector layers = new Vector();
  private static Vector layerGroups = new Vector();
  /**
   * Reusable rectangles for isFree: probeBox is the new label centred on the origin, and
   * scratchBox is a placed box in the same frame.
   */
  private static Rectangle2D.Double probeBox = new Rectangle2D.Double();
  private static Rectangle2D.Double scratchBox = new Rectangle2D.Double();
  /**
   * Angles in radians: PI, PI/2, 3*PI/4 and PI/4, used to normalise line angles and pick the side
   * rules in tryPlaceAtAngles.
   */
  private static double PI = 3.141592653589793;
  private static double HALF_PI = 1.5707963267948966;
  private static double THREE_QUARTER_PI = 2.356194490192345;
  private static double QUARTER_PI = 0.7853981633974483;
  /**
   * Thread that last called init; calls to add, addProtectedBox and process from any other thread
   * return without effect.
   */
  private Thread engineThread = null;
  private Labeling labeling = null;
  /**
   * A label is accepted only if its centre lies inside this envelope, and add drops features whose
   * envelope misses it.
   */
  private Envelope extent;
  /**
   * Cached bounds of extent, used for the guard boxes, for segment clipping and for clamping
   * centroid coordinates.
   */
  private double xMin = 0.0;
  private double xMax = 0.0;
  private double yMin = 0.0;
  private double yMax = 0.0;
  /**
   * Output of clipSegment; these values are only meaningful right after it returns true.
   */
  private double clipStartX = 0.0;
  private double clipStartY = 0.0;
  private double clipEndX = 0.0;
  private double clipEndY = 0.0;
  /**
   * Output of computeCentroid and computeClippedCentroid, read by placeInPolygon straight after
   * each call.
   */
  private double centroidX = 0.0;
  private double centroidY = 0.0;
  /**
   * Scale taken from the Transform in init; placeLabels divides Dimension sizes by it to get
   * extent units.
   */
  private double scale = 1.0;
  public static boolean reentrant;
  
  public BaseLabelEngine(){
    
    super();
  }
  
  /**
   * Function LineLabelPosition(String) converts a String type line label
   * position to an int based type line label position.
   */
  public static int LineLabelPosition(String position){
    position = position.trim();
    if (position.equalsIgnoreCase("placeontop")){
      return 4;
    }else if (position.equalsIgnoreCase("PLACENONE")){
      return 0;
    }else if (position.equalsIgnoreCase("PLACEABOVE")){
      return 1;
    }else if (position.equalsIgnoreCase("PLACEBELOW")){
      return 2;
    }else if (position.equalsIgnoreCase("PLACELEFT")){
      return 8;
    }else if (position.equalsIgnoreCase("PLACERIGHT")){
      return 16;
    }else if (position.equalsIgnoreCase("PLACEABOVEBELOW")){
      return 3;
    }else if (position.equalsIgnoreCase("PLACELEFTRIGHT")){
      return 24;
    }else if (position.equalsIgnoreCase("PLACEINLINE")){
      return 32;
    }else if (position.equalsIgnoreCase("PLACEATSTART")){
      return 64;
    }else if (position.equalsIgnoreCase("PLACEATEND")){
      return 128;
    }else if (position.equalsIgnoreCase("PLACEATEITHEREND")){
      return 192;
    }else if (position.equalsIgnoreCase("PLACEPARALLEL")){
      return 256;
    }else if (position.equalsIgnoreCase("PLACEPERPENDICULAR")){
      return 512;
    }else if (position.equalsIgnoreCase("PLACEHORIZONTAL")){
      return 1024;
    }else if (position.equalsIgnoreCase("PLACEONTOPHORIZONTAL")){
      return 1028;
    }else if (position.equalsIgnoreCase("PLACEDEFAULT")){
      return 297;
    }
    return -1;
  }
  
  /**
   * Function LineLabelPosition(int) converts an int based type line label
   * position to a String based type line label position.
   */
  public static String LineLabelPosition(int position){
    // Exact-value lookup only; any other int, including unlisted flag mixes such as 5 (on top plus
    // above), returns null.
    String lineLabelPosition = null;
    if (position == 4) {
      lineLabelPosition = "PlaceOnTop";
    } else if (position == 0) {
      lineLabelPosition = "PlaceNone";
    } else if (position == 1) {
      lineLabelPosition = "PlaceAbove";
    } else if (position == 2) {
      lineLabelPosition = "PlaceBelow";
    } else if (position == 8) {
      lineLabelPosition = "PlaceLeft";
    } else if (position == 16) {
      lineLabelPosition = "PlaceRight";
    } else if (position == 3) {
      lineLabelPosition = "PlaceAboveBelow";
    } else if (position == 24) {
      lineLabelPosition = "PlaceLeftRight";
    } else if (position == 32) {
      lineLabelPosition = "PlaceInLine";
    } else if (position == 64) {
      lineLabelPosition = "PlaceAtStart";
    } else if (position == 128) {
      lineLabelPosition = "PlaceAtEnd";
    } else if (position == 192) {
      lineLabelPosition = "PlaceAtEitherEnd";
    } else if (position == 256) {
      lineLabelPosition = "PlaceParallel";
    } else if (position == 512) {
      lineLabelPosition = "PlacePerpendicular";
    } else if (position == 1024) {
      lineLabelPosition = "PlaceHorizontal";
    } else if (position == 1028) {
      lineLabelPosition = "PlaceOnTopHorizontal";
    }else if (position == 297) {
      lineLabelPosition = "PlaceDefault";
    }
    return lineLabelPosition;
  }
  
  /**
   * Function HowManyLabels(String) converts a String based "how many labels"
   * option to an int based option.
   */
  public static int HowManyLabels(String howMany){
    // Case-insensitive after trimming; unrecognised text gives -1 and null input throws
    // NullPointerException.
    howMany = howMany.trim();
    if (howMany.equalsIgnoreCase("ONE_LABEL_PER_NAME")) {
      return 1;
    } else if (howMany.equalsIgnoreCase("ONE_LABEL_PER_SHAPE")) {
      return 2;
    } else if (howMany.equalsIgnoreCase("ONE_LABEL_PER_PART")) {
      return 3;
    }
    return -1;
  }
  
  /**
   * Function HowManyLabels(int) converts an int based "how many labels"
   * option to a String based option.
   */
  public static String HowManyLabels(int howMany){
    // Values other than 1, 2 and 3 return null.
    String labelOption = null;
    if (howMany == 1) {
      labelOption = "ONE_LABEL_PER_NAME";
    } else if (howMany == 2) {
      labelOption = "ONE_LABEL_PER_SHAPE";
    } else if (howMany == 3) {
      labelOption = "ONE_LABEL_PER_PART";
    }
    return labelOption;
  }

  /**
   * Initializes the LabelEngine with a Labeling object, an extent within which
   * labels are to be placed, and the current geographic transform.
   */
  public void init(Labeling labeling, Envelope extent, Transform trans){
    
    // Locking this keeps init from running between the steps of the synchronized add or process.
    // The calling thread becomes the owner, and all result lists are replaced, so earlier
    // placements are discarded.
    synchronized(this){
      engineThread = Thread.currentThread();
      this.labeling = labeling;
      this.extent = extent;
      // trans.getScale() fixes how many extent units one Dimension unit covers for the whole run.
      scale = trans.getScale();
      xMin = this.extent.getXMin();
      xMax = this.extent.getXMax();
      yMin = this.extent.getYMin();
      yMax = this.extent.getYMax();
      placedBoxes = new ArrayList();
      // Each guard box has the size of the extent itself. For example, with x 0..100 and y 0..50,
      // w=50 and h=25, so the first box is centred at (-50,25) and covers x -100..0, y 0..50, the
      // strip to the left.
      double w = (xMax-xMin)/2;
      double h = (yMax-yMin)/2;
      // Protect the areas around the extent
      placedBoxes.add(new LabelBox("",null,0,xMin-w,yMin+h,w,h,null));
      // Right neighbour: with the numbers above it is centred at (150,25) and covers x 100..200.
      placedBoxes.add(new LabelBox("",null,0,xMax+w,yMin+h,w,h,null));
      // Neighbour at y > yMax, covering y 50..100 in the example.
      placedBoxes.add(new LabelBox("",null,0,xMin+w,yMax+h,w,h,null));
      // Neighbour at y < yMin, covering y -50..0 in the example; the four corner areas are not
      // covered.
      placedBoxes.add(new LabelBox("",null,0,xMin+w,yMin-h,w,h,null));
      layers = new Vector();
      layerGroups = new Vector();
    }
  }
  
  public synchronized void add(Dimension size, FeatureGeometry fg, TextSymbol s,String st_){
    
    // Calls from any thread other than the one that ran init are silently dropped.
    if (engineThread != Thread.currentThread()){
      
      return;
    }
    // Ignore features outside the geo extent.
    Envelope cs_envelope = fg.getEnvelope();
    // A feature that only partly overlaps the extent is kept whole; only features with no overlap
    // are skipped.
    Envelope intersection = extent.calcIntersection(cs_envelope);
    if (intersection.isNothing()){
      
      return;
    }
    LabelCandidate candidate = new LabelCandidate(size,fg,s,st_);
    // The group key is the layer behind the symbol's renderer, so candidates with different
    // symbols on one layer share one LabelGroup.
    FeatureLayer layer = s.getRenderer().getLayer();
    // indexOf compares with equals; a miss gives -1 and a new group is created below.
    int index = layers.indexOf(layer);
    if (index >= 0){
      
      // Candidate for an existing FeatureLayer
      LabelGroup lg = (LabelGroup) layerGroups.get(index);
      lg.addCandidate(candidate);
      
      return;
    }
    // New LabelGroup required for the candidate.
int fw =s.getFeatureWeight();int hl = s.getHowManyLabels();
    // Weights from this first candidate's symbol stand for the whole layer from now on.
    LabelGroup lg = new LabelGroup(fw,hl);
    lg.addCandidate(candidate);
    // Both vectors grow together so an index into layers always finds its group in layerGroups.
    layers.add(layer);
    layerGroups.add(lg);
  }
  
  public synchronized void addProtectedBox(Envelope envelope)
  {
    
    // The method is already synchronized; the inner block re-enters the same monitor.
    synchronized(this)
    {if (engineThread != Thread.currentThread())
    {
      
      return;}
      // Converts min/max to centre and half size: x 10..30 becomes centre 20, half width 10. The
      // null symbol makes it a pure obstacle that process never draws.
      placedBoxes.add(new LabelBox("",null,0,
      (envelope.getXMin()+envelope.getXMax())/2,
      (envelope.getYMin()+envelope.getYMax())/2,
      (envelope.getXMax()-envelope.getXMin())/2,
      (envelope.getYMax()-envelope.getYMin())/2,null));}
  }
  
  public void process(){
    
    synchronized(this){
      
      // Only the thread that ran init may place labels; any other caller returns at once.
      if (engineThread != Thread.currentThread()){
        
        return;
      }
      // Each LabelGroup must be processed
      // separately according to its geometry type:
      // polylines (1) with one label per name or shape and
      // polygons (2) with one label per name are joined.
      for (int g=0; g < layers.size(); g++)
      {
        
        LabelGroup lg = ((LabelGroup) layerGroups.elementAt(g));
        FeatureLayer layer = (FeatureLayer) layers.elementAt(g);
        // Feature type is read from the layer's feature class, so all candidates of a group are
        // joined the same way.
        int featureType = layer.getFeatureClass().getFeatureType();
        // Joining is keyed by label text even for howManyLabels 2, so same-named lines also end up
        // as one candidate per name.
        if (featureType == 1 && (lg.howManyLabels == 1 || lg.howManyLabels == 2)){
          
          // The joined group keeps the weights of the old one and takes its slot, so layers and
          // layerGroups stay aligned.
          layerGroups.setElementAt(joinPolylines(lg),g);
        }
        if (featureType == 2 && lg.howManyLabels == 1){
          
          layerGroups.setElementAt(joinPolygons(lg),g);
        }
      }
      // Place labels by label weight, then by feature weight,
      // highest weights first.
      this.placeLabels(2,2);
      this.placeLabels(1,2);
      this.placeLabels(0,2);
      this.placeLabels(2,1);
      this.placeLabels(1,1);
      this.placeLabels(0,1);
      this.placeLabels(2,0);
      this.placeLabels(1,0);
      this.placeLabels(0,0);
      // Draws in placement order. Guard and protected boxes have null symbols, so only boxes
      // accepted by isFree reach labeling.process.
      for (int b=0; b<placedBoxes.size(); b++)
      {
        
        LabelBox lb = ((LabelBox) placedBoxes.get(b));
        if (lb.symbol != null)
        labeling.process(lb.symbol,lb.text,lb.centerX,lb.centerY,
        lb.angle,lb.geometry);
      }
    }
  }
  
  /**
   * Merges candidates with equal text into one. The first candidate per name is kept, and its
   * shape becomes a single-path polyline made from the chain with the most points after joining
   * all parts end to end. Shorter chains are dropped, and the order of the result follows
   * Hashtable enumeration, not the input order.
   */
  private LabelGroup joinPolylines(LabelGroup lg){
    
    Dictionary polylineParts = new Hashtable();
    // Parts are grouped by label names in a hash table.
    for (int m=0; m < lg.getLabelCount(); m++)
    {
      LabelCandidate candidate = lg.getCandidate(m);
      String candidateName = candidate.name;
      // Requires every candidate shape to be a Polyline at this point.
      Polyline candidatePL = (Polyline) candidate.shape;
      int partCount = candidatePL.size();
      Path[] parts = candidatePL.getPaths();
      // Later candidates with a known name only contribute their paths; their own size and symbol
      // are not used.
      if (polylineParts.get(candidateName) != null) {
        
        ArrayList paList = (ArrayList) (((LabelCandidate) polylineParts.get(candidateName)).shape);
        for (int pt=0; pt<partCount; pt++)
        {paList.add(parts[pt]);}
      } else {
        
        ArrayList paList = new ArrayList();
        for (int pt=0; pt<partCount; pt++)
        {paList.add(parts[pt]);}
        // The first candidate's shape is overwritten with the ArrayList of paths until joining
        // replaces it again.
        candidate.shape = paList;
        polylineParts.put(candidateName,candidate);
      }
    }
    // Joining begins
    LabelGroup joinedLabelGroup = new LabelGroup(lg.featureWeight,lg.howManyLabels);
    if (polylineParts.size()>0){
      
      // The do-while is entered only after the size check above, so nextElement always has an
      // element.
      Enumeration labels = polylineParts.keys();
      do
      {
        LabelCandidate candidate = (LabelCandidate) polylineParts.get(labels.nextElement());
        ArrayList parts = ((ArrayList) candidate.shape);
        Vector jPointXV = new Vector();
        Vector jPointYV = new Vector();
        // plCount is the index of the chain just finished in jPointXV; maxPLSize compares chains
        // by number of points, not by geometric length.
        int plCount = -1;
        int maxPLSize = 0;
        int maxPLSizePosition = 0;
        
        // Join all possible parts and form joined point sequences
        while (parts.size() > 0) {
          
          // The first remaining path seeds a new chain; parts that touch neither end of it stay
          // for later chains.
          Path p = (Path) parts.get(0);
          int pSize = p.getPoints().size();
          double[] pX = p.getPoints().getX();
          double[] pY = p.getPoints().getY();
          parts.remove(0);
          // Each join moves an end of the chain, so the search starts again at the first part left.
          for (int k=0; k < parts.size(); k++)
          {
            Path pNext = (Path) parts.get(k);
            int pnSize = pNext.getPoints().size();
            double[] pnX = pNext.getPoints().getX();
            double[] pnY = pNext.getPoints().getY();
            // Chain tail meets next head: append the next path without its first point. Matching
            // uses exact double equality. Sizes combine as pSize+pnSize-1, e.g. 3+4-1=6, since the
            // shared point is kept once.
            if (pX[pSize-1] == pnX[0] && pY[pSize-1] == pnY[0]){
              
              double[] newX = new double[pSize+pnSize-1];
              double[] newY = new double[pSize+pnSize-1];
              for (int pointN=0; pointN < pSize; pointN++)
              {newX[pointN] = pX[pointN];
                newY[pointN] = pY[pointN];
              }
              for (int pointNN=1; pointNN < pnSize; pointNN++)
              {newX[pSize+ pointNN-1] = pnX[pointNN];
                newY[pSize+ pointNN-1] = pnY[pointNN];
              }
              pX = newX;
              pY = newY;
              pSize = pSize+pnSize-1;
              parts.remove(k);
              // With k at -1, the loop's k++ restarts the scan at index 0 of the shortened list.
              k = -1;
            }else if (pX[0] == pnX[pnSize-1] && pY[0] == pnY[pnSize-1]){
              
              double[] newX = new double[pSize+pnSize-1];
              double[] newY = new double[pSize+pnSize-1];
              for (int pointN=0; pointN < pSize; pointN++)
              {newX[pointN] = pX[pSize-1-pointN];
                newY[pointN] = pY[pSize-1-pointN];
              }
              for (int pointNN=1; pointNN < pnSize; pointNN++)
              {newX[pSize+ pointNN-1] = pnX[pnSize-1-pointNN];
                newY[pSize+ pointNN-1] = pnY[pnSize-1-pointNN];
              }
              pX = newX;
              pY = newY;
              pSize = pSize+pnSize-1;
              parts.remove(k);
              k = -1;
            }else if (pX[0] == pnX[0] && pY[0] == pnY[0]){
              
              double[] newX = new double[pSize+pnSize-1];
              double[] newY = new double[pSize+pnSize-1];
              for (int pointN=0; pointN < pSize; pointN++)
              {newX[pSize-1-pointN] = pX[pointN];
                newY[pSize-1-pointN] = pY[pointN];
              }
              for (int pointNN=1; pointNN < pnSize; pointNN++)
              {newX[pSize+ pointNN-1] = pnX[pointNN];
                newY[pSize+ pointNN-1] = pnY[pointNN];
              }
              pX = newX;
              pY = newY;
              pSize = pSize+pnSize-1;
              parts.remove(k);
              k = -1;
            }else if (pX[pSize-1] == pnX[pnSize-1] && pY[pSize-1] == pnY[pnSize-1]){
              
              double[] newX = new double[pSize+pnSize-1];
              double[] newY = new double[pSize+pnSize-1];
              for (int pointN=0; pointN < pSize; pointN++)
              {newX[pSize-1-pointN] = pX[pSize-1-pointN];
                newY[pSize-1-pointN] = pY[pSize-1-pointN];
              }
              for (int pointNN=1; pointNN < pnSize; pointNN++)
              {newX[pSize+pointNN-1] = pnX[pnSize-1-pointNN];
                newY[pSize+pointNN-1] = pnY[pnSize-1-pointNN];
              }
              pX = newX;
              pY = newY;
              pSize = pSize+pnSize-1;
              parts.remove(k);
              k = -1;
            }
          }
          // Each finished chain is stored even if it has a single path, so every remaining part
          // appears in exactly one chain.
          jPointXV.addElement(pX);
          jPointYV.addElement(pY);
          plCount++;
          // Find the part with maximum length
          if (pSize > maxPLSize){
            
            maxPLSize = pSize;
            maxPLSizePosition = plCount;
          }
        }
        // Make the longest part the joined polyline
        BasePointsArray bpa = new BasePointsArray(
        ((double[]) jPointXV.elementAt(maxPLSizePosition)),
        ((double[]) jPointYV.elementAt(maxPLSizePosition)));
        // Only the chain at maxPLSizePosition is turned into geometry; on a tie the earlier chain
        // wins because the test is strictly greater.
        BasePath pl = new BasePath(bpa);
        // Built with 1 and given the chain as path 0, so placeAlongLine sees one path per joined
        // name.
        BasePolyline PL = new BasePolyline(1);
        PL.setPath(pl,0);
        candidate.shape = PL;
        joinedLabelGroup.addCandidate(candidate);
      } while (labels.hasMoreElements());
    }
    return joinedLabelGroup;
  }
  
  /**
   * Merges polygon candidates with equal text by pooling all their rings into one BasePolygon kept
   * on the first candidate. No ring is altered or joined, and the output order follows Hashtable
   * enumeration.
   */
  private LabelGroup joinPolygons(LabelGroup lg){
    
    Dictionary polygonParts = new Hashtable();
    for (int m=0; m < lg.getLabelCount(); m++)
    {
      
      LabelCandidate candidate = lg.getCandidate(m);
      String candidateName = candidate.name;
      Polygon candidatePG = (Polygon) candidate.shape;
      // Later candidates with a known name only add their rings; their own size and symbol are not
      // used.
      if (polygonParts.get(candidateName) != null){
        
        ArrayList paList = (ArrayList) (((LabelCandidate) polygonParts.get(candidateName)).shape);
        for (int pt=0; pt<candidatePG.size(); pt++)
        {paList.add(candidatePG.getRing(pt));}
      }else {
        
        ArrayList ringList = new ArrayList();
        for (int pt=0; pt<candidatePG.size(); pt++)
        {ringList.add(candidatePG.getRing(pt));}
        candidate.shape = ringList;
        polygonParts.put(candidateName,candidate);
      }
    }
    
    
    Enumeration labels = polygonParts.keys();
    LabelGroup joinedLabelGroup = new LabelGroup(lg.featureWeight,lg.howManyLabels);
    
    if (polygonParts.size()>0){
      
      do
      {
        
        LabelCandidate candidate = (LabelCandidate) polygonParts.get(labels.nextElement());
        ArrayList rings = ((ArrayList) candidate.shape);
        Ring[] polygonRings = new Ring[rings.size()];
        for (int k=0; k < polygonRings.length; k++)
        {polygonRings[k] = (Ring) rings.get(k);
        }
        // The pooled rings become one polygon, so placeInPolygon computes a single centroid across
        // all same-named areas.
        candidate.shape = new BasePolygon(polygonRings);
        joinedLabelGroup.addCandidate(candidate);
      } while (labels.hasMoreElements());
    }
    
    return joinedLabelGroup;
  }
  
  /**
   * For each group whose featureWeight equals weight, places every candidate whose symbol's label
   * weight equals labelWeight. It turns the text Dimension into half sizes in extent units and
   * dispatches on geometry type. The label weight is read per candidate, so one group can
   * contribute to several passes.
   */
  private void placeLabels(int weight,int labelWeight){
    
    // Place labels whose symbol has the given labelWeight
    // for all groups with a featureWeight specified by
    // the weight parameter.
    for (int groups=0; groups < layers.size(); groups++)
    {
      
      LabelGroup lg = ((LabelGroup) layerGroups.elementAt(groups));
      int hml = lg.howManyLabels;
      if (lg.featureWeight == weight){
        
        for (int candidates=0; candidates<lg.getLabelCount(); candidates++)
        {
          
          LabelCandidate lc = lg.getCandidate(candidates);
          Dimension size = lc.dimension;
          FeatureGeometry fg = (FeatureGeometry)lc.shape;
          TextSymbol s = lc.symbol;
          String st = lc.name;
          int lw = s.getLabelWeight();
          int[] lpriorities = s.getLabelPriorities();
          int[] rotAngles = s.getRotationalAngles();
          int llp = s.getLineLabelPosition();
          double bufferRatio = s.getLabelBufferRatio();
          if (lw == labelWeight){
            
            // Both sides grow by bufferRatio times the shorter side. Text 40x10 with ratio 0.5
            // becomes 45x15; at scale 2 that is 22.5x7.5, with halves 11.25 and 3.75.
            double shortestSize = Math.min(size.getWidth(),size.getHeight());              
            double lwidth =      size.getWidth()+bufferRatio*shortestSize;
            double lheight =     size.getHeight()+bufferRatio*shortestSize;
            lwidth = lwidth/scale;
            lheight = lheight/scale;
            double halfLWidth = lwidth/2;
            double halfLHeight = lheight/2;
            // Uses the layer's current renderer, which may differ from the one the symbol came
            // through.
            FeatureLayer fl = s.getRenderer().getLayer();
            Renderer rnd = fl.getRenderer();
            // With no renderer the symbol size stays 0x0, so point labels sit right at the
            // feature's edge offsets.
            Dimension mxsymSize = new Dimension(0,0);
            
            if (rnd != null){
              
              mxsymSize = rnd.getMaximumSymbolSize();
            }
            double mxWidth = mxsymSize.getWidth()/scale;
            double mxHeight = mxsymSize.getHeight()/scale;
            double halfMxWidth = mxWidth/2;
            double halfMxHeight = mxHeight/2;
            // A point gets one attempt sequence; continue skips the type tests below.
            if (fg instanceof Point){
              
              this.placePointLabel((Point)fg,st,s,halfLWidth,halfLHeight,
              halfMxWidth,halfMxHeight,lpriorities,rotAngles);
              
              continue;
            }
            if (fg instanceof MultiPoint){
              
              MultiPoint mp = (MultiPoint)fg;
              // Each point of a MultiPoint is tried independently, so one candidate can add
              // several boxes.
              for (int pt=0; pt< mp.size(); pt++)
              {Point point = mp.getPoint(pt);
                this.placePointLabel(point,st,s,halfLWidth,halfLHeight,
                halfMxWidth,halfMxHeight,lpriorities,rotAngles);
              }
            }else if (fg instanceof Polyline){
              
              // Labels are offset from the line by the label and symbol heights
              double halfMxWidthLenient = halfMxHeight+halfLHeight;
              // The offset from the line is half the symbol height plus half the label height,
              // e.g. 4+3.75=7.75, enough to keep the box off the stroke.
              this.placeAlongLine(fg,st,s,halfLWidth,halfLHeight,halfMxWidthLenient,llp);
            }else {
              
              // Every remaining geometry is treated as a Polygon; placeInPolygon casts it and
              // fails on any other type.
              this.placeInPolygon(fg,st,s,halfLWidth,halfLHeight,hml);
            }
          }
        }
      }
    }
  }
  
  /**
   * Tries the centre first if priority slot 0 holds 9. Then, for each rotation angle in turn, it
   * tries the eight surrounding positions in ascending priority and stops at the first free one.
   * If all fail, the point stays unlabeled.
   */
  private void placePointLabel(Point p, String st,TextSymbol s,double halfLW,double halfLH,
  double halfMxW,double halfMxH,int[] labelPriorities,int[] rotAngles){
    
    // The assignment compiles only because Point is a Point2D.Double, so x and y are read
    // directly.
    Point2D.Double location = p;
    double x = location.x;
    double y = location.y;
    // The loop reads up to eight rotation angles, and labelPriorities is indexed 0..7, so both
    // arrays need at least eight entries unless a zero ends the angle list early.
    double[] rotRad = new double[8];
    double[] cosAngle = new double[8];
    double[] sinAngle = new double[8];
    // Horizontal and vertical offsets: half the symbol plus 1.1 times half the label. With halfMxW
    // 2 and halfLW 10, xY = 13.
    double xY = halfMxW+halfLW*1.1;
    double yX = halfMxH+halfLH*1.1;
    
    // Label priority 9 is the center position
    if (labelPriorities[0] == 9 &&
    this.isFree(st,s,x,y,0,halfLW,halfLH,p)){
      
      return;
    }
    for (int k=0; k < 8; k++)
    {
      // A zero angle after the first one ends the angle list
      if (rotAngles[k] == 0 && k > 0) return;
      // Degrees are turned clockwise via 360 minus the angle. An angle of 0 becomes 2*PI, which is
      // not 0, so isFree uses its rotated-box test even then.
      rotRad[k] = Math.toRadians(360 - rotAngles[k]);
      sinAngle[k] =  Math.sin(rotRad[k]);
      cosAngle[k] =  Math.cos(rotRad[k]);
      // The offsets are rotated by the angle. At 2*PI, sin is about 0 and cos about 1, so dxX=xY,
      // dyX=yX and the others are about 0.
      double dxY = sinAngle[k]*xY;
      double dyY = sinAngle[k]*yX;
      double dxX = cosAngle[k]*xY;
      double dyX = cosAngle[k]*yX;
      // Try the eight positions around the point in order of priority
      for (int lPriority = 1; lPriority <= 8; lPriority++)
      {
        // Positions whose slot value equals the current priority are tried, in position order.
        // With priorities {3,1,2,...}, position 2 goes first, then 3, then 1. Slots holding 0 or 9
        // are never tried here.
        for (int position=1; position <= 8; position++)
        {
          if (labelPriorities[position-1] == lPriority){
            
            switch(position){
              
              case 1:
              // With no rotation the positions run clockwise from (x-xY, y+yX): 1 at x-xY, y+yX; 2
              // at x, y+yX; 3 at x+xY, y+yX; 4 at x+xY, y; 5 at x+xY, y-yX; 6 at x, y-yX; 7 at
              // x-xY, y-yX; 8 at x-xY, y.
              if (this.isFree(st,s,(x-dxX+dyY),
              (y+dxY+dyX),rotRad[k],halfLW,halfLH,p)) return;break;
              case 2:
              if (this.isFree(st,s,x+dyY,y+dyX,
              rotRad[k],halfLW,halfLH,p)) return;break;
              case 3:
              if (this.isFree(st,s,(x+dxX+dyY),
              (y-dxY+dyX),rotRad[k],halfLW,halfLH,p)) return;
              break;
              case 4:
              if (this.isFree(st,s,(x+dxX),(y-dxY),
              rotRad[k],halfLW,halfLH,p)) return;break;
              case 5:
              if (this.isFree(st,s,(x+dxX-dyY),
              (y-dxY-dyX),rotRad[k],halfLW,halfLH,p)) return;
              break;
              case 6:
              if (this.isFree(st,s,(x-dyY),(y-dyX),
              rotRad[k],halfLW,halfLH,p)) return;break;
              case 7:
              if (this.isFree(st,s,(x-dxX-dyY),(y+dxY-dyX),
              rotRad[k],halfLW,halfLH,p)) return;
              break;
              case 8:
              if (this.isFree(st,s,(x-dxX),(y+dxY),
              rotRad[k],halfLW,halfLH,p)) return;
              break;
              default:
              break;
            }
          }
        }
      }
    }
  }
  
  /**
   * Tries the sides allowed by llp around a point on a line whose direction angleRad lies in
   * [0,PI). For near-horizontal directions it uses above and below; for steep ones, left and
   * right. A pure left or right request is turned into above or below, and the reverse, depending
   * on the angle band. Returns true as soon as isFree accepts a box.
   */
  private boolean tryPlaceAtAngles(FeatureGeometry fg, String st, TextSymbol s,
  double x,double y,/*path tangent angle in radians*/double angleRad,int llp,
  double halfLW,double halfLH, double yProx,double xProx){
    
    // Default to PLACEABOVE when no side is given
    if((llp & 4)==0 &&
    (llp & 1)==0 &&
    (llp & 2)==0 &&
    (llp & 8)==0&&
    (llp & 16)==0)
    llp = (llp | 1);
    // Text angle within [-PI/2,PI/2]
    double textAngle = angleRad;
    // Keeps text upright: a direction of 2.5 rad becomes 2.5-PI, about -0.64. isFree receives the
    // negated value.
    while (textAngle > HALF_PI){
      
      textAngle = textAngle - PI;
    }
    while (textAngle < -HALF_PI){
      
      textAngle = textAngle + PI;
    }
    // PLACEONTOP
    if ((llp & 4)!=0 && this.isFree(st,s,x,y,-textAngle,
    halfLW,halfLH,fg)) return true;
    // Direction under PI/4. Above is (x-yProx, y+xProx); at angle 0 with offset 5 that is (x,
    // y+5). Only the exact values 8 and 16 are converted, so a mix such as 24 finds no side here.
    if (angleRad < QUARTER_PI){
      
      // PLACELEFT
      if (llp == 8) 
      llp = llp | 1;
      // PLACERIGHT
      if (llp == 16) 
      llp = llp | 2;
      // PLACEABOVE
      if ((llp & 1)!=0 && this.isFree(st,s,
      (x-yProx),(y+xProx),-textAngle,halfLW,halfLH,fg)) return true;
      // PLACEBELOW    
      if ((llp & 2)!=0 && this.isFree(st,s,
      (x+yProx),(y-xProx),-textAngle,halfLW,halfLH,fg)) return true;
    }
    // Direction over 3*PI/4 points back along -x, so the offset signs swap. At angle near PI,
    // above is (x+yProx, y-xProx), about (x, y+offset). Left now maps to below and right to above.
    if (angleRad > HALF_PI+QUARTER_PI){
      
      // PLACELEFT
      if (llp == 8) 
      llp = llp | 2;
      // PLACERIGHT
      if (llp == 16) 
      llp = llp | 1;
      // PLACEABOVE
      if ((llp & 1)!=0 && this.isFree(st,s,
      (x+yProx),(y-xProx),-textAngle,halfLW,halfLH,fg)) return true;
      // PLACEBELOW    
      if ((llp & 2)!=0 && this.isFree(st,s,
      (x-yProx),(y+xProx),-textAngle,halfLW,halfLH,fg)) return true;
    }
    // Steep direction up to PI/2. Right is (x+yProx, y-xProx); at PI/2 that is (x+offset, y). A
    // pure above request maps to left and a pure below to right. The four angle bands do not
    // overlap, so only one branch runs per call.
    if (angleRad >= QUARTER_PI && angleRad <=HALF_PI){
      
      // PLACEABOVE
      if (llp == 1) 
      llp = llp | 8;
      // PLACEBELOW
      if (llp == 2) 
      llp = llp | 16;
      // PLACERIGHT
      if ((llp & 16)!=0 && this.isFree(st,s,
      (x+yProx),(y-xProx),-textAngle,halfLW,halfLH,fg)) return true;
      // PLACELEFT     
      if ((llp & 8)!=0 && this.isFree(st,s,
      (x-yProx),(y+xProx),-textAngle,halfLW,halfLH,fg)) return true;
    }
    // Between PI/2 and 3*PI/4 the mapping flips: pure above becomes right and pure below becomes
    // left.
    if (angleRad > HALF_PI && angleRad <=HALF_PI+QUARTER_PI){
      
      // PLACEABOVE
      if (llp == 1) 
      llp = llp | 16;
      // PLACEBELOW
      if (llp == 2) 
      llp = llp | 8;
      // PLACERIGHT
      if ((llp & 16)!=0 && this.isFree(st,s,
      (x+yProx),(y-xProx),-textAngle,halfLW,halfLH,fg)) return true;
      // PLACELEFT      
      if ((llp & 8)!=0 && this.isFree(st,s,
      (x-yProx),(y+xProx),-textAngle,halfLW,halfLH,fg)) return true;
    }
    // Reached when every allowed side overlapped a placed box or had its centre outside the
    // extent.
    return false;
  }
  
  /**
   * For each path, picks start vertices in an order set by llp. From each start it takes the first
   * vertex whose chord is longer than halfLW and tries the chord's midpoint if the path between
   * them bends less than halfLH. At most one label is placed per path, since success leaves that
   * path.
   */
  private void placeAlongLine(FeatureGeometry fg, String st,TextSymbol s,
  double halfLW,double halfLH, double lenientBoxLength,int llp){
    
    // PLACENONE: no candidate position is tried.
    if (llp == 0) return;
    // Place the labels at the middle of segments that are
    // longer than the label and nearly straight.
    // The lenient box length is the offset of the label from the line.
    double vertexRatio = halfLW*halfLW; 
    Polyline pcPL = (Polyline)fg;
    Path[] parts = pcPL.getPaths();
    for (int part=0; part < pcPL.size(); part++)
    {
      
      PointCollection pc = parts[part].getPoints();
      int pcPoints = pc.size();
      double[] sX = pc.getX();
      double[] sY = pc.getY();
      // Start at the middle vertex and alternate around it
      int counter = (pcPoints - 1)/2;
      int k = ((pcPoints - 1)%2 !=0 ? 1 : -1);
      // PLACEATSTART
      if ((llp & 64) != 0){
        
        // PLACEATSTART: the start vertex is 0, then 1, then the index goes negative and the loop
        // ends.
        counter = 0;
        k = 1;
      }
      // PLACEATEND
      if ((llp & 128) != 0){
        
        // PLACEATEND: the last two segment starts, pcPoints-2 then pcPoints-3.
        counter = pcPoints-2;
        k = -1;
      }      
      // PLACEATEITHEREND alternates between both ends
      boolean eitherEnd = (llp & 192) == 192;
      // 192 sets both bits above, so this overrides them. With 6 points the start vertices begin
      // 0, 4, 1, 3, 2, alternating between the ends.
      if (eitherEnd){
        
        counter = 0;
        k = pcPoints - 2;
      }
      nextVertex : 
      while (counter >= 0 && counter < pcPoints-1)
      {
        double startX = sX[counter];
        double startY = sY[counter];
        for (int end = counter; end < pcPoints; end++)
        {
          double endX = sX[end];
          double endY = sY[end];
          double dX = endX - startX;
          double dY = endY - startY;
          // Squared lengths are compared against halfLW squared: with halfLW 11.25 the chord must
          // be longer than 11.25.
          if (dX*dX + dY*dY > vertexRatio){
            
            double angleRad = Math.atan2(dY,dX);
            // PLACEPERPENDICULAR
            if ((llp & 512) != 0){
              
              // Text runs across the line and is centred on it, since the side offset is zeroed.
              angleRad = Math.atan2(dY,dX) - HALF_PI;
              lenientBoxLength = 0;
            }
            // PLACEHORIZONTAL
            if ((llp & 1024) != 0){
              
              // Text is kept level and centred on the line point.
              angleRad = 0;
              lenientBoxLength = 0;
            }
            // angle will be between [0,PI)
            while (angleRad < 0){
              
              angleRad = angleRad + PI;
            }
            while (angleRad >= PI){
              
              angleRad = angleRad - PI;
            }
            double sinAngle =  Math.sin(angleRad);
            double cosAngle =  Math.cos(angleRad);
            // Perpendicular offset components passed to tryPlaceAtAngles as yProx and xProx. With
            // offset 7.75 at angle 0, dxY=0 and dyX=7.75.
            double dxY = lenientBoxLength*sinAngle;
            double dyX = lenientBoxLength*cosAngle;
            // A single segment is placed at the middle of its visible part
            if (end - counter == 1){
              
              // A single-segment chord is clipped to the extent first; a segment wholly outside
              // ends this start vertex.
              if (!this.clipSegment(startX,startY,endX,endY)){
                
                break;
              }
              double clipDX = clipEndX - clipStartX;
              double clipDY = clipEndY - clipStartY;
              // The visible part must itself beat the length threshold. Segment (-10,0)-(10,0)
              // with xMin 0 clips to 0..10 and is tried at (5,0).
              if (!(clipDX*clipDX + clipDY*clipDY > vertexRatio) ||
              !this.tryPlaceAtAngles(fg,st,s,clipStartX + clipDX/2,
              clipStartY + clipDY/2,angleRad,llp,halfLW,halfLH,dxY,dyX)){
                
                break;
              }
              // The labelled break leaves the vertex loop, so this path gets no further label.
              break nextVertex;
            }
            // Largest distance of the vertices from the chord
            double maxAmp = 0;
            // Perpendicular distance of each vertex from the chord: a vertex 2 units off an x-axis
            // chord gives 2.
            for (int vertex = counter; vertex <= end; vertex++)
            {
              maxAmp = Math.max(maxAmp,Math.abs((sY[vertex] - startY)*
              cosAngle-(sX[vertex] - startX)*sinAngle));
            }
            // A multi-vertex chord is used only if the path between its ends bends less than half
            // the label height, and only its unclipped midpoint is tried.
            if (maxAmp < halfLH && this.tryPlaceAtAngles(fg,st,s,
            startX + dX/2,startY + dY/2,angleRad,llp,halfLW,halfLH,dxY,dyX)){
              
              break nextVertex;
            }
            // Whether placement failed or the path was too curved, the next start vertex comes
            // from the alternation below.
            break;
          }
        }
        // Move to the next start vertex
        counter = counter + k;
        // The step size grows by one each time and its sign flips, giving the fan-out orders shown
        // above.
        if (eitherEnd){
          
          k = (k > 0 ? -k + 1 : -k - 1);
        }else{
          
          k = (k > 0 ? -k - 1 : -k + 1);
        }
      }
    }
  }
  
  /**
   * Unrotated attempt at one point; the result is exactly isFree's.
   */
  private boolean tryPlaceAt(FeatureGeometry fg, String st,TextSymbol s,double x,double y,
  double halfLW, double halfLH){
    
    if (isFree(st, s, x, y, 0, halfLW, halfLH, fg))
    return true;
    else
    return false;
  }
  
  /**
   * Places a polygon label near its clipped centroid. For one label per part, each ring is tried
   * at its own centroid. Otherwise it searches up to ten pairs of thin horizontal bands stepping
   * away from the centroid row, first at larger y, then smaller, and stops at the first free spot.
   */
  private void placeInPolygon(FeatureGeometry fg, String st,TextSymbol s,
  double halfLWidth, double halfLHeight, int hml){
    
    Polygon pcPG = (Polygon)fg;
    double rectWidth = 0;
    double rectHeight = 0;
    // Bands span the full extent width; only their y range changes.
    double extentBoxX = xMin;
    
    // One label per part
    if (hml == 3){
      
      // Every ring is tried on its own and failures are ignored, so one polygon can gain several
      // labels.
      for (int part=0; part < pcPG.size(); part++)
      {
        
        computeCentroid(pcPG.getRing(part).getPoints());
        tryPlaceAt(fg,st,s,centroidX,centroidY,halfLWidth,halfLHeight);
      }
      return;
    }
    // Sets the field centroidY that defines the starting row of the band search.
    this.computeClippedCentroid(pcPG,xMin,yMin,xMax,yMax);
    Envelope pcExtent = pcPG.getEnvelope();
    rectWidth = pcExtent.getXMax() - pcExtent.getXMin();
    rectHeight = pcExtent.getYMax() - pcExtent.getYMin();
    
    // Search in bands above and below the centroid
    double centroidY = this.centroidY;
    // The local centroidY holds the start row, because the field of the same name is overwritten
    // by every band call below.
    double kY = 0;
    double iterations = 0;
    while (iterations<10)
    {
      
      // Bands are half a label height tall and step by a quarter height. With halfLHeight 4, the
      // first pair covers c..c+2 and c-2..c, and the tenth pair reaches c+9..c+11 and c-11..c-9.
      kY = kY + halfLHeight/4;
      // Clipping to the band clamps the polygon into it, so the resulting centroid lies within the
      // band rows and centroidX moves to the widest span on that row.
      this.computeClippedCentroid(pcPG,extentBoxX,centroidY + (kY - 
      halfLHeight/4),xMax,centroidY + (kY + halfLHeight/4));
      // Reads the field this.centroidY just written by computeClippedCentroid, not the local start
      // row.
      if (this.tryPlaceAt(fg,st,s,centroidX,this.centroidY,
      halfLWidth,halfLHeight)){
        
        return;
      }
      this.computeClippedCentroid(pcPG,extentBoxX,centroidY -
      (kY + halfLHeight/4),xMax,centroidY - (kY - halfLHeight/4));
      if (this.tryPlaceAt(fg,st,s,centroidX,this.centroidY,
      halfLWidth,halfLHeight)){
        
        return;
      }
      // At most 20 attempts; if all fail, the polygon gets no label.
      iterations++;
    }
  }
  
  /**
   * Triangle-fan centroid of one ring, with each vertex clamped to the extent. The centroid falls
   * back to the ring's envelope centre if it lies outside it. centroidX is then moved to the
   * middle of the widest span that a horizontal line at centroidY cuts from the ring. Returns the
   * absolute cross-product sum, twice the clamped area.
   */
  private double computeCentroid(PointCollection pc){
    
    // Centroid of the ring clipped to the extent
    int upcount = pc.size();
    double[] sX = pc.getX();
    double[] sY = pc.getY();
    centroidX = 0.0;
    centroidY = 0.0;
    double totalArea = 0.0;
    double x0 = sX[0];
    double y0 = sY[0];
    x0 = (x0 > xMax ?  xMax : x0);
    x0 = (x0 < xMin ?  xMin : x0);
    y0 = (y0 > yMax ?  yMax : y0);
    y0 = (y0 < yMin ?  yMin : y0);
    // Fans from vertex 0. For the closed square (0,0),(2,0),(2,2),(0,2),(0,0) the triangles give
    // crosses 4, 4 and 0, with x sums 4 and 2, so centroidX = (16+8)/(3*8) = 1 and the method
    // returns 8.
    for (int ups=1; ups < upcount - 1; ups++)
    {
      
      double endX = sX[ups];
      double endY = sY[ups];
      double startX1 = sX[ups + 1];
      double startY1 = sY[ups + 1];
      endX = (endX > xMax ?  xMax : endX);
      endX = (endX < xMin ?  xMin : endX);
      endY = (endY > yMax ?  yMax : endY);
      endY = (endY < yMin ?  yMin : endY);
      startX1 = (startX1 > xMax ?  xMax : startX1);
      startX1 = (startX1 < xMin ?  xMin : startX1);
      startY1 = (startY1 > yMax ?  yMax : startY1);
      startY1 = (startY1 < yMin ?  yMin : startY1);
      
      double crossProduct = (endX - x0) * (startY1 - y0) - 
      (startX1 - x0) * (endY - y0);
      centroidX = centroidX + crossProduct * (x0 + endX + startX1);
      centroidY = centroidY + crossProduct * (y0 + endY + startY1);
      totalArea = totalArea + crossProduct;
    }
    // A zero cross sum (a degenerate ring) makes these NaN, which the envelope test below then
    // handles.
    centroidX = centroidX/(3*totalArea);
    centroidY = centroidY/(3*totalArea);
    Envelope bb = pc.getEnvelope();
    if (!bb.contains(centroidX,centroidY)){
      
      centroidX = (bb.getXMin() + bb.getXMax())/2;
      centroidY = (bb.getYMin() + bb.getYMax())/2;
    }
    // Take a scan row to find maximum width segment
    double[] x = sX;
    // The scan uses the raw, unclamped coordinates; clamping applies only to the final span ends.
    double[] y = sY;
    double[] list = new double[upcount];
    int n = 0;
    int j = pc.size() - 1;
    // s holds the direction (1 rising, -1 falling) of the previous edge. It decides whether a
    // vertex lying exactly on the scan row counts as a crossing.
    int s = (y[0] >= y[j] ? 1 : -1);
    for (int i=0; i<=j; i++)
    {
      
      int next = (i == j ? 0 : i + 1);
      double ax = x[i];
      double ay = y[i];
      double bx = x[next];
      double by = y[next];
      int sNext = by >= ay ? 1 : -1;
      // Only edges whose y range includes the row contribute.
      if (ay <= centroidY && centroidY <= by || by <= centroidY &&
      centroidY <= ay){
        if (centroidY != ay && centroidY != by){
          // Linear interpolation: edge (0,0)-(2,4) at row y=1 gives x = 1*2/4+0 = 0.5.
          list[n++] = (centroidY - ay) * (bx - ax) / (by - ay) + ax;
          s = sNext;
        }else if (centroidY == ay && centroidY != by){
          if (s != sNext){
            list[n++] = ax;
          }
          s = sNext;
        }else if (centroidY != ay && centroidY == by){
          list[n++] = bx;
          s = sNext;
        }else if (centroidY == ay && centroidY == by){
          if (s == 1){
            list[n++] = ax;
          }
          list[n++] = bx;
          s = sNext;
        }
      }
    }
    // After sorting, crossings pair up as (0,1), (2,3) and so on, each pair an inside span by the
    // even-odd rule. With n=0 the call returns at once.
    this.quickSort(list,0,n - 1);
    if (n > 0){
      
      double maxSeg = 0;
      int maxPosLow = 0;
      // Spans wholly left of xMin or right of xMax are skipped. Crossings 1, 3, 5, 9 with extent
      // 0..10 give spans 2 and 4, so centroidX becomes 7.
      for (int ups=0; ups < n - 1; ups = ups+2)
      {
        
        double segLength = Math.abs(list[ups + 1] - list[ups]);
        if (!((list[ups] <= xMin) && (list[ups + 1] <= xMin)) &&
        !((list[ups] >= xMax) && (list[ups + 1] >= xMax)) &&
        segLength > maxSeg){
          
          maxSeg = segLength;
          maxPosLow = ups;
        }
      }
      double scanMaxX0 = list[maxPosLow];
      double scanMaxX1 = list[maxPosLow + 1];
      scanMaxX0 = (scanMaxX0 > xMax ?  xMax : scanMaxX0);
      scanMaxX0 = (scanMaxX0 < xMin ?  xMin : scanMaxX0);
      scanMaxX1 = (scanMaxX1 > xMax ?  xMax : scanMaxX1);
      scanMaxX1 = (scanMaxX1 < xMin ?  xMin : scanMaxX1);
      centroidX = (scanMaxX0 + scanMaxX1)/2;
    }    
    return Math.abs(totalArea);
  }
  
  /**
   * Same method as computeCentroid, but over every ring of the polygon with vertices clamped to
   * the given box. Each ring adds its own signed fan sums, so a ring wound the other way subtracts
   * area. Scan spans are judged against the box's x range.
   */
  private double computeClippedCentroid(Polygon pc, double xMin1, double yMin1,
  double xMax1, double yMax1){
    
    // Centroid of all rings clipped to the given box
    double totalArea = 0.0;
    centroidX = 0.0;
    centroidY = 0.0;
    int n =0;
    for (int ringCount = 0; ringCount < pc.size(); ringCount++)
    {
      PointCollection points = pc.getRing(ringCount).getPoints();
      int pcSize = points.size();
      // n is the total vertex count and sizes the crossing list below.
      n = n + pcSize;
      double[] sX = points.getX();
      double[] sY = points.getY();
      double x0 = sX[0];
      double y0 = sY[0];
      x0 = (x0 > xMax1 ?  xMax1 : x0);
      x0 = (x0 < xMin1 ?  xMin1 : x0);
      y0 = (y0 > yMax1 ?  yMax1 : y0);
      y0 = (y0 < yMin1 ?  yMin1 : y0);
      for (int ups=1; ups < pcSize - 1; ups++)
      {
        
        double startX1 = sX[ups];
        double startY1 = sY[ups];
        double endX1 = sX[ups + 1];
        double endY1 = sY[ups + 1];
        
        startX1 = (startX1 > xMax1 ?  xMax1 : startX1);          
        startX1 = (startX1 < xMin1 ?  xMin1 : startX1);              
        startY1 = (startY1 > yMax1 ?  yMax1 : startY1);              
        startY1 = (startY1 < yMin1 ?  yMin1 : startY1);              
        endX1 = (endX1 > xMax1 ?  xMax1 : endX1);              
        endX1 = (endX1 < xMin1 ?  xMin1 : endX1);              
        endY1 = (endY1 > yMax1 ?  yMax1 : endY1);              
        endY1 = (endY1 < yMin1 ?  yMin1 : endY1);            
        
        double crossProduct = (startX1 - x0) * (endY1 - y0) - 
        (endX1 - x0) * (startY1 - y0);
        centroidX = centroidX + crossProduct * (x0 + startX1 + endX1);
        centroidY = centroidY + crossProduct * (y0 + startY1 + endY1);
        totalArea = totalArea + crossProduct;
      }
    }
    centroidX = centroidX/(3*totalArea);
    centroidY = centroidY/(3*totalArea);
    // The fallback is the centre of the whole polygon's envelope, not of the clip box.
    Envelope bb = pc.getEnvelope();
    if (!bb.contains(centroidX,centroidY)){
      
      centroidX = (bb.getXMin() + bb.getXMax())/2;
      centroidY = (bb.getYMin() + bb.getYMax())/2;
    }
    // Take a scan row to find maximum width segment
    double[] list = new double[n];
    // Reused as the count of crossings found.
    n = 0;
    for (int ringCount = 0; ringCount < pc.size(); ringCount++)
    {
      PointCollection points = pc.getRing(ringCount).getPoints();
      double[] x = points.getX();
      double[] y = points.getY();
      int j = points.size() - 1;
      int s = (y[0] >= y[j] ? 1 : -1);
      for (int i=0; i<=j; i++)
      {
        
        int next = (i == j ? 0 : i + 1);
        double ax = x[i];
        double ay = y[i];
        double bx = x[next];
        double by = y[next];
        int sNext = by >= ay ? 1 : -1;
        if (ay <= centroidY && centroidY <= by || by <= centroidY
        && centroidY <= ay){
          if (centroidY != ay && centroidY != by){
            list[n++] = (centroidY - ay) * (bx - ax) / (by - ay) + ax;
            s = sNext;
          }else if (centroidY == ay && centroidY != by){
            if (s != sNext){
              list[n++] = ax;
            }
            s = sNext;
          }else if (centroidY != ay && centroidY == by){
            list[n++] = bx;
            s = sNext;
          }else if (centroidY == ay && centroidY == by){
            if (s == 1){
              list[n++] = ax;
            }
            list[n++] = bx;
            s = sNext;
          }
        }
      }
    }
    this.quickSort(list,0,n - 1);
    if (n > 0){
      
      double maxSeg = 0;
      int maxPosLow = 0;
      for (int ups=0; ups < n - 1; ups = ups+2)
      {
        
        double segLength = Math.abs(list[ups + 1] - list[ups]);
        // Spans outside the box's x range are ignored, so a band search only settles on spans it
        // can reach.
        if (!((list[ups] <= xMin1) && (list[ups + 1] <= xMin1)) &&
        !((list[ups] >= xMax1) && (list[ups + 1] >= xMax1)) &&
        segLength > maxSeg){
          
          maxSeg = segLength;
          maxPosLow = ups;
        }
      }
      double scanMaxX0 = list[maxPosLow];
      double scanMaxX1 = list[maxPosLow + 1];
      scanMaxX0 = (scanMaxX0 > xMax1 ?  xMax1 : scanMaxX0);
      scanMaxX0 = (scanMaxX0 < xMin1 ?  xMin1 : scanMaxX0);
      scanMaxX1 = (scanMaxX1 > xMax1 ?  xMax1 : scanMaxX1);
      scanMaxX1 = (scanMaxX1 < xMin1 ?  xMin1 : scanMaxX1);      
      centroidX = (scanMaxX0 + scanMaxX1)/2;
    }    
    return Math.abs(totalArea);
  }
  
  /**
   * Only the label centre must be inside the extent. A box that sticks out past an edge is then
   * caught by the guard boxes from init. On success the box is recorded, so a true result also
   * claims the space.
   */
  private boolean isFree(String st,TextSymbol s,double x,double y,
  double angleRad,double halfLWidth,double halfLHeight,FeatureGeometry fg){
    
    // Tests the rotated label box against all placed boxes
    // and adds it when it does not overlap any of them.
    if (this.extent.contains(x,y) == false){
      
      return false;
    }
    double arSin1 = 0;
    double arCos1 = 1;
    if (angleRad!=0){
      arSin1 =  Math.sin(angleRad);
      arCos1 =  Math.cos(angleRad);
    }
    // The new label is placed in its own frame, centred on the origin and unrotated.
    probeBox.x = -halfLWidth;
    probeBox.y = -halfLHeight;
    probeBox.width = halfLWidth+halfLWidth;
    probeBox.height = halfLHeight+halfLHeight;
    for (int sd=0; sd<placedBoxes.size(); sd++)
    {
      
      LabelBox lb = ((LabelBox) placedBoxes.get(sd));
      double angle = lb.angle;
      double cx = lb.centerX;
      double cy = lb.centerY;
      double hw = lb.halfWidth;
      double hh = lb.halfHeight;
      double dx = cx - x;
      double dy = cy - y;
      // Both unrotated: plain rectangle overlap. A new box at (0,0) with halves 5x2 and a placed
      // box at (8,0) with halves 4x2 overlap on x 4..5, so the spot is rejected.
      if (angleRad == 0 && angle == 0){
        
        scratchBox.x = dx-hw;
        scratchBox.y = dy-hh;
        scratchBox.width = hw+hw;
        scratchBox.height = hh+hh;
        if (probeBox.intersects(scratchBox)){
          
          return false;
        }
      }else {
        
        // Placed box center in the frame of the new box
        double dxR = dx*arCos1 - dy*arSin1;
        // Rotates the offset by the new label's angle, so the placed box is seen from the new
        // box's axes.
        double dyR = dx*arSin1 + dy*arCos1;
        
        // Only the difference in angle matters once the new box is the frame.
        double angle2 = angle - angleRad;
        double arSin2 =  Math.sin(angle2);
        double arCos2 =  Math.cos(angle2);
        // Offsets of two adjacent corners of the placed box; the other two are their mirror images
        // through its centre.
        double cornerX1 = -hw*arCos2 - -hh*arSin2;
        double cornerY1 = -hw*arSin2 + -hh*arCos2;
        double cornerX2 = hw*arCos2 - -hh*arSin2;
        double cornerY2 = hw*arSin2 + -hh*arCos2;
        
        // 0th corner x,y
        double x1 = dxR + cornerX1;
        // The y parts are subtracted, so corners mirror in y; the four corners still form the
        // placed box's outline in order.
        double y1 = dyR - cornerY1;
        // 1st corner x,y
        double x2 = dxR + cornerX2;
        double y2 = dyR - cornerY2;
        // 2nd corner x,y
        double x3 = dxR - cornerX1;
        double y3 = dyR + cornerY1;
        // 3rd corner x,y
        double x4 = dxR - cornerX2;
        double y4 = dyR + cornerY2;
        // intersectsLine is also true for an edge lying wholly inside probeBox, so a placed box
        // contained in the new one is caught by these four tests.
        if (probeBox.intersectsLine(x1,y1,x2,y2)){
          
          return false;
        }
        if (probeBox.intersectsLine(x2,y2,x3,y3)){
          
          return false;
        }            
        if (probeBox.intersectsLine(x3,y3,x4,y4)){
          
          return false;
        }
        if (probeBox.intersectsLine(x4,y4,x1,y1)){
          
          return false;
        }
        // A new box wholly inside the placed one crosses none of its edges: its centre is inside.
        if (Math.abs(dxR*arCos2 - dyR*arSin2) < hw && Math.abs(dxR*arSin2 + dyR*arCos2) < hh){
          
          // Centre-inside test against the placed box's half sizes in its own rotated frame.
          return false;
        }
      }
    }
    // The accepted box keeps its text, symbol and geometry so process can pass them to labeling in
    // placement order.
    placedBoxes.add(new LabelBox(st,s,angleRad,x,y,halfLWidth,halfLHeight,fg));
    return true;
  }
  
  private boolean clipSegment(double x0,double y0, double x1, double y1){
    
    // Cohen-Sutherland clipping against the extent
    int outcode0 = this.computeOutcode(x0,y0);
    // Outcodes set one bit per side of the extent that a point lies beyond; 0 means inside or on
    // the border.
    int outcode1 = this.computeOutcode(x1,y1);
    
    while (true)
    {
      // Both ends inside: the current, possibly shortened, segment is the result.
      if ((outcode0 | outcode1) == 0){
        
        clipStartX = x0;
        clipStartY = y0;
        clipEndX = x1;
        clipEndY = y1;
        
        return true;
      }
      // Both ends beyond the same side: nothing of the segment can be visible.
      if ((outcode0 & outcode1) != 0){
        
        return false;
      }
      // Recomputed each pass because the endpoints move towards the extent.
      double dx = x1 - x0;
      double dy = y1 - y0; 
      
      // Move the outside endpoint to the clip rectangle
      if (outcode0 != 0){
        
        // One side is handled per pass, in the order left, right, below, above, and the loop
        // repeats until it accepts or rejects. From (-10,0) to (10,10) with xMin 0, y0 becomes
        // 0+10*10/20 = 5, so the start moves to (0,5).
        if (x0 < xMin){ // left of clip rectangle
          y0 = y0 + dy * (xMin - x0) / dx;
          x0 = xMin;
        } else if (x0 > xMax) { // right of clip rectangle
          y0 = y0 + dy * (xMax - x0) / dx;
          x0 = xMax;
        } else if (y0 < yMin) { // below the clip rectangle
          x0 = x0 + dx * (yMin - y0) / dy;
          y0 = yMin;
        } else if (y0 > yMax) { // above the clip rectangle
          x0 = x0 + dx * (yMax - y0) / dy;
          y0 = yMax;
        }
        // The moved point may still lie beyond another side, so its code is recomputed for the
        // next pass.
        outcode0 = computeOutcode(x0, y0);
      } else {
        
        if (x1 < xMin){
          y1 = y1 + dy * (xMin - x1) / dx;
          x1 = xMin;
        } else if (x1 > xMax) {
          y1 = y1 + dy * (xMax - x1) / dx;
          x1 = xMax;
        } else if (y1 < yMin) {
          x1 = x1 + dx * (yMin - y1) / dy;
          y1 = yMin;
        } else if (y1 > yMax) {
          x1 = x1 + dx * (yMax - y1) / dy;
          y1 = yMax;
        }
        // Same for the far end when the start is already inside.
        outcode1 = computeOutcode(x1, y1);
      }
    }
  }
  
  /**
   * Bits: 8 left, 4 right, 2 below, 1 above. A point with x < xMin and y > yMax gets 9.
   */
  private int computeOutcode(double x, double y) {
    
    int code = 0;
    
    if (x < xMin) {           // Left of the clip window
      
      code |= 8;
    }
    if (x > xMax) {                // Right of the clip window
      
      code |= 4;
    }
    if (y < yMin) {           // Below the clip window
    
      code |= 2;
    }
    if (y > yMax) {                // Above the clip window
      
      code |= 1;
    }
    return code;
  }
  
  /**
   * In-place ascending sort of list[lo..hi] around the middle value. An empty range (hi < lo, e.g.
   * hi = -1 for no crossings) returns at once.
   */
  private void quickSort(double[] list, int lo, int hi){
    int i = lo, j = hi; 
    double h; 
    if (hi <= lo) return;
    double x = list[(lo + hi)/2];
    while (i <= j)
    {
      // The bounds checks keep the scans within lo..hi even when many values equal the pivot.
      while (i < hi && list[i] < x){
        
        ++i;
      }
      while (j > lo && list[j] > x){
        
        --j;
      }
      // Swapping and stepping past equal values lets both halves shrink, which ends the recursion.
      if (i <= j){
        h = list[i]; list[i] = list[j]; list[j] = h;
        ++i; --j;
      }
    }
    if (lo < j) quickSort(list, lo, j); 
    if (i < hi) quickSort(list, i, hi);
  } 
}
