/*
 * Corrects a point's longitude and latitude, in radians, from a pair of shift grids stored as
 * little-endian float files, one holding latitude shifts and one holding longitude shifts, both in
 * arc-seconds. The constructor reads only the headers; the grid layout comes from the latitude
 * file, and the longitude header is only compared against it. ensureLoaded must then fill both
 * grids before applyShift or inverseShift is called, because both index the arrays directly.
 * applyShift interpolates the four nodes around a point, and inverseShift repeats applyShift to
 * undo it. The object also acts as a Point3D whose x and y are the grid's upper corner.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.MessageCentre;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class GeodeticGridShift
extends Point3D {
    private URL latitudeUrl;
    private URL longitudeUrl;
    /**
     * Grid layout from the latitude file's header: counts are numbers of nodes, and origins and
     * steps are converted to radians.
     */
    private int columnCount;
    private int rowCount;
    private int headerField;
    private double originLongitude;
    private double longitudeStep;
    private double originLatitude;
    private double latitudeStep;
    private double nodataValue;
    private Envelope extent;
    /**
     * Row-major grids with node (row, col) at row * columnCount + col; the latitude grid stays
     * null until ensureLoaded has loaded both.
     */
    private float[] latitudeShiftGrid;
    private float[] longitudeShiftGrid;
    /**
     * Radians in one arc-second (pi / 648000), applied to each interpolated shift.
     */
    private static double ARCSEC_TO_RADIANS = 4.848136811095360E-006d;
    
    GeodeticGridShift(URL url1, URL url2) { this.latitudeUrl = url1;
        this.longitudeUrl = url2;
        readHeader();
    }
    
    Envelope getExtent() { return this.extent; }
    
    /**
     * Builds an int from four bytes with the lowest byte first; the & 0xFF masks stop a negative
     * byte from sign-extending over the higher bits, e.g. bytes 0x10, 0, 0, 0 give 16.
     */
    private int readIntLE(byte[] aByteArray, int i) {
        return aByteArray[i] & 0xFF | (aByteArray[i + 1] & 0xFF) << 8 | (aByteArray[i + 2] & 0xFF) << 16 | (aByteArray[i + 3] & 0xFF) << 24;
    }
    
    private float readFloatLE(byte[] aByteArray, int i) {
        return Float.intBitsToFloat(readIntLE(aByteArray, i)); }
    
    /**
     * Ignores a failure to close, so a close in a finally block cannot replace the exception
     * already being thrown.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            }
            catch (IOException e) {
            }
        }
    }
    
    /**
     * Fills aFloatArray row by row with rowCount rows of columnCount floats. An I/O error, such as
     * a missing file or one shorter than the header says, is printed and thrown as a
     * CalculationException.
     */
    private void loadGrid(URL url, float[] aFloatArray) throws CalculationException {
        boolean msgFlag = BaseNamedGeodeticObject.strictMode;
        InputStream inputStream = null;
        try {
            inputStream = url.openStream();
            DataInputStream aStream = new DataInputStream(inputStream);
            // Skips the leading header bytes, sized as one row of columnCount floats plus 8.
            aStream.skip(this.columnCount * 4 + 8);
            int i = 0;
            byte[] bytes;
            bytes = new byte[this.columnCount * 4];
            int row = 0;
            // when the flag is set, the first pass runs before the bound is tested
            boolean checkRow = !msgFlag;
            
            while (true) {
                if (checkRow && row >= this.rowCount) {
                    return;
                }
                // Reads one full row; a file shorter than the header promises ends here with an
                // IOException.
                aStream.readFully(bytes);
                int i1 = 0;
                int col = 0;
                boolean checkCol = !msgFlag;
                while (true) {
                    if (checkCol && col >= this.columnCount) {
                        break;
                    }
                    try {
                        // i runs on across rows, so column col of row row lands at row *
                        // columnCount + col, the layout interpolate expects.
                        aFloatArray[i] = readFloatLE(bytes, i1);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                    i1 += 4;
                    col++;
                    checkCol = true;
                }
                
                // A 4-byte value follows every row except the last and is read and discarded to
                // reach the next row.
                if (row < this.rowCount - 1) {
                    aStream.readInt();
                }
                row++;
                checkRow = true;
            }
        }
        
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw new CalculationException();
        }
        finally {
            closeQuietly(inputStream);
        }
    }
    
    
    /**
     * A null latitudeShiftGrid means nothing is loaded yet, and both grids are loaded together.
     * It is set only once both have loaded, so a failed load is tried again on the next call.
     * This must run before applyShift, which indexes both arrays.
     */
    void ensureLoaded() throws CalculationException {
        if (this.latitudeShiftGrid == null) {
            float[] latitudeGrid = new float[this.rowCount * this.columnCount];
            loadGrid(this.latitudeUrl, latitudeGrid);
            this.longitudeShiftGrid = new float[this.rowCount * this.columnCount];
            loadGrid(this.longitudeUrl, this.longitudeShiftGrid);
            this.latitudeShiftGrid = latitudeGrid;
        }
    }
    
    
    /**
     * Fills the layout fields and the extent, and sets x and y; an I/O error is printed, not
     * thrown, so the extent stays null and the counts stay zero.
     */
    private void readHeader() {
        boolean msgFlag = BaseNamedGeodeticObject.strictMode;
        InputStream inputStream = null;
        InputStream iInputStream = null;
        try {
            inputStream = this.latitudeUrl.openStream();
            DataInputStream aStream = new DataInputStream(inputStream);
            
            // skip the 64-byte identification block
            int i = 0;
            boolean checkCount = !msgFlag;
            while (true) {
                if (checkCount && i >= 64) {
                    break;
                }
                aStream.readByte();
                i++;
                checkCount = true;
            }
            
            // Header fields in order: column count, row count, one more int, origin longitude,
            // longitude step, origin latitude, latitude step (all four in degrees), then a float
            // value.
            byte[] bytes = new byte[32];
            aStream.readFully(bytes);
            this.columnCount = readIntLE(bytes, 0);
            this.rowCount = readIntLE(bytes, 4);
            this.headerField = readIntLE(bytes, 8);
            this.originLongitude = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 12));
            this.longitudeStep = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 16));
            this.originLatitude = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 20));
            this.latitudeStep = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 24));
            this.nodataValue = readFloatLE(bytes, 28);
            aStream.close();
            // The longitude file's header is read only to check it against the latitude file's.
            iInputStream = this.longitudeUrl.openStream();
            DataInputStream longitudeStream = new DataInputStream(iInputStream);
            
            i = 0;
            checkCount = !msgFlag;
            while (true) {
                if (checkCount && i >= 64) {
                    break;
                }
                longitudeStream.readByte();
                i++;
                checkCount = true;
            }
            
            longitudeStream.readFully(bytes);
            int iColumnCount = readIntLE(bytes, 0);
            int iRowCount = readIntLE(bytes, 4);
            int iHeaderField = readIntLE(bytes, 8);
            double iOriginLongitude = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 12));
            double iLongitudeStep = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 16));
            double iOriginLatitude = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 20));
            double iLatitudeStep = Utilities
                    .decimalDegreesToRadians(readFloatLE(bytes, 24));
            double iNodataValue = readFloatLE(bytes, 28);
            longitudeStream.close();
            // A mismatch in counts, origins or steps is only logged, and the latitude file's
            // layout is still used for both grids.
            if (!(iColumnCount == this.columnCount) ||
                    !(iRowCount == this.rowCount) ||
                    !(Utilities.angleIsZero(iOriginLongitude -
                    this.originLongitude)) ||
                    !(Utilities.angleIsZero(iLongitudeStep -
                    this.longitudeStep)) ||
                    !(Utilities.angleIsZero(iOriginLatitude -
                    this.originLatitude)) ||
                    !(Utilities.angleIsZero(iLatitudeStep -
                    this.latitudeStep))) {
                MessageCentre
                        .get()
                        .log(
                        this,
                        "Problem with latitude longitude files: " +
                        this.latitudeUrl.getPath() + " & " +
                        this.longitudeUrl.getPath(), 1);
            }
            
            // The extent spans first to last node, so it uses count minus one steps, e.g. 5
            // columns 0.25 degrees apart give a width of 1 degree.
            this.extent = new Envelope(this.originLongitude, this.originLatitude,
                    (columnCount - 1) * this.longitudeStep,
                    (rowCount - 1) * this.latitudeStep);
            
            // The inherited x and y hold the grid's upper corner, its largest longitude and
            // latitude.
            this.x = this.extent.getXMax();
            this.y = this.extent.getYMax();
        }
        
        
        catch (IOException ie) {
            ie.printStackTrace();
        }
        finally {
            closeQuietly(inputStream);
            closeQuietly(iInputStream);
        }
    }
    
    
    /**
     * Needs ensureLoaded first, and a point inside the extent whose cell and the next row and
     * column are all in the grid; a point on the last row or column reads past that row or past
     * the array.
     */
    void applyShift(Point3D aPoint3D) {
        // Locates the cell by floor, e.g. origin 0, step 0.5 and x = 1.2 give 2.4, so column 2
        // with a fraction of 0.4 toward column 3.
        int column = (int)Math.floor((aPoint3D.x - this.originLongitude)
            / this.longitudeStep);
        int row = (int)Math.floor((aPoint3D.y - this.originLatitude)
            / this.latitudeStep);
        double columnFraction = (aPoint3D.x - this.originLongitude) /
            this.longitudeStep - column;
        double rowFraction = (aPoint3D.y - this.originLatitude) /
            this.latitudeStep - row;
        
        int cornerIndex = row * this.columnCount + column;
        // The interpolated latitude shift is added to y, while the longitude shift is subtracted
        // from x.
        aPoint3D.y += interpolate(columnFraction, rowFraction, cornerIndex,
            this.latitudeShiftGrid);
        aPoint3D.x -= interpolate(columnFraction, rowFraction, cornerIndex,
            this.longitudeShiftGrid);
    }
    
    // inverts applyShift by fixed-point iteration, at most 8 steps
    void inverseShift(Point3D aPoint3D) {
        // Looks for the point that applyShift moves onto the target; since applyShift changes
        // aPoint3D in place, each pass resets it to the current guess xn, yn.
        boolean msgFlag = BaseNamedGeodeticObject.strictMode;
        double x = aPoint3D.x;
        double y = aPoint3D.y;
        double xn = x;
        double yn = y;
        int col = 0;
        boolean checkCount = !msgFlag;
        while (true) {
            if (checkCount && col >= 8) {
                break;
            }
            applyShift(aPoint3D);
            // Residual between the shifted guess and the target; the loop stops once both are
            // below 1e-10 radians.
            double vx = aPoint3D.x - x;
            double vy = aPoint3D.y - y;
            
            if (Math.abs(vx) < 1.0E-010d &&
                Math.abs(vy) < 1.0E-010d && !msgFlag) {
                break;
            }
            
            // Moves the guess against the residual: with a constant latitude shift s, the first
            // pass gives y - s, and the second pass lands on the target exactly.
            xn -= vx;
            yn -= vy;
            aPoint3D.x = xn;
            aPoint3D.y = yn;
            col++;
            checkCount = true;
        }
        
        // The last guess is left in the point even if 8 steps did not bring the residual under the
        // limit.
        aPoint3D.x = xn;
        aPoint3D.y = yn;
    }
    
    // bilinear interpolation within the grid cell, arc-seconds converted to radians
    private double interpolate(double aDouble, double aDouble0, int aInt,
        float[] aFloatArray) {
        // Corners of the cell: d at the lower index, dx one column on, dy one row on and dxy
        // diagonal; e.g. corners 0, 2, 4, 6 at fractions 0.5, 0.5 give 3 arc-seconds.
        double d = aFloatArray[aInt];
        double dx = aFloatArray[aInt + 1];
        int sw = aInt + this.columnCount;
        double dy = aFloatArray[sw];
        double dxy = aFloatArray[sw + 1];
        return ((d + (dx - d) * aDouble + (dy - d) * aDouble0 +
            (dxy - dx - dy + d) * aDouble * aDouble0) *
            ARCSEC_TO_RADIANS);
    }
}
