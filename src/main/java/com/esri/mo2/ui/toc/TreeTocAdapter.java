package com.esri.mo2.ui.toc;

/**
 * An adapter class for receiving Tree events from TreeToc.
 * The classes that are interested in processing an TreeToc
 * event implements this interface (or extend from this class).
 * <pre><code>
 *     // The interested class extends from this adapter class
 *     private class TreeTocListenerTester extends TreeTocAdapter {
 *         //where treeToc is an instance of TreeToc 
 *         treeToc.addTreeTocListener(this);
 *     }
 * </code></pre>
 * @see TreeTocEvent
 * @see TreeToc
 *
 */
public class TreeTocAdapter implements TreeTocListener {

    /**
     * Every method is empty, so a subclass overrides only the events it handles.
     */
    public void click(TreeTocEvent evt) {
    }

    public void check(TreeTocEvent evt) {
    }

    public void swatch(TreeTocEvent evt) {
    }

    public void add(TreeTocEvent evt) {
    }

    public void remove(TreeTocEvent evt) {
    }

    public void move(TreeTocEvent evt) {
    }

    public void rename(TreeTocEvent evt) {
    }

}
