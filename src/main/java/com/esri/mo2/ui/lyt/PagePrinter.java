package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JOptionPane;

/**
 * PagePrinter manages the printing of PageLayout instances on designated print
 * devices.
 *
 */

class PagePrinter implements Runnable, Printable {
   
   /**
    * Layout to print; its template page supplies orientation and printable area, and its extent is
    * the space element envelopes are measured in.
    */
   private PageLayout layout;
   /**
    * Printer resolution as {horizontal, vertical} dots per inch, asked of the print service.
    */
   private int[] dpi;
   private PrintMessageListener messageListener;

   /** Creates a new instance of PagePrinter */
   public PagePrinter(PageLayout layout, int[] dpi) {
      this.layout = layout;
      this.dpi = dpi;

      this.layout.getPrintService();
      // Without a print service only the warning is shown and no message listener is registered.
      if (this.layout.getPrintService() == null) {
         MessageCentre.get().log(PagePrinter.this, PageLayout.getResourceText("PrintPageLayout_NoService_Found"), 1); //$NON-NLS-1$
         JOptionPane.showMessageDialog(this.layout, PageLayout.getResourceText("PrintPageLayout_NoPrintAPI_Found"), PageLayout.getResourceText("PrintPageLayout_Warning"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
         return;
      }

      messageListener = new PrintMessageListener();
      MessageCentre.get().addMessageListener(messageListener);
   }

   /**
    * Run triggers the printing of the PageLayout to a designated
    * printer. If no print service can be found a message is
    * written to standard output.
    */
   public void run() {
      // Checked again because printing runs separately from construction.
      if (layout.getPrintService() == null){
         System.out.println("PrintPageLayout: No print service has been found."); //$NON-NLS-1$
         return;
      }
      layout.setSelectedTool("SelectTool"); //$NON-NLS-1$

      try {
         PrintRequestAttributeSet pSet = new HashPrintRequestAttributeSet();
         pSet.add(layout.getTemplate().getPage().getOrientation());
         pSet.add(new Copies(1));
         pSet.add(new JobName(PageLayout.getResourceText("PrintPageLayout_JobName"), null)); //$NON-NLS-1$
         // The dialog shown below can still change these settings. The chosen values are then used
         // by print.
         pSet.add(new PrinterResolution(dpi[0], dpi[1], PrinterResolution.DPI));

         MediaPrintableArea mpa = layout.getTemplate().getPage().getPrintableArea();
         PrinterJob pJob = PrinterJob.getPrinterJob();
         if (!layout.getPrintService().equals(pJob.getPrintService())){
            pJob.setPrintService(layout.getPrintService());
         }

         PageFormat pF = pJob.defaultPage();
         // Copies the page template's printable area, in inches, into the request so the dialog
         // starts with the template's margins.
         pSet.add(new MediaPrintableArea(mpa.getX(MediaPrintableArea.INCH),
                                         mpa.getY(MediaPrintableArea.INCH), mpa.getWidth(MediaPrintableArea.INCH),
                                         mpa.getHeight(MediaPrintableArea.INCH), MediaPrintableArea.INCH));
         pJob.setPrintable(this, pF);

         // Print only if the user confirms the print dialog
         if (pJob.printDialog(pSet))
            pJob.print(pSet);
      }
      catch (PrinterException ex) {
         System.err.println("PrinterException:" + ex.getMessage()); //$NON-NLS-1$
      }
   }

   /**
    * Method is called to determine if an image can be printed for a
    * particular page format and index.
    *
    * @param graphics
    *           Specifies the graphic object that will be used to draw
    *           this graphic layer
    * @param pageFormat
    *           Specifies the printing page format (paper size,
    *           orientation and printing area)
    * @param pageIndex
    *           Specifies the index of the page to be painted
    * @return The return code PAGE_EXISTS, is used to indicate that the
    *         specified page has be rendered. If all pages have been
    *         rendered NO_SUCH_PAGE is return to indicate that there
    *         are no more pages to follow
    * @throws PrinterException
    *            thrown by the printing environment
    */
   public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException { 
      // A layout always prints as a single page, so any index after the first ends the job.
      if (pageIndex > 0) {
         return Printable.NO_SUCH_PAGE;
      }

      LinkedHashMap lElementsMap = layout.getLayoutElements();

      // The layout elements will be drawn in order of their ZOrder so
      // need to move from map into an array that can be
      // traversed/adjusted as required
      int zOrderIndex = 0;
      int[] les_zorders = new int[lElementsMap.size()];
      LayoutElement[] les_array = new LayoutElement[lElementsMap.size()];
      Iterator iter = lElementsMap.values().iterator();
      int zOrderCtr = 0;
      zOrderIndex = 0;

      // Records each element and its z-order side by side, and tracks the highest z-order as the
      // start of the painting loop.
      while (iter.hasNext()) {
         LayoutElement el = (LayoutElement) iter.next();
         les_array[zOrderIndex] = el;
         les_zorders[zOrderIndex] = layout.findZOrder(el.getElement());

         if (les_zorders[zOrderIndex] > zOrderCtr) {
            zOrderCtr = les_zorders[zOrderIndex];
         }

         zOrderIndex++;
      }

      // Paint the elements from the highest ZOrder down to ZOrder 0.
      for(int index_0=0;index_0 <= zOrderCtr;index_0++) {
         // Counts down from the highest z-order, so layer 0 is painted last and ends up on top.
         int layer = zOrderCtr - index_0;
         for(int j = 0; j < les_zorders.length; j++) {
            // Has this layout element been assigned to the current
            // ZOrder layer?
            if (layer == les_zorders[j]) {
               // The element index has been identified for current
               // layer so paint it
               paintElement((Graphics2D)
                  graphics,
                  pageFormat,
                  les_array[j]);
               // Stops at the first element found on this layer.
               break;
            }
         }
      }
      return Printable.PAGE_EXISTS;
   }

   /**
    * Paints one element in stacking order: drop shadow, background, the element itself, group
    * members, then the border on top. Group members are painted by recursion.
    */
   private void paintElement(Graphics2D g, PageFormat format, LayoutElement layElement) {
      if (layElement.getElementDropshadow() != null) {
         Rectangle dropshadowLayerBounds = elementBounds(format, layElement, 0);
         layElement.getElementDropshadow().print(g, dropshadowLayerBounds);
      }

      if (layElement.getElementBackground() != null) {
         Rectangle backgroundLayerBounds = elementBounds(format, layElement, 1);
         layElement.getElementBackground().print(g, backgroundLayerBounds);
      }

      // Store the current clip of g before the element is printed so
      // that it can be restored afterwards.
      Shape gClipOrigin = g.getClip();

      Rectangle elementBounds = elementBounds(format, layElement, 2);
      float dotsPerPoint = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));

      if (layElement.getElement() instanceof TextElement) {
         TextElement text = (TextElement) layElement.getElement();
         double angle;
         // Equals π/2. In landscape the text angle is lowered by this before printing and raised
         // by the same amount afterwards, so the on-screen angle is left unchanged.
         angle = 1.5707963267948966192313216916398;
         if (layout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
            text.setAngle(text.getAngle() - angle);
         }

         // The last argument is the printer dots to a point the text font is sized in, as the
         // print graphics has them (e.g. 300 / 72 for a printer at 300 dpi, whatever was asked).
         layElement.print(g, elementBounds, dotsPerPoint);

         if (layout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
            text.setAngle(text.getAngle() + angle);
         }
      }
      else {
         if (layElement.getElement() instanceof NorthArrowElement) {
            NorthArrowElement northarrow = (NorthArrowElement) layElement.getElement();
            if (layout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
               // Same landscape turn as for text, in the arrow's own angle units. It is undone
               // after printing.
               northarrow.setAngle(northarrow.getAngle() + 90);
            }

            northarrow.print(g, elementBounds, dotsPerPoint);

            if (layout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
               northarrow.setAngle(northarrow.getAngle() - 90);
            }
         }
         else {
            layElement.print(g, elementBounds, dotsPerPoint);
         }
      }

      // Here the previous  clip of g is restored
      g.setClip(gClipOrigin);

      // Finally wrap up any sub elements which might exist when the
      // top element is a group
      if (layElement instanceof GroupLayoutElement) {
         GroupLayoutElement groupElement = (GroupLayoutElement) layElement;
         // Walks the group backwards, so the member at index 0 is painted last.
         for(int i = groupElement.getGroupSize() - 1; i >= 0; i--) {
            LayoutElement subLayoutElement = groupElement.getLayoutElement(groupElement.getElement(i));
            paintElement(g, format, subLayoutElement);
         }
      }

      if (layElement.getElementBorder() != null) {
         Rectangle borderLayerBounds = elementBounds(format, layElement, 3);
         layElement.getElementBorder().print(g, borderLayerBounds);
      }
   }

