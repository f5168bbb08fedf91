package com.esri.mo2.ui.tb;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.io.File;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tool bars' buttons found by action name, and closing a project clears the map. */
class BaseToolBarTest
{
  @TempDir File dir;

  @Test
  void actionComponentIsTheButtonOfThatAction()
  {
    // Identify comes after the pan actions that have no button.
    ZoomPanToolBar bar = new ZoomPanToolBar();
    AbstractButton button = (AbstractButton) bar.getActionComponent("Identify");
    assertSame(bar.getActions().getAction("Identify"), button.getAction());
  }

  @Test
  void closingTheProjectRedrawsTheMapEmpty() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    ProjectToolBar bar = new ProjectToolBar();
    bar.setMap(map);
    bar.closeProject();
    MapFixture.settle(map);
    int[] rgb = MapFixture.paint(map).getRGB(0, 0, map.getWidth(), map.getHeight(), null, 0, map.getWidth());
    assertEquals(1, java.util.Arrays.stream(rgb).distinct().count(), "only the background is left");
  }
}
