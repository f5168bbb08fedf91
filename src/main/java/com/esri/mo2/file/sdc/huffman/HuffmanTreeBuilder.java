/*
 * Builds a Huffman code from a FrequencyTable. Each index becomes a leaf, the nodes are kept
 * heaviest first, and the two lightest are merged again and again until one root remains. The
 * nodes are then numbered parent-first into a child-slot array and a leaf array with the layout
 * DecodeTree walks. Each leaf's code is read off its path from the root.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.ui.cmn.Action;

import java.util.Arrays;

public abstract class HuffmanTreeBuilder {
    private HuffmanTreeBuilder() {
    }

    public static HuffmanTable createHuffmanTable(FrequencyTable freqs) {
        int flag = DataTable.enabledFlag;
        // Every index below getSize becomes a leaf, zero frequencies included, and leaves[j] is
        // the leaf for symbol j.
        int size = freqs.getSize();
        TreeNode2[] nodes = new TreeNode2[size];
        LeafNode[] leaves = new LeafNode[size];

        int leafCount = 0;
        boolean i = true;
        int j = 0;
        if (flag != 0) {
            Action.trace = !Action.trace;
            i = false;
        }
        do {
            if (i) {
                if (j < size) {
                    i = false;
                }
                else {
                    break;
                }
            }
            LeafNode node = new LeafNode(freqs.getFreq(j), j);

            nodes[leafCount++] = node;
            leaves[j] = node;
            j++;

            i = true;
        }
        while (true);

        // compareTo puts heavier nodes first, so the two lightest nodes sit at the end of the
        // active prefix nodes[0..l+1].
        Arrays.sort(nodes, 0, leafCount);

        // n leaves give n - 1 internal nodes, each with two child slots, so 2n - 2 entries; an
        // empty table gives a size of -2 and cannot be built.
        IntArrayBuffer childNodes = new IntArrayBuffer((leafCount << 1) - 2);
        IntArrayBuffer leafNodes = new IntArrayBuffer(leafCount);
        TreeNode2[] stack = new TreeNode2[(leafCount << 1) - 2];
        int nodeCount = 0;

        boolean k = flag == 0;
        int l = leafCount - 2;
        do {
            if (k) {
                if (l < 0) {
                    break;
                }
            }
            TreeNode2 right = nodes[l + 1];
            TreeNode2 left = nodes[l];

            nodes[l + 1] = null;
            nodes[l] = null;

            // The node held in left takes child slot 0 (isRightSide true), and the lighter node in
            // right takes slot 1.
            left.isRightSide = true;
            // A parent is always pushed after its children, and the numbering pass depends on that
            // order.
            stack[nodeCount++] = right;
            stack[nodeCount++] = left;

            InternalNode parent = new InternalNode(right.weight + left.weight);

            left.parent = parent;
            right.parent = parent;

            int m;
            int q;
            boolean test = flag == 0;
            // Binary search over nodes[0..l-1]: m ends at the last index found heavier than the
            // parent, and the parent goes in at m + 1 after the rest shift right. When l is 0 the
            // loop ends at once and the root lands in nodes[0].
            for (m = -1, q = l - 1;;) {
                if (test) {
                    if (q - m <= 1) {
                        break;
                    }
                }
                int t = q + m + 1 >> 1;
                if (nodes[t].weight > parent.weight) {
                    m = t;
                    if (flag != 0) {
                        q = t;
                    }
                }
                else {
                    q = t;
                }
                test = true;
            }

            System.arraycopy(nodes, m + 1, nodes, m + 2, l - (m + 1));
            nodes[m + 1] = parent;
            l--;

            k = true;
        }
        while (true);

        // The root is numbered first, then the stack is replayed newest first, so each parent has
        // its index, depth and child slots before its children fill in their slot and depth. With
        // one leaf the stack is empty, and that leaf is the root with depth 0.
        nodes[0].locate(childNodes, leafNodes);
        boolean n = flag == 0;
        int s = nodeCount - 1;
        do {
            if (n) {
                if (s >= 0) {
                    n = false;
                }
                else {
                    break;
                }
            }
            stack[s].locate(childNodes, leafNodes);
            s--;
            n = true;
        }
        while (true);

        HuffmanTable table = new HuffmanTable(leafCount);
        table.setTable(childNodes.takeData(), leafNodes.takeData());
        for (int u = 0; u < leafCount; u++) {
            int ib = leaves[u].depth;
            byte[] code = new byte[BitUtil.getByteSize(ib)];
            int p = ib - 1;
            TreeNode2 node = leaves[u];
            boolean v = flag == 0;
            while (true) {
                if (v) {
                    if (null == node.parent) {
                        break;
                    }
                }
                // Code bit p is the branch taken at depth p, filled from the leaf's own edge at
                // depth - 1 back to the root's edge at 0. A set bit marks child slot 1, which
                // DecodeTree.getCode takes on a true bit.
                if (!node.isRightSide) {
                    code[p >> 3] |= 1 << (p & 7);
                }
                node = node.parent;
                p--;
                v = true;
            }
            table.setCode(u, code, ib);
        }
        return table;
    }

    private abstract static class TreeNode2 implements Comparable {
        final long weight;

        boolean isRightSide;

        int nodeIndex;

        int depth;

        TreeNode2 parent;

        TreeNode2(long weight) {
            this.weight = weight;
        }

        protected abstract void locate(IntArrayBuffer childNodes,
                IntArrayBuffer leafNodes);

        /**
         * Returns 1 when the other node is heavier, so sorting puts heavier nodes first.
         */
        public final int compareTo(Object o) {
            return ((TreeNode2) o).weight > weight ? 1
                    : ((TreeNode2) o).weight < weight ? -1 : 0;
        }
    }

    private static class LeafNode extends TreeNode2 {
        int symbol;

        LeafNode(long weight, int symbol) {
            super(weight);
            this.symbol = symbol;
        }

        protected void locate(IntArrayBuffer childNodes,
                IntArrayBuffer leafNodes) {
            // Leaves are numbered after the n - 1 internal nodes, matching DecodeTree's leaf
            // offset, and their symbols enter leafNodes in numbering order.
            nodeIndex = leafNodes.size() + (childNodes.getCapacity() >> 1);

            if (null != parent) {

                childNodes.set((parent.nodeIndex << 1)
                        + (isRightSide ? 0 : 1), nodeIndex);
                depth = parent.depth + 1;
                if (DataTable.enabledFlag != 0) {
                    depth = 0;
                }
            }
            else {
                depth = 0;
            }
            leafNodes.add(symbol);
        }
    }

    private static class InternalNode extends TreeNode2 {
        InternalNode(long weight) {
            super(weight);
        }

        protected void locate(IntArrayBuffer childNodes,
                IntArrayBuffer leafNodes) {
            // The index is the number of pairs before this node's two placeholder slots are added;
            // its children overwrite those placeholders later.
            nodeIndex = childNodes.size() >> 1;
            if (null != parent) {
                childNodes
                        .set((parent.nodeIndex << 1) + (isRightSide ? 0 : 1),
                                nodeIndex);
            }
            childNodes.add(0);
            childNodes.add(0);

            if (null != parent) {
                depth = parent.depth + 1;
                if (DataTable.enabledFlag != 0) {
                    depth = 0;
                }
            }
            else {
                depth = 0;
            }
        }
    }
}
