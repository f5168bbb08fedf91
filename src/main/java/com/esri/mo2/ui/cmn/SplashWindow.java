/*
 * Borderless window that shows an image inside a double 3D frame, centred on the screen. Its size
 * begins at 1 by 1 and is corrected once image loading reports the width and height, since drawing
 * the image registers this window as its observer.
 */
package com.esri.mo2.ui.cmn;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ImageObserver;

public class SplashWindow extends Window {
    private Image image;
    /**
     * One pixel keeps the window at a valid size until the image dimensions arrive.
     */
    private int width  = 1;
    private int height = 1;

    public SplashWindow (Frame parent, Image image) {
        super(parent);
        this.image = image;
        updateBounds();
    }

    public void paint (Graphics g) {
        g.setColor(getBackground());
        g.draw3DRect(0, 0, width-1, height-1, true);
        g.draw3DRect(2, 2, width-5, height-5, false);
        g.drawImage(image, 4, 4, this);
    }

    public boolean imageUpdate (Image img,
                                int  infoflags, int x, int y, int w, int h) {
        if (0 < (infoflags & ImageObserver.HEIGHT)) {
            // Adds 8 for the 4-pixel frame on each side: a 200 by 100 image yields a 208 by 108
            // window.
            height = h + 8;
            updateBounds();
        }

        if (0 < (infoflags & ImageObserver.WIDTH)) {
            width = w + 8;
            updateBounds();
        }

        return super.imageUpdate(img, infoflags, x, y, w, h);
    }

    static public final Point getCentralLocation (int width, int height) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1280 by 1024 screen a 208 by 108 window lands at 536, 458; a window larger than the
        // screen gets negative coordinates.
        return new Point((screen.width - width) / 2,
                         (screen.height - height) / 2);
    }

    final private void updateBounds () {
        int w = width;
        int h = height;

        setSize(w, h);

        // Centring is redone on each resize, so the window stays centred as its size grows.
        setLocation(getCentralLocation(w, h));
    }
}
