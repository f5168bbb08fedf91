package com.esri.mo2.cs.geom;

/**
 * A Vector2D kept at length 1. Every constructor and reset here ends in normalize, and magnitude
 * relies on that.
 */
public final class UnitVector2D extends Vector2D
{
  /**
  * Constructs a UnitVector2D whose components are <code>(1.0, 0.0)</code>.
  */
  public UnitVector2D()
  {
    x = 1.0;
    y = 0.0;
  }

  // Scales to unit length; a near-zero vector becomes (1.0, 0.0)
  private void normalize()
  {
    // Example: (3, 4) has magnitude 5 and becomes (0.6, 0.8).
    double mag = Math.sqrt(x*x + y*y);

    // A zero-length input, such as equal from and to points, would divide 0 by 0, so it falls back
    // to (1.0, 0.0) instead.
    if(mag < 1.0E-20)
    {
      x = 1.0;
      y = 0.0;
    }
    else
    {
      x /= mag;
      y /= mag;
    }
  }

  /**
  * Creates a <code>UnitVector2D</code> whose components are scaled by the <code>from</code> and <code>to</code>
  * <code>Point</code>s so that the magnitude of the vector is <code>1.0</code>.
  * @param from The "from" point for the vector direction
  * @param to The "to" point for the vector direction (with the from point)
  */
  public UnitVector2D(Point from, Point to)
  {
    super(from,to);
    normalize();
  }

  /**
  * Creates a <code>UnitVector2D</code> whose <code>x</code> and <code>y</code> components are scaled by the arguments
  * to the constructor so that the direction is maintained and the magnitude is <code>1.0</code>.
  * @param x The x component of the vector.
  * @param y The y component of the vector.
  */
  public UnitVector2D(double x, double y)
  {
    super(x,y);
    normalize();
  }

  /**
   * Return the magnitude of this vector. In the case of a UnitVector2D, the
   * magnitude is always 1.
   * @return always <code>1.0</code> for a <code>UnitVector2D</code>.
   */				   
  public double magnitude()
  {
    // Not computed; this holds because every mutator shown here normalizes.
    return 1;
  }
  
  /**
  * Modifies the components of the <code>UnitVector2D</code> by scaling and setting them so that they define
  * the same direction from the <code>from</code> and <code>to</code> <code>Point</code>s as the arguments to the method.
  * The resulting <code>UnitVector2D</code> has a unit magnitude.
  * @param from The "from" point of the new direction for the vector.
  * @param to The "to" point of the new direction for the vector (with the from point).
  */
  public void reset(Point from, Point to)
  {
    super.reset(from,to);
    normalize();
  }

  /**
  * Modifies the components of the <code>UnitVector2D</code> by scaling and setting them so that they have the
  * same direction as the <code>x</code> and <code>y</code> components as the arguments to the method.
  * The resulting <code>UnitVector2D</code> has a unit magnitude.
  * @param x The new x component of the vector.
  * @param y The new y component of the vector.
  */
  public void reset(double x, double y)
  {
    super.reset(x,y);
    normalize();
  }
}
