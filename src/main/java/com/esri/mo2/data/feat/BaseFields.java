/*
 * Keeps an ordered list of Field objects and answers lookups on it, by position or by name with
 * case ignored. Adds go through findField, so a field equal to one already held is skipped. Set
 * equality, intersection and removal rely on the same match: name first, then equals. The array
 * copies, the numeric subset and the display-field choice are rebuilt from the list on every call,
 * so no second copy has to be kept in step.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.util.Resource;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseFields implements Fields, Serializable {
  private ArrayList fieldList;

  public BaseFields() {
    fieldList = new ArrayList();
  }

  public BaseFields(int capacity) {
    fieldList = new ArrayList(capacity);
  }

  public Object clone() {
    BaseFields m_this = null;
    try {
      m_this = (BaseFields) super.clone();
      // The list is cloned so that adding to or removing from the copy leaves this set untouched,
      // while the Field objects themselves are shared by both.
      m_this.fieldList = (ArrayList) fieldList.clone();
    } catch (CloneNotSupportedException e) {
    }
    return m_this;
  }

  public boolean equals(Fields obj) {
    boolean falseRC = false;

    // Order is ignored: the sizes must match and every field of obj must be found here, so [A, B]
    // equals [B, A].
    int n = obj.size();
    if (n == size()) {
      falseRC = true;
      for (int i = 0; falseRC && i < n; i++) {
        if (findField(obj.getField(i)) < 0) {
          falseRC = false;
        }
      }
    }
    return falseRC;
  }

  public String toString() {
    StringBuffer buff = new StringBuffer("Fields ");
    int sz = fieldList.size();
    buff.append(sz);
    for (int i = 0; i < sz; i++) {
      buff.append(" [").append(getField(i).toString()).append("]");
    }
    return buff.toString();
  }

  public int size() {
    return fieldList.size();
  }

  public int getNumFields() {
    return size();
  }

  public Field[] getFields() {
    Field[] flds = null;
    int sz = size();
    // An empty set yields null rather than a zero-length array, which is why getNumericFields
    // checks for null.
    if (sz > 0) {
      flds = new Field[sz];
      fieldList.toArray(flds);
    }
    return flds;
  }

  public String[] getNames() {
    String[] ary = new String[size()];
    for (int i = 0; i < ary.length; i++) {
      ary[i] = getField(i).getName();
    }
    return ary;
  }

  public String[] getNumericFieldNames() {
    Field[] numericFields = getNumericFields();
    String[] ary = new String[numericFields.length];
    for (int i = 0; i < numericFields.length; i++) {
      ary[i] = numericFields[i].getName();
    }
    return ary;
  }

  public Field[] getNumericFields() {
    Field[] fields = getFields();
    if (fields == null) {
      return new Field[0];
    }
    // Two passes: the first counts numeric fields to size the result exactly, and the second
    // copies them in list order.
    int cnt = 0;
    for (int f = 0; f < fields.length; f++) {
      if (fields[f].isNumeric()) {
        cnt++;
      }
    }
    Field[] numericFields = new Field[cnt];
    int nf = 0;
    for (int f = 0; f < fields.length; f++) {
      if (fields[f].isNumeric()) {
        numericFields[nf++] = fields[f];
      }
    }
    return numericFields;
  }

  /**
   * Lookup field by name
   */
  public Field getField(String name) {
    int i = findField(name);
    return (i == -1 ? null : getField(i));
  }

  /**
   * Lookup field by index
   */
  public Field getField(int index) throws ArrayIndexOutOfBoundsException {
    return (Field) fieldList.get(index);
  }

  public int findField(String name) {
    // Matching ignores case and stops at the first hit, so with stored names NAME then name, the
    // index of NAME is returned; -1 means no match.
    if (name == null) {
      throw new IllegalArgumentException();
    }
    int rc = -1;
    for (int i = 0; i < fieldList.size(); i++) {
      if (((Field) fieldList.get(i)).getName().equalsIgnoreCase(name)) {
        rc = i;
        break;
      }
    }
    return rc;
  }

  public int findField(Field f) {
    if (f == null) {
      throw new IllegalArgumentException();
    }
    // A field matches only if a stored field has its name and also equals it, so a same-named but
    // unequal field gives -1.
    int rc = findField(f.getName());
    if (rc >= 0) {
      if (!f.equals(getField(rc))) {
        rc = -1;
      }
    }
    return rc;
  }

  public void addField(Field f) {
    // Only an equal field is skipped, so a same-named unequal field is still appended, and later
    // lookups by name return the earlier one.
    if (findField(f) < 0) {
      fieldList.add(f);
    }
  }

  public void addFields(Fields p) {
    if (p != null) {
      int n = p.size();
      for (int i = 0; i < n; i++) {
        addField(p.getField(i));
      }
    }
  }

  public void removeField(Field f) {
    int i = findField(f);
    if (i >= 0) {
      fieldList.remove(i);
    }
  }

  public void removeAllFields() {
    fieldList.clear();
  }

  /**
   * Identify field which likely displays a meaningful name for
   * feature instances.<br>
   * @return index of the first non-shape field whose name contains a display
   * name, else of the first string field, else of the first non-shape field, else 0
   */
  public int getDisplayFieldIndex() {
    // The name fragments come from resources, and only the field name is upper-cased before the
    // contains test.
    String[] disNames =
    {
      Resource.formatMessage0("Identify_NAME"), Resource.formatMessage0("Identify_ID"), Resource.formatMessage0("Identify_CODE")
    };
    int disFieldIdx = 0;
    // Messages are tried in order, so a field matching the first one wins over an earlier field
    // that matches only the second, and shape fields never match.
    for (int disNameIdx = 0; disNameIdx < disNames.length; disNameIdx++) {
      for (int f = 0; f < size(); f++) {
        if (disFieldIdx == 0 && getField(f).isString()) {
          disFieldIdx = f;
        }
        if (getField(f).getName().toUpperCase().indexOf(disNames[disNameIdx]) != -1) {
          if (!getField(f).isShape()) {
            return f;
          }
        }
      }
    }
    // When no name matched, the first string field is used, e.g. index 2 for [shape, numeric,
    // string].
    for (int f = 0; f < size(); f++) {
      if (getField(f).isString()) {
        return f;
      }
    }
    for (int disNameIdx = 0; disNameIdx < disNames.length; disNameIdx++) {
      for (int f = 0; f < size(); f++) {
        if (disFieldIdx == 0 && !getField(f).isString()) {
          disFieldIdx = f;
        }
        if (getField(f).getName().toUpperCase().indexOf(disNames[disNameIdx]) != -1) {
          if (!getField(f).isShape()) {
            return f;
          }
        }
      }
    }
    // The last resort is the first non-shape field, so a set that is empty or holds only shape
    // fields yields 0.
    for (int f = 0; f < size(); f++) {
      if (!getField(f).isShape()) {
        return f;
      }
    }
    return 0;
  }

  // * return fields which are the same in both field sets.  if no match, then
  //   return reference is null.
  public static BaseFields intersect(Fields f1, Fields f2) {
    // The result keeps f1's order and its Field instances, and stays null when either set is null
    // or empty or when nothing is shared.
    BaseFields other = null;
    if (f1 != null && f1.size() > 0) {
      if (f2 != null && f2.size() > 0) {
        int n = f1.size();
        for (int i = 0; i < n; i++) {
          Field f = f1.getField(i);
          if (f2.findField(f) >= 0) {
            if (other == null) {
              other = new BaseFields();
            }
            other.addField(f);
          }
        }
      }
    }
    return other;
  }
}
