/*
 * Measures and draws multi-line map label text with optional block-out box, drop shadow, glow and
 * outline effects, and converts label case, style and label-mode settings between integer codes
 * and strings. Text is split on newlines, and every line is measured first so that the block of
 * lines can be centred on the anchor point. Each effect is then drawn as its own pass in a fixed
 * order (block-out, shadow, glow, outline, then the text itself), so later passes paint over
 * earlier ones. Drawing happens in device space with the graphics transform swapped out and
 * restored at the end. The font and effect colours are held as fields, and setFont also resets the
 * maximum symbol size.
 */
package com.esri.mo2.map.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.StringTokenizer;

public abstract class BaseFontSymbol
  extends BaseSymbol
{
  /**
   * Print modes select the case conversion in stringToNewMode; title caps and pretty print share
   * the value 1, so both take the pretty-print branch.
   */
  public static final int PRINTMODE_NONE = 0;
  public static final int PRINTMODE_PRETTYPRINT = 1;
  public static final int PRINTMODE_TITLECAPS = 1;
  public static final int PRINTMODE_ALLUPPER = 2;
  public static final int PRINTMODE_ALLOWER = 3;
  /**
   * In numeric-only mode, stringToNewMode keeps only the first run of digits in the label.
   */
  public static final int LABELMODE_FULL = 0;
  public static final int LABELMODE_NUMERICONLY = 1;
  public final static Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
  public final static Color DEFAULT_COLOR = Color.black;
  /**
   * A null effect colour, when passed to drawTextWithEffect, skips that effect entirely.
   */
  public final static Color DEFAULT_OUTLINE = null;
  public final static Color DEFAULT_GLOWING = null;
  public final static Color DEFAULT_SHADOW = null;
  public final static Color DEFAULT_BLOCKOUT = null;
  private Font font = DEFAULT_FONT;
  private Color color = DEFAULT_COLOR;
  private Color outline = DEFAULT_OUTLINE;
  private Color glowing = DEFAULT_GLOWING;
  private Color shadow = DEFAULT_SHADOW;
  private Color blockOut = DEFAULT_BLOCKOUT;
  /**
   * Square of the font size, reset by setFont; it starts at 12 to match the 12-point default font.
   */
  private Dimension maximumSymbolSize2 = new Dimension(12, 12);

  public Dimension getSizeTextWithEffect(String text) {

    boolean b = strictMode;
    // No transform is given, so bounds are in unscaled units and follow the current antialiasing
    // setting.
    FontRenderContext fontRenderContext = new FontRenderContext(null, getAntialiasing(), false);

    double d = 0.0D;
    double h = 0.0D;
    double height2;
    StringTokenizer tokens = new StringTokenizer(text, "\n");

    // with strictMode set, every loop in this class skips its first bounds check
    for (boolean unchecked = b; unchecked || tokens.hasMoreTokens(); unchecked = false) {
      String line = tokens.nextToken().trim();
      Rectangle2D bounds = getFont().getStringBounds(line, fontRenderContext);
      if (d < bounds.getWidth())
        d = bounds.getWidth();
      h += bounds.getHeight();
    }

    height2 = h/10;
    double ww = d+height2;
    double hh = h+height2;

    if (getAntialiasing())
    {
      ww *= 1.3D;
    }

    return new Dimension((int)ww, (int)hh);
  }

  /**
   * Builds one layout for a line of text in the given font and colour; styles 4 and 8 are the
   * codes stringToIntStyle produces for underline and outline.
   */
  private TextLayout createTextLayout(Graphics2D graphics, Font font, Color color, String text)
  {
    // TextLayout does not accept zero-length text, so an empty line becomes a single space.
    if (text.length() == 0) {
      text = " ";
    }
    int i = font.getStyle();
    // These codes are not plain Font style bits, so they are applied as text attributes instead;
    // code 8 is rendered as strikethrough.
    if ((i == 4) || (i == 8))
    {
      AttributedString str = new AttributedString(text);
      str.addAttribute(TextAttribute.FONT, font);
      str.addAttribute(TextAttribute.FOREGROUND, color);
      if (i == 4)
        str.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON); 
      if (i == 8) {
        str.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      }
      return new TextLayout(str.getIterator(), graphics.getFontRenderContext());
    }

    // A plain TextLayout carries no colour of its own, so the colour is set on the graphics; the
    // attributed branch carries it as FOREGROUND instead.
    graphics.setColor(color);
    return new TextLayout(text, font, graphics.getFontRenderContext());
  }

  /**
   * Draws the text centred on (paramX, paramY), mapped through the current transform and rotated
   * by angle in radians. Nothing is drawn if the text, font or text colour is null.
   */
  public void drawTextWithEffect(Graphics2D graphics, String text, double paramX, double paramY, double angle, Font font, Color textColor, Color blockOutColor, Color outlineColor, Color shadowColor, Color glowingColor, boolean debug)
  {
    boolean b = strictMode;
    if ((textColor == null) || (font == null) || (text == null)) {
      return;
    }

    AffineTransform identity;
    AffineTransform transform;
    // The caller's transform is saved and replaced by identity so glyph size stays fixed in pixels
    // at any map scale; it is restored at the end.
    AffineTransform scaled = graphics.getTransform();
    graphics.setTransform(new AffineTransform());
    graphics.setFont(font);
    StringTokenizer tokens = new StringTokenizer(text, "\n");
    double d = 0.0D;
    double height2 = 0.0D;
    double height1 = 0.0D;
    int lineCount = 0;
    FontRenderContext fontRenderContext = new FontRenderContext(null, getAntialiasing(), false);

    for (boolean unchecked = b; unchecked || tokens.hasMoreTokens(); unchecked = false) {
      String token = tokens.nextToken().trim();
      // Lines are measured with the font argument used for drawing. height1 ends as the
      // last line's height and is used as the step for every line.
      Rectangle2D rect = font.getStringBounds(token, fontRenderContext);
      height1 = rect.getHeight();
      if (d < rect.getWidth())
        d = rect.getWidth();
      height2 += rect.getHeight();
      lineCount++;
    }
    // Raises the first baseline so the block of lines is centred; for example, three lines of
    // height 15 give dx=30.
    double dx = (lineCount - 1) * height1;
    // Multi-line labels are always drawn horizontally.
    if(lineCount > 1)
      angle = 0;
    TextLayout layout = createTextLayout(graphics, font, textColor, text);
    Rectangle2D bounds = layout.getBounds();

    double px = -d / 2.0D;
    double py = height2 / 2.0D - layout.getDescent();

    // Map units per device pixel on the X axis; for example, scaleX 2 gives 0.5. It keeps the
    // shadow offset constant in pixels.
    float scaleSize = (float)(1.0F / scaled.getScaleX());

    double dx2 = 0.0D;
    // In debug mode, the text "2" and two-character text starting with '2' are shifted right by a
    // sixth of their bounds height.
    if (debug) {
      if ((text.length() == 2) && (text.charAt(0) == '2')) {
        dx2 = bounds.getHeight() / 6.0D;
      }
      if ((text.length() == 1) && (text.charAt(0) == '2')) {
        dx2 = bounds.getHeight() / 6.0D;
      }
    }
    Point2D.Double anchor = new Point2D.Double();
    scaled.transform(new Point2D.Double(paramX, paramY), anchor);
    transform = new AffineTransform();
    transform.translate(anchor.x + dx2, anchor.y);
    transform.rotate(angle);

    Point2D.Double shadowAnchor = new Point2D.Double();
    // The shadow anchor is the text anchor moved by 5 and 4 pixel-equivalents, both converted with
    // the X scale.
    scaled.transform(new Point2D.Double(paramX + 5.0F * scaleSize, paramY - 4.0F * scaleSize), shadowAnchor);
    identity = new AffineTransform();
    identity.translate(shadowAnchor.x + dx2, shadowAnchor.y);
    identity.rotate(angle);

    if (blockOutColor != null) {
      // The box is centred on the anchor and sized to the measured text block.
      Rectangle2D.Double background = new Rectangle2D.Double(-d / 2.0D, -height2 / 2.0D, d, height2);
      // The box's own shadow is filled first, at half opacity, so the box covers it.
      if (shadowColor != null)
      {
        graphics.setColor(shadowColor);
        graphics.setTransform(identity);
        Composite oldComposite = graphics.getComposite();
        // Rule 3 is AlphaComposite.SRC_OVER; the previous composite is restored right after the
        // fill.
        graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));
        graphics.fill(background);
        graphics.setComposite(oldComposite);
      }
      graphics.setColor(blockOutColor);
      graphics.setTransform(transform);
      graphics.fill(background);
    }
    if (shadowColor != null)
    {
      graphics.setTransform(identity);
      Composite oldComposite = graphics.getComposite();
      graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));
      StringTokenizer shadowTokens = new StringTokenizer(text, "\n");
      double ypos = 0.0D;

      for (boolean unchecked = b; unchecked || shadowTokens.hasMoreTokens(); unchecked = false) {
        String line = shadowTokens.nextToken().trim();
        TextLayout tl4 = createTextLayout(graphics, font, shadowColor, line);
        tl4.draw(graphics, (float)px, (float)(py - dx + ypos));
        ypos += height1;
      }

      graphics.setComposite(oldComposite);
    }
    if (glowingColor != null) {
      // Alpha 51 is 20% of 255; the overlapping copies build up to a stronger halo near the
      // glyphs.
      Color glowColor = new Color(glowingColor.getRed(), glowingColor.getGreen(), glowingColor.getBlue(), 51);

      graphics.setTransform(transform);
      StringTokenizer glowTokens = new StringTokenizer(text, "\n");
      double ypos = 0.0D;

      for (boolean unchecked = b; unchecked || glowTokens.hasMoreTokens(); unchecked = false) {
        String line = glowTokens.nextToken().trim();
        TextLayout tl5 = createTextLayout(graphics, font, glowColor, line);
        // The 16 copies below form a ring about 3 pixels out around each line.
        float minPx = (float) px;
        float minPy = (float)(py - dx + ypos);
        tl5.draw(graphics, minPx - 3.0F, minPy - 1.0F);
        tl5.draw(graphics, minPx - 3.0F, minPy);
        tl5.draw(graphics, minPx - 3.0F, minPy + 1.0F);
        tl5.draw(graphics, minPx - 2.0F, minPy - 2.0F);
        tl5.draw(graphics, minPx - 2.0F, minPy + 2.0F);

        tl5.draw(graphics, minPx - 1.0F, minPy - 3.0F);
        tl5.draw(graphics, minPx - 1.0F, minPy + 3.0F);

        tl5.draw(graphics, minPx, minPy - 3.0F);
        tl5.draw(graphics, minPx, minPy + 3.0F);

        tl5.draw(graphics, minPx + 1.0F, minPy - 3.0F);
        tl5.draw(graphics, minPx + 1.0F, minPy + 3.0F);

        tl5.draw(graphics, minPx + 2.0F, minPy - 2.0F);
        tl5.draw(graphics, minPx + 2.0F, minPy + 2.0F);

        tl5.draw(graphics, minPx + 3.0F, minPy - 1.0F);
        tl5.draw(graphics, minPx + 3.0F, minPy);
        tl5.draw(graphics, minPx + 3.0F, minPy + 1.0F);
        ypos += height1;
      }
    }
    if (outlineColor != null) {
      graphics.setTransform(transform);
      StringTokenizer outlineTokens = new StringTokenizer(text, "\n");
      double ypos = 0.0D;

      for (boolean unchecked = b; unchecked || outlineTokens.hasMoreTokens(); unchecked = false) {
        String line = outlineTokens.nextToken().trim();
        TextLayout tl3 = createTextLayout(graphics, font, outlineColor, line);
        float minPx = (float) px;
        float minPy = (float)(py - dx + ypos);
        // Four diagonal copies offset by 1 pixel form a thin outline under the main text.
        tl3.draw(graphics, minPx + 1.0F, minPy + 1.0F);
        tl3.draw(graphics, minPx + 1.0F, minPy - 1.0F);
        tl3.draw(graphics, minPx - 1.0F, minPy + 1.0F);
        tl3.draw(graphics, minPx - 1.0F, minPy - 1.0F);
        ypos += height1;
      }
    }
    // The main text is drawn last so it sits on top of every effect.
    graphics.setColor(textColor);
    graphics.setTransform(transform);
    StringTokenizer textTokens = new StringTokenizer(text, "\n");
    double ypos = 0.0D;

    for (boolean unchecked = b; unchecked || textTokens.hasMoreTokens(); unchecked = false) {
      String token = textTokens.nextToken().trim();
      TextLayout lineLayout = createTextLayout(graphics, font, textColor, token);
      lineLayout.draw(graphics, (float)px, (float)(py - dx + ypos));
      ypos += height1;
    }

    // Restores the caller's transform; the colour, font and composite changes stay on the
    // graphics.
    graphics.setTransform(scaled);
  }

  /**
   * A null font throws NullPointerException at getSize, after the field has already been set.
   */
  public void setFont(Font fnt)
  {
    this.font = fnt;
    int size = this.font.getSize();
    this.maximumSymbolSize2 = new Dimension(size, size);
  }

  public Font getFont() {
    return this.font;
  }

  public void setColor(Color clr) {
    this.color = clr;
  }

  public Color getColor() {
    return this.color;
  }

  public void setOutline(Color clr) {
    this.outline = clr;
  }

  public Color getOutline() {
    return this.outline;
  }

  public void setGlowing(Color clr) {
    this.glowing = clr;
  }

  public Color getGlowing() {
    return this.glowing;
  }

  public void setShadow(Color clr) {
    this.shadow = clr;
  }

  public Color getShadow() {
    return this.shadow;
  }

  public void setBlockOut(Color clr) {
    this.blockOut = clr;
  }

  public Color getBlockOut() {
    return this.blockOut;
  }

  /**
   * Returns the field itself, so changes made to the returned Dimension show up here until the
   * next setFont.
   */
  public Dimension getMaximumSymbolSize()
  {
    return this.maximumSymbolSize2;
  }

  /**
   * In numeric-only mode, "abc123de45" becomes "123", and text with no digit becomes "". Pretty
   * print lowercases everything, then uppercases each character at a line-break boundary, so "main
   * STREET" becomes "Main Street".
   */
  public static String stringToNewMode(String inStr, int printMode, int labelMode)
  {
    String str1 = inStr;
    boolean b = strictMode;
    if (labelMode == LABELMODE_NUMERICONLY) {
      int j = str1.length();
      char[] chars = str1.toCharArray();
      int endIndex = -1;
      int i = -1;
      int n = 0;
      for (boolean unchecked = b; unchecked || n < j; unchecked = false) {
        if (Character.isDigit(chars[n])) {
          i = n;
          if (!b)
            break;
        }
        n++;
      }
      // Scanning starts just after the first digit and stops at the first non-digit or at the end
      // of the string.
      endIndex = i + 1;

      for (boolean unchecked = b; unchecked || endIndex < j; unchecked = false) {
        if (!Character.isDigit(chars[endIndex]) && !b)
          break;
        endIndex++;
      }

      if (i == -1)
        return "";
      str1 = str1.substring(i, endIndex);
    }

    switch (printMode)
    {
    case PRINTMODE_NONE:
      return str1;
    case PRINTMODE_ALLUPPER:
      return str1.toUpperCase();
    case PRINTMODE_ALLOWER:
      return str1.toLowerCase();
    case PRINTMODE_PRETTYPRINT:
      int len = str1.length();
      BreakIterator lineBreaks = BreakIterator.getLineInstance();
      lineBreaks.setText(str1);
      StringBuffer buffer = new StringBuffer();
      // setLength fills the buffer with NUL characters, which the following loop overwrites with
      // the lowercase text.
      buffer.setLength(len);
      String str2 = str1.toLowerCase();
      int k = 0;
      for (boolean unchecked = b; unchecked || k < len; unchecked = false) {
        buffer.setCharAt(k, str2.charAt(k));
        k++;
      }
      str2 = str1.toUpperCase();
      int kk = lineBreaks.first();

      for (boolean unchecked = b; unchecked || kk != -1; unchecked = false) {
        // The last boundary equals the text length and has no character, so it is skipped.
        if (kk < len) {
          buffer.setCharAt(kk, str2.charAt(kk));
        }
        kk = lineBreaks.next();
      }

      return buffer.toString();
    }
    return str1;
  }

  /**
   * Codes 1, 2 and 3 match Font.BOLD, Font.ITALIC and their combination; 4 and 8 are the codes
   * createTextLayout turns into underline and strikethrough. Any other code gives "regular".
   */
  public static String intToStringStyle(int s)
  {
    if (s == 1)
      return "bold";
    if (s == 2)
      return "italic";
    if (s == 8)
      return "outline";
    if (s == 4)
      return "underline";
    if (s == 3)
      return "bolditalic";
    return "regular";
  }

  /**
   * Case-insensitive inverse of intToStringStyle; null or an unknown name gives 0 (plain).
   */
  public static int stringToIntStyle(String s)
  {
    if (s == null)
      return 0;
    if (s.equalsIgnoreCase("regular"))
      return 0;
    if (s.equalsIgnoreCase("bold"))
      return 1;
    if (s.equalsIgnoreCase("italic"))
      return 2;
    if (s.equalsIgnoreCase("outline"))
      return 8;
    if (s.equalsIgnoreCase("underline"))
      return 4;
    if (s.equalsIgnoreCase("bolditalic"))
      return 3;
    return 0;
  }

  /**
   * Null or an unknown name gives 0 (none); "titlecaps" gives 1, which is also the pretty-print
   * code.
   */
  public static int stringToIntPrintMode(String pm)
  {
    if (pm == null)
      return 0;
    if (pm.equalsIgnoreCase("titlecaps"))
      return 1;
    if (pm.equalsIgnoreCase("allupper"))
      return 2;
    if (pm.equalsIgnoreCase("alllower"))
      return 3;
    return 0;
  }

  public static String intToStringPrintMode(int pm)
  {
    switch (pm)
    {
    case 1:
      return "titlecaps";
    case 2:
      return "allupper";
    case 3:
      return "alllower";
    }
    return "none";
  }

  /**
   * Null, empty or "numericonly" (in any case) gives numeric-only; any other text gives full.
   */
  public static int stringToIntLabelMode(String lm)
  {
    if ((lm == null) || (lm.length() == 0))
      return 1;
    if (lm.toLowerCase().equals("numericonly"))
      return 1;
    return 0;
  }

  /**
   * Only 0 maps to "full"; every other code reads as "numericonly".
   */
  public static String intToStringLabelMode(int lm)
  {
    if (lm == 0)
      return "full";
    return "numericonly";
  }

}
