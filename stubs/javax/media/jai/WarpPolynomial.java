/*
 * Stands in for javax.media.jai.WarpPolynomial of the Java Advanced Imaging library: a
 * polynomial mapping of destination to source positions, fitted by least squares to control
 * points: source = postScale * P(preScale * destination).
 */
package javax.media.jai;

public class WarpPolynomial {

    private final double[] xCoeffs;
    private final double[] yCoeffs;
    private final int degree;
    private final float preScaleX, preScaleY, postScaleX, postScaleY;

    private WarpPolynomial(double[] xCoeffs, double[] yCoeffs, int degree, float preScaleX,
                           float preScaleY, float postScaleX, float postScaleY) {
        this.xCoeffs = xCoeffs;
        this.yCoeffs = yCoeffs;
        this.degree = degree;
        this.preScaleX = preScaleX;
        this.preScaleY = preScaleY;
        this.postScaleX = postScaleX;
        this.postScaleY = postScaleY;
    }

    /** Terms x^(i-j) * y^j for i = 0..degree, j = 0..i. */
    private static double[] terms(double x, double y, int degree) {
        double[] t = new double[(degree + 1) * (degree + 2) / 2];
        int k = 0;
        for (int i = 0; i <= degree; i++) {
            for (int j = 0; j <= i; j++) {
                t[k++] = Math.pow(x, i - j) * Math.pow(y, j);
            }
        }
        return t;
    }

    public static WarpPolynomial createWarp(float[] sourceCoords, int sourceOffset,
                                            float[] destCoords, int destOffset, int numCoords,
                                            float preScaleX, float preScaleY,
                                            float postScaleX, float postScaleY, int degree) {
        int n = (degree + 1) * (degree + 2) / 2;
        double[][] a = new double[n][n];
        double[] bx = new double[n];
        double[] by = new double[n];
        for (int p = 0; p < numCoords; p++) {
            double[] t = terms(destCoords[destOffset + 2 * p] * preScaleX,
                    destCoords[destOffset + 2 * p + 1] * preScaleY, degree);
            double sx = sourceCoords[sourceOffset + 2 * p] / postScaleX;
            double sy = sourceCoords[sourceOffset + 2 * p + 1] / postScaleY;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    a[i][j] += t[i] * t[j];
                }
                bx[i] += t[i] * sx;
                by[i] += t[i] * sy;
            }
        }
        // Always returns this one class, where JAI's createWarp returns a subclass chosen by
        // degree, such as WarpAffine for degree 1.
        return new WarpPolynomial(solve(a, bx), solve(a, by), degree,
                preScaleX, preScaleY, postScaleX, postScaleY);
    }

    /** Gaussian elimination with partial pivoting on a copy of a. */
    private static double[] solve(double[][] a0, double[] b0) {
        int n = b0.length;
        double[][] a = new double[n][];
        for (int i = 0; i < n; i++) {
            a[i] = a0[i].clone();
        }
        double[] b = b0.clone();
        for (int c = 0; c < n; c++) {
            int p = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
                    p = r;
                }
            }
            double[] tr = a[c]; a[c] = a[p]; a[p] = tr;
            double tb = b[c]; b[c] = b[p]; b[p] = tb;
            if (a[c][c] == 0) {
                continue;
            }
            for (int r = c + 1; r < n; r++) {
                double f = a[r][c] / a[c][c];
                for (int k = c; k < n; k++) {
                    a[r][k] -= f * a[c][k];
                }
                b[r] -= f * b[c];
            }
        }
        double[] x = new double[n];
        for (int r = n - 1; r >= 0; r--) {
            double s = b[r];
            for (int k = r + 1; k < n; k++) {
                s -= a[r][k] * x[k];
            }
            x[r] = a[r][r] == 0 ? 0 : s / a[r][r];
        }
        return x;
    }

    /** The source position of the destination position (x, y). */
    double[] map(double x, double y) {
        double[] t = terms(x * preScaleX, y * preScaleY, degree);
        double sx = 0, sy = 0;
        for (int i = 0; i < t.length; i++) {
            sx += xCoeffs[i] * t[i];
            sy += yCoeffs[i] * t[i];
        }
        return new double[] {sx * postScaleX, sy * postScaleY};
    }
}
