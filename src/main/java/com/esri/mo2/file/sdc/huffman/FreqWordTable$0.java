/*
 * Declares an empty package-private class with no members.
 */
package com.esri.mo2.file.sdc.huffman;

class FreqWordTable$0 {
}
