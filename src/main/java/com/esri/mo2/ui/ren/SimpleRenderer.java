/*
 * A Swing panel that edits a single-symbol renderer for one geometry kind (0 point, 1 line, 2
 * polygon, as buildUi maps them). The constructor unwraps a scale-dependent renderer into its
 * inner renderer and scale range, then builds the controls. It then either loads the existing
 * symbol into them through applySymbol or lays out the panels through onStyleChanged. Control
 * listeners mark the panel dirty and swap the custom image panel in or out when the style changes.
 * getRenderer reads the controls back, builds a new symbol and wraps it in a renderer through Util
 * with the stored scale range; validateInput and errorMessage check the image path first.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Exactly one of pointMode, lineMode and polygonMode is set by buildUi when geometryType is 0, 1
 * or 2; the other methods branch on these flags.
 */
public class SimpleRenderer extends JPanel implements IRenderer
{
  //UI objects
  ColorComboBox colorBox = new ColorComboBox(Color.blue);
  /**
   * Outline color is read only for polygons, and only when the Remove Outline box is unchecked.
   */
  ColorComboBox outlineColorBox = new ColorComboBox(Color.black);
  /**
   * Marker size in point mode and line width in line mode; getSimpleRenderer flips a negative
   * reading to positive, so -6 becomes 6. It is not added to the layout for polygons.
   */
  Spinner sizeSpinner = new Spinner(1,72,8);
  /**
   * Polygon outline stroke width, made positive in the same way as the size spinner.
   */
  Spinner widthSpinner = new Spinner(1,25,1);  
  /**
   * Filled by buildUi from the style names of the current geometry kind; its selected name is
   * mapped back to a style number with the matching Util lookup.
   */
  JComboBox styleCombo;
  JComboBox outlineStyleCombo;
  /**
   * Checking it sets outlined to true through onOutlineToggled, which makes getSimpleRenderer
   * build a polygon with no boundary.
   */
  JCheckBox removeOutlineBox = new JCheckBox();
  
  JLabel styleLabel = new JLabel(Resource.getBundleText("Style"));
  JLabel outlineStyleLabel = new JLabel(Resource.getBundleText("Style")); 
  JLabel colorLabel = new JLabel(Resource.getBundleText("Color"));
  JLabel outlineColorLabel = new JLabel(Resource.getBundleText("Color"));
  JLabel sizeLabel = new JLabel(Resource.getBundleText("Size"));
  JLabel widthLabel = new JLabel(Resource.getBundleText("Width"));
  
  JLabel imageLabel = new JLabel();
  /**
   * Image path, typed or chosen through browseImage; validateInput requires it to be non-empty
   * when style 901 is selected, and it is stored on raster symbols as the image string.
   */
  JTextField imageField = new JTextField();
  JButton imageButton = new JButton(Resource.getBundleText("___"));
  
  /**
   * Stored as the URL string of raster symbols; an empty value only brings up a warning in
   * getSimpleRenderer, and the build still goes ahead.
   */
  JTextField urlField = new JTextField();
  JButton urlButton = new JButton(Resource.getBundleText("___"));
  
  //data objects
  Renderer renderer = null;
  Symbol symbol = null;
  /**
   * Passed to the scale range dialog in doScaleRenderer.
   */
  Map map;
  
  /**
   * Holds the outline controls; it sits in the CENTER slot for polygons except while style 901 is
   * selected, when imagePanel takes its place.
   */
  JPanel outlinePanel = new JPanel();
  JPanel imagePanel = new JPanel();
  
  /**
   * Set true by every change handler shown here and read through isDirty.
   */
  private boolean dirty = false;
  private int geometryType = 0;
  private boolean pointMode = false;
  private boolean lineMode = false;
  private boolean polygonMode = false;
  private boolean scaleDependent = false;
  /**
   * Guards the image button so that a second click while a chooser is open does not start another
   * one.
   */
  private boolean browsingImage = false;
  private static final String title = Resource.getBundleText("One_Symbol");
  
  //scale renderer
  private double minScale;
  private double maxScale;  
  /**
   * Scale range taken from a scale-dependent renderer or from doScaleRenderer; while it is null,
   * getMinScale and getMaxScale return -1.
   */
  private BaseRange range = null;
  private BaseScaleDependentRenderer scaleRenderer;
  /**
   * True while the Remove Outline box is checked; read only by the polygon branch of
   * getSimpleRenderer.
   */
  private boolean outlined = false;
  /**
   * Set by validateInput when the image path is missing, and returned by errorMessage.
   */
  private String errorText;
  
