/*
 * Registry of Action objects by name that also keeps them in insertion order so they can be
 * reached by position. A map from name to list index and the list itself must stay in step: adding
 * under an existing name replaces in place, and deleting shifts every later index down by one.
 * Helpers forward run, enable and query calls by name and quietly do nothing for unknown names.
 */
package com.esri.mo2.ui.cmn;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

public class Actions {
  /**
   * Invariant: each value is a valid index into actions, and no two names share an index.
   */
  private HashMap actionIndexByName = new HashMap();
  private ArrayList actions = new ArrayList();
  public static int trace;

  public Actions () {
  }

  /**
   * Replacing under an existing name keeps that action's position; a new name is appended at the
   * end.
   */
  public void addAction (Action action, String name) {
    int index = -1;
    Integer insertAt = null;
    if (actionExists(name)) {
      insertAt = (Integer)actionIndexByName.get(name);
      actions.set(insertAt.intValue(), action);
    } else {
      insertAt = new Integer(actions.size());
      actions.add(action);
    }
    actionIndexByName.put(name, insertAt);
  }

  public void addAction (String name, Action action) {
    addAction(action, name);
  }

  /**
   * Returns null without removing anything when getAction finds nothing for the name.
   */
  public Action deleteAction (String name) {
    if (getAction(name) == null) {
      return null;
    }
    return removeActionByName(name);
  }

  public boolean actionExists (String name) {
    return actionIndexByName.containsKey(name);
  }

  public Action getAction (String name) {
    Integer index = (Integer)actionIndexByName.get(name);
    if (index != null) {
      return (Action)actions.get(index.intValue());
    }
    return null;
  }

  public void actionPerformed (String name) {
    Action action = getAction(name);
    if (action != null) {
      // The event's source is this registry and its command string is the action name.
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
    }
  }

  public void setActionEnabled (String name, boolean state) {
    Action action = getAction(name);
    if (action != null) {
      action.setEnabled(state);
    }
  }

  public boolean isActionEnabled (String name) {
    Action action = getAction(name);
    if (action != null) {
      return action.isEnabled();
    }
    // An unknown name reads as disabled.
    return false;
  }

  public void setAllEnabled (boolean enable) {
    for (int j = 0; j < actions.size(); j++) {
      ((Action)actions.get(j)).setEnabled(enable);
    }
  }

  /**
   * An index outside 0 to size()-1 throws IndexOutOfBoundsException.
   */
  public Action getAction (int index) {
    return (Action)actions.get(index);
  }

  public int getActionIndex (String name) {
    Integer index = (Integer)actionIndexByName.get(name);
    if (index == null) {
      return -1;
    }
    return index.intValue();
  }

  public int size () {
    return actions.size();
  }

  /**
   * Removes the list entry and then closes the gap in the index. Example: a at 0, b at 1 and c at
   * 2; removing b leaves c's entry pointing to 1.
   */
  private Action removeActionByName (String name) {

    int actionIndex;
    Action action = null;

    // remove from index
    Integer index = (Integer)actionIndexByName.remove(name);

    if (index == null) {
      return null;
    }

    actionIndex = index.intValue();

    // remove from action list
    if (actions.get(actionIndex) != null) {
      action = (Action)actions.get(actionIndex);
      actions.remove(actionIndex);
    }

    // update index
    Iterator iter = actionIndexByName.entrySet().iterator();

    boolean traceOut = false;
    while (!traceOut) {
      if (!iter.hasNext()) {
        break;
      }
        Map.Entry entry = (Map.Entry)iter.next();
        int objectIndex = ((Integer)entry.getValue()).intValue();
        if (objectIndex > actionIndex) {
          // then update
          entry.setValue(new Integer(objectIndex-1));
        }
    }

    return action;
  }

  /**
   * This method refreshes each icon of each action. It will set the icon created by the
   * Resource class.
   */

  public void updateIcons () {
    // An exception from any icon stops the loop and is logged, so later actions keep their old
    // icons.
    int i;
    try{
      for (i=0; i < size(); i++) {
        if (getAction(i).getIconSource()!=null) {
          getAction(i).setIcon(new ImageIcon(Resource.getIcon(getAction(i).getIconSource())));
        }
      }
    }
    catch (Exception e) {
      MessageCentre.get().log(this,e);
    }
  }
}
