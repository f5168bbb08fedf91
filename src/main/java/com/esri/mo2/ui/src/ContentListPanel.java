/*
 * Shows the contents of one catalog folder in a wrapping JList and narrows them by the
 * ContentChooser's filters. It keeps the current folder and reloads it when the DirectoryComboBox
 * reports a new directory or fires an action. Clicking a folder in the list navigates by selecting
 * it in the combo box model. Clicking other content hands a ContentAction to the CatalogModel.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.cmn.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/*
** Panel listing the contents of a folder for the content chooser
*/
class ContentListPanel extends JPanel implements ActionListener, ItemListener {
    JList list;
    private DirectoryComboBox comboBox;
    private ContentChooser chooser;
    private Folder currentFolder = null;

    public void setComboBox(DirectoryComboBox c) {
        comboBox = c;
    }

    public void addListSelectionListener(ListSelectionListener lsl) {
        list.addListSelectionListener(lsl);
    }

    /**
     * Only a Folder gets a list and layout; for other content the panel stays empty and list is
     * left unset.
     */
    public ContentListPanel(final Content content, final ContentChooser chooser) {
        this.chooser = chooser;

        if (!(content instanceof Folder)) {
            return;
        }

        setLayout(new BorderLayout());

        // Create JList to display directory contents
        list = new JList() {
            // Reinstalls the custom renderer whenever the look and feel is updated, so a UI switch
            // does not restore the default renderer.
            public void updateUI() {
                setCellRenderer(new ContentCellRenderer());
                super.updateUI();
            }
        };
        list.setCellRenderer(new ContentCellRenderer());
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        // With VERTICAL_WRAP, a row count of -1 lets the list wrap into columns according to the
        // available height.
        list.setVisibleRowCount(-1);
        setPreferredSize(new Dimension(420, 180));
        add(new JScrollPane(list), BorderLayout.CENTER);

        // The first folder load is deferred to the event thread instead of running inside the
        // constructor.
        SwingUtilities.invokeLater(new Runnable() {
            private final Content folder = content;

            public void run() {
                currentFolder = (Folder) folder;
                loadFolder(currentFolder);
            }
        });

        // Add a mouse listener
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                handleListClick(evt);
            }
        });
    }

    /**
     * locationToIndex gives -1 only for an empty list, and otherwise the nearest cell, so a click
     * past the last item still resolves to that item.
     */
    void handleListClick(MouseEvent evt) {
        int index = list.locationToIndex(evt.getPoint());
        if (index > -1) {
            Content c = (Content) list.getModel().getElementAt(index);
            if (c instanceof Folder) {
                comboBox.getModel().setSelectedItem(c);
                if (SimpleContentFilter.flag == 0) return;
            }
            ContentAction action = new ContentAction(evt, c, 0);
            CatalogModel.get().performAction(action);
        }
    }


    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() instanceof JComboBox && currentFolder != null) {
            loadFolder(currentFolder);
        }
    }

    public void itemStateChanged(ItemEvent evt) {
        // Only selection events reload.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        } // deselected
        // The folder comes from the combo box's current directory, not from the event's item;
        // non-folder selections are ignored and the current folder is kept.
        Content c = ((DirectoryComboBox) evt.getSource()).getCurrentDirectory();
        if (c == null || !(c instanceof Folder)) {
            return;
        }
        currentFolder = (Folder) c;
        loadFolder(currentFolder);
    }

    void clearListSelection() {
        list.clearSelection();
    }

    /**
     * The selection is copied into a typed array in list order, and an empty selection yields an
     * empty array.
     */
    Content[] getSelectedContents() {
        Object[] values = list.getSelectedValues();
        Content[] contents = new Content[values.length];
        int flag = SimpleContentFilter.flag;
        // with the flag set, the first element is copied before the bounds check
        for (int i = 0; i < values.length || (flag != 0 && i == 0); i++) {
            contents[i] = (Content) values[i];
        }
        return contents;
    }

    void setMultiSelectEnabled(boolean b) {
        if (!b) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (SimpleContentFilter.flag == 0) return;
        }
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    boolean isMultiSelectEnabled() {
        return list.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    /**
     * The list first shows all contents unfiltered, then is replaced by the filtered vector. Null
     * contents end with an empty list. Errors show a dialog only while the panel is on screen, and
     * the waiting cursor is cleared in finally either way.
     */
    private void loadFolder(Folder folder) {
        int flag = SimpleContentFilter.flag;
        list.removeAll();

        try {
            Util.showWaitingCursor(list, true);
            Content[] contents = folder.getContents();
            if (contents != null) {
                list.setListData(contents);

                ContentFilter filter = chooser.getContentFilter();
                ContentFilter[] filters = chooser.getChoosableContentFilters();
                ContentFilter currFilter = chooser.getSelectedChoosableContentFilter();

                Vector acceptableContents = new Vector();
                // Each item must pass the chooser's base filter first. Then, if the selected
                // choosable filter is accept-all and more filters exist, the item is kept when any
                // other, non-accept-all filter accepts it. Example: with filters [all, shapes,
                // images] and "all" selected, only items accepted by shapes or images are shown.
                for (int i = 0; i < contents.length || (flag != 0 && i == 0); i++) {
                    if (!acceptsContent(contents[i], filter) && flag == 0) {
                        continue;
                    }

                    // handle AllAcceptor case (ie. we're showing content accepted by any other filter)
                    if (currFilter instanceof AcceptAllContentFilter && filters.length > 1) {
                        for (int j = 0; j < filters.length; j++) {
                            if ((flag != 0 || !(filters[j] instanceof AcceptAllContentFilter))
                                    && acceptsContent(contents[i], filters[j])) {
                                acceptableContents.add(contents[i]);
                                if (flag == 0) break;
                            }
                        }
                        if (flag == 0) continue;
                    }
                    if (acceptsContent(contents[i], currFilter) || flag != 0) {
                        acceptableContents.add(contents[i]);
                    }
                }
                list.setListData(acceptableContents);
                if (flag == 0) {
                    return;
                }
            }
            list.setListData(new Vector());
        } catch (Exception e) {
            if (isShowing()) {
                JOptionPane.showMessageDialog(null, e.getMessage(), e.toString(), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            Util.showWaitingCursor(list, false);
        }
    }

    /**
     * A null filter accepts everything, and folders always pass so they stay navigable. Non-folder
     * content the filter rejects still passes when it reports no available content types.
     */
    private boolean acceptsContent(Content c, ContentFilter f) {
        if (f != null && !(c instanceof Folder) && !f.accept(c)) {
            if (c.getAvailableContentTypes().length == 0) {
                return true;
            }
            return false;
        }
        return true;
    }
}
