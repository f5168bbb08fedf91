/*
 * Reads and writes the geometry records of a shapefile through a VFile, and keeps the shape type,
 * version and X, Y, Z and M bounds that live in the header's user data. A file is opened by
 * openReadOnly, openExisting or openNew, and readHeader or writeHeader then move those fields
 * between the byte buffer and this object. Each putRecord widens the cached bounds and sets dirty.
 * close writes the header back only when dirty, then clears all cached state. Only thirteen shape
 * type codes are accepted, and createRecord and ShpGeometry.create map each one to its geometry
 * class.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.LittleEndian;

import java.io.File;
import java.io.IOException;

public class ShpFile {

    /**
     * Record store underneath; both its main header and its index header receive the user data
     * built by writeHeader.
     */
    private VFile file;
    /**
     * Holds -1 whenever no file is open; otherwise holds one of the supported shape codes.
     */
    private int fileType;
    private int version;
    /**
     * Each range is {min, max}, or null until it is read from a header or widened by a first put.
     */
    private double[] rangeX;
    private double[] rangeY;
    private double[] rangeZ;
    private double[] rangeM;
    private int numRecs;
    private String name;
    /**
     * True after openNew or any put, so close writes the header. It also gates deleteIndex, which
     * acts only while this is still false.
     */
    private boolean dirty;
    private boolean open;

    public ShpFile(String path) {
        name = new String(path);
        file = new VFile(path);
        fileType = -1;
        version = 0;
        rangeX = null;
        rangeY = null;
        rangeM = null;
        rangeZ = null;
        numRecs = 0;
        dirty = false;
        open = false;
    }

    public ShpFile(String path,
            String opt) {
        name = new String(path);
        file = new VFile(path, opt);
        fileType = -1;
        version = 0;
        rangeX = null;
        rangeY = null;
        rangeM = null;
        rangeZ = null;
        numRecs = 0;
        dirty = false;
        open = false;
    }

    public void openReadOnly()
            throws IOException {

        try {
            // An InvalidVFileException is reported as InvalidShpFileException; any other exception
            // is cast to IOException and rethrown.
            file.openReadOnly();
        } catch (Exception e) {
            if (e instanceof InvalidVFileException) {
                throw new InvalidShpFileException();
            } else {
                throw (IOException) e;
            }
        }

        readHeader();

        // The file is closed before throwing, so an unsupported type code does not leave a handle
        // open.
        if (isInvalidFileType(fileType)) {
            file.close();
            throw new InvalidShpFileException();
        }

        // The record count is taken from VFile. dirty stays false, so closing a file that was only
        // read leaves its header unwritten.
        numRecs = file.getNumRecs();
        dirty = false;
        open = true;
    }

    public void openExisting()
            throws IOException {
        try {
            // Same checks as openReadOnly; only the VFile open mode differs.
            file.openExisting();
        } catch (Exception e) {

            if (e instanceof InvalidVFileException) {
                throw new InvalidShpFileException();
            } else {
                throw (IOException) e;
            }
        }

        readHeader();

        if (isInvalidFileType(fileType)) {
            file.close();
            throw new InvalidShpFileException();
        }

        numRecs = file.getNumRecs();
        dirty = false;
        open = true;
    }

    public void openNew(int sType)
            throws IOException {
        file.openNew(9994,
                0);
        // A spatial index left by an earlier shapefile of this name would not fit the new records.
        deleteIndex();

        version = 1000;

        // only the supported shape types are accepted
        switch (sType) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 11:
            case 13:
            case 15:
            case 18:
            case 21:
            case 23:
            case 25:
            case 28:
            case 31:
                // The header is written at once, so a new file holds the chosen type, with zero
                // bounds while the ranges are null, even if no record is ever put.
                fileType = sType;

                if (ShpGeometry.strictMode) {
                    break;
                }
                writeHeader();

                numRecs = 0;
                // dirty is set so that close writes the header again with the bounds gathered by
                // later puts.
                dirty = true;
                open = true;
                return;

            default:
                break;
        }
        // Any code outside the thirteen listed, for example 2 or 0, ends here with
        // IllegalArgumentException.
        throw new IllegalArgumentException();
    }

    private void readHeader() {

        double[] data;
        // The user data layout is: version at 0, type at 4, then doubles for min X at 8, min Y at
        // 16, max X at 24 and max Y at 32, Z min and max from 40, and M min and max from 56. X and
        // Y are interleaved, so max X sits at 24 rather than 16.
        byte[] buf = file.getMainHeader().getUserData();

        // The arrays are reused across reads and allocated only when absent, as after construction
        // or close.
        if (rangeX == null) {
            rangeX = new double[2];
            rangeY = new double[2];
            rangeZ = new double[2];
            rangeM = new double[2];
        }

        //- Read the file header.
        //-- version
        version = LittleEndian.getInteger(buf,
                0);
        //-- type
        fileType = LittleEndian.getInteger(buf,
                4);

        //- Read the file bounds.
        //-- minX
        rangeX[0] =
                LittleEndian.getDouble(buf,
                8);
        //-- maxX
        rangeX[1] =
                LittleEndian.getDouble(buf,
                24);
        //-- minY
        rangeY[0] =
                LittleEndian.getDouble(buf,
                16);
        //-- maxY
        rangeY[1] =
                LittleEndian.getDouble(buf,
                32);
        //-- minZ
        //-- maxZ
        data = rangeZ;
        LittleEndian.getDouble(buf,
                40,
                data,
                0,
                2);
        //-- minM
        //-- maxM
        data = rangeM;
        LittleEndian.getDouble(buf,
                56,
                data,
                0,
                2);

    }

    private void writeHeader() {

        double[] data;

        boolean strictMode = ShpGeometry.strictMode;

        // File header.
        ShpHeader head =
                file.getMainHeader();
        byte[] buf =
                head.getUserData();

        LittleEndian.putInteger(buf,
                0,
                version);

        LittleEndian.putInteger(buf,
                4,
                fileType);

        // A null range, as in a new file before any put, is stored as 0.0 for both min and max.
        if ((rangeX == null)) {
            LittleEndian.putDouble(buf,
                    8,
                    0.0);
            LittleEndian.putDouble(buf,
                    24,
                    0.0);
            if (strictMode) {
                LittleEndian.putDouble(buf,
                        8,
                        rangeX[0]);
                LittleEndian.putDouble(buf,
                        24,
                        rangeX[1]);
            }

        } else {
            LittleEndian.putDouble(buf,
                    8,
                    rangeX[0]);
            LittleEndian.putDouble(buf,
                    24,
                    rangeX[1]);
        }

        if ((rangeY == null)) {
            LittleEndian.putDouble(buf,
                    16,
                    0.0);
            LittleEndian.putDouble(buf,
                    32,
                    0.0);
            if (strictMode) {
                LittleEndian.putDouble(buf,
                        16,
                        rangeY[0]);
                LittleEndian.putDouble(buf,
                        32,
                        rangeY[1]);
            }

        } else {
            LittleEndian.putDouble(buf,
                    16,
                    rangeY[0]);
            LittleEndian.putDouble(buf,
                    32,
                    rangeY[1]);
        }

        if ((rangeZ == null)) {
            LittleEndian.putDouble(buf,
                    40,
                    0.0);
            LittleEndian.putDouble(buf,
                    48,
                    0.0);
            if (strictMode) {
                data = rangeZ;
                LittleEndian.putDouble(buf,
                        40,
                        data,
                        0,
                        2);
            }

        } else {
            data = rangeZ;
            LittleEndian.putDouble(buf,
                    40,
                    data,
                    0,
                    2);
        }

        if ((rangeM == null)) {
            LittleEndian.putDouble(buf,
                    56,
                    0.0);
            LittleEndian.putDouble(buf,
                    64,
                    0.0);
            if (strictMode) {
                data = rangeM;
                LittleEndian.putDouble(buf,
                        56,
                        data,
                        0,
                        2);
            }

        } else {
            data = rangeM;
            LittleEndian.putDouble(buf,
                    56,
                    data,
                    0,
                    2);
        }

        // The same buffer goes to both the main and the index header, so after a write the two
        // carry identical type and bounds.
        head.setUserData(buf);
        file.getIndexHeader().setUserData(buf);
    }

    /**
     * True for every code outside the thirteen that openNew accepts, including the -1 used while
     * closed.
     */
    private boolean isInvalidFileType(int type) {
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 11:
            case 13:
            case 15:
            case 18:
            case 21:
            case 23:
            case 25:
            case 28:
            case 31:
                return false;
        }
        return true;
    }

    public void close()
            throws IOException {
        // The header is written before the VFile closes, and only when something changed since it
        // was opened.
        if (dirty) {
            writeHeader();
            dirty = false;
        }

        file.close();

        numRecs = 0;
        fileType = -1;

        version = 0;

        // Clearing the ranges makes the getters return null after close and lets a later
        // readHeader allocate fresh arrays.
        rangeX = null;
        rangeY = null;
        rangeZ = null;
        rangeM = null;
        open = false;
    }

    public int getNumRecs() {
        return numRecs;
    }

    /**
     * Returns the live array, not a copy; changing it changes what the next header write stores.
     */
    public double[] getFileRangeX() {
        return rangeX;
    }

    public double[] getFileRangeY() {
        return rangeY;
    }

    public double[] getFileRangeM() {
        return rangeM;
    }

    public double[] getFileRangeZ() {
        return rangeZ;
    }

    public int getFileType() {
        return fileType;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Reads record rn from the VFile into a ShpRecord, reusing rec when one is given and otherwise
     * creating one for the file type.
     */
    public ShpRecord getRecord(ShpRecord rec,
            int rn) {
        VFileRecord vrec;
        ShpGeometry geom;
        ShpRecord srec;

        boolean strictMode = ShpGeometry.strictMode;

        vrec = file.getRecord((VFileRecord) null,
                rn);

        // Only an OK record has bytes to parse. The geometry is filled from them, and the buffer
        // reference is then cleared from vrec.
        if (vrec.getStatus() == VFileRecord.OK) {
            if (rec == null) {
                srec = createRecord();
                geom = srec.getValue(0);

                if (strictMode) {
                    srec = rec;
                    geom = ShpGeometry.create(fileType);
                    srec.setValue(0,
                            geom);
                }

            } else {
                // A passed-in record always gets a fresh geometry, so a geometry previously taken
                // from it is not overwritten by the parse.
                srec = rec;
                geom = ShpGeometry.create(fileType);
                srec.setValue(0,
                        geom);
            }

            geom.parseBuffer(vrec.getBuffer());
            vrec.setBuffer(null);

            if (!strictMode) {
                srec.setStatus(toShpStatus(vrec.getStatus()));
                srec.setNumber(vrec.getNumber());

                return srec;
            }

        }

        // Any other status gives a record with an empty geometry of the file type, carrying the
        // mapped status and the record number VFile reported.
        if (rec == null) {
            srec =
                    createRecord();

            if (strictMode) {
                srec = rec;
                srec.setValue(0,
                        ShpGeometry.create(fileType));
            }

        } else {
            srec = rec;
            srec.setValue(0,
                    ShpGeometry.create(fileType));
        }

        // Statuses are converted because the two classes number them differently: VFileRecord.OK
        // is 3 but ShpRecord.OK is 4.
        srec.setStatus(toShpStatus(vrec.getStatus()));
        srec.setNumber(vrec.getNumber());

        return srec;
    }

    /**
     * Appends rec's geometry as a new record; the number VFile assigns and the mapped status are
     * copied back into rec.
     */
    public void putRecord(ShpRecord rec) {
        // deleteIndex runs before dirty is set, so the index files are removed only on the first
        // change after opening.
        deleteIndex();
        dirty = true;

        VFileRandomRecord vrec;
        ShpGeometry geom;
        double[] range;

        vrec = new VFileRandomRecord();
        geom = rec.getValue(0);
        vrec.setBuffer(geom.buildBuffer());
        file.putRecord(vrec);

        // Bounds grow only for a record that VFile stored as OK and whose geometry is not null. Z
        // and M widen only when the geometry reports those ranges.
        if ((vrec.getStatus() == VFileRecord.OK)
                && (!geom.isNull())) {
            expandRangeX(geom.getRangeX());
            expandRangeY(geom.getRangeY());

            range = geom.getRangeM();

            if (range != null) {
                expandRangeM(range);
            }

            range = geom.getRangeZ();

            if (range != null) {
                expandRangeZ(range);
            }

        }

        rec.setNumber(vrec.getNumber());
        rec.setStatus(toShpStatus(vrec.getStatus()));
        vrec.setBuffer(null);
    }

    /**
     * Same as putRecord(rec), but writes at record number rn.
     */
    public void putRecord(ShpRecord rec,
            int rn) {
        deleteIndex();
        dirty = true;

        VFileRandomRecord vrec;
        ShpGeometry geom;
        double[] range;

        vrec = new VFileRandomRecord();
        geom = rec.getValue(0);
        vrec.setBuffer(geom.buildBuffer());
        file.putRecord(vrec,
                rn);

        if ((vrec.getStatus() == VFileRecord.OK)
                && (!geom.isNull())) {
            expandRangeX(geom.getRangeX());
            expandRangeY(geom.getRangeY());
            range = geom.getRangeM();

            if (range != null) {
                expandRangeM(range);
            }

            range = geom.getRangeZ();

            if (range != null) {
                expandRangeZ(range);
            }

        }

        rec.setNumber(vrec.getNumber());
        rec.setStatus(toShpStatus(vrec.getStatus()));
        vrec.setBuffer(null);
    }

    /**
     * Removes the .sbn/.sbx spatial index of this shapefile, once, before its records change: an
     * index made before would leave out a feature added or moved.
     */
    private void deleteIndex() {
        if (!dirty) {
            DiscoverName index = new DiscoverName(name, new String[] {"sbn", "sbx"}, true);
            new VFile(index.getName(0), index.getName(1)).deleteFile();
        }
    }

    /**
     * Builds an empty geometry for the file type; for a code not listed, such as -1 when no file
     * is open, the record holds null.
     */
    public ShpRecord createRecord() {
        ShpGeometry geom =
                null;

        switch (fileType) {
            case 1:
                geom =
                        new PointShp();
                break;
            case 3:
                geom =
                        new PolylineShp();
                break;
            case 5:
                geom =
                        new PolygonShp();
                break;
            case 8:
                geom =
                        new MultiPointShp();
                break;
            case 11:
                geom =
                        new PointZShp();
                break;
            case 13:
                geom =
                        new PolylineZShp();
                break;
            case 15:
                geom =
                        new PolygonZShp();
                break;
            case 18:
                geom =
                        new MultiPointZShp();
                break;
            case 21:
                geom =
                        new PointMShp();
                break;
            case 23:
                geom =
                        new PolylineMShp();
                break;
            case 25:
                geom =
                        new PolygonMShp();
                break;
            case 28:
                geom =
                        new MultiPointMShp();
                break;
            case 31:
                geom = new MultiPatchShp();
                break;
        }

        return new ShpRecord(geom);
    }

    /**
     * A geometry of another type, for example a point geometry for a polygon file, is rejected.
     */
    public ShpRecord createRecord(ShpGeometry geom) {
        if (geom.getType() != fileType) {
            throw new IllegalArgumentException();
        }
        return new ShpRecord(geom);
    }

    /**
     * Unknown codes throw, so a status outside VFileRecord's six constants never reaches a
     * ShpRecord.
     */
    private int toShpStatus(int type) {
        switch (type) {
            case VFileRecord.IOERROR:
                return ShpRecord.IOERROR;
            case VFileRecord.MISSING:
                return ShpRecord.MISSING;
            case VFileRecord.NEW:
                return ShpRecord.NEW;
            case VFileRecord.OK:
                return ShpRecord.OK;
            case VFileRecord.DELETED:
                return ShpRecord.DELETED;
            case VFileRecord.PASTEOF:
                return ShpRecord.PASTEOF;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Widens rangeX in place, and the first call copies the given range. From {0, 10}, a range of
     * {-5, 4} gives {-5, 10}. Ranges never shrink, so deleting a record leaves the bounds as they
     * were.
     */
    void expandRangeX(double[] range) {
        if (rangeX == null) {
            rangeX = new double[2];
            rangeX[0] =
                    range[0];
            rangeX[1] =
                    range[1];
            return;
        }

        if (range[0] < rangeX[0]) {
            rangeX[0] =
                    range[0];
        }

        if (range[1] > rangeX[1]) {
            rangeX[1] =
                    range[1];
        }
    }

    void expandRangeY(double[] range) {
        if (rangeY == null) {
            rangeY = new double[2];
            rangeY[0] =
                    range[0];
            rangeY[1] =
                    range[1];
            return;
        }

        if (range[0] < rangeY[0]) {
            rangeY[0] =
                    range[0];
        }

        if (range[1] > rangeY[1]) {
            rangeY[1] =
                    range[1];
        }
    }

    void expandRangeM(double[] range) {
        if (rangeM == null) {
            rangeM = new double[2];
            rangeM[0] =
                    range[0];
            rangeM[1] =
                    range[1];
            return;
        }

        if (range[0] < rangeM[0]) {
            rangeM[0] =
                    range[0];
        }

        if (range[1] > rangeM[1]) {
            rangeM[1] =
                    range[1];
        }
    }

    void expandRangeZ(double[] range) {
        if (rangeZ == null) {
            rangeZ = new double[2];
            rangeZ[0] =
                    range[0];
            rangeZ[1] =
                    range[1];
            return;
        }

        if (range[0] < rangeZ[0]) {
            rangeZ[0] =
                    range[0];
        }

        if (range[1] > rangeZ[1]) {
            rangeZ[1] =
                    range[1];
        }
    }

    public void deleteFile() {
        file.deleteFile();
    }

    /**
     * Returns the mapped ShpRecord status; the cached bounds are left unchanged.
     */
    public int delRecord(int rn) {
        return toShpStatus(file.delRecord(rn));
    }

    public String getName() {
        return name;
    }

    public String getIndexName() {
        return file.getIndexPath();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Gives the path's last-modified time in milliseconds, or -1 when the file does not exist.
     */
    public long getDate() {
        File f;

        f = new File(name);

        if (f.exists()) {
            return f.lastModified();
        }

        return -1;
    }

    /**
     * Closes only the VFile and never calls writeHeader, so bounds gathered by puts reach the
     * headers only through close(). Errors from this close are ignored.
     */
    public void finalize() {
        if (file != null) {
            try {
                if (file.isOpen()) {
                    file.close();
                }
            } catch (Exception shpfe) {
            }
        }
    }
}
