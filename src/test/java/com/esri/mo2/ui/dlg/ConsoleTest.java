/*
 * Drives the dialogs without a user: windows are closed by dispatching WINDOW_CLOSING,
 * asynchronous results are polled in bounded sleep loops, and find locates a component by type in
 * a dialog's content pane. Logging goes through MessageCentre.get() and tasks through
 * ThreadPool.get(), so the console and thread dialog see what the tests feed them.
 */
package com.esri.mo2.ui.dlg;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.sys.tp.BaseTask;
import com.esri.mo2.sys.tp.Task;
import com.esri.mo2.sys.tp.ThreadPool;
import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/**
 * The message console shows the log; the thread dialog lists the threads; messages
 * queue without blocking the event thread.
 */
class ConsoleTest
{
  /**
   * Searches the descendants depth-first, never c itself, and returns the first instance of type,
   * or null if there is none.
   */
  static Component find(Container c, Class type)
  {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return k;
      if (k instanceof Container) { Component f = find((Container) k, type); if (f != null) return f; }
    }
    return null;
  }

  @Test
  void consoleShowsLoggedErrors() throws Exception
  {
    final MessageDialog console = new MessageDialog();
    // Logged at level 2, which the console shows; level 0 below is under its level.
    MessageCentre.get().log("test", "disk full", 2);
    MessageCentre.get().log("test", "just chatter", 0);
    JTextPane pane = (JTextPane) find(console.getContentPane(), JTextPane.class);
    String text = pane.getText();
    // Polls up to 100 times at 50 ms for the shown message, then waits 300 ms more so the chatter
    // would have arrived too before its absence is asserted.
    for (int t = 0; t < 100 && !text.contains("disk full"); t++, Thread.sleep(50)) text = pane.getText();
    Thread.sleep(300);
    text = pane.getText();
    assertTrue(text.contains("disk full"), text);
    assertFalse(text.contains("just chatter"), "below the console's level");
  }

  /** Enter in an empty Find field with Match whole word only ticked hung the console. */
  @Test
  void findingAnEmptyWholeWordReturns()
  {
    // warning is overridden to do nothing, so no message box opens.
    FindDialog find = new FindDialog(null) { protected void warning(String message) { } };
    JTextPane pane = new JTextPane();
    pane.setText("> disk full, quota");
    find.setTextPane(pane);
    ((JCheckBox) find(find.getContentPane(), JCheckBox.class)).setSelected(true);
    // The preemptive timeout fails the test if performFind runs past 5 s.
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), find::performFind);
  }

  /** With ab typed, the Backspace released left a and Find Next disabled. */
  @Test
  void findNextIsEnabledWhileTheFieldHoldsText()
  {
    FindDialog find = new FindDialog(null);
    find.searchField.setText("a");
    // A Backspace release with "a" left in the field; the first button in the content pane must
    // then be enabled.
    find.updateFindButton(new java.awt.event.KeyEvent(find.searchField, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_BACK_SPACE, '\b'));
    assertTrue(find(find.getContentPane(), javax.swing.JButton.class).isEnabled());
  }

  @Test
  void threadDialogListsThePoolThreadRunningATask() throws Exception
  {
    final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    Task task = new BaseTask() {
      public String getName() { return "survey"; }
      // Blocks on the latch so the task stays on a pool thread while the dialog lists threads.
      public void run() { try { done.await(); } catch (InterruptedException e) { } }
    };
    ThreadPool pool = ThreadPool.get();
    pool.execute(task);
    String worker = null;
    // Polls up to 50 times at 50 ms for the pool slot running this task.
    for (int t = 0; t < 50 && worker == null; t++, Thread.sleep(50))
      for (int i = 0; i < pool.size(); i++) if (pool.getThreadTask(i) == task) worker = pool.getThreadName(i);
    assertNotNull(worker, "a pool thread runs the task");
    ThreadDialog dialog = new ThreadDialog();
    JTable table = (JTable) find(dialog.getContentPane(), JTable.class);
    final java.util.concurrent.CountDownLatch told = new java.util.concurrent.CountDownLatch(1);
    table.getModel().addTableModelListener(e -> told.countDown());
    dialog.show();
    Thread.sleep(2600); // the first refresh comes after the 2 s refresh delay
    boolean listed = false;
    // Column 0 holds the thread names.
    for (int r = 0; r < table.getRowCount(); r++) listed |= worker.equals(table.getValueAt(r, 0));
    dialog.hide();
    // Releases the task only after the dialog is hidden.
    done.countDown();
    assertTrue(listed, worker + " listed");
    // threads gone and others come can leave the count as it was: only the event repaints the rows
    assertEquals(0, told.getCount(), "the table is told that its rows were listed again");
  }

  /** The login dialog closed with its window's close control counts as Cancel. */
  @Test
  void loginClosedByTheWindowIsCancelled() throws Exception
  {
    RestrictedLogin login = new RestrictedLogin(null, "Login", false, "server", "realm", 1);
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      login.setVisible(true);
      // Shown and closed within one Swing task, as a click on the close control would do.
      login.dispatchEvent(new java.awt.event.WindowEvent(login, java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    login.dispose();
    assertTrue(login.isCancelled(), "the user name and password are not taken as entered");
  }

  /** The font chooser closed with its window's close control gives no font, as Cancel does. */
  @Test
  void fontChooserClosedByTheWindowGivesNoFont()
  {
    FontChooserUI chooser = new FontChooserUI();
    // showDialog below does not return until the chooser closes, so this timer, firing on the
    // event thread every 200 ms, closes it once it is showing.
    javax.swing.Timer user = new javax.swing.Timer(200, e -> {
      if (chooser.isShowing()) chooser.dispatchEvent(new java.awt.event.WindowEvent(chooser, java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    user.start();
    java.awt.Font font = chooser.showDialog();
    user.stop();
    assertNull(font, "the font is not taken as chosen");
  }

  @Test
  void aMessageOnScreenDoesNotBlockTheEventThread() throws Exception
  {
    MessageBox.showMessageDialog(null, "first");
    boolean shown = false;
    for (int t = 0; t < 100 && !shown; t++, Thread.sleep(50))
      for (java.awt.Window w : java.awt.Window.getWindows()) shown |= w.isShowing();
    assertTrue(shown, "the first message is on screen");
    java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
    // If the second message blocked the event thread, the latch would not count down within 3 s.
    javax.swing.SwingUtilities.invokeLater(() -> { MessageBox.showMessageDialog(null, "second"); queued.countDown(); });
    assertTrue(queued.await(3, java.util.concurrent.TimeUnit.SECONDS), "the event thread queued the second message while the first was shown");
    // Disposes every window for about 2 s so neither message outlives the test.
    for (int t = 0; t < 40; t++, Thread.sleep(50))
      for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
  }
}
