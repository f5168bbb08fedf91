package com.esri.mo2.cs.geom;

import com.esri.mo2.util.DoubleCollection;
import com.esri.mo2.util.FloatingPointCompare;

/**
 * Offsets a sequence of points, treated as a ring, by radius. It builds one line segment per edge
 * and an arc around each corner where rightOf is positive. It then trims crossing segments so that
 * one ring remains, read out from the leftmost segment.
 */
class OffsetRingBuilder
{
  /**
   * Holds the offset distance given to the constructor.
   */
  double radius;
  int edgeCount; 
  /**
   * Holds the thresholdAngle argument, not the offset distance; that is radius.
   */
  double distance;
  /**
   * wrapped marks that nextOffsetPoint has done its first-call setup, and finished that the
   * closing triple was returned. firstPending holds the last nextPoint result; once it is false,
   * the next triple closes the ring.
   */
  boolean wrapped;
  boolean finished;
  boolean firstPending;
  double arcAngle;
  DoubleCollection xs;
  DoubleCollection ys;
  PointIterator pointIterator;
  PointCollection sourceCollection;
  Point startPoint;
  /**
   * Copy of the first point that differs from the start. For a ring whose end equals its start, it
   * becomes the final c so that the corner at the start is offset too.
   */
  Point savedPoint;
  Point endPoint;
  
  OffsetSegment firstEdge;
  /**
   * lastEdge is the first segment added and is never reassigned. New segments go in just before
   * it, which keeps insertion order around the ring.
   */
  OffsetSegment lastEdge;

  /*************************************************************************
   * offsetPoints: Offset the input points
   * @param inPoints The points to offset
   * @param distance The offset distance
   * @param thresholdAngle The threshold angle
   * @return PointCollection The offset points
   *************************************************************************/
  static PointCollection offsetPoints(PointCollection inPoints, double distance, double thresholdAngle)
  {
    // A null ring, from fewer than 3 points or from all points equal, is replaced by ring 0 of a
    // buffer around the start point at the same distance.
    OffsetRingBuilder builder = new OffsetRingBuilder(inPoints, distance, thresholdAngle);
    PointCollection offRing = builder.buildRing();
    if( offRing == null )
    {
      Geometry tG = inPoints.getStartPoint();
      MultiPolygon tMG = tG.buffer(distance, thresholdAngle);
      Ring tR = tMG.getRing(0);
      offRing = tR.getPoints();
      tMG = null; tR = null;
    }
    return offRing;
  }

  void addVertex(double x, double y)
  {
    // Collects output vertices in call order; toPointCollection turns xs and ys into the result.
    xs.addDouble(x);
    ys.addDouble(y);
  }

  /*************************************************************************
   * getArcAngle: accessor
   *************************************************************************/
  double getArcAngle() { return( arcAngle ); }

  /*************************************************************************
   * getRadius()
   *************************************************************************/
  double getRadius() { return( radius ); }

  /**************************************************************************
  * buildRing: Construct an offset ring
  * NOTE: This implementation currently allows for only one output ring.
  **************************************************************************/
  private PointCollection buildRing()
  {
    // Fewer than 3 points cannot enclose an area; null sends offsetPoints to its fallback.
    if( sourceCollection.size() < 3 )
    {
      return( null );
    }

    // Create the offset segments (lines and arcs)
    addOffsetSegments();

    // Make sure we have our first edge
    if( firstEdge == null )
    {
      // Reached when every point equals the start, so nextOffsetPoint never yields a triple.
      return( null );
    }

    // link the offset edges together
    linkSegments();

    // let each segment emit its vertices
    finalizeSegments();

    // store the xs and ys
    return( toPointCollection() );
  }

  /*************************************************************************
   * OffsetRingBuilder: no-argument constructor
   *************************************************************************/
  private OffsetRingBuilder() {}

  /*************************************************************************
   * OffsetRingBuilder: Constructor
   * @param inPoints The points to offset
   * @param distance The distance to offset the input point collection
   * @param thresholdAngle The threshold angle for arc approximations
   *************************************************************************/
  private OffsetRingBuilder(PointCollection inPoints, double distance, double thresholdAngle )
  {
    // Chord rule: an arc of radius r cut into steps of angle 2·acos(1 − s/r) has chords that stray
    // from it by s, where s = thresholdAngle. Example: distance 10 and thresholdAngle 0.5 give
    // acos(0.95) ≈ 0.3176, so arcAngle ≈ 0.635 rad. The ratio must stay within [0, 2], or acos
    // returns NaN.
    double tSinHalfAngle=1.0-thresholdAngle/distance;
    sourceCollection = inPoints;
    radius = distance;
    this.distance = thresholdAngle;
    edgeCount = 0;
    wrapped = false;
    finished = false;
    firstPending = true;
    arcAngle = 2*Math.abs(Math.acos(tSinHalfAngle));
    xs = new DoubleCollection(360);
    ys = new DoubleCollection(360);
    savedPoint = new Point();
  }

