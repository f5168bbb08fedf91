/*
 * Map-to-device transforms that scale x and y by the same amount with y flipped, so map north
 * points up on the screen; create fits an envelope into a device size, and inverse maps back.
 */
package com.esri.mo2.cs.geom;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class BaseDisplayTransform
extends BaseTransform 
implements DisplayTransform {
    public BaseDisplayTransform() {
        super();
        this.transform.scale(1.0d, -1.0d);
    }
    
    public BaseDisplayTransform(AffineTransform aAffineTransform)
    throws IllegalArgumentException {
        super();
        // Accepts a transform only if its x scale is nonzero and its y scale is exactly the
        // negative of it, and keeps that transform object itself.
        if (aAffineTransform.getScaleX() != 0.0d &&
            aAffineTransform.getScaleX() == -aAffineTransform.getScaleY()) {
            this.transform = aAffineTransform;
        } else
            throw new IllegalArgumentException();
    }
    
    public BaseDisplayTransform(double scale, double tx, double ty) {
        super(scale, tx, ty);
        this.transform.scale(1.0d, -1.0d);
    }
    
    public static BaseDisplayTransform create(Envelope aEnvelope, Dimension aDimension) {
        Envelope envelope = Global.setAspect(aEnvelope, aDimension);
        double dx = aDimension.width;
        double dy = aDimension.height;
        // Scale is device width over the fitted envelope width, e.g. envelope x 100, y 50 and
        // width 200 in a 400 by 300 device give scale 2, tx -200 and ty 400.
        double scale = dx / envelope.width;
        
        return new
            BaseDisplayTransform(scale, 0.0d - scale *
            envelope.x, dy + scale * envelope.y);
    }
    
    public Transform inverse()
    throws NoninvertibleTransformException {
        // createInverse throws when the transform cannot be inverted, and the result must still
        // pass the scale check in the constructor above.
        return new BaseDisplayTransform(this.transform.createInverse());
    }
    
    private Envelope transformEnvelope(AffineTransform aAffineTransform, Envelope aEnvelope) {
        // Transforms the top-left map corner (x, y + height) and the bottom-right corner; with x'
        // = 2x and y' = 100 - 2y, envelope (10, 10, 5, 5) becomes (20, 70, 10, 10).
        Point2D.Double one =
            new Point2D.Double(aEnvelope.x,
            aEnvelope.y + aEnvelope.height);
        Point2D.Double two =
            new
            Point2D.Double(aEnvelope.x + aEnvelope.width, aEnvelope.y);
        aAffineTransform.transform(one,one);
        aAffineTransform.transform(two,two);
        return new Envelope(one.x, one.y, two.x - one.x, two.y - one.y);
    }
    
    public Envelope transform(Envelope aEnvelope) {
        return transformEnvelope(this.transform, aEnvelope);
    }
}
