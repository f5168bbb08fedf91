package com.esri.mo2.cs.gdb;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.cs.geod.BursaWolf;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.proj.AzimuthalEquidistantSouthPolarAspect;
import com.esri.mo2.cs.proj.Bonne;
import com.esri.mo2.cs.proj.LambertAzimuthalEqualArea;
import com.esri.mo2.cs.proj.LambertTwoParallels;
import com.esri.mo2.cs.proj.Mercator;
import com.esri.mo2.cs.proj.Polyconic;
import com.esri.mo2.cs.proj.TransverseMercator;
import com.esri.mo2.cs.proj.WinkelTripel;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.tree.TreeNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeodeticDatabaseTest {
  private static ReferencedCoordinateSystem cs(int code) {
    ReferencedCoordinateSystem cs = GeodeticDatabase.getDatabase().getCoordinateSystem(code);
    assertNotNull(cs, "code " + code);
    return cs;
  }

  @Test
  void looksUpSystemsByCodeAndCategory() {
    ReferencedCoordinateSystem utm = cs(32633);
    assertEquals(32633, utm.getCoordSysID());
    assertTrue(utm.getProjection() instanceof TransverseMercator);
    assertEquals(4267, cs(4267).getCoordSysID());
    assertNotNull(GeodeticDatabase.getDatabase().getReferencedDatum(1173));

    TreeNode root = GeodeticDatabase.getDatabase().categoryTree().getRoot();
    TreeNode projected = root.getChildAt(0);
    assertEquals("Projected Coordinate Systems", projected.toString());
    TreeNode utmSet = projected.getChildAt(0).getChildAt(0);
    assertEquals(120, utmSet.getChildCount());
  }

  @Test
  void projectsPointToUtmAndBack() throws Exception {
    ReferencedCoordinateSystem gcs = cs(4326);
    ReferencedCoordinateSystem utm = cs(32633);
    Point3D p = new Point3D(12.0, 52.0, 0.0);
    gcs.convertTo(utm, p);
    assertEquals(294071.081, p.x, 0.01);
    assertEquals(5765288.255, p.y, 0.01);
    utm.convertTo(gcs, p);
    assertEquals(12.0, p.x, 1e-8);
    assertEquals(52.0, p.y, 1e-8);
    // a point feature's shape goes through the transformation with a tolerance, as search results do
    Point q = (Point) CoordinateTransformationFactory.create(gcs, utm, 1).transform(new Point(12.0, 52.0));
    assertEquals(5765288.255, q.y, 0.01);
    // so does a multipoint's: each point moves once, none is dropped or added between them
    MultiPoint m = (MultiPoint) CoordinateTransformationFactory.create(gcs, utm, 1).transform(
        new BaseMultiPoint(new BasePointsArray(new double[] {12, 14}, new double[] {52, 52})));
    assertEquals(2, m.size());
    assertEquals(5765288.255, m.getPoint(0).y, 0.01);
  }

  @Test
  void shiftsNad27ToWgs84() throws Exception {
    // Meades Ranch: NAD 27 39 13 26.686 N, 98 32 30.506 W; WGS 84 about 39 13 26.712, 98 32 31.745
    Point3D p = new Point3D(-(98 + 32 / 60.0 + 30.506 / 3600), 39 + 13 / 60.0 + 26.686 / 3600, 0);
    cs(4267).convertTo(cs(4326), p);
    assertEquals(-(98 + 32 / 60.0 + 31.745 / 3600), p.x, 0.2 / 3600);
    assertEquals(39 + 13 / 60.0 + 26.712 / 3600, p.y, 0.2 / 3600);
    // so does a NAD 27 system read from a shapefile's prj text, found in the database by its datum
    p = new Point3D(-(98 + 32 / 60.0 + 30.506 / 3600), 39 + 13 / 60.0 + 26.686 / 3600, 0);
    PEFactory.createCoordSys("GEOGCS[\"GCS_North_American_1927\",DATUM[\"D_North_American_1927\","
        + "SPHEROID[\"Clarke_1866\",6378206.4,294.9786982]],PRIMEM[\"Greenwich\",0.0],"
        + "UNIT[\"Degree\",0.0174532925199433]]").convertTo(cs(4326), p);
    assertEquals(-(98 + 32 / 60.0 + 31.745 / 3600), p.x, 0.2 / 3600);
  }

  @Test
  void sevenParameterShiftInvertsToItsSourceEllipsoid() throws Exception {
    // International 1924 to WGS 84 by translations alone: forward then inverse gives the point back
    BursaWolf bw = new BursaWolf(new GeodeticRow(new String[] {"-87", "-98", "-121", "0", "0", "0", "0"}), 0);
    bw.setSourceEllipsoid(new Ellipsoid("International 1924", 6378388.0, 297.0));
    bw.setTargetEllipsoid(new Ellipsoid("WGS 1984", 6378137.0, 298.257223563));
    Point3D p = new Point3D(Math.toRadians(2), Math.toRadians(48), 0);
    bw.forward(p);
    bw.inverse(p);
    assertEquals(48.0, Math.toDegrees(p.y), 1e-7);
    assertEquals(0.0, p.z, 0.01);
  }

  @Test
  void coordinateFrameRotatesOppositeToSevenParameterShift() throws Exception {
    // a rotation of 10 arc seconds about the z axis in one is that of -10 in the other
    BursaWolf cf = new com.esri.mo2.cs.geod.CoordinateFrame(new GeodeticRow(new String[] {"0", "0", "0", "0", "0", "10", "0"}), 0);
    BursaWolf bw = new BursaWolf(new GeodeticRow(new String[] {"0", "0", "0", "0", "0", "-10", "0"}), 0);
    Point3D p = new Point3D(Math.toRadians(2), Math.toRadians(48), 0), q = new Point3D(p.x, p.y, 0);
    for (BursaWolf t : new BursaWolf[] {cf, bw}) {
      t.setSourceEllipsoid(Ellipsoid.WGS84);
      t.setTargetEllipsoid(Ellipsoid.WGS84);
    }
    cf.forward(p);
    bw.forward(q);
    assertEquals(Math.toDegrees(q.x), Math.toDegrees(p.x), 1e-9);
  }

  @Test
  void mercatorIsTrueToScaleOnItsStandardParallel() throws Exception {
    // on the ellipsoid the scale is k0 = cos(phi1) / sqrt(1 - e^2 sin^2(phi1)): 964,862.80 m for 10 degrees at 30N
    Mercator merc = new Mercator(new Ellipsoid("WGS 1984", 6378137.0, 298.257223563), 0, Math.toRadians(30), 0, 0);
    Point3D p = new Point3D(Math.toRadians(10), Math.toRadians(50), 0);
    merc.fromGeographic(p);
    assertEquals(964862.80, p.x, 0.01);
    assertEquals(5558928.87, p.y, 0.01);
  }

  @Test
  void lambertConicWithOneParallelProjectsOnASphere() throws Exception {
    // tangent cone n = sin(45): 20E 50N on a 6370997 m sphere, 10E 45N origin, per the spherical formulas
    LambertTwoParallels lcc = new LambertTwoParallels(new Ellipsoid("Sphere", 6370997.0, 0.0),
        Math.toRadians(10), Math.toRadians(45), Math.toRadians(45), Math.toRadians(45), 0, 0);
    Point3D p = new Point3D(Math.toRadians(20), Math.toRadians(50), 0);
    lcc.fromGeographic(p);
    assertEquals(715742.40, p.x, 0.01);
    assertEquals(600919.97, p.y, 0.01);
  }

  @Test
  void winkelTripelIsTheMeanOfEquirectangularAndAitoff() throws Exception {
    // x = R/2 (lambda cos(phi1) + 2 cos(phi) sin(lambda/2) / sinc(alpha)): 120W 45S with cos(phi1) = 2/pi
    WinkelTripel wt = new WinkelTripel(new Ellipsoid("Sphere", 6370997.0, 0.0), 0, Math.acos(2 / Math.PI), 0, 0);
    Point3D p = new Point3D(Math.toRadians(-120), Math.toRadians(-45), 0);
    wt.fromGeographic(p);
    assertEquals(-9291614.51, p.x, 0.01);
    assertEquals(-5414202.92, p.y, 0.01);
    wt.toGeographic(p);
    assertEquals(-120.0, Math.toDegrees(p.x), 1e-9);
  }

  @Test
  void bonneUnprojectsAPointOnTheEquator() throws Exception {
    // on a sphere the inverse gave every point of the equator the central meridian
    Bonne bonne = new Bonne(new Ellipsoid("Sphere", 6370997.0, 0.0), Math.toRadians(10), Math.toRadians(45), 0, 0);
    Point3D p = new Point3D(Math.toRadians(40), 0, 0);
    bonne.fromGeographic(p);
    bonne.toGeographic(p);
    assertEquals(40.0, Math.toDegrees(p.x), 1e-9);
  }

  @Test
  void lambertAzimuthalUnprojectsItsCentre() throws Exception {
    // the false origin is the centre, 10E 52N; its inverse was 0/0
    LambertAzimuthalEqualArea laea = new LambertAzimuthalEqualArea(Ellipsoid.WGS84,
        Math.toRadians(10), Math.toRadians(52), 4321000, 3210000);
    Point3D p = new Point3D(4321000, 3210000, 0);
    laea.toGeographic(p);
    assertEquals(52.0, Math.toDegrees(p.y), 1e-9);
  }

  @Test
  void polyconicAddsItsFalseOrigin() throws Exception {
    // 20E 50N with 1000 m false easting and 2000 m false northing comes back from its projection
    Polyconic poly = new Polyconic(Ellipsoid.WGS84, Math.toRadians(10), Math.toRadians(30), 1000, 2000);
    Point3D p = new Point3D(Math.toRadians(20), Math.toRadians(50), 0);
    poly.fromGeographic(p);
    poly.toGeographic(p);
    assertEquals(20.0, Math.toDegrees(p.x), 1e-9);
    assertEquals(50.0, Math.toDegrees(p.y), 1e-9);
  }

  @Test
  void southPolarSystemsCompareByTheirParameters() throws Exception {
    // a map compares its system with a layer's; two South polar systems compare without recursing
    ReferencedCoordinateSystem a = new ReferencedCoordinateSystemImpl(GeographicCoordinateSystem.WGS84,
        new AzimuthalEquidistantSouthPolarAspect(Ellipsoid.WGS84, 0, 0, 0));
    assertTrue(a.isEquivalent(new ReferencedCoordinateSystemImpl(GeographicCoordinateSystem.WGS84,
        new AzimuthalEquidistantSouthPolarAspect(Ellipsoid.WGS84, 0, 0, 0))));
  }

  @Test
  void geodesicTracedFromItsAzimuthEndsAtItsDistance() {
    // the measure tool traces a geodesic with geodeticDirect: due east from 41N (it never ended
    // there) and south-east from 50N (it fell 364 m short of 1000 km)
    Ellipsoid wgs84 = cs(4326).getEllipsoid();
    for (double[] start : new double[][] {{41, 90}, {50, 135}}) {
      Point3D from = new Point3D(Math.toRadians(9), Math.toRadians(start[0]), 0), to = new Point3D();
      assertTimeoutPreemptively(java.time.Duration.ofSeconds(5),
          () -> wgs84.geodeticDirect(from, 1000000, Math.toRadians(start[1]), to));
      assertEquals(1000000, wgs84.geodeticInverse(from, to, new double[2]), 0.01, "from " + start[0] + "N");
    }
  }

  @Test
  void geodesicToANearlyAntipodalPointWestLeavesWestward() {
    // 0 1N to 179.8W 1S takes the antipodal iteration; a line traced on its azimuth ends there
    Ellipsoid wgs84 = cs(4326).getEllipsoid();
    Point3D from = new Point3D(0, Math.toRadians(1), 0), to = new Point3D();
    double[] az = new double[2];
    double d = wgs84.geodeticInverse(from, new Point3D(Math.toRadians(-179.8), Math.toRadians(-1), 0), az);
    wgs84.geodeticDirect(from, d, az[0], to);
    assertEquals(-179.8, Math.toDegrees(to.x), 1e-6);
  }

  @Test
  void conicSystemGivenAnotherDatumProjectsItsOrigin() throws Exception {
    // USA Contiguous Albers (on NAD 1983) given the NAD 1927 datum: the NAD 27 point 96W 37.5N is its origin
    ReferencedCoordinateSystem albers = PEFactory.createCoordSys(102003, 1173);
    Point3D p = new Point3D(-96, 37.5, 0);
    cs(4267).convertTo(albers, p);
    assertEquals(0.0, p.x, 0.01);
    assertEquals(0.0, p.y, 0.01);
  }

  @Test
  void projectedLineGetsNoRepeatedVertices() {
    // a long line is densified as it is projected; no vertex may come out twice
    Polyline line = new BasePolyline(new BasePath(new BasePointsArray(
        new double[] {-120, -70}, new double[] {45, 45})));
    PointCollection pts = ((Polyline) CoordinateTransformationFactory.create(cs(4269), cs(102003), 1)
        .transform(line)).getPath(0).getPoints();
    for (int i = 1; i < pts.size(); i++)
      assertFalse(pts.getXAt(i) == pts.getXAt(i - 1) && pts.getYAt(i) == pts.getYAt(i - 1), "vertex " + i);
  }

  @Test
  void albersSystemUnprojectsPointsFarFromItsCentralMeridian() throws Exception {
    // USA Contiguous Albers has n = 0.60, so 64E lies 160 degrees from 96W at a cone angle past 90
    Point3D p = new Point3D(64, 50, 0);
    cs(4269).convertTo(cs(102003), p);
    cs(102003).convertTo(cs(4269), p);
    assertEquals(64.0, p.x, 1e-7);
  }

  @Test
  void projectsShapeThroughConicSystems() {
    Polyline line = new BasePolyline(new BasePath(new BasePointsArray(
        new double[] {-96, -90}, new double[] {39, 40})));
    for (int code : new int[] {102004, 102003}) {
      FeatureGeometry projected = CoordinateTransformationFactory.create(cs(4269), cs(code)).transform(line);
      PointCollection pts = ((Polyline) projected).getPath(0).getPoints();
      assertEquals(0.0, pts.getXAt(0), 1e-6);
      FeatureGeometry back = CoordinateTransformationFactory.create(cs(code), cs(4269)).transform(projected);
      PointCollection b = ((Polyline) back).getPath(0).getPoints();
      assertEquals(-90.0, b.getXAt(b.size() - 1), 1e-7);
      assertEquals(40.0, b.getYAt(b.size() - 1), 1e-7);
    }
  }

  /** A grid file as the grid shift reads it: a 96-byte header record, then per row a record number and 23 floats. */
  private static byte[] grid(float arcSeconds, int rows) {
    ByteBuffer b = ByteBuffer.allocate(96 * (rows + 1)).order(ByteOrder.LITTLE_ENDIAN);
    b.position(64);
    // 23 columns and 2 rows from 100 W 40 N at a quarter of a degree
    b.putInt(23).putInt(2).putInt(0).putFloat(-100f).putFloat(0.25f).putFloat(40f).putFloat(0.25f).putFloat(0f);
    for (int r = 0; r < rows; r++) {
      b.putInt(r + 1);
      for (int c = 0; c < 23; c++) b.putFloat(arcSeconds);
    }
    return b.array();
  }

  @Test
  void gridShiftWhoseGridFileIsShortFailsAndReadsItAgainLater(@TempDir Path dir) throws Exception {
    // the latitude grid lacks its second row
    Path las = dir.resolve("grid.las");
    Path los = dir.resolve("grid.los");
    Files.write(las, grid(1f, 1));
    Files.write(los, grid(2f, 2));
    Class<?> c = Class.forName("com.esri.mo2.cs.geod.GeodeticGridShift");
    Constructor<?> make = c.getDeclaredConstructor(URL.class, URL.class);
    make.setAccessible(true);
    Object shift = make.newInstance(las.toUri().toURL(), los.toUri().toURL());
    Method load = c.getDeclaredMethod("ensureLoaded");
    load.setAccessible(true);
    Method apply = c.getDeclaredMethod("applyShift", Point3D.class);
    apply.setAccessible(true);
    InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> load.invoke(shift));
    assertTrue(e.getCause() instanceof CalculationException);
    // once the file is whole, the next call reads it and shifts by 1 arc-second north and 2 west
    Files.write(las, grid(1f, 2));
    load.invoke(shift);
    Point3D p = new Point3D(Math.toRadians(-99.9), Math.toRadians(40.1), 0);
    apply.invoke(shift, p);
    assertEquals(40.1 + 1 / 3600.0, Math.toDegrees(p.y), 1e-9);
    assertEquals(-99.9 - 2 / 3600.0, Math.toDegrees(p.x), 1e-9);
  }
}