  /*************************************************************************
   * addSegment: Insert an edge into the ring 
   * @param e The edge to insert
   *************************************************************************/
  private void addSegment(OffsetSegment e)
  {
    if( firstEdge == null )
    {
      firstEdge = e;
      lastEdge = e;
      e.setNext(e);
      e.setPrevious(e);
      edgeCount++;
    }
    else
    {
      // The leftmost segment by bounds minX becomes firstEdge, where linking and output start; on
      // a tie the earlier one is kept.
      firstEdge = e.getBounds().minX < firstEdge.getBounds().minX ? e : firstEdge;
      // Splices e between lastEdge's predecessor and lastEdge. Example: with A added first, adding
      // B and then C gives A→B→C→A.
      e.setNext(lastEdge);
      e.setPrevious(lastEdge.getPrevious());
      lastEdge.getPrevious().setNext(e);
      lastEdge.setPrevious(e);
      edgeCount++;
    }
  }

  /*************************************************************************
   * nextOffsetPoint Produce the next (a, b, c) triple of points,
   *                 where a and b are the last two offset points
   *                 and c is the current point to be offset.
   *                 The previous point is created by backtracking
   *                 to the original start point.
   * @param a The output "a" point
   * @param b The output "b" point
   * @param c The output "c" point
   * @return boolean true if successful, false otherwise
   *************************************************************************/
  boolean nextOffsetPoint(Point a, Point b, Point c )
  {
    /*** Return false at end ***/
    if( finished )
    {
      return( false );
    }

    /*** Have we wrapped yet ? ***/
    if( wrapped )
    {
      /*** Rotate the values ***/
      a.x = b.x;
      a.y = b.y;
      b.x = c.x;
      b.y = c.y;

      /*** Check to see if we should stop ***/
      if( !firstPending )
      {
        /*** Check to see if start and end are equal ***/
        if( Cogo.equal(startPoint,endPoint) )
        {
          /*** Force c to be equal to the start point ***/
          c.x = savedPoint.x;
          c.y = savedPoint.y;
        }
        else
        {
          /*** Force c to be equal to the start point ***/
          c.x = startPoint.x;
          c.y = startPoint.y;
        }
        finished = true;
        return( true );
      }

      /*** Get the next point ***/
      firstPending = pointIterator.nextPoint(c);

      /*** Check to see if we should stop ***/
      for( boolean done=false; !done; )
      {
        /*** Is the distance between c and b > 0 ***/
        if( !Cogo.equal(b,c) )
        {
          return( true );
        }

        // Points equal to b are skipped, so no triple holds a zero-length edge, which UnitVector2D
        // would turn into (1, 0).
        if( firstPending )
        {
          /*** Get the next point ***/
          firstPending = pointIterator.nextPoint(c);
        }
        else
        {
          done = true;

          /*** Check to see if start and end are equal ***/
          if( Cogo.equal(startPoint,endPoint) )
          {
            /*** Force c to be equal to the start point ***/
            c.x = savedPoint.x;
            c.y = savedPoint.y;
          }
          else
          {
            /*** Force c to be equal to the start point ***/
            c.x = startPoint.x;
            c.y = startPoint.y;
          }
          finished = true;
          return( true );
        }
      }
    }

    /*** Fetch the start and end points of the ring ***/
    startPoint = sourceCollection.getStartPoint();
    endPoint = sourceCollection.getEndPoint();

    /*** Set pointIterator ***/
    pointIterator = sourceCollection.iterator();
    pointIterator.nextPoint(b);
    firstPending = pointIterator.nextPoint(c);
    for( boolean done=false; !done; )
    {
      /*** Is the distance between the start point and c > 0 ***/
      if( !Cogo.equal(startPoint,c) )
      {
        done = true;
        savedPoint.x = c.x;
        savedPoint.y = c.y;
        a.x = endPoint.x;
        a.y = endPoint.y;
        wrapped = true;
        if( !Cogo.equal(startPoint,endPoint) )
        {
          return( true );
        }
        else
        {
          // Recurses at most once, since wrapped is now true.
          return( nextOffsetPoint(a,b,c) );
        }
      }

      if( firstPending )
      {
        /*** Get the next point ***/
        firstPending = pointIterator.nextPoint(c);
      }
      else
      {
        // Every point equals the start, so there is no triple and buildRing finds no segments.
        break;
      }
    }

    /*** Return false ***/
    return( false );
  }

