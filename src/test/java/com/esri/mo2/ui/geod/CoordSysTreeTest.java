package com.esri.mo2.ui.geod;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoordSysTreeTest
{
  @TempDir File dir;

  private static <T> List<T> all(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    for (Component k : c.getComponents())
      if (type.isInstance(k)) found.add(type.cast(k));
      else if (k instanceof Container) found.addAll(all((Container) k, type));
    return found;
  }

  private static TreeNode child(TreeNode node, String name)
  {
    for (int i = 0; i < node.getChildCount(); i++)
      if (node.getChildAt(i).toString().equals(name)) return node.getChildAt(i);
    return fail(name + " not under " + node);
  }

  @Test
  void chooseSystemAndReproject() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    // as ProjectToolBar.projectMap opens the frame
    CoordSysTreeFrame frame = new CoordSysTreeFrame();
    frame.setCurrentProjection((ReferencedCoordinateSystem) map.getCoordinateSystem());
    frame.addListener(new CoordSysTreeFrameListener() {
      public void apply(ReferencedCoordinateSystem rcs) { map.setCoordinateSystem(rcs); }
      public void close() { frame.dispose(); }
    });
    JTree tree = all(frame.getContentPane(), JTree.class).get(0);
    TreeNode zone = (TreeNode) tree.getModel().getRoot();
    for (String name : new String[] {"Projected Coordinate Systems", "UTM", "UTM on WGS 1984", "WGS 1984 UTM Zone 33N"})
      zone = child(zone, name);
    LinkedList<Object> path = new LinkedList<>();
    for (TreeNode n = zone; n != null; n = n.getParent()) path.addFirst(n);
    tree.setSelectionPath(new TreePath(path.toArray()));
    for (JButton b : all(frame.getContentPane(), JButton.class))
      if (b.getText().equals(Resource.getBundleText("CSTFApply"))) b.doClick();
    MapFixture.settle(map);
    frame.dispose();

    // lon 0..30, lat 0..10 in metres of UTM zone 33N (central meridian 15E)
    assertEquals("WGS 1984 UTM Zone 33N", String.valueOf(map.getCoordinateSystem()));
    Envelope e = map.getExtent();
    assertEquals(-1.16e6, e.getXMin(), 2e4);
    assertEquals(2.16e6, e.getXMax(), 2e4);
    assertEquals(1.106e6, e.getYMax(), 2e4);
  }
}
