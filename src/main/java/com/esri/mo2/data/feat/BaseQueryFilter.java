/*
 * Holds a where clause, a set of required fields and a cache flag for a query, and can rebuild a
 * where clause by parsing and compiling it against a field set. The field set is one BaseFields
 * owned by the filter and refilled in place by setSubFields.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QueryEnvironment;

import java.util.Locale;

/**
  * Provide a mechanism for MO Datasets to construct a default Queryfilter
  */
public class BaseQueryFilter implements QueryFilter {
  private String whereClause;
  private BaseFields subFields = new BaseFields();

  public String AXLSubfields = null;
  private boolean useCache = true;

  public BaseQueryFilter() {
  }

  public Object clone() {
    BaseQueryFilter m_this = null;
    try {
      m_this = (BaseQueryFilter) super.clone();
      // A fresh field set is filled from this one, so the clone's field list can change without
      // affecting the original.
      m_this.subFields = new BaseFields();
      m_this.subFields.addFields(subFields);
    } catch (CloneNotSupportedException e) {
    }
    return m_this;
  }

  public void setUseCache(boolean useCache) {
    this.useCache = useCache;
  }

  public boolean getUseCache() {
    return this.useCache;
  }

  /**
   * Set the QueryFilter WHERE clause
   */
  public void setWhereClause(String expr) {
    whereClause = expr;
  }

  /**
   * Retrieves the QueryFilter WHERE clause
   */
  public String getWhereClause() {
    return whereClause;
  }

  /**
   * Get the subset of required fields
   */
  public Fields getSubFields() {
    return subFields;
  }

  /**
   * Set the subset of required fields
   */
  public void setSubFields(Fields fields) {
    // Clearing and then refilling keeps the same object, so a set returned earlier by getSubFields
    // sees the new fields; a null argument leaves it empty.
    subFields.removeAllFields();
    subFields.addFields(fields);
  }

  public static final String reconstructWhereClause(String whclause, Fields subFields) throws QCompileException, QSyntaxException {
    return reconstructWhereClause(whclause, subFields, false);
  }

  public static final String reconstructWhereClause(String whclause, Fields subFields, boolean useFieldAlias) throws QCompileException, QSyntaxException {
    // Field names in the clause are resolved against subFields, and the text is produced for
    // Locale.US.
    return QueryEnvironment.compile(QueryEnvironment.parse(whclause), subFields).getWhereClause(Locale.US, useFieldAlias);
  }

  public String toString() {
    return new StringBuffer("[BaseQueryFilter: where='").append(whereClause).append("'").append(subFields).append("]").toString();
  }
}
