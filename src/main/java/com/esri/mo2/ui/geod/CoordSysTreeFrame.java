/*
 * Shows a window for choosing a coordinate system in a CoordSysTreePanel, with Apply, Close and
 * Clear buttons, and passes the user's decision to registered CoordSysTreeFrameListener objects.
 * Apply gives each listener the panel's current system, Close or the window's close box calls
 * close on each, and Clear only resets the panel. The frame packs and shows itself when
 * constructed.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CoordSysTreeFrame extends JFrame {
    /**
     * Action codes for notifyListeners; any value other than CLOSE_ACTION is handled as apply.
     */
    private final int CLOSE_ACTION = 1;
    private final int APPLY_ACTION = 2;

    private CoordSysTreePanel treePanel;
    private JButton applyButton;
    private JButton closeButton;
    private JButton clearButton;
    /**
     * Registered listeners in registration order, guarded by this frame's monitor; duplicates are
     * kept and notified once per registration.
     */
    private LinkedList listeners = new LinkedList();

    public CoordSysTreeFrame() {
        super(Resource.getBundleText("CSTFSelectCoordinateSystem"));
        Container c = getContentPane();

        c.setLayout(new BorderLayout());

        treePanel = new CoordSysTreePanel();
        c.add(treePanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        applyButton = new JButton(Resource.getBundleText("CSTFApply"));
        closeButton = new JButton(Resource.getBundleText("CSTFClose"));
        clearButton = new JButton(Resource.getBundleText("CSTFClear"));

        // Seven columns alternate empty spacer labels with the three buttons, leaving a gap around
        // each button.
        buttonPanel.setLayout(new GridLayout(1, 7));
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(applyButton);
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(closeButton);
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(clearButton);
        buttonPanel.add(new JLabel(""));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));


        c.add(buttonPanel, BorderLayout.SOUTH);

        // Shared by Apply and Close, so any event not from applyButton counts as close.
        ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (actionEvent.getSource() == applyButton) {
                    notifyListeners(APPLY_ACTION);
                    return;
                }
                notifyListeners(CLOSE_ACTION);
            }
        };

        applyButton.addActionListener(buttonListener);
        closeButton.addActionListener(buttonListener);

        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                treePanel.clear();
            }
        });

        // Closing the window notifies listeners the same way as the Close button.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                notifyListeners(CLOSE_ACTION);
            }
        });

        pack();
        setVisible(true);
    }

    /**
     * Synchronized with the snapshot taken in notifyListeners, so adding a listener does not race
     * with it.
     */
    public synchronized void addListener(CoordSysTreeFrameListener listener) {
        listeners.add(listener);
    }

    // 1 for close and 2 for apply
    final void notifyListeners(int action) {
        Iterator i;
        synchronized (this) {
            // The list is copied under the lock and walked outside it, so a listener may register
            // others during notification; those are reached from the next notification on.
            i = new LinkedList(listeners).iterator();
        }
        while (i.hasNext()) {
            CoordSysTreeFrameListener listener = (
                    CoordSysTreeFrameListener) i.next();
            if (action == CLOSE_ACTION) {
                listener.close();
                continue;
            }
            // Each listener gets its own clone, so a change made by one does not reach the others.
            // Listeners receive null when no system is selected, but not for a designed system
            // whose parameters were refused (getSystem has shown why).
            ReferencedCoordinateSystem rcs = treePanel.getSystem();
            if (rcs != null)
                listener.apply((ReferencedCoordinateSystem) rcs.clone());
            else if (!treePanel.isCustom())
                listener.apply(null);
        }
    }

    /**
     * Releases the tree panel before the frame itself.
     */
    public void dispose() {
        treePanel.dispose();
        super.dispose();
    }

    /**
     * Hands the system straight to the tree panel, which decides what to show.
     */
    public void setCurrentProjection(ReferencedCoordinateSystem rcs) {
        treePanel.setCurrentProjection(rcs);
    }
}
