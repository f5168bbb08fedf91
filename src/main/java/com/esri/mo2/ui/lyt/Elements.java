/*
 * Holds a LinkedList as one object so that a whole group can be carried under ElementsFlavor, and
 * the list is kept as given.
 */
package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

public class Elements {

    private LinkedList elements;

    public Elements(LinkedList list) {
        elements = list;
    }

    public LinkedList getElements() {
        return elements;
    }
}
