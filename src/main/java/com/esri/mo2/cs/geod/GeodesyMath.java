/*
 * Evaluates short trigonometric series in latitude by Horner steps in one cosine or sine, so each
 * call needs only one sin and one cos. The private constructor blocks instantiation.
 */
package com.esri.mo2.cs.geod;

/**
 * @exclude
 */
public class GeodesyMath
{
	//Instantiation not allowed
	private GeodesyMath()
	{
		
	}	
	
	/**
	 * Returns c0·sin2φ + c1·sin4φ + c2·sin6φ, computed as sin2φ·(c0 − c2 + 2c1·x + 4c2·x²) with x
	 * = cos2φ. At φ = π/4, x is 0 and the result is c0 − c2.
	 */
	public final static double evenSineSeries(double phi, double c0, double c1, double c2)
	{
		double temp1;
		double temp2;
	
		temp1 = Math.cos( 2 * phi);
	
		temp2 = 2 * c1;
	
		temp2 += (temp1 * (4 * c2));
	
		temp2 *= temp1;
	
		temp2 += c0;
	
		temp2 -= c2;
	
		return(temp2 * Math.sin( 2 * phi));
	}
	
	/**
	 *
	 * @param phi value to use in series.
	 * @param c0 constant term.
	 * @param c1 constant term.
	 * @param c2 constant term.
	 * @param c3 constant term.
	 * @return sum of series.
	 */
	public final static double evenSineSeries(double phi, double c0, double c1, double c2, double c3)
	{
		double temp1;
		double temp2;
		double temp3;
	
		// Extends the three-term form with c3·sin8φ, since sin8φ = sin2φ·(8x³ − 4x).
		temp1 = Math.cos( 2 * phi);
	
		temp3 = 2 * c1;
	
		temp3 -= (4 * c3);
	
		temp2 = 4 * c2;
	
		temp2 += (8 * c3 * temp1);
	
		temp2 *= temp1;
	
		temp3 += temp2;
	
		temp3 *= temp1;
	
		temp3 += c0;
	
		temp3 -= c2;
	
		return(temp3 * Math.sin( 2 * phi));
	}
	/**
	 * Returns c0·sinφ + c1·sin3φ + c2·sin5φ + c3·sin7φ, computed as sinφ times a polynomial in
	 * sin²φ.
	 */
	public final static double oddSineSeries(double phi, double c0, double c1, double c2, double c3)
	{
		double r1;
		double temp1;
		double temp2;
		double temp3;
	
		r1 = Math.sin( phi);
	
		temp1 = r1 * r1;
	
		temp3 = 16 * c2;
	
		temp2 = 112 * c3;
	
		temp3 += temp2;
	
		temp2 = 64 * c3;
	
		temp3 -= (temp2 * temp1);
	
		temp3 *= temp1;
	
		temp3 += -4 * c1;
	
		temp2 = -20 * c2;
	
		temp3 += temp2;
	
		temp2 = -56 * c3;
	
		temp3 += temp2;
	
		temp3 *= temp1;
	
		temp3 += c0;
	
		temp3 += 3 * c1;
	
		temp3 += 5 * c2;
	
		temp3 += 7 * c3;
	
		temp3 *= r1;
	
		return(temp3);
		
	}
	/**
	 * Returns c0 + c1·cos2φ + c2·cos4φ + c3·cos6φ + c4·cos8φ as a polynomial in x = cos2φ, with no
	 * sine factor.
	 */
	public final static double evenCosineSeries(double phi, double c0, double c1, double c2, double c3, double c4)
	{
		double temp1;
		double temp2;
		double temp3;
	
		temp1 = Math.cos( 2 * phi);
	
		temp3 = 2 * c2;
	
		temp2 = 8  * c4;
	
		temp3 -= temp2;
	
		temp2 = 4 * c3;
	
		temp2 += (8 * c4 *temp1);
	
		temp2 *= temp1;
	
		temp3 += temp2;
	
		temp3 *= temp1;
	
		temp3 += c1;
	
		temp3 -= (3 * c3);
	
		temp3 *= temp1;
	
		temp3 += c0;
	
		temp3 -= c2;
	
		temp3 += c4;
	
		return(temp3);
	
	}

	/**
	 * Same cosine sum, stopping at c3·cos6φ.
	 */
	public final static double evenCosineSeries(double phi, double c0, double c1, double c2, double c3)
	{
		double temp1;
		double temp2;
	
		temp1 = Math.cos( 2 * phi);
	
		temp2 = 4  * c3;
		
		temp2 *= temp1;
	
		temp2 += (2 * c2);
		
		temp2 *= temp1;
	
		temp2 +=  (c1 - (3 * c3));
	
		temp2 *= temp1;
	
		temp2 += c0;
	
		temp2 -= c2;
	
		return(temp2);
	}


}
