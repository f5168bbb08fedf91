/*
 * Shows a resizable console window whose read-only text pane collects messages and exceptions
 * reported through MessageCentre. The constructor sets the defaults, builds the File, Edit and
 * View menus and the text pane, then registers logListener, whose callbacks go through append into
 * appendLines or appendException and finally appendText. A message appears only when its severity
 * is at least level, and severity 2 or more is headed by a timestamp line; stack traces depend on
 * stacktraceDisplayType. The View menu's radio items set both values, and the other menu items
 * save, search, clear or hide the console.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

//----------------------------------------------------------------------

public class MessageDialog extends JFrame {

//----------------------------------------------------------------------

private  FindDialog findDialog;
/**
 * Radio items for the level menu: index 0 is Error (level 2), 1 is ErrAndWarn (level 1) and 2 is
 * All (level 0); null until buildMenuBar runs.
 */
private  JRadioButtonMenuItem[] levelItems;
private  JTextPane textPane;
/**
 * Set to 50 by initTextPane and read in this class only to size the text pane.
 */
private  int maxLines;
private  int stacktraceDisplayType;
/**
 * Lowest severity that appendLines shows; 2 after initDefaults.
 */
private  int level;

/**
 * Stack trace modes for appendException: none, only for runtime exceptions, or for every
 * exception.
 */
public static final int DISPTYPE_NONE    = 0;
public static final int DISPTYPE_RUNTIME = 1;
public static final int DISPTYPE_ALL     = 2;

private static final int DEFAULT_WIDTH  = 700;
private static final int DEFAULT_HEIGHT = 400;

 public MessageDialog() {
       super("Java Console");

       // Must run before buildMenuBar, which reads getLevel to decide which level item starts
       // selected.
       initDefaults();

       Container contentPane = this.getContentPane();
       contentPane.setLayout( new BorderLayout() );

       // add a window listener that hides the console when it is closed
       this.attachWindowListener();

       buildMenuBar();

       initTextPane();

       setSize( DEFAULT_WIDTH, DEFAULT_HEIGHT );
       setResizable( true );

       // The console shows what is logged through MessageCentre, which holds its listeners weakly.
       com.esri.mo2.util.MessageCentre.get().addMessageListener(logListener);
 }

 /**
  * Kept in a final field so the weakly held listener stays reachable as long as the console does;
  * as a field initializer it is already set when the constructor registers it.
  */
 private final com.esri.mo2.util.MessageListener logListener = new com.esri.mo2.util.MessageListener() {
      public void message(com.esri.mo2.util.MessageEvent me) {
           // String.valueOf turns a null source into the text null instead of failing.
           append(String.valueOf(me.getSource()), me.getMessage(), me.getSeverity());
      }

      public void exception(com.esri.mo2.util.MessageEvent me) {
           Throwable t = me.getException();
           // A Throwable that is not an Exception, such as an Error, is wrapped in a new Exception
           // so appendException can take it.
           append(String.valueOf(me.getSource()), t instanceof Exception ? (Exception) t : new Exception(t));
      }
 };

  public MessageDialog(Image iconImage) {
       this();

       try {
            // Any exception from setting the icon is ignored and the window keeps its default
            // icon.
            this.setIconImage(iconImage);
       } catch(Exception e) {

       }
  }


 /**
  * Both public append methods lock on the console, so the lines of one message are not interleaved
  * with those of another append call.
  */
 public synchronized void append(String label, String msg, int severity) {
      this.appendLines(label,msg,severity);
 }

 public synchronized void append(String label, Exception e) {
      this.appendException(label, e);
 }

 public int getMaxLines() {
	return maxLines;
}

 public void setMaxLines(int maxLines) {
	// Negative values are ignored and the old value kept.
	if (maxLines >= 0)
		this.maxLines = maxLines;
}

 public int getStacktraceDisplayType() {
	return stacktraceDisplayType;
}

 public void setStacktraceDisplayType(int stacktraceDisplayType) {
	this.stacktraceDisplayType = stacktraceDisplayType;
}

 public int getLevel() {
	return level;
}

/**
 * Stores the level, then moves the radio selection to match: 2 selects Error, 1 selects ErrAndWarn
 * and any other value selects All. A selection that changes state fires optionListener, which
 * stores that item's level and stack trace mode again, so for example setLevel(5) ends with level
 * 0 if All was not already selected.
 */
