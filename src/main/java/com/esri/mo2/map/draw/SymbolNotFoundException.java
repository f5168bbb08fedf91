package com.esri.mo2.map.draw;

/**
 * Thrown when a symbol is not part of a group symbol.
 */
public class SymbolNotFoundException extends Exception {

    public SymbolNotFoundException() {
        super();
    }
}
