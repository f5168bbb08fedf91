package com.esri.mo2.data.qb;

/**
 * Base of the comparison operators &lt; &lt;= &gt; &gt;=. The value is
 * compared with the operator's value and the result of the comparison is
 * tested by the subclass.
 *
 */
abstract class ComparisonOperator
        extends ClauseOperator {

    /**
     * Passes value.compareTo(operand) to compareResult, so the candidate must be Comparable and
     * non-null.
     */
    final boolean matches(Object value) {
        return compareResult(((Comparable) value).compareTo(this.value));
    }

    abstract boolean compareResult(int compareResult);

}
