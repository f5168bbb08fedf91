/*
 * A button showing an OrientationIcon with a shared move cursor that carries a guide position and
 * value for callers to read; both start as null, and the button itself never uses them.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Cursor;

import javax.swing.JButton;

class GuideButton
        extends JButton {
    private static final Cursor guideCursor = new Cursor(Cursor.MOVE_CURSOR);
    private Integer guidePosition;
    private Double guideValue;

    public GuideButton(OrientationIcon icon) {
        super(icon);
        setCursor(guideCursor);
    }

    public void setGuidePosition(Integer guidePosition) {
        this.guidePosition = guidePosition;
    }

    public Integer getGuidePosition() {
        return this.guidePosition;
    }

    public void setGuideValue(Double guideValue) {
        this.guideValue = guideValue;
    }

    public Double getGuideValue() {
        return this.guideValue;
    }
}
