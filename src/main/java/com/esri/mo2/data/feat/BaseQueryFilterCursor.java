/*
 * Wraps another cursor and passes on only the records that satisfy a query filter's where clause
 * and, for a spatial filter, its spatial relation. The where clause is compiled once in the
 * constructor and tested against each record. The record's geometry is then checked against the
 * filter geometry by relation code. peek, inherited from BaseFilterCursor, pulls records from the
 * wrapped cursor until accept returns true.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.qb.WhereClauseExaminer;

/**
  * implement a QueryFilter filtering cursor
  *
  */
public class BaseQueryFilterCursor extends BaseFilterCursor {
  private WhereClauseExaminer examiner;
  private FeatureGeometry geometry;
  private Envelope envelope;
  private int spatialRelation = -1;  //* -1: no spatial relation, every geometry passes
  private Envelope tempEnvelope = new Envelope();

  /**
   * Constructs a BaseQueryFilterCursor
   */
  public BaseQueryFilterCursor(Cursor cursor, QueryFilter filter) throws QBException {
    // A where clause needs sub-fields to compile against, so a where clause without them is
    // rejected, along with null arguments.
    if (cursor == null || filter == null || (filter.getWhereClause() != null && filter.getSubFields() == null)) {
      throw new IllegalArgumentException();
    }
    _cursor = cursor;
    if (filter.getWhereClause() != null) {
      examiner = QueryEnvironment.compile(QueryEnvironment.parse(filter.getWhereClause()), filter.getSubFields());
    }
    if (filter instanceof SpatialFilter) {
      SpatialFilter t = (SpatialFilter) filter;
      geometry = t.getGeometry();
      spatialRelation = t.getSpatialRelation();
      //* the envelope is used by the envelope tests
      envelope = geometry.getEnvelope();
    }
    // Prefetches the first accepted record at construction, so an empty or fully filtered source
    // is known before any record is asked for.
    peek();
  }

  /**
   * Tests the row against the where clause and the spatial filter
   */
  protected boolean accept(Data next) {

    boolean criteriaOk = true;
    if (examiner != null) {
      Row row = (Row) next;
      criteriaOk = examiner.test(row);
    }
    // Geometry is tested only after the where clause passes, and records that are not MapData skip
    // the spatial test and are accepted.
    if (criteriaOk && geometry != null) {
      if (next instanceof MapData) {
        MapData mapdata = (MapData) next;
        FeatureGeometry whatshere = mapdata.getGeometry();
        criteriaOk = acceptGeometry(whatshere);
      }
    }

    return criteriaOk;
  }

  private boolean acceptGeometry(FeatureGeometry whatshere) {
    // A record with no geometry fails every relation, even -1.
    if (whatshere == null) {
      return false;
    }
    switch (spatialRelation) {
      case -1:
        return true;

      case 0:
        // Codes 0 and 2 compare envelopes only: the filter geometry's envelope, taken once,
        // against the record's envelope written into the reused tempEnvelope.
        tempEnvelope = whatshere.getEnvelope(tempEnvelope);
        return envelope.clem_disjointEnvelope(tempEnvelope) == false;

      case 1:
        return geometry.clem_disjoint(whatshere) == false;

      case 2:
        tempEnvelope = whatshere.getEnvelope(tempEnvelope);
        return envelope.clem_disjointEnvelope(tempEnvelope);

      case 3:
        return geometry.clem_disjoint(whatshere);

      // Several codes share a test, and codes 11 to 31 mostly negate or repeat the ones above; for
      // example, 13 is the negation of 6.
      case 4:
      case 28:
        return geometry.clem_contain(whatshere);

      case 5:
      case 32:
        return geometry.clem_inside(whatshere);

      case 6:
        return geometry.clem_overlap(whatshere);

      case 7:
        return geometry.clem_disjoint(whatshere);

      case 8:
        return geometry.clem_cross(whatshere);

      case 9:
        return geometry.clem_touch(whatshere);

      case 10:
        return geometry.clem_relate(whatshere) == 5;

      case 11:
      case 20:
        return geometry.clem_contain(whatshere) == false;

      case 12:
      case 24:
        return geometry.clem_inside(whatshere) == false;

      case 13:
        return geometry.clem_overlap(whatshere) == false;

      case 14:
        return geometry.clem_disjoint(whatshere) == false;

      case 15:
        return geometry.clem_cross(whatshere) == false;

      case 16:
        return geometry.clem_touch(whatshere) == false;

      case 17:
        return geometry.clem_relate(whatshere) != 5;

      case 18: {
        // Codes 18 and 26 are complements: 26 accepts when relate gives 1 or 2, and 18 accepts any
        // other result. Codes 19/27 and 21/29 repeat this with a boundary on one side.
        int relation = geometry.clem_relate(whatshere);
        return relation != 2 && relation != 1;
      }

      case 19: {
        int relation = geometry.clem_getBoundary().clem_relate(whatshere);
        return relation != 2 && relation != 1;
      }

      case 21: {
        int relation = geometry.clem_relate(whatshere.clem_getBoundary());
        return relation != 2 && relation != 1;
      }

      case 22:
        return geometry.clem_contain(whatshere.clem_getBoundary()) == false;

      case 23:
        return false == geometry.clem_getBoundary().clem_disjoint(whatshere.clem_getBoundary());

      case 25:
        return false == geometry.clem_getBoundary().clem_inside(whatshere);

      case 26: {
        int relation = geometry.clem_relate(whatshere);
        return relation == 2 || relation == 1;
      }

      case 27: {
        int relation = geometry.clem_getBoundary().clem_relate(whatshere);
        return relation == 2 || relation == 1;
      }

      case 29: {
        int relation = geometry.clem_relate(whatshere.clem_getBoundary());
        return relation == 2 || relation == 1;
      }

      case 30:
        return geometry.clem_contain(whatshere.clem_getBoundary());

      case 31:
        return geometry.clem_getBoundary().clem_disjoint(whatshere.clem_getBoundary());

      default:
        // An unknown code is detected only here, on the first record that reaches the spatial
        // test, not in the constructor.
        throw new IllegalArgumentException();

    }
  }
}
