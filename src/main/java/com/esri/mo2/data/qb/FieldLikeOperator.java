/*
 * LIKE operator that can also render a field-versus-literal clause, with the stored pattern
 * formatted for the given field.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;

import java.util.Locale;

final class FieldLikeOperator
        extends LikeOperator {

    final String composeFieldClause(Field f, Locale locale,
            boolean useInternalName) {
        return composeBinaryClause(QueryEnvironment.LK_OP, f, locale,
                useInternalName);
    }

}