  /**
   * geomType picks the control set: 0 point, 1 line, 2 polygon.
   */
  public SimpleRenderer(int geomType, Renderer renderer, Map map)
  {
    this.map = map;
    geometryType = geomType;
    // A scale-dependent renderer wraps the real one; its min and max scales become range, so
    // renderers built later keep the same scale limits.
    if(renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer)
    {
      scaleDependent = true;
      scaleRenderer = (BaseScaleDependentRenderer)renderer;
      try
      {
        this.renderer = scaleRenderer.getRenderer();
        minScale = scaleRenderer.getMinimumScale();
        maxScale = scaleRenderer.getMaximumScale();
        range = new BaseRange(new Double(minScale),new Double(maxScale));
      }
      catch(Exception ex)
      {
        //if for some reason there is no renderer defined...
        this.renderer = new BaseSimpleRenderer();
        // If unwrapping fails, the panel starts from a new BaseSimpleRenderer and range stays
        // null, so new renderers get -1 for both scales; when Util.MADNESS is non-zero, the
        // wrapper passed in is kept as the renderer instead.
        scaleDependent = true;
        scaleRenderer = null;
        if (Util.MADNESS != 0)
          this.renderer = renderer;
      }
    }
    else
      this.renderer = renderer;  // let's hope it's a Simple one.
    
    try
    {
      // The controls must exist before applySymbol writes into them.
      buildUi();
      // When a simple renderer is present, its symbol is loaded into the controls, and with
      // Util.MADNESS zero the constructor stops there. Otherwise, and for any other renderer,
      // onStyleChanged(null) sets the enabled state and the image or outline panel for the
      // selected style, which also marks the panel dirty.
      if(this.renderer instanceof BaseSimpleRenderer)
      {
        applySymbol();
        if (Util.MADNESS == 0)
          return;
      }
      onStyleChanged(null);
    }
    catch(Exception e)
    {
      // Failures while building or loading are logged instead of thrown, so the panel may be left
      // partly filled.
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * Fills the style combo for the geometry kind, wires every listener and builds the outline,
   * image and style panels on GridBagLayout. It then places them in the BorderLayout: style
   * controls in NORTH and, for polygons, the outline panel in CENTER.
   */
  private void buildUi() throws Exception
  {
    this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    this.setLayout(new BorderLayout(0,5));
    String[] styleNames = null; // null will raise an exception...
    switch (geometryType)
    {
      case 0:
        {
          styleNames = Util.getMarkerStyleNames(true);
          pointMode = true;
          break;
        }
      case 1:
        {
          styleNames = Util.getLineStyleNames(true);
          lineMode = true;
          break;
        }
      case 2:
        {
          styleNames = Util.getFillStyleNames(true);
          polygonMode = true;
          break;
        }
    }
    styleCombo = new JComboBox(styleNames);
    // Polygons take their outline names from getFillOutLineStyleNames, or from getLineStyleNames
    // when Util.MADNESS is non-zero; points and lines take the line names, though their outline
    // combo is never placed in the layout.
    String[] outlineStyleNames = new String[]{};
    if(polygonMode)
    {
      outlineStyleNames = Util.getFillOutLineStyleNames();
      if(Util.MADNESS != 0)
        outlineStyleNames = Util.getLineStyleNames();
    }
    else
      outlineStyleNames = Util.getLineStyleNames();
    outlineStyleCombo = new JComboBox(outlineStyleNames);
    colorBox.addItemListener(new ItemListener()
    {
      //Invoked when an item has been selected or deselected by the user.
      public void itemStateChanged(ItemEvent e)
      {
        onFillColorChanged(e);
      }
    });
    outlineColorBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        onOutlineColorChanged(e);
      }
    });
    styleCombo.setActionCommand("cmbStyle");
    styleCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onStyleChanged(e);
      }
    });
    outlineStyleCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOutlineStyleChanged(e);
      }
    });
    
    // Outline grid: labels sit in column 0, rows 1 to 3, and the checkbox spans row 0 from column
    // 1. The combos and spinner sit beside their labels, and an empty panel with weight 1 in row 4
    // takes the spare height so the rows stay at the top.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1,3,1,3);
    
    // build outline panel 
    outlinePanel.setLayout(new GridBagLayout());
    outlinePanel.setBorder(new TitledBorder(Resource.getBundleText("Outline")));
    removeOutlineBox.setText(Resource.getBundleText("Remove_Outline"));
    removeOutlineBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        onOutlineToggled(e);
      }
    });
    outlineStyleLabel.setText(Resource.getBundleText("Style"));
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.25;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    outlinePanel.add(outlineStyleLabel,gbc);    
    gbc.gridy = 2;
    outlinePanel.add(outlineColorLabel,gbc);
    gbc.gridy = 3;
    outlinePanel.add(widthLabel,gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    outlinePanel.add(removeOutlineBox,gbc);    
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    outlinePanel.add(outlineStyleCombo,gbc);
    gbc.gridy = 2;
    outlinePanel.add(outlineColorBox,gbc);
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    outlinePanel.add(widthSpinner,gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    outlinePanel.add(new JPanel(),gbc); // pusher
    
    // build image panel
    imagePanel.setBorder(new TitledBorder(Resource.getBundleText("Custom")));
    imagePanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(1,3,1,3);
    imageLabel.setText(Resource.getBundleText("_Image"));
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    imagePanel.add(imageLabel,c);
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = 3;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    imagePanel.add(imageField,c);
    // The flag blocks a second dialog while one is open; browseImage also clears it, and the reset
    // here covers its return.
    imageButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (!browsingImage)
        {
          browsingImage = true;
          browseImage(e);
          browsingImage = false;
        }
      }
    });
    c.fill = GridBagConstraints.NONE;
    c.gridx = 4;
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.EAST;
    imagePanel.add(imageButton,c);
    // Second row: the URL label spans columns 0 to 1 and the field spans columns 2 to 4; row 2
    // holds an empty filler panel.
    c.gridy = 1;
    c.gridx = 0;
    c.gridwidth = 2;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.WEST;
    imagePanel.add(new JLabel(Resource.getBundleText("_URL_Path")),c);
    c.gridx = 2;
    c.gridwidth = 3;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    imagePanel.add(urlField,c);
    c.gridx = 0;
    c.gridy = 2;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    imagePanel.add(new JPanel(),c);

    // add style controls panel
    JPanel stylePanel = new JPanel();
    stylePanel.setLayout(new java.awt.GridBagLayout());
    
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(1,3,1,3);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0.25;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    stylePanel.add(styleLabel,gbc);
    gbc.gridy = 1;
    stylePanel.add(colorLabel,gbc);
    // Polygons get no size row, since getSimpleRenderer reads no size for them.
    if (!polygonMode)
    {
      gbc.gridy = 2;
      stylePanel.add(sizeLabel,gbc);
    }

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 2;
    stylePanel.add(styleCombo,gbc);
    gbc.gridy = 1;
    stylePanel.add(colorBox,gbc);
    if (!polygonMode)
    {
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      stylePanel.add(sizeSpinner,gbc);
    }
    gbc.gridx=0;
    gbc.gridy=3;
    gbc.gridwidth=3;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    stylePanel.add(new JPanel(),gbc); // pusher!
    
    /* layout */
    add(stylePanel, BorderLayout.NORTH);
    // Points get imagePanel later, from onStyleChanged; lines get only the style panel.
    if (polygonMode)
      add(outlinePanel, BorderLayout.CENTER);
    
  }

  /**
   * Warns, without stopping the build, that the URL field is empty.
   */
  private void showUrlWarning()
  {
    JOptionPane.showMessageDialog(this,
			  Resource.getBundleText("You_have_not_entered_a_URL_path_for_the_image"), 
			  Resource.getBundleText("MapService_Warning"),JOptionPane.WARNING_MESSAGE);
  }
  
  // /**********************************************
  // implementation of IRenderer:
  
  public Renderer getSimpleRenderer()
  {
    // Builds a fresh symbol from the current controls for the active mode and wraps it through
    // createRenderer. The result is null when no mode is set, or when building a picture symbol
    // throws.
    new Util();
    Renderer ren = null;
    //color
    Color color = colorBox.getColor();
    
    if(pointMode)
    {
      int style = Util.markerNameToStyle(styleCombo.getSelectedItem().toString());
      int lineStyle = Util.lineNameToStyle(outlineStyleCombo.getSelectedItem().toString());
      //choose picture symbol or plain symbol
      if (style == 901)
      {
        String s = urlField.getText();
        try
        {
          if (s.length() <= 0)
            showUrlWarning();
        }
        catch(Exception e)
        {
          showUrlWarning();
        }
        try
        {
          RasterMarkerSymbol pictureMarkerSymbol = new RasterMarkerSymbol();
          pictureMarkerSymbol.setImageString(imageField.getText());
          pictureMarkerSymbol.setUrlString(urlField.getText());
          pictureMarkerSymbol.setOverlap(true);
          ren = createRenderer(pictureMarkerSymbol);
        }
        catch(Exception e)
        {
          // A failure here is printed and leaves ren null, so the method returns null.
          e.printStackTrace();
        }
      }
      else
      {
        SimpleMarkerSymbol simpleMarkerSymbol = new SimpleMarkerSymbol();
        // For style 902 the marker gets transparency 0 and no color or type. With Util.MADNESS
        // non-zero it is then given transparency 1, the color and the type, like any other style.
        // setPointSymbol reads transparency 0 back as style 902.
        if (style == 902)
        {
          simpleMarkerSymbol.setTransparency(0);
          if (Util.MADNESS != 0)
          {
            simpleMarkerSymbol.setTransparency(1);
            simpleMarkerSymbol.setSymbolColor(color);
            simpleMarkerSymbol.setType(style);
          }
        }
        else
        {
          simpleMarkerSymbol.setTransparency(1);
          simpleMarkerSymbol.setSymbolColor(color);
          simpleMarkerSymbol.setType(style);
        }
        // The size is the spinner value made positive, so -12 becomes 12, and it is set as the
        // marker width.
        int size = sizeSpinner.getIntValue();
        if (size < 0)
          size = size * -1;
        simpleMarkerSymbol.setWidth(size);
        simpleMarkerSymbol.setOverlap(true);
        ren = createRenderer(simpleMarkerSymbol);
      }
    }
  
    else
      if(polygonMode)
      {
        int style = Util.fillNameToStyle(styleCombo.getSelectedItem().toString());
        int lineStyle = Util.lineNameToStyle(outlineStyleCombo.getSelectedItem().toString());
        // Stays false when the picture path is skipped, or when it fails with Util.MADNESS
        // non-zero, so a plain polygon is built instead. With Util.MADNESS zero, a failure sets it
        // true and ren stays null.
        boolean pictureHandled = false;
        //set image format
        if (style == 901)
        {
          String s = urlField.getText();
          try
          {
            if (s.length() <= 0)
              showUrlWarning();
          }
          catch(Exception e)
          {
            showUrlWarning();
          }
          try
          {
            RasterFillSymbol pictureFillSymbol = new RasterFillSymbol();
            pictureFillSymbol.setImageString(imageField.getText());
            pictureFillSymbol.setUrlString(urlField.getText());
            ren = createRenderer(pictureFillSymbol);
            pictureHandled = true;
          }
          catch(Exception e)
          {
            ren = null;
            pictureHandled = Util.MADNESS == 0;
          }
        }
        if (!pictureHandled)
        {
          // outlined is true while Remove Outline is checked, so this branch builds a polygon
          // without a boundary. Fill style 1 instead gets a paint with no color and transparency
          // 0; only with Util.MADNESS non-zero is it given the color and its boundary turned off.
          if(outlined) // filled with transparent outline
          {
            SimplePolygonSymbol simplePolygonSymbol = new SimplePolygonSymbol();
  
            if (style == 1)
            {
              simplePolygonSymbol.setPaint(AoFillStyle.getPaint(style, null));
              simplePolygonSymbol.setTransparency(0.0d); // hollow(clear) fill
              if (Util.MADNESS != 0)
              {
                simplePolygonSymbol.setPaint(AoFillStyle.getPaint(style, color));
                simplePolygonSymbol.setBoundary(false); // no line at all
              }
            }
            else
            {
              simplePolygonSymbol.setPaint(AoFillStyle.getPaint(style, color));
              simplePolygonSymbol.setBoundary(false); // no line at all
            }
            ren = createRenderer(simplePolygonSymbol);
          }
          else
          {
            // With the outline kept, the fill paint comes from style and color, and the line color
            // and stroke come from the outline controls; outline style 902 turns the boundary off.
            SimplePolygonSymbol simplePolygonSymbol = new SimplePolygonSymbol();
            simplePolygonSymbol.setPaint(AoFillStyle.getPaint(style, color));
            simplePolygonSymbol.setLineColor(outlineColorBox.getColor());
  
            // line stroke
            float lineWidth = widthSpinner.getFloatValue();
            if(lineWidth < 0)
              lineWidth = lineWidth * (-1.0f);
            
            simplePolygonSymbol.setStroke(AoLineStyle.getStroke(lineStyle, lineWidth));
            simplePolygonSymbol.setBoundary(lineStyle != 902); // None: no outline
            ren = createRenderer(simplePolygonSymbol);
          }
        }
      }
      else
        if(lineMode)
        {
          // line styles
          int style = Util.lineNameToStyle(styleCombo.getSelectedItem().toString());
          int lineStyle = Util.lineNameToStyle(outlineStyleCombo.getSelectedItem().toString());
          // The size spinner doubles as the line width here, made positive.
          float width = sizeSpinner.getFloatValue();
          if (width < 0)
            width = width * (-1.0f);
          // Style 900 builds a hash line whose line and tick thickness both take the width
          // truncated to int, so 2.7 gives 2.
          if (style == 900)
          {
            // construct crosshatch
            HashLineSymbol crosshatchLineSymbol = new HashLineSymbol();
            crosshatchLineSymbol.setSymbolColor(color);
            crosshatchLineSymbol.setLineThickness((int)width);
            crosshatchLineSymbol.setTickThickness((int)width);
            ren = createRenderer(crosshatchLineSymbol);
          }      
          else
          {
            // construct line
            SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol();
            // Style 902 gives a line with transparency 0 and no color or stroke unless
            // Util.MADNESS is non-zero; setLineSymbol maps transparency 0 back to 902.
            if (style == 902)
            {
              simpleLineSymbol.setTransparency(0.0d); // hollow(clear) fill
              if (Util.MADNESS != 0)
              {
                simpleLineSymbol.setTransparency(1);
                simpleLineSymbol.setLineColor(color);
                simpleLineSymbol.setStroke(AoLineStyle.getStroke(style, width));
              }
            }
            else
            {
              simpleLineSymbol.setTransparency(1);
              simpleLineSymbol.setLineColor(color);
              simpleLineSymbol.setStroke(AoLineStyle.getStroke(style, width));
            }
            ren = createRenderer(simpleLineSymbol);
          }
        }
    // ren is null here when no mode matched or a picture symbol failed.
    if (ren == null)
      return null;
    return ren;
  }
  
  /**
   * Attaches the current scale range, with -1 for each bound when range is null.
   */
  private Renderer createRenderer(Symbol s)
  {
    return Util.getSimpleRenderer(s, getMinScale(), getMaxScale());  
  }

  /**
   * Loads the current renderer's symbol into the controls for the active mode; with Util.MADNESS
   * zero, only the first matching mode runs.
   */
  private void applySymbol()
  {
    if(polygonMode)
    {
      setPolySymbol();
      if (Util.MADNESS == 0)
        return;
    }
    
    if(lineMode)
    {
      setLineSymbol();
      if (Util.MADNESS == 0)
        return;
    }
    
    if(pointMode)
      setPointSymbol();
  }
  
  /**
   * Reads the symbol from renderer, which must be a map.draw SimpleRenderer or the cast throws
   * ClassCastException. It fills the fill, outline and image controls from a polygon or raster
   * fill symbol.
   */
  public void setPolySymbol()
  {
    Symbol symbol = 
      ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
    
    if(symbol instanceof SimplePolygonSymbol)
    {
      
      SimplePolygonSymbol polySymb = 
        (SimplePolygonSymbol)symbol;
      // fill style & color
      boolean outline = !polySymb.getBoundary();
      // The labeled block lets each matched paint case skip the rest when Util.MADNESS is zero. A
      // null paint shows gray with style 1, a pattern paint shows its own color and style, and a
      // plain Color shows style 0 with that color.
      fill:
      {
        if(polySymb.getPaint() == null)
        {
          colorBox.setColor(Color.gray);
          selectStyle(1);
          if (Util.MADNESS == 0)
            break fill;
        }
        
        if(polySymb.getPaint() instanceof AoPatternPaint)
        {
          AoPatternPaint pattern = 
            (AoPatternPaint)polySymb.getPaint();
          colorBox.setColor(pattern.getColor());
          selectStyle(pattern.getStyle());
          if (Util.MADNESS == 0)
            break fill;
        }
        
        if(polySymb.getPaint() instanceof Color)
        {
          selectStyle(0);
          colorBox.setColor((Color)polySymb.getPaint());
        }
      }
      
      // outline style & color
      outlineColorBox.setColor(polySymb.getLineColor());
      // Defaults when the stroke is not an AoLineStroke are outline style 0 and width 1; a stroke
      // width is truncated, so 2.9 shows as 2.
      int lstyle = 0;
      int lwidth = 1;
      if(polySymb.getStroke() != null && 
          polySymb.getStroke() instanceof AoLineStroke)
      {
        AoLineStroke lStroke = 
          (AoLineStroke)polySymb.getStroke();
        lstyle = lStroke.getLineStyle();
        lwidth = (int)lStroke.getLineWidth();
      }
      selectOutlineStyle(lstyle);
      widthSpinner.setValue(lwidth);
      // Setting the checkbox fires its item listener when the state changes, which updates
      // outlined through onOutlineToggled.
      removeOutlineBox.setSelected(outline);
      if (Util.MADNESS == 0)
      {
        invalidate();
        validate();
        return;
      }
    }
    
    // A raster fill shows its paths, selects style 901 and disables the color and size controls,
    // matching what onStyleChanged does for that style.
    if(symbol instanceof RasterFillSymbol)
    {
      RasterFillSymbol paintSymb = (RasterFillSymbol)symbol;
      String imagePath = paintSymb.getImageString();
      // Strips a leading "file:/" so the field shows a plain path, e.g. "file:/data/a.gif" becomes
      // "data/a.gif".
      if (imagePath.startsWith("file:/"))
        imagePath = imagePath.substring(6,imagePath.length());
      imageField.setText(imagePath);
      String urlPath = paintSymb.getUrlString();
      urlField.setText(urlPath);
      selectStyle(901);
      colorBox.setEnabled(false);
      colorLabel.setEnabled(false);
      sizeSpinner.setEnabled(false);
      sizeLabel.setEnabled(false);
    }
    
    invalidate();
    validate();
  }
  
  /**
   * Hash lines load their color, thickness and style 900. Simple lines take style 902 when their
   * transparency is 0; otherwise they load their color plus a width and style from the stroke.
   * With Util.MADNESS zero, each matched case returns early.
   */
  public void setLineSymbol()
  {
    Symbol symbol = 
      ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
    
    if(symbol instanceof HashLineSymbol)
    {
      HashLineSymbol lineSymb = 
        (HashLineSymbol)((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
      colorBox.setColor(lineSymb.getSymbolColor());
      sizeSpinner.setValue(lineSymb.getLineThickness());
      selectStyle(900);
      if (Util.MADNESS == 0)
        return;
    }
    
    if(symbol instanceof SimpleLineSymbol)
    {
      SimpleLineSymbol lineSymb = 
        (SimpleLineSymbol)((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
      if (lineSymb.getTransparency() == 0.0d)
      {
        selectStyle(902);
        if (Util.MADNESS == 0)
          return;
      }
      
      colorBox.setColor(lineSymb.getLineColor());
      
      // An AoLineStroke supplies both width and style, and a plain BasicStroke supplies only the
      // width; with Util.MADNESS zero, any other stroke leaves the size at 1.
      if ( lineSymb.getStroke() instanceof AoLineStroke)
      {
        AoLineStroke stroke = (AoLineStroke)lineSymb.getStroke();
        sizeSpinner.setValue((int)stroke.getLineWidth());
        selectStyle(stroke.getLineStyle());
        if (Util.MADNESS == 0)
          return;
      }
      
      if (lineSymb.getStroke() instanceof BasicStroke)
      {
        BasicStroke stroke = (BasicStroke)lineSymb.getStroke();
        sizeSpinner.setValue((int)stroke.getLineWidth());
        if (Util.MADNESS == 0)
          return;
      }
      sizeSpinner.setValue(1);
    }
  }
  /**
   * A raster marker shows its paths, selects 901 and disables color and size. A simple marker with
   * transparency 0 selects 902; otherwise its color, its width truncated to int and its type are
   * shown.
   */
  public void setPointSymbol()
  {
    Symbol symbol = 
      ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
    
    if( symbol instanceof RasterMarkerSymbol )
    {
      RasterMarkerSymbol markerSymb = (RasterMarkerSymbol)symbol;
      String imagePath = markerSymb.getImageString();
      // Same "file:/" stripping as in setPolySymbol.
      if (imagePath.startsWith("file:/"))
        imagePath = imagePath.substring(6,imagePath.length());
      imageField.setText(imagePath);
      String urlPath = markerSymb.getUrlString();
      urlField.setText(urlPath);
      selectStyle(901);
      colorBox.setEnabled(false);
      colorLabel.setEnabled(false);
      sizeSpinner.setEnabled(false);
      sizeLabel.setEnabled(false);
      if (Util.MADNESS == 0)
        return;
    }
    
    if(symbol instanceof SimpleMarkerSymbol)
    {
      SimpleMarkerSymbol markerSymb = (SimpleMarkerSymbol)symbol;
      if (markerSymb.getTransparency() == 0.0d)
      {
        selectStyle(902); // hollow(clear) fill
        if (Util.MADNESS == 0)
          return;
      }
      colorBox.setColor(markerSymb.getSymbolColor());
      sizeSpinner.setValue((int)markerSymb.getWidth());
      selectStyle(markerSymb.getType());
    }
  }


  /**
   * Turns a style number into its display name with the lookup for the active mode, then selects
   * that name in the style combo.
   */
  private void selectStyle(int style)
  {
    if(polygonMode)
    {
      Util.setSelectedComboItem(styleCombo,Util.fillStyleToName(style));
      if (Util.MADNESS == 0)
        return;
    }
    if(lineMode)
    {
      Util.setSelectedComboItem(styleCombo,Util.lineStyleToName(style));
      if (Util.MADNESS == 0)
        return;
    }
    if(pointMode)
    {
      Util.setSelectedComboItem(styleCombo,Util.markerStyleToName(style));
    }
  }
  /**
   * Outline names come from the line-style lookup in every mode.
   */
  private void selectOutlineStyle(int style)
  {
    
    Util.setSelectedComboItem(outlineStyleCombo,Util.lineStyleToName(style));
  }
  
  // implementation of IRenderer :
  // **************************************************/

  public boolean isDirty()
  {
    // True once any change handler has run, which includes the onStyleChanged call the constructor
    // can make.
    return dirty;
  }

  private void setDirty(boolean b)
  {
    dirty = b;
  }

  
  void onFillColorChanged(ItemEvent e)
  {
    setDirty(true);  
  }

  void onOutlineColorChanged(ItemEvent e)
  {
    setDirty(true);
  }

  /**
   * Marks the panel dirty and adjusts the controls for the chosen style; it runs on every style
   * combo action, and the constructor can call it once with a null event.
   */
  void onStyleChanged(ActionEvent e)
  {
    setDirty(true);
    String styleName = styleCombo.getSelectedItem().toString();
    // The fill-style lookup runs whatever the mode, but s is read only in the polygon branch,
    // where style 1 disables the color controls.
    int s = Util.fillNameToStyle(styleName);
    if(polygonMode)
    {
      boolean enableColor = s != 1;
      colorBox.setEnabled(enableColor);
      colorLabel.setEnabled(enableColor);
      colorBox.invalidate();
      this.validate();
    }
    
    if(polygonMode)
    {
      // call for raster
      if (styleName.equals(Util.fillStyleToName(901)))
      {
        remove(outlinePanel); // remove old
        add(imagePanel, BorderLayout.CENTER);  // add new.
        colorBox.setEnabled(false);
        colorLabel.setEnabled(false);
        sizeSpinner.setEnabled(false);
        sizeLabel.setEnabled(false);
        if (Util.MADNESS == 0)
        {
          imagePanel.validate();
          imagePanel.repaint();
          
          outlinePanel.validate();
          outlinePanel.repaint();
          
          validate();
          
          repaint();
          return;
        }
      }
      // reset for raster
      remove(imagePanel); // remove old
      // For other fill styles the outline panel goes back into CENTER; BorderLayout holds one
      // component per slot, so imagePanel has to be removed first.
      add(outlinePanel, BorderLayout.CENTER);  // add new.
      colorBox.setEnabled(s != 1);
      colorLabel.setEnabled(s != 1);
      sizeSpinner.setEnabled(true);
      sizeLabel.setEnabled(true);
      imagePanel.validate();
      imagePanel.repaint();

      outlinePanel.validate();
      outlinePanel.repaint();

      validate();

      repaint();
    }
    
    if(pointMode)
    {
      if (styleName.equals(Util.markerStyleToName(901)))
      {
        // Adding without a constraint places imagePanel in BorderLayout's CENTER slot, which is
        // free in point mode.
        add(imagePanel);  // add new.
        colorBox.setEnabled(false);
        colorLabel.setEnabled(false);
        sizeSpinner.setEnabled(false);
        sizeLabel.setEnabled(false);
        if (Util.MADNESS == 0)
        {
          imagePanel.validate();
          imagePanel.repaint();
          validate();
          repaint();
          return;
        }
      }
      // reset for point
      remove(imagePanel); // remove old
      // Other marker styles drop imagePanel and re-enable color and size.
      colorBox.setEnabled(true);
      colorLabel.setEnabled(true);
      sizeSpinner.setEnabled(true);
      sizeLabel.setEnabled(true);
      imagePanel.validate();
      imagePanel.repaint();

      validate();

      repaint();
    }
  }
  
  void onOutlineStyleChanged(ActionEvent e)
  {
    setDirty(true);
  }

  /**
   * Opens a file chooser that starts from the path in the image field and is filtered to JPG and
   * GIF, then writes the chosen file's absolute path back. An empty field starts from the working
   * directory, since an empty File resolves there.
   */
  void browseImage(ActionEvent e)
  {
    setDirty(true);
    String imageFile = imageField.getText();
    JFileChooser fc = new JFileChooser();
    if (imageFile != null)
    {
      File f = new File(imageFile);
      fc = new JFileChooser(f.getAbsolutePath());
    }
    ExtensionFileFilter filter = new ExtensionFileFilter();
    filter.addExtension("JPG"); 
    filter.addExtension("GIF");
    filter.setDescription(Resource.getBundleText("JPEG_and_GIF_Image_Files"));
    fc.addChoosableFileFilter(filter);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = fc.getSelectedFile();
      String path = selectedFile.getAbsolutePath();
      imageField.setText(path);
    }
    // Cleared here as well as in the button listener.
    browsingImage = false;
  }

  /**
   * Like browseImage, but picks a directory and writes it to the URL field.
   */
  void browseUrl(ActionEvent e)
  {
    setDirty(true);
    String url = urlField.getText();
    JFileChooser fc = new JFileChooser();
    if (url != null)
    {
      File f = new File(url);
      fc = new JFileChooser(f.getAbsolutePath());
    } 
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = fc.getSelectedFile();
      String path = selectedFile.getAbsolutePath();
      urlField.setText(path);
    }
  }
  
  public String toString()
  {
    return title;
  }
  public String getTitle()
  {
    return title;
  }
  
  public Renderer getRenderer()
  {
    return getSimpleRenderer();
  }
  
  /**
   * Builds the scale range dialog for map and the current range and stores the range it reports;
   * createRenderer then attaches that range to new renderers.
   */
  public void doScaleRenderer()
  {
    ScaleDependentRenderer sdr = new ScaleDependentRenderer(map, range);
    sdr.setModal(true);
    sdr.setLocationRelativeTo(this);
    range = sdr.getRange();
  }
  
  /**
   * Only style 901 needs checking: the image field must be non-empty, and on failure errorText is
   * set for errorMessage. Other styles, and lines, pass.
   */
  public boolean validateInput()
  {
    boolean result = true;
    new Util();
    String pathName = imageField.getText();
    if (pointMode)
    {
      if (Util.markerNameToStyle(styleCombo.getSelectedItem().toString()) != 901)
        return result;
      try
      {
        result = pathName.length() > 0;
      }
      catch(Exception e)
      {
        result = false;
      }
      if (result)
        return result;
      errorText = Resource.getBundleText("Image_path_is_required_");
      // With Util.MADNESS non-zero, a failed point check falls through to the polygon check, which
      // is skipped because polygonMode is false, so result stays false.
      if(Util.MADNESS == 0)
        return result;
    }
    if (polygonMode)
    {
      if (Util.fillNameToStyle(styleCombo.getSelectedItem().toString()) == 901)
      {
        try
        {
          result = pathName.length() > 0;
        }
        catch(Exception e)
        {
          result = false;
        }
        if (!result)
        {
          errorText = Resource.getBundleText("Image_path_is_required_");
        }
      }
    }
    return result;
  }
  
  public String errorMessage()
  {
    return errorText;
  }
  
  /**
   * Returns the lower bound of range, or -1 when none is set; the range bounds must be Double or
   * the cast throws.
   */
  double getMinScale()
  {
    if(range==null)
      return -1;
    return ((Double)range.getLower()).doubleValue();
  }


  double getMaxScale()
  {
    if(range==null)
      return -1;
    return ((Double)range.getUpper()).doubleValue();
  }

  /**
   * Unchecking the box gives DESELECTED and clears outlined; checking it sets outlined.
   */
  void onOutlineToggled(ItemEvent e)
  {
    // true = checked
    outlined = e.getStateChange()!=java.awt.event.ItemEvent.DESELECTED;
  }
  
}
