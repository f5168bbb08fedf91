package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Graphics2D;

/**
 * Text Symbol common implementation classes implement the common functionality of TextSymbol
 */

public abstract class BaseTextSymbol extends BaseFontSymbol implements TextSymbol
  
{
    private int labelWeight = 0;
    private double labelBufferRatio = 0.0;
    /**
     * Eight entries. A value of 9 at index 0 marks the LE_PlaceOnTopHorizontal mode, as
     * getLabelPrioritiesAsString reads it.
     */
    private int[] labelPriorities = { 2, 2, 1, 4, 5, 3, 2, 4 };
    /**
     * Any non-zero entry makes getLabelPriorities() return the default priorities instead of the
     * stored ones.
     */
    private int[] rotationalAngles = { 0, 0, 0, 0, 0, 0, 0, 0 };
    private int lineLabelPosition = 297;

    private int featureWeight = 0;
    private int howManyLabels = 1;


    /**
     * Set the feature weight of the label placement algorithm.
     * @param weight an int value
     */
    public void setFeatureWeight(int weight)
    {
      this.featureWeight = weight;
    }
    
    
    /**
     * Returns the feature weight of the label placement algorithm.
     * @return an int value
     */
    public int getFeatureWeight()
    {
      return featureWeight;
    }


    /**
     * Sets the number of labels on a line.
     * @param labels an int value
     */
    public void setHowManyLabels(int labels)
    {
      this.howManyLabels = labels;
    }


    /**
     * Returns the number of labels on a feature.
     * @return an int value
     */
    public int getHowManyLabels()
    {
      return howManyLabels;
    }


    /**
     * Sets the weight of the labels to be used in the label placement algorithm.
     * @param w an int value
     */
    public void setLabelWeight(int w)
    {
      labelWeight = w;
    }


    /**
     * Returns the weight value used in the label placement algorithm.
     * @return an int value
     */
    public int getLabelWeight()
    {
      return labelWeight;
    }

    /**
     * Sets ratio used to create buffer region around label features.
     *@param r a double value
     */
    public void setLabelBufferRatio(double r)
    {
      labelBufferRatio = r;
    }


    /**
     * Returns the buffer ratio used to create buffer regions around label features.
     * @return a double value
     */
    public double getLabelBufferRatio()
    {
      return labelBufferRatio;
    }


    /**
     * Sets the priorities used in the labeling algorithm.
     * @param priorities is in the format: LE_PlaceOnTopHorizontal for horizontal placement on top of the feature,
     * or a comma separated list of eight integers such as "7,5,6,8,4,2,3,1".
     */
    public void setLabelPriorities(String priorities)
    {
      // The match ignores case. A null argument throws NullPointerException.
      if (priorities.compareToIgnoreCase("LE_PlaceOnTopHorizontal") == 0)
      {
        labelPriorities[0] = 9;
        labelPriorities[1] = 0;
        labelPriorities[2] = 0;
        labelPriorities[3] = 0;
        labelPriorities[4] = 0;
        labelPriorities[5] = 0;
        labelPriorities[6] = 0;
        labelPriorities[7] = 0;
        return;
      }
      // parseAngles always returns eight slots, with missing entries set to 0.
      int[] priority = parseAngles(priorities);
      boolean strictMode = BaseSymbol.strictMode;
      for(int i=0; (strictMode && i == 0) || (i < 8); ++i)
      {
        labelPriorities[i] = priority[i];
      }

    }


    /**
     * Returns the priorities used in the labeling algorithm, or the default
     * priorities if any rotational angle is set.
     * @return an int[] value
     */
    public int[] getLabelPriorities()
    {
      int value;
      boolean strictMode = BaseSymbol.strictMode;
      for(int i=0; (strictMode && i == 0) || (i<8); ++i)
      {
        value = rotationalAngles[i];
        if(value != 0)
        {
          // A fresh array each call. The stored priorities are left unchanged.
          return new int[] {2, 2, 1, 4, 5, 3, 2, 4};
        }
      }
      // Returns the stored array, so changes made by the caller alter this symbol.
      return labelPriorities;
    }