  /*************************************************************************
   * addOffsetSegments() Add the segments (arcs and lines) that result from
   *                     offsetting the input points.
   *************************************************************************/
  void addOffsetSegments()
  {

    /*** Move the line segments inward ***/
    UnitVector2D u1 = new UnitVector2D();
    Point a = new Point();
    Point b = new Point();
    Point c = new Point();
    Point start = new Point();
    Point end = new Point();
    if( nextOffsetPoint(a,b,c) )
    {
      // u1 follows a→b. The reset to b→c at the end of each pass also serves the next pass,
      // because nextOffsetPoint shifts b and c into a and b.
      u1.reset(a,b);
      do
      {
        /*** Set b0 and a0 ***/
        Cogo.locateOffsetPoint(b,u1,-radius,end);
        Cogo.locateOffsetPoint(a,u1,-radius,start);

        /*** Add the offset line segment ( b0 to a0 )***/
        addSegment(new LineOffsetSegment(start,end,this));

        /*** Offset a2 ***/
        u1.reset(b,c);
        double sign = Cogo.rightOf(a,b,c);
        // A full reversal (collinear, with c lying toward a from b) gives rightOf 0 but still
        // needs an arc to cap it. Collinear points that continue straight get no arc, since their
        // offset lines already meet.
        sign = FloatingPointCompare.eq(sign,0.0) && Cogo.station(b,a,c) > 0.0 ? 1.0 : sign;

        // Only positive turns get an arc; at the other corners the offset lines overlap, and
        // linkSegments trims them.
        if( sign > 0.0 )
        {
          /*** Offset a2 ***/
          Cogo.locateOffsetPoint(b,u1,-radius,start);

          /*** Add the offset arc segment ( b0 to a2 ) ***/
          addSegment(new ArcOffsetSegment(end,start,b,this));
        }
      }
      while( nextOffsetPoint(a,b,c) );
    }
  }