public void setLevel(int level) {
	storeLevel(level);

	if (levelItems == null)
		// the menu items do not exist before the menu bar is built
		return;
 switch (level) {
        case 2  : levelItems[0].setSelected(true); break;
        case 1  : levelItems[1].setSelected(true); break;
        default : levelItems[2].setSelected(true);
    }
}

/**
 * Sets the level without touching the menu, so optionListener and initDefaults can use it without
 * triggering further item events.
 */
private final void storeLevel(int level)
{
	this.level = level;
}

 /**
  * Asks for a target file and writes the whole text pane content to it; 0 is
  * JFileChooser.APPROVE_OPTION, so cancelling or closing the chooser leaves fileName null and
  * returns. FileWriter uses the platform's default encoding, and any IOException is shown to the
  * user in a message box.
  */
 public void saveAsFile() {
        JFileChooser fc = new JFileChooser();

        String fileName = null;

        int ret = fc.showSaveDialog(this);
  if (0 == ret)
             fileName = fc.getSelectedFile().getPath();

        if (null == fileName) {
            return;
        }

        try {
           File file = new File(fileName);
           FileWriter fw = new FileWriter(file);
        	try {
        	fw.write( textPane.getText() );
        	} finally {
        	// The finally block closes the writer even when the write fails.
        	fw.close();
        	}
  } catch(IOException ioe) {
           JOptionPane.showMessageDialog(this, ioe.toString());
        }
 }

        public static void main(String[] args) {
            // Opens an empty console on its own for standalone use.
            MessageDialog gui = new MessageDialog();
            gui.setVisible(true);
	gui.getNumberOfLines();

 }

public void getNumberOfLines() {
}

private void initDefaults() {
	this.storeLevel( 2 );
	    this.setStacktraceDisplayType( DISPTYPE_NONE );
}

/**
 * Closing the window hides it instead of disposing it, so the text and the registered listener
 * survive until it is shown again.
 */
