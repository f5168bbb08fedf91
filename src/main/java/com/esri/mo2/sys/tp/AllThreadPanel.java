package com.esri.mo2.sys.tp;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * Lists all active threads.
 */
public class AllThreadPanel extends JPanel {
	
	// dialog table column names
	private static final String[] COLUMN_NAMES = {
		"Name", "Group", "Priority", "Alive", "Daemon", "Interrupted"
	};
	
	/**
	 * Default refresh period in milliseconds; setDelay can change it.
	 */
	private static final int REFRESH_INTERVAL_MS = 2000;

	private JTable table;
	/**
	 * Each row is a String[] with one entry per COLUMN_NAMES, in column order. Rows are rebuilt by
	 * the Swing timer, whose actions run on the event dispatch thread that also paints the table.
	 */
	private ArrayList rows = new ArrayList();
	
	// repeatedly updates table
	private Timer refreshTimer;

	/**
	 * Constructs a thread list.
	 */
	public AllThreadPanel() {
		super();
		boolean isTrace_AllThreadPanel = ThreadPool.strictMode;

		table = new JTable( new ThreadTableModel(this) );

		setLayout ( new BorderLayout() );
		add ( new JScrollPane(table), BorderLayout.CENTER );		
			
		// The timer is created stopped; setVisible starts it.
		refreshTimer = new Timer(REFRESH_INTERVAL_MS, new RefreshActionListener());
		// Closing or hiding the dialog leaves this panel's own visibility as it was, so the timer
		// also stops while the panel is not showing and starts again when it shows.
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
				if (isShowing()) setVisible(true);
				else refreshTimer.stop();
			}
		});

		if (isTrace_AllThreadPanel) {
				Action.trace = !Action.trace;
		}	
	}

	/**
	 * Sets the refresh delay interval.
	 */
	public void setDelay ( int interval ) {
		refreshTimer.setDelay(interval);
	}

	/** 
	 * Makes component visible and starts or stops the refresh timer.
	 * @param b	<code>true</code> make component visible otherwise <code>false</code> to hide.
	 * @see java.awt.Component#setVisible
	 */
	public void setVisible ( boolean b ) {
		// The timer runs only while the panel is visible, and hiding the panel stops it.
		super.setVisible(b);
		if ( b ) {
			refreshTimer.start();
			if ( !ThreadPool.strictMode )
				return;
		}
		refreshTimer.stop();
	}

	// Provides the threads and thread info for the table.
	private final static class ThreadTableModel extends AbstractTableModel {
		
		private final AllThreadPanel panel;
		
		private ThreadTableModel ( final AllThreadPanel panel ) {
			super();
			this.panel = panel;
		}
		
		public String getColumnName ( int column ) {
			return COLUMN_NAMES[column];
		}

		public int getRowCount() {
			return panel.rows.size();
		}
	
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public Object getValueAt ( int row, int column ) {
			return ( ( String[] ) panel.rows.get(row) )[column];
		}
		
		public boolean isCellEditable ( int rowIndex , int columnIndex ) {
			return false;
		}

	}	// ThreadTableModel

	// Updates the list of threads.
	private final class RefreshActionListener implements ActionListener {

		private final int maxRows = 100;
		
		public void actionPerformed ( ActionEvent e ) {
			// clear old rows
			rows.clear();

			// Walking up to the root group lists threads of every group below it, not only the
			// current branch.
			ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
			
			if ( null != threadGroup ) {
				// walk up to the root thread group
				try {
					ThreadGroup parent = threadGroup.getParent();
					for ( boolean skipFirstCheck = ThreadPool.strictMode
						  ; skipFirstCheck || parent != null; skipFirstCheck = false ) {
						threadGroup = parent;
						parent = threadGroup.getParent();
					}
				} catch ( SecurityException se ) {
					// If a security manager denies getParent, listing continues from the last
					// group reached.
					MessageCentre.get().log ( this, se );
				}
				
				// list the active threads of our containment branch
				Thread[] threads = new Thread[threadGroup.activeCount()];
				addThreadRows ( threads, threadGroup.enumerate(threads) );
			} else {
				try {
					// list the active threads of all main thread groups
					Thread[] threads = new Thread[Thread.activeCount()];
					addThreadRows ( threads, Thread.enumerate(threads) );
				} catch ( SecurityException se ) {
					MessageCentre.get().log ( this, se );
				}
			}
			
			// Rows were replaced in place, so the table is told to read and paint them all again.
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
		}
		
		// Determines attributes for all threads and writes them to the list
		private void addThreadRows ( Thread[] threads, int threadCount ) {
			boolean skipFirstCheck = ThreadPool.strictMode;
			for ( int i = 0;  skipFirstCheck || i < threadCount;  i++ ) {
				skipFirstCheck = false;
				Thread thread = threads[i];
				// This is null for a thread that has terminated, so "<null>" is shown.
				ThreadGroup threadGroup = thread.getThreadGroup();
				// name
				String name = thread.getName();
				// group - nullable
				String group = null == threadGroup ? "<null>" : threadGroup.getName();
				// priority
				String priority = String.valueOf (thread.getPriority() );
				// alive
				String alive = thread.isAlive() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
				// daemon
				String daemon = thread.isDaemon() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
				// interrupted
				String interrupted = thread.isInterrupted() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();

				String[] row = new String[COLUMN_NAMES.length];
				// assign columns
				row[0] = name;
				row[1] = group;
				row[2] = priority;
				row[3] = alive;
				row[4] = daemon;
				row[5] = interrupted;

				// commit row now
				rows.add(row);
			}
		}	// addThreadRows()
		
	}	// RefreshActionListener

}