   /**
    * Produces the bounds for the designated element layer. The bounds
    * of the layer are calculated to fit into the paper size that has
    * been specified by the page format instance.
    *
    * @param format
    *           Specifies the page format (paper size, orientation) that
    *           will contain the calculated bounds
    * @param lElement
    *           The layout element whose bounds is required
    * @param layer
    *           A value indicating which layer is needed: 0 = dropshadow
    *           layer, 1 = Background layer, 2 = Main layer and 3 = Border
    *           layer.
    */
   private Rectangle elementBounds(PageFormat format, LayoutElement lElement, int layer) {
      // The layer argument selects 0 drop shadow, 1 background, 2 element, 3 border. Any other
      // value returns null.
      Envelope layer_geo = null;
      if (layer == 3) {
         Envelope elemEnvelope;
         elemEnvelope = lElement.getElement().getEnvelope();
         Point2D layerLoc = new Point();
         // Border and background start above and to the left of the element by their gap. Their
         // size comes from the layer itself, not from the element.
         layerLoc.setLocation(elemEnvelope.getX() - lElement.getElement().getBorderLayer().getXGap(),
            elemEnvelope.getY() - lElement.getElement().getBorderLayer().getYGap());

         Dimension2D layerSize = lElement.getElement().getBorderLayer().getLayerSize();

         layer_geo = new Envelope(layerLoc.getX(), layerLoc.getY(), layerSize.getWidth(), layerSize.getHeight());
      }
      else if (layer == 2) {
         layer_geo = lElement.getElement().getEnvelope();
      }
      else if (layer == 1) {
         // Need the layer bounds which is the main element bounds
         // expanded by the background layerSize
         Envelope elemEnvelope = lElement.getElement().getEnvelope();
         Point2D layerLoc = new Point();
         layerLoc.setLocation(elemEnvelope.getX() - lElement.getElement().getBackgroundLayer().getXGap(),
            elemEnvelope.getY() - lElement.getElement().getBackgroundLayer().getYGap());

         Dimension2D layerSize = lElement.getElement().getBackgroundLayer().getLayerSize();

         layer_geo = new Envelope(layerLoc.getX(), layerLoc.getY(), layerSize.getWidth(), layerSize.getHeight());
      }
      else if (layer == 0) {
         // Need the layer bounds which is offset from the element
         // bounds by the dropShadow offset and dimension set by
         // layerSize
         Point2D layerLoc = lElement.getElement().getDropshadowLayer().getLayerLocation();
         Dimension2D layerSize = lElement.getElement().getDropshadowLayer().getLayerSize();

         // The drop shadow uses its own location shifted by its offset, not the element envelope.
         layer_geo = new Envelope(layerLoc.getX() + lElement.getElement().getDropshadowLayer().getXOffset(),
            layerLoc.getY() + lElement.getElement().getDropshadowLayer().getYOffset(), layerSize.getWidth(),
            layerSize.getHeight());
      }
      else {
         return null;
      }

      // The imageable area is truncated to whole points before fitting.
      return fitToPage(layer_geo, new Rectangle((int) format.getImageableX(), (int) format.getImageableY(), (int) format.getImageableWidth(), (int) format.getImageableHeight()), layout.getExtent());
   }

