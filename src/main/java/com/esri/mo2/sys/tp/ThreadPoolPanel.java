/*
 * Shows a live table of the thread pool's threads, with one row per thread giving its name, a
 * description of its current task and when that task started. Three parallel lists hold the
 * columns, so index i in each belongs to the same thread. The listener's event methods add, update
 * and remove rows, keyed by the name of the thread that delivers the event, and the table model
 * reads the same lists. The listener methods, the initial load and the model's reads all lock the
 * listener object, so no row is read while it is being changed. The constructor builds the UI
 * first, then registers and loads the existing threads, and only then installs the model.
 */
package com.esri.mo2.sys.tp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Utility GUI component that visually presents a ThreadPool.
 */
public class ThreadPoolPanel extends JPanel
{
  BorderLayout layout = new BorderLayout();
  ThreadPoolTableModel tableModel = new ThreadPoolTableModel( this );
  ThreadPoolListenerImpl listener = new ThreadPoolListenerImpl();

  /**
   * Parallel column lists: each add or remove touches all three at the same index, which keeps
   * them aligned.
   */
  ArrayList threadNames = new ArrayList();
  ArrayList taskNames = new ArrayList();
  /**
   * Holds an empty string while the thread is idle, or the Date its current task started, which
   * the table renders through toString.
   */
  ArrayList startTimes = new ArrayList();

  JScrollPane scrollPane = new JScrollPane();
  JTable table = new JTable();

  private final void loadExistingThreads()
  {
    // Registered before the existing threads are read, so pool events that arrive during the loop
    // below also reach this panel; they wait for the loop, which holds the listener's lock.
    ThreadPool.get().addThreadPoolListener( listener );

    // Holding this lock also keeps the table model's reads out until every existing row is loaded.
    synchronized ( listener ) {
    for (int i = 0; i < ThreadPool.get().size(); i++ ) {

      String thrdName = ThreadPool.get().getThreadName( i );
      Task task = ThreadPool.get().getThreadTask( i );
      // A thread with no task gets an empty task column.
      String taskName = this.describeTask( task );

      this.addRow( thrdName, taskName );
    }
    }
  }

  private final void addRow( String threadName, String taskName )
  {
    // A thread started while the panel was built is both listed and announced: one row for it.
    if ( threadNames.contains( threadName ) )
      return;
    int rowIndex = threadNames.size();
    threadNames.add( threadName );
    taskNames.add( taskName );
    // New rows start idle, with no start time.
    startTimes.add( "" );

    this.refreshTable();
  }

  private final void refreshTable()
  {
    // The model fires no change events, so revalidating and repainting is what makes the table
    // call getRowCount and getValueAt again.
    table.revalidate();
    table.repaint();
  }

  private final void addCurrentThread()
  {
    // The row is named after the calling thread, so it matches the new pool thread only when the
    // event is delivered on that thread.
    String thrdName = Thread.currentThread().getName();
    this.addRow( thrdName, "" );
  }

  private final int findCurrentThreadIndex()
  {
    String searchThreadName = Thread.currentThread().getName();
    // Names are unique because addRow skips duplicates, so the first match is the only one.
    return threadNames.indexOf( searchThreadName );
  }

  private final void removeCurrentThread()
  {
    int index = this.findCurrentThreadIndex();
    threadNames.remove( index );
    taskNames.remove( index );
    startTimes.remove( index );

    this.refreshTable();
  }

  private final String describeTask( com.esri.mo2.sys.tp.Task task )
  {
    // Checked in order: no task gives "", then an explicit name, then "<<null>>" when there is no
    // reservee, otherwise the reservee's class name. For example, an unnamed task reserved by a
    // String shows "java.lang.String".
    if ( task == null ) {
      return "";
    } else if ( task.getName() != null ) {
      return task.getName();
    } else if ( task.getReservee() == null ) {
      return "<<null>>";
    } else {
      return task.getReservee().getClass().getName();
    }
  }