private void attachWindowListener() {
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

private void buildMenuBar() {
 JMenuBar menu = new JMenuBar();
 setJMenuBar(menu);

                // --------
                JMenu fileMenu = new JMenu(Resource.getBundleText("File"), false);
     // Mnemonics are the first character of their bundle text, except Edit, which uses its own
     // label, and Find, which uses the second character of its label.
     fileMenu.setMnemonic( Resource.getBundleText("File_Mnem").charAt(0) );

       
 // These actions are used by the File menu items.
 ActionListener closeAction = new ActionListener()
 {
   public void actionPerformed(ActionEvent e) {
      setVisible(false);
   }
 };
 
 ActionListener SaveAsAction = new ActionListener()
 {
   public void actionPerformed(ActionEvent e) {
      saveAsFile();
   }
 };

                JMenuItem menuItem = new JMenuItem(Resource.getBundleText("Close"));
    menuItem.setMnemonic( Resource.getBundleText("FClose_Mnem").charAt(0) );
    menuItem.addActionListener(closeAction);      
                fileMenu.add(menuItem);    
  
    menuItem = new JMenuItem(Resource.getBundleText("SaveAs"));
    menuItem.setMnemonic( Resource.getBundleText("FSaveAs_Mnem").charAt(0) );
    menuItem.addActionListener(SaveAsAction);      
                fileMenu.add(menuItem);

       
                // --------
                JMenu editMenu = new JMenu(Resource.getBundleText("Edit"), false);
                editMenu.setMnemonic( Resource.getBundleText("Edit").charAt(0) );
       
 ActionListener findAction = new ActionListener()
 {
   public void actionPerformed(ActionEvent e) {
      showFindDialog();
   }
 };
       
                menuItem = new JMenuItem(Resource.getBundleText("Find"));
    menuItem.setMnemonic( Resource.getBundleText("Find").charAt(1) );
    menuItem.addActionListener(findAction);      
                editMenu.add(menuItem);

       
 // --------
 JMenu viewMenu = new JMenu(Resource.getBundleText("View"), false);
 viewMenu.setMnemonic( Resource.getBundleText("View_Mnem").charAt(0) );
       
       JMenu levelMenu = new JMenu( Resource.getBundleText("MessageLevel") );
    levelMenu.setMnemonic( Resource.getBundleText("VMessageLevel_Mnem").charAt(0) );
    levelMenu.setEnabled(true);
    viewMenu.add( levelMenu );
       
   // Maps the chosen level item to a level and stack trace mode: Error gives 2 with no traces,
   // ErrAndWarn 1 with no traces, and All 0 with all traces; DISPTYPE_RUNTIME is never chosen
   // here. The event's state is not checked, so a deselection also stores its item's values, but
   // the ButtonGroup deselects the old item before selecting the new one, so the new item's values
   // are the ones that remain.
   ItemListener optionListener = new ItemListener() {
       public void itemStateChanged(ItemEvent e) {
      String label = ((JMenuItem)e.getSource()).getText();
      if ( label.equals(Resource.getBundleText("Error"))) {
                             storeLevel( 2 );
         setStacktraceDisplayType( DISPTYPE_NONE );
         if ( FontChooserUI.layoutVariant == 0 ) return;    
      }
           
      if ( label.equals(Resource.getBundleText("ErrAndWarn"))) {
                             storeLevel( 1 );
         setStacktraceDisplayType( DISPTYPE_NONE );
         if ( FontChooserUI.layoutVariant == 0 ) return;
      }

      if ( label.equals(Resource.getBundleText("All"))) {
                             storeLevel( 0 );
        setStacktraceDisplayType( DISPTYPE_ALL );
        if ( FontChooserUI.layoutVariant == 0 ) return;
      }

         // Reached when no label matched, or when FontChooserUI.layoutVariant is not zero.
         System.out.println( Resource.formatMessage1("SMLListenerSource", label) );
  }
};
       
      ButtonGroup group = new ButtonGroup();

      // Setup the menu items to MessageLevel       
      levelItems = new JRadioButtonMenuItem[3];
   JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem( Resource.getBundleText("Error"));
   rbMenuItem.setMnemonic( Resource.getBundleText("VMError_Mnem").charAt(0) );      
       rbMenuItem.addItemListener(optionListener);
       // The initial selection follows the level set by initDefaults; since the listener is
       // already attached, selecting fires it and stores the same level again.
       if (getLevel() == 2) rbMenuItem.setSelected(true);
       group.add(rbMenuItem);
       levelMenu.add( rbMenuItem );
       levelItems[0] = rbMenuItem;
      
      rbMenuItem = new JRadioButtonMenuItem( Resource.getBundleText("ErrAndWarn"));
   rbMenuItem.setMnemonic( Resource.getBundleText("VMErrAndWarn_Mnem").charAt(0) );      
       rbMenuItem.addItemListener(optionListener);
       if (getLevel() == 1) rbMenuItem.setSelected(true);
       group.add(rbMenuItem);
       levelMenu.add( rbMenuItem );
       levelItems[1] = rbMenuItem;
       
       rbMenuItem = new JRadioButtonMenuItem( Resource.getBundleText("All") );
    rbMenuItem.setMnemonic( Resource.getBundleText("VMAll_Mnem").charAt(0) );
       rbMenuItem.addItemListener(optionListener);
       if (getLevel() == 0) rbMenuItem.setSelected(true);
       group.add(rbMenuItem);
       levelMenu.add( rbMenuItem );
       levelItems[2] = rbMenuItem;              
      
  // This is used to clear the console
  ActionListener consoleAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e) {
       String actionName = ((JMenuItem)e.getSource()).getText();
       if ( actionName.equals(Resource.getBundleText("ClearConsole") ) ) {
         // Clearing empties the whole document; the level and stack trace settings stay as they
         // are.
         textPane.setText("");
     }
          else System.out.println( Resource.formatMessage1( "OptionsListener", actionName) );
  
    }
  };
       
                menuItem = new JMenuItem(Resource.getBundleText("ClearConsole"));
    menuItem.setMnemonic( Resource.getBundleText("VClearConsole_Mnem").charAt(0) );
    menuItem.addActionListener(consoleAction);      
                viewMenu.add(menuItem);       
              
    // add the menus to the menu bar
    menu.add(fileMenu);
    menu.add(editMenu);
    menu.add(viewMenu);
       
 }

     /**
      * Creates the find dialog once and reuses it, centring it over the console each time from the
      * sizes both windows have at that moment. For example, a 700 by 400 console at (100, 100) and
      * a 300 by 100 find dialog give offsets of 200 and 150, placing it at (300, 250).
      */
     private void showFindDialog() {
        if (findDialog == null)
           findDialog = new FindDialog(this);         

 Point location = this.getLocation();
             int offsetX = (this.getWidth() - findDialog.getWidth()) / 2;
             int offsetY = (this.getHeight() - findDialog.getHeight()) / 2;
             Point findLocation = new Point(location.x + offsetX, location.y + offsetY);
             findDialog.setLocation( findLocation );
        // The text pane is passed on each opening, before pack sizes the dialog.
        findDialog.setTextPane( textPane );
        findDialog.pack();        
        findDialog.setVisible(true);
  }

  private void initTextPane() {

        // Set the attributes for this text pane
        this.setMaxLines( 50 );

        textPane = new JTextPane();
  // The height given here is the value of maxLines, 50.
  textPane.setSize(new Dimension(300,getMaxLines()));
        textPane.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(textPane);

        final Container contentPane = getContentPane();
        contentPane.add(scrollPane);

        StyleContext sc = StyleContext.getDefaultStyleContext();
        Style defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);

        Style regularStyle = textPane.addStyle("regular", defaultStyle);
  // appendText writes every line in the regular style; found derives from it and only adds a light
  // grey background.
  StyleConstants.setFontFamily(regularStyle, "New Times");

        Style foundStyle =  textPane.addStyle("found", regularStyle);
        StyleConstants.setBackground(foundStyle, Color.lightGray);

 }

  /**
   * Drops the message when its severity is below level; otherwise severity 2 or more first gets a
   * line with the current date and time plus the label, and the message is then split at each
   * newline into separate lines. For example, a message of a, a newline and b appends two lines, a
   * trailing newline adds no empty line, and an empty message appends one empty line.
   */
  private void appendLines(final String label,String msg, final int level) {
       String line1;
       if (level >= this.level) {
            if (level >= 2) {
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
                Date date = new Date();
                line1 = dateFormat.format(date);
     // An empty label leaves the header as the bare date and time.
     if (label.length() > 0) line1 = line1 + ":    " + label;
     this.appendText("> " + line1);
            }
            int lineEnd = 0;
            int lineStart = 0;
            int max = msg.length();

            do {
                lineEnd = msg.indexOf('\n', lineStart);
                if (lineEnd < 0) lineEnd = max;

                this.appendText(msg.substring(lineStart, lineEnd));
                lineStart = lineEnd + 1;
      } while (lineStart < max);
  }
 }

  /**
   * Chooses whether to print the full stack trace: DISPTYPE_ALL always does, DISPTYPE_RUNTIME only
   * for RuntimeExceptions whose class name does not contain the SdeExn name, and DISPTYPE_NONE
   * never. Output goes through appendLines at severity 2, so it carries a timestamp header and is
   * hidden only when level is above 2.
   */
  private synchronized void appendException(final String label, Exception e) {

       boolean show = false;

  switch (getStacktraceDisplayType()) {

            case DISPTYPE_RUNTIME :

                if (e instanceof RuntimeException)
                   show = (e.getClass().getName().indexOf("com.esri.sde.client.SdeExn") < 0);

                // With FontChooserUI.layoutVariant at zero the runtime case ends here; otherwise
                // it falls into DISPTYPE_ALL and shows the trace.
                if ( FontChooserUI.layoutVariant == 0 ) break;

            case DISPTYPE_ALL :

                show = true;
   }

 if (show) {
           StringWriter stringWriter = new StringWriter();
           PrintWriter printWriter = new PrintWriter(stringWriter);
         e.printStackTrace(printWriter);
           printWriter.flush();
           String err = stringWriter.toString();
           this.appendLines(label,err, 2 );
           printWriter.close();
      // With FontChooserUI.layoutVariant at zero, a printed trace is not followed by the one-line
      // summary.
      if ( FontChooserUI.layoutVariant == 0 ) return;
 }

       // Without a trace, the exception's toString is the whole entry.
       this.appendLines(label,e.toString(),2);
  }

  /**
   * Each line is added at the end of the document in the regular style, and the caret then moves
   * to the end so the scroll pane follows the newest text.
   */
  private final void appendText(String line) {
  line += "\n";
        Document doc = textPane.getDocument();
        try {
            doc.insertString(doc.getLength(), line, textPane.getStyle("regular"));
  }
  catch(BadLocationException e) {
            System.err.println("Couldn't insert initial text.");
  }
  textPane.setCaretPosition( doc.getLength() );
 }
}
