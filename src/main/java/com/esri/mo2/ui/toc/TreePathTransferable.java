/*
 * Offers exactly one flavor. A drop target that asks for it gets back the path given at
 * construction, and any other flavor is refused.
 */
package com.esri.mo2.ui.toc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries the TreePath of a dragged TreeToc node, as a reference within this JVM.
 */
class TreePathTransferable implements Transferable
{
  /**
   * The class parameter declares TreePath as the type that getTransferData returns for this
   * flavor.
   */
  static final DataFlavor TREEPATH_FLAVOR =
    new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.tree.TreePath", "TreePath");

  private final TreePath path;

  TreePathTransferable(TreePath path)
  {
    this.path = path;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {TREEPATH_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TREEPATH_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    // The Transferable contract calls for this exception, not null, when a flavor it does not
    // offer is requested.
    if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
    return path;
  }
}
