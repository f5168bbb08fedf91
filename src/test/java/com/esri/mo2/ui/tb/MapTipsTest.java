/*
 * Tests map tips from start to finish. A frame shows the map, and the tool bar's map tips button
 * opens the dialog. The first layer and its NAME field are chosen by a double click, optionally
 * cleared and chosen again, then confirmed with OK. The pointer is then moved onto square A, and
 * the helper waits for a showing tool tip. It returns the tip's trimmed text, and both tests
 * expect A.
 */
package com.esri.mo2.ui.tb;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.dlg.MapTipsUI;
import com.esri.mo2.util.Resource;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JToolTip;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Map tips: a field chosen in the tool bar's dialog shows as a tip over its feature. */
class MapTipsTest
{
  @TempDir File dir;

  @Test
  void fieldChosenInTheDialogIsShownOverItsFeature() throws Exception
  {
    assertEquals("A", tipOverSquareAOfNameChosen(false));
  }

  @Test
  void fieldChosenAgainAfterClearSelectedIsShown() throws Exception
  {
    assertEquals("A", tipOverSquareAOfNameChosen(true));
  }

  private String tipOverSquareAOfNameChosen(boolean clearedAndChosenAgain) throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    JFrame frame = new JFrame();
    frame.getContentPane().setLayout(null);
    frame.getContentPane().add(map);
    frame.setSize(400, 200);
    // The frame must be showing so the map can take focus and tool tips can appear.
    frame.setVisible(true);
    try {
      MeasureGeocodeToolBar bar = new MeasureGeocodeToolBar();
      bar.setMap(map);
      ((AbstractButton) bar.getActionComponent(MeasureGeocodeToolBar.MAP_TIPS)).doClick();
      MapTipsUI dialog = null;
      for (Window w : Window.getWindows())
        if (w instanceof MapTipsUI && w.isShowing()) dialog = (MapTipsUI) w;
      List<JList> lists = MapFixture.find(dialog.getContentPane(), JList.class);
      // The first list holds the layers and the second the chosen layer's fields; a layer must be
      // picked before its fields are listed.
      lists.get(0).setSelectedIndex(0);
      JList fields = lists.get(1);
      fields.setSelectedValue("NAME", false);
      // A MOUSE_CLICKED event with a click count of 2 is sent straight to the list, which is how a
      // field gets chosen.
      fields.dispatchEvent(new MouseEvent(fields, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      if (clearedAndChosenAgain) {
        for (JButton b : MapFixture.find(dialog.getContentPane(), JButton.class))
          if (Resource.getBundleText("MapTipsUI_Clear_Selected_MapTips_Field").equals(b.getToolTipText())) b.doClick();
        fields.setSelectedValue("NAME", false);
        fields.dispatchEvent(new MouseEvent(fields, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      }
      for (JButton b : MapFixture.find(dialog.getContentPane(), JButton.class))
        if ("OK".equals(b.getText())) b.doClick();

      // Tips show in the active window only, as the user's pointer over the map has it.
      map.requestFocus();
      MapFixture.waitFor(frame::isFocused);
      Point a = map.transformWorldToPixel(5, 5);
      // the pointer comes onto the square and moves over it
      MapFixture.mouse(map, MouseEvent.MOUSE_MOVED, a.x - 1, a.y, 0);
      MapFixture.mouse(map, MouseEvent.MOUSE_MOVED, a.x, a.y, 0);
      // A one-element array lets the lambda below hand the tip it finds back to this method.
      JToolTip[] tip = new JToolTip[1];
      MapFixture.waitFor(() -> {
        for (Window w : Window.getWindows())
          for (JToolTip t : MapFixture.find(w, JToolTip.class))
            if (t.isShowing()) tip[0] = t;
        return tip[0] != null;
      });
      assertNotNull(tip[0], "a tip over square A");
      return tip[0].getTipText().trim();
    } finally {
      // Disposing in finally closes the frame even when an assertion fails, so no window is left
      // for later tests to find.
      frame.dispose();
    }
  }
}