  /*************************************************************************
   * linkSegments   Connect edges
   *************************************************************************/
  void linkSegments()
  {
    // Sentinel beyond any real station. closestOutsideStation starts at −1e40 and is set only
    // while linking firstEdge.
    final double infinity = 1.0E40;
    int intersect;
    OffsetSegment oseg;
    OffsetSegment inside;
    OffsetSegment closestInside;
    OffsetSegment closestOutside;
    double cross;
    double station;
    double closestInsideStation;
    double closestOutsideStation = -infinity;
    Vector2D u1 = new Vector2D();
    Vector2D u2 = new Vector2D();
    Point[] xPoints = new Point[2];
    Point xPoint = new Point();
    Point iPoint = new Point();
    Point oPoint = new Point();
    xPoints[0] = new Point();
    xPoints[1] = new Point();

    /*** Fetch the first edge ***/
    oseg = firstEdge;

    /*** Do for each adjacent edge ***/
    do
    {
      inside = oseg.getNext();

      if( inside != oseg )
      {
        // Skip the next segment when it already starts where oseg ends; touching there is not a
        // crossing.
        if( Cogo.equal(oseg.getEnd(),inside.getStart()) )
        {
          inside = inside.getNext();
        }
      }

      closestInside = closestOutside = null;

      closestInsideStation = infinity;

      /*** Do for each other edge ( "inside" ) ***/
      do
      {
        if( inside != oseg )
        {
          // Reaching the predecessor that shares oseg's start means the scan has gone all the way
          // round, so stop.
          if( !(oseg.getPrevious() == inside && Cogo.equal(oseg.getStart(),inside.getEnd())) )
          {
            /*** If the segments cross add it to the crossings ***/
            if( (intersect = oseg.intersect(inside,xPoints)) == 2 )
            {
              /*** Set up the two closest intersections ***/
              if( Cogo.station(oseg.getStart(),oseg.getEnd(),xPoints[0]) <
                Cogo.station(oseg.getStart(),oseg.getEnd(),xPoints[1]) )
              {
                xPoint.x = xPoints[0].x;
                xPoint.y = xPoints[0].y;
              }
              else
              {
                xPoint.x = xPoints[1].x;
                xPoint.y = xPoints[1].y;
              }
            }
            else if( intersect == 1 )
            {
              xPoint.x = xPoints[0].x;
              xPoint.y = xPoints[0].y;
            }

            /*** Do we have an intersection ***/
            if( intersect > 0 )
            {
              /*** What is its station ***/
              station = Cogo.station(oseg.getStart(),oseg.getEnd(),xPoint);
              // Only crossings past oseg's start count; one at station 0 is its own join.
              if( FloatingPointCompare.gt(station,0.0) )
              {
                // Other segments take the nearest forward crossing. firstEdge instead sorts each
                // crossing by the tangent cross product: its start moves back to the farthest
                // outward crossing and its end to the nearest inward one.
                if( oseg != firstEdge )
                {
                  /*** Break ties between crossings at the same station ***/
                  if( FloatingPointCompare.eq(station,closestInsideStation) )
                  {
                    double side1 = Cogo.rightOf(oseg.getStart(),oseg.getEnd(),inside.getEnd());
                    double side2 = Cogo.rightOf(oseg.getStart(),oseg.getEnd(),closestInside.getEnd());
                    if( (side1 <= 0)  && (side2 > 0)  || (Cogo.rightOf(xPoint,closestInside.getStart(),inside.getStart()) < 0) )
                    {
                      closestInside = inside;
                      iPoint.x = xPoint.x;
                      iPoint.y = xPoint.y;
                      closestInsideStation = station;
                    }
                  }

                  /*** Have we crossed an earlier edge ***/
                  else if( station < closestInsideStation &&
                    FloatingPointCompare.ge(station,0.0) )
                  {
                    closestInside = inside;
                    iPoint.x = xPoint.x;
                    iPoint.y = xPoint.y;
                    closestInsideStation = station;
                  }
                }
                else
                {
                  /*** Is it an inside crossing ***/
                  oseg.getTangent(u1,xPoint);
                  inside.getTangent(u2,xPoint);
                  cross = u1.cross(u2);
                  // A zero cross product counts as outward only when the hit is at inside's end
                  // point; otherwise it counts as inward.
                  cross = FloatingPointCompare.eq(cross,0.0) ?
                    Cogo.equal(xPoint,inside.getEnd()) ? -1.0 :
                    Cogo.equal(xPoint,inside.getStart()) ? 1.0 :
                    inside.isArc() && oseg.isLine() ?  1.0 : 1.0 : cross;

                  /*** Did we cross inside ***/
                  if( cross < 0.0 )
                  {
                    /*** Save it as the farthest outside crossing ***/
                    if( station > closestOutsideStation &&
                      FloatingPointCompare.gt(station,0.0) )
                    {
                      closestOutside = inside;
                      oPoint.x = xPoint.x;
                      oPoint.y = xPoint.y;
                      closestOutsideStation = station;
                    }
                  }
                  else
                  {
                    /*** Have we crossed an earlier edge ***/
                    if( station < closestInsideStation &&
                      FloatingPointCompare.gt(station,0.0) )
                    {
                      closestInside = inside;
                      iPoint.x = xPoint.x;
                      iPoint.y = xPoint.y;
                      closestInsideStation = station;
                    }
                  }
                }
              }
            }
          }
          else
          {
            /*** Stop at the adjoining previous edge ***/
            break;
          }
        }

        /*** Try next inside ***/
        inside = inside.getNext();
      }
      while( inside != oseg );

      /*** Connect edges ***/
      if( closestInside != null )
      {
        // Trim oseg's end and the other segment's start to the crossing and rejoin there. Segments
        // skipped over drop out, because the outer loop follows getNext.
        oseg.setEnd(iPoint);
        closestInside.setStart(iPoint);
        oseg.setNext(closestInside);
        closestInside.setPrevious(oseg);
      }
      if( closestOutside != null )
      {
        // firstEdge now begins at the outward crossing, directly after closestOutside.
        oseg.setStart(oPoint);
        closestOutside.setEnd(oPoint);
        oseg.setPrevious(closestOutside);
        closestOutside.setNext(oseg);
      }

      /*** Advance to the next segment ***/
      oseg = oseg.getNext();
    }
    while( oseg != firstEdge );
  }

  /*************************************************************************
   * finalizeSegments - let each segment of the ring emit its vertices
   *************************************************************************/
  private void finalizeSegments()
  {
    OffsetSegment oseg;

    // Output starts at firstEdge and follows getNext, so only segments still linked after
    // linkSegments emit vertices.
    oseg = firstEdge;
    do
    {
      oseg.emitVertices();
      oseg = oseg.getNext();
    }
    while( oseg != firstEdge );
  }

  /*************************************************************************
   * toPointCollection: Convert point collection
   *************************************************************************/
  private PointCollection toPointCollection()
  {
    return( new BasePointsArray(xs.toArray(),ys.toArray()) );
  }
}