    /**
     * Returns the priority array in a user readable string
     * @return a String in the format: LE_PlaceOnTopHorizontal for horizontal placement on top of the feature,
     * or a comma separated list of eight integers such as "7,5,6,8,4,2,3,1".
     */
    public String getLabelPrioritiesAsString()
    {
      // Any priority list starting with 9, including a parsed one, is reported as
      // LE_PlaceOnTopHorizontal.
      if (labelPriorities[0] == 9)
      {
        return new String("LE_PlaceOnTopHorizontal");
      }
      return new String(labelPriorities[0] + "," + labelPriorities[1] + "," + labelPriorities[2] + "," +
                        labelPriorities[3] + "," + labelPriorities[4] + "," + labelPriorities[5] + "," +
                        labelPriorities[6] + "," + labelPriorities[7]);
    }


    /**
     * Sets the rotational angles that the labels placed tangent to the line.
     * @param angles a comma separated String that lists the angles to use for rotating the labels.
     */
    public void setRotationalAngles(String angles)
    {
      int[] angle = parseAngles(angles);
      boolean strictMode = BaseSymbol.strictMode;
      for(int i=0; (strictMode && i == 0) || (i < 8); ++i)
      {
        rotationalAngles[i] = angle[i];
      }
    }
    
    
    /**
     * Returns the rotational angles that the labels placed tangent to the line.
     * @return an int[] value
     */
    public int[] getRotationalAngles()
    {
      // Returns the stored array, not a copy.
      return rotationalAngles;
    }
    
    
    /**
     * Returns the rotational angles that the labels placed tangent to the line in
     * the user readable format.
     */
    public String getRotationalAnglesAsString()
    {
      return new String(rotationalAngles[0] + "," + rotationalAngles[1] + "," + rotationalAngles[2] + "," +
                        rotationalAngles[3] + "," + rotationalAngles[4] + "," + rotationalAngles[5] + "," +
                        rotationalAngles[6] + "," + rotationalAngles[7]);
    }    
    
    
    

    /**
     * Specifies the mode for placing labels on the line.
     * @param  lineLabelPosition an int value
     */
    public void setLineLabelPosition(int lineLabelPosition)
    {
      this.lineLabelPosition = lineLabelPosition;
    }
  
    
    /**
     * Returns the mode for placing labels on the line.
     * @return an int value
     */
    public int getLineLabelPosition()
    {
      return lineLabelPosition;
    }
  
    
    /**
     * Not supported; always throws a <code>RuntimeException</code>.
     * @see Symbol#draw
     */
    public void draw(FeatureGeometry fg, Graphics2D g2, Object transform)
    {
        throw new RuntimeException();
    }
    
    /**
     * Parses a comma separated list of up to eight integers.
    */
    private int[] parseAngles(String intStr)
    {
      int charLength = intStr.length();
      char c;
      int startPoint = 0;
      int endPoint   = 0;
      int arrayint   = 0;
      int[] angles = new int[8];
      boolean strictMode = BaseSymbol.strictMode;
      for(int i=0; (strictMode && i == 0) || (i<charLength); ++i)
      {
        c = intStr.charAt(i);
        if (((int) c >= 48) && ((int)c <= 57 ))   // c is a digit
        {
          endPoint++;
        }
        else if (c == ',')
        {
          if (startPoint != endPoint)
          {
            // A comma-terminated value too large for an int throws NumberFormatException.
            angles[arrayint++] = new Integer(intStr.substring(startPoint, endPoint)).intValue();
            if (strictMode) angles[arrayint++] = 0;
          }
          else
          {
            angles[arrayint++] = 0;
          }
          if (arrayint >= 8)
          {
            return angles;
          }      
          // Skips past the comma, keeping endPoint one past the index of the last character read.
          startPoint = endPoint + 1;
          endPoint++;
        }
        else
        {
          return angles;
        }
      }
      if (startPoint != endPoint)
      {
        // The last value is parsed as a double and cast, so an oversized final value becomes
        // Integer.MAX_VALUE.
        double number = new Double(intStr.substring(startPoint, endPoint)).doubleValue();
        angles[arrayint++] = (int) number;
        if (!strictMode) return angles;
      }
      angles[arrayint++] = 0;
      return angles;
    }

}//end class BaseTextSymbol