   /**
    * Method transforms a element layer to fit into the paper size
    * (printable area) being used. The bound values are transformed
    * according to the scale applied when the printable area is centred
    * in the paper size.
    *
    * @param layer_geo
    *           The bounds of a measured (in points) element layer
    * @param printable_area
    *           The bounds (in points) that the element layer must fit
    *           into
    * @param pageLayoutEnv
    *           The dimensions of the pagelayout in points
    * @return The scaled and translated bounds as a rectangle
    */
   private Rectangle fitToPage(Envelope layer_geo, Rectangle printable_area, Envelope pageLayoutEnv) {
      double xRatio = printable_area.width / pageLayoutEnv.width;
      double yRatio = printable_area.height / pageLayoutEnv.height;
      // Uses the smaller ratio so the whole layout fits in the imageable area without distortion.
      double ratio = (xRatio > yRatio) ? yRatio : xRatio;

      double x_offset = 0;
      double y_offset = 0;
      if (ratio < xRatio) {
         // Leftover space on the axis that has room to spare. Half of it is added below to centre
         // the layout. Example: area 540 x 720, layout 600 x 600 gives ratio 0.9 and y_offset 180,
         // so elements shift down by 90.
         x_offset = printable_area.width - ratio * pageLayoutEnv.width;
      }

      if (ratio < yRatio) {
         y_offset = printable_area.height - ratio * pageLayoutEnv.height;
      }

      // The printable area's origin and the offset from centring are both added.
      Rectangle newbounds = new Rectangle(printable_area.x + (int) ((layer_geo.x * ratio) + (x_offset / 2)), printable_area.y + (int) ((layer_geo.y * ratio) + (y_offset / 2)), (int) (layer_geo.width * ratio), (int) (layer_geo.height * ratio));

      return newbounds;
   }

   private class PrintMessageListener implements MessageListener  {
      public void message(MessageEvent mevt) {
      }
      
      /**
       * Only IOExceptions reach the user as a dialog. Other reported exceptions are ignored.
       */
      public void exception(MessageEvent mevt) {
         if (mevt.getException() instanceof IOException) {
            JOptionPane.showMessageDialog(layout, PageLayout.getResourceText("PrintPageLayout_IOException"), PageLayout.getResourceText("PrintPageLayout_Warning"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
   }
}
