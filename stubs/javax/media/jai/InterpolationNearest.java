/*
 * Stands in for javax.media.jai.InterpolationNearest of the Java Advanced Imaging library:
 * nearest-neighbour sampling, the only kind the operations here perform.
 */
package javax.media.jai;

public class InterpolationNearest {

    public InterpolationNearest() {
    }
}
