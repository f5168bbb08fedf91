package com.esri.mo2.util;

/**
 * FloatingPointCompare provides a mean for testing "fuzzy" equality
 * between floating point numbers. Two numbers A and B are deemed equal
 * if the absolute value of their difference is within the tolerance e,
 * i.e. |A-B| <= |e|. <p>
 * FloatingPointCompare provides tests for greater-than, less-than, greater-than-or-equal-to and
 * less-than-or-equal-to once again using the tolerance e.
 */
public final class FloatingPointCompare{
    /* default tolerance used when none is given */
    public static final double DEFAULT_EPSILON = 2.220446049250313e-16;
    /**
     * This is an inclusive test with an absolute tolerance whose sign is ignored: eq(1.0, 1.25,
     * 0.5) is true. Near 1e6, neighbouring doubles differ by about 1e-10, so there the default
     * accepts only exact equality.
     */
    public static boolean eq(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        double adiff = (a - b >= 0.0D?a - b:b - a);
        return adiff <= e;
    }

    public static boolean eq(double a, double b){
        return eq(a, b, DEFAULT_EPSILON);
    }

    /* not-equal test */
    public static boolean ne(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        double adiff = (a - b >= 0.0D?a - b:b - a);
        return adiff > e;
    }

    public static boolean ne(double a, double b){
        return ne(a, b, DEFAULT_EPSILON);
    }

    /* less-than test */
    public static boolean lt(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        // Strict by more than the tolerance: lt(1.0, 1.5, 0.5) is false, because values within the
        // tolerance count as equal.
        return b - a > e;
    }

    public static boolean lt(double a, double b){
        return lt(a, b, DEFAULT_EPSILON);
    }

    /* less-than-or-equal-to test */
    public static boolean le(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        // True when a exceeds b by at most e.
        return a - b <= e;
    }

    public static boolean le(double a, double b){
        return le(a, b, DEFAULT_EPSILON);
    }

    /* greater-than test */
    public static boolean gt(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        return a - b > e;
    }

    public static boolean gt(double a, double b){
        return gt(a, b, DEFAULT_EPSILON);
    }

    /* greater-than-or-equal-to test */
    public static boolean ge(double a, double b, double e){
        e = (e >= 0.0D?e:-e);
        // True when b exceeds a by at most e.
        return b - a <= (e >= 0.0D?e:-e);
    }

    public static boolean ge(double a, double b){
        return ge(a, b, DEFAULT_EPSILON);
    }

    /**
     * return true if both are +, both are - or both are 0
     * @param a
     * @param b
     * @return true if both are positive, both negative or both zero
     */
    public static final boolean sameSign(double a, double b){
        // NaN in either argument gives false, and -0.0 counts as zero.
        double mul = a * b;

        if(mul > 0){
            return true;
        } else if(mul < 0){
            return false;
        } else{ // mul == 0
            if(a != 0){
                return false;
            } else if(b != 0){
                return false;
            } else{ // both are 0
                return true;
            }
        }
    }

    private FloatingPointCompare(){
    }

}
