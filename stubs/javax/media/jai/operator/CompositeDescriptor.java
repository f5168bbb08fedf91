/*
 * Stands in for javax.media.jai.operator.CompositeDescriptor of the Java Advanced Imaging
 * library: the flag asking the "composite" operation to put the alpha band last.
 */
package javax.media.jai.operator;

public class CompositeDescriptor {

    public static final Object DESTINATION_ALPHA_LAST = "DESTINATION_ALPHA_LAST";
}
