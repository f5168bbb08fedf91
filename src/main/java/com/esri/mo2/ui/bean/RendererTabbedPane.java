package com.esri.mo2.ui.bean;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane holding one custom editor per renderer handler.
 */
class RendererTabbedPane extends JTabbedPane {
    private RendererEditor editor;

    RendererTabbedPane(RendererEditor editor) {
        // Tabs are built before editor is assigned, which is why the listener checks for null.
        this();
        this.editor = editor;
    }

    /**
     * Constructor
     */
    public RendererTabbedPane() {
        try {
            enableTabs();
            initTabs();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add tabs. A tab is the custom editor of a renderer handler.
     * Tab name is gotten by calling getName(), a RendererHandler method.
     */
    private final void initTabs() throws Exception {
        this.setPreferredSize(new Dimension(500, 350));

        // Tabs are added in iterator order. Tab index is used as the handler index in keys, so
        // this order must match what Layer.buildKey and parseHandlerIndex expect.
        Iterator rendererHandlers = Layer.getRendererHandlers();

        RendererChangeListener listener = new RendererChangeListener(); // add listener to each component

        while(rendererHandlers.hasNext()) {
            RendererHandler handler = (RendererHandler)rendererHandlers.next();

            JComponent editor = null;
            try {
                // Force a fresh instance, so we avoid customized copies of the editor.
                RendererHandler cloneOfHandler = (RendererHandler)Class.forName(handler.getClass().getName()).newInstance();
                editor = cloneOfHandler.getCustomEditor();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            if(editor == null) {
                // Placeholder keeps tab indices aligned with handler indices.
                editor = new JPanel();
            }
            editor.addPropertyChangeListener("new", listener);

            String tabName = handler.getName();

            // Add component to tab
            this.add(editor, tabName);
        }
    }
    
    /** Enable tabs */
    private void enableTabs() throws Exception {
        this.setEnabled(true);
    }

    /**
     * Reports an editor's "new" value, keyed with the selected tab index,
     * to the renderer editor.
     */
    private final class RendererChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if(editor != null && evt.getPropertyName().equals("new")) {

                // grab the "new" renderer parameter string from the renderer/JPanel
                String newPayload = (String)evt.getNewValue();

                // get the selected index from renderer/JTabbedPane
                int index = getSelectedIndex();

                // Uses the selected tab's index, which assumes the change came from the visible
                // tab.
                String key = Layer.buildKey(index, newPayload);

                System.err.println("MyPropertyChangeListener: " + index + " " + newPayload + " " + key);

                editor.updateValue(key);
            }
        }
    }

    /**
     * Selects a renderer-pane to appear, based on a renderer key
     * containing a header and payload.
     */
    void selectRenderer(String key) {
        if(key != null) {
            try {
                int index = Layer.parseHandlerIndex(key);
                // A negative index leaves the selection and all tabs unchanged.
                if(index >= 0) {
                    // Select the renderer tab
                    setSelectedIndex(index);
                    String payload = Layer.stripHandlerIndex(key);
                    // use "set" property name for UI components
                    ((JComponent)this.getSelectedComponent()).putClientProperty("set", payload);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
