/*
 * Represents a group of child elements that is itself an element, with operations on the group
 * also applied to every child in list order. Changes in display mode, size or position are first
 * applied to the group's own state through BaseElement and then passed to each child. Adding,
 * removing and clearing lock the child list, while resizing and translating lock the group object
 * itself. The group draws nothing of its own; it only asks its children to draw.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class BaseGroupElement extends BaseElement implements GroupElement {
    /**
     * Holds Element instances in drawing and search order; addElement keeps nulls out.
     */
    private ArrayList elements = new ArrayList();

    /**
     * The shallow clone shares this list, so a fresh list is built. Children are cloned from last
     * to first and each is inserted at the front, which keeps the copy in the same order.
     */
    public Object clone() {
        BaseGroupElement geClone = (BaseGroupElement)super.clone();
        int n = this.getGroupSize();
        geClone.elements = new ArrayList(n);

        int i = n - 1;
        boolean skipCheck = BaseElement.controlFlag != 0;
        while (skipCheck || i >= 0) {
            skipCheck = false;
            Element cloneElement = (Element)this.getElement(i).clone();
            geClone.elements.add(0, cloneElement);
            --i;
        }

        return geClone;
    }

    /**
     * Every child gets the same flag as the group.
     */
    public void setShowNameOnly(boolean showNameOnly) {
        super.setShowNameOnly(showNameOnly);
        synchronized(this.elements) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                this.getElement(i).setShowNameOnly(showNameOnly);
                ++i;
            }

        }
    }

    /**
     * Draws the children only in show-name-only mode, calling their one-argument draw and ignoring
     * the rectangle; draw(Graphics2D) does the opposite. For any flag value, exactly one of the
     * two draws the children.
     */
    public void draw(Graphics2D g, Rectangle r) {
        if (this.isShowNameOnly()) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.elements.size()) {
                skipCheck = false;
                ((Element)this.elements.get(i)).draw(g);
                ++i;
            }

        }
    }

    public void draw(Graphics2D g) {
        if (!this.isShowNameOnly()) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.elements.size()) {
                skipCheck = false;
                ((Element)this.elements.get(i)).draw(g);
                ++i;
            }

        }
    }

    public void addElement(Element el) {
        if (el == null) {
            throw new IllegalArgumentException();
        } else {
            synchronized(this.elements) {
                this.elements.add(el);
            }
        }
    }

    /**
     * Removes from the last index down, so each removal takes the current last entry and no
     * entries shift.
     */
    public void clear() {
        synchronized(this.elements) {
            int i = this.getGroupSize() - 1;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i >= 0) {
                skipCheck = false;
                this.elements.remove(i);
                --i;
            }

        }
    }

    /**
     * ArrayList.remove(Object) uses equals, removes only the first match and does nothing if the
     * element is absent.
     */
    public void removeElement(Element el) {
        if (el == null) {
            throw new IllegalArgumentException();
        } else {
            synchronized(this.elements) {
                this.elements.remove(el);
            }
        }
    }

    /**
     * An out-of-range index makes getElement throw before anything is removed.
     */
    public Element removeElement(int index) {
        synchronized(this.elements) {
            Element element = this.getElement(index);
            this.elements.remove(index);
            return element;
        }
    }

    public int getGroupSize() {
        return this.elements.size();
    }

    public Element getElement(int i) throws ArrayIndexOutOfBoundsException {
        return (Element)this.elements.get(i);
    }

    /**
     * Matches names case-insensitively and returns -1 if none match; with the flag at zero the
     * first match is returned.
     */
    public int findElement(String name) {
        int flag = BaseElement.controlFlag;
        int index = -1;
        synchronized(this.elements) {
            int i = 0;
            boolean skipCheck = flag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                if (this.getElement(i).getName().equalsIgnoreCase(name)) {
                    index = i;
                    if (flag == 0) {
                        return index;
                    }
                }

                ++i;
            }

            return index;
        }
    }

    /**
     * The target index refers to positions after removal: moving C to 0 in [A,B,C] gives [C,A,B].
     * An element not in the group is simply inserted.
     */
    public void moveElement(int toIndex, Element el) {
        this.removeElement(el);
        this.elements.add(toIndex, el);
    }

    public int getGroupZOrder() {
        return this.getZOrder();
    }

    /**
     * Counts the group itself plus every descendant: a group of two plain elements gives 3, and a
     * nested group adds its own 1.
     */
    public int getElementCount() {
        int count = 1;
        synchronized(this.elements) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                count += this.getElement(i).getElementCount();
                ++i;
            }

            return count;
        }
    }

    public void draw(Graphics2D g, Symbol symbol, int index) {
    }

    /**
     * Printing delegates to draw(g, r), so children are printed only in show-name-only mode, and
     * the map scale is not used.
     */
    public void print(Graphics2D g, Rectangle r, float mapScale) {
        this.draw(g, r);
    }

    public String toString() {
        return new String("[" + this.getClass().getName() + ": element name=" + this.getName() + ", number of elements contained=" + this.getGroupSize() + " ]");
    }

    /**
     * The group and each child are scaled about their own origins, so the children's offsets
     * within the group are not scaled.
     */
    public void resizeElement(double rx, double ry) {
        super.resizeElement(rx, ry);
        synchronized(this) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                this.getElement(i).resizeElement(rx, ry);
                ++i;
            }

        }
    }

    /**
     * The group and all children are scaled about the same centre point.
     */
    public void resizeElement(double rx, double ry, Point2D center) {
        super.resizeElement(rx, ry, center);
        synchronized(this) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                this.getElement(i).resizeElement(rx, ry, center);
                ++i;
            }

        }
    }

    /**
     * The ratios and old origin must be read before super.resizeElement replaces the envelope.
     * Each child keeps its relative place: moving a group from (0,0,100,50) to (10,10,200,100)
     * gives rx = ry = 2 and turns a child at (20,10,30,10) into (50,30,60,20). A zero-width or
     * zero-height old group makes a ratio infinite or NaN.
     */
    public void resizeElement(Envelope env) {
        Envelope gEnv = this.getEnvelope();
        double rx = env.width / gEnv.width;
        double ry = env.height / gEnv.height;
        super.resizeElement(env);
        Element element = null;
        synchronized(this) {
            for (int i = 0; i < this.getGroupSize(); i++) {
                element = this.getElement(i);
                Envelope eEnv = element.getEnvelope();
                double width = eEnv.getWidth() * rx;
                double height = eEnv.getHeight() * ry;
                double x = env.x + (eEnv.x - gEnv.x) * rx;
                double y = env.y + (eEnv.y - gEnv.y) * ry;
                element.resizeElement(new Envelope(x, y, width, height));
            }

        }
    }

    /**
     * Children are shifted by the same deltas as the group; the returned point holds the group's
     * rounded deltas.
     */
    public Point2D translateElement(double xDelta, double yDelta) {
        Point2D point = super.translateElement(xDelta, yDelta);
        synchronized(this) {
            int i = 0;
            boolean skipCheck = BaseElement.controlFlag != 0;
            while (skipCheck || i < this.getGroupSize()) {
                skipCheck = false;
                this.getElement(i).translateElement(xDelta, yDelta);
                ++i;
            }

            return point;
        }
    }

    public void move(double x, double y) {
        this.translateElement(x, y);
    }
}