  private final void onTaskStarted( com.esri.mo2.sys.tp.Task task )
  {
    int index = this.findCurrentThreadIndex();
    String taskName = this.describeTask( task );
    taskNames.set( index, taskName );
    startTimes.set( index, new Date() );

    this.refreshTable();
  }

  private final void onTaskCompleted( com.esri.mo2.sys.tp.Task task )
  {
    int index = this.findCurrentThreadIndex();
    taskNames.set( index, "" );
    startTimes.set( index, "" );

    this.refreshTable();
  }

  public ThreadPoolPanel()
  {
    try {
      this.initUi();
      this.loadExistingThreads();
      // Installed last, so the table's first row count already includes the threads loaded above.
      table.setModel( new ThreadPoolTableModel( this ) );
    } catch( Exception ex ) {
      // A failure in UI setup or loading is only printed, and the panel keeps whatever was built
      // up to that point.
      ex.printStackTrace();
    }
  }

  void initUi() throws Exception
  {
    setEnabled( true );
    setDoubleBuffered( false );;
    setLayout( layout );
    // Style 0 is plain.
    table.setFont( new java.awt.Font( "SansSerif", 0, 11 ) );
    table.setRowHeight( 15 );
    this.add( scrollPane, BorderLayout.CENTER );
    scrollPane.getViewport().add( table, null );
  }

  /**
   * Every event method is synchronized on this instance, the same lock the table model and
   * loadExistingThreads take.
   */
  private final class ThreadPoolListenerImpl implements ThreadPoolListener
  {
    /**
     * Invoked when a ThreadPool thread was just created.
     */
    public synchronized void created( ThreadPoolEvent evt )
    {
      ThreadPoolPanel.this.addCurrentThread();
    }
  
    /**
     * Invoked when a ThreadPool thread was just destroyed.
     */
    public synchronized void destroyed( ThreadPoolEvent evt )
    {
      ThreadPoolPanel.this.removeCurrentThread();
    }

    /**
     * Invoked when a ThreadPool thread starts a new Task.
     */
    public synchronized void started( ThreadPoolEvent evt )
    {
      ThreadPoolPanel.this.onTaskStarted( evt.getTask() );
    }

    /**
     * Invoked when a ThreadPool's Task completes.
     */
    public synchronized void completed( ThreadPoolEvent evt )
    {
      ThreadPoolPanel.this.onTaskCompleted( evt.getTask() );
    }
  }

  private static final class ThreadPoolTableModel extends AbstractTableModel
  {
    private final ThreadPoolPanel owner;

    private ThreadPoolTableModel( ThreadPoolPanel owner )
    {
      this.owner = owner; 
    }

    public int getRowCount()    
    {
      // Locks the same object as the listener, so the count never reflects a half-finished add or
      // remove.
      synchronized ( owner.listener ) {
        return owner.threadNames.size();
      }
    }

    public int getColumnCount()
    {
      // One column for each parallel list, in the order thread, task, start time.
      return 3;
    }

    public Object getValueAt( int rowIndex, int colIndex )
    {
      Object rv;
      synchronized ( owner.listener ) {
      // A row can be removed between getRowCount and getValueAt, so an index past the end gives an
      // empty cell.
      if ( rowIndex >= owner.threadNames.size() )
        return "";
      switch( colIndex ) {
        case 0:
          rv = owner.threadNames.get( rowIndex );
          break;
        case 1:
          rv = owner.taskNames.get( rowIndex );
          break;
        case 2:
          rv = owner.startTimes.get( rowIndex );
          break;
        default:
          rv = "";
      }
      }
      return rv;
    }

    public String getColumnName( int colIndex )
    {
      switch( colIndex ) {
        case 0:
          return "Thread";
        case 1:
          return "Task";
        case 2:
          return "Start time";
        default:
          return "";
      }
    }
  }
}
