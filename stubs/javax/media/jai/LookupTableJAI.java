/*
 * Stands in for javax.media.jai.LookupTableJAI of the Java Advanced Imaging library: a byte
 * table per output band, indexed by a source sample.
 */
package javax.media.jai;

public class LookupTableJAI {

    final byte[][] data;

    public LookupTableJAI(byte[][] data) {
        this.data = data;
    }
}
