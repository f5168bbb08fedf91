/*
 * Stands in for javax.media.jai.JAI of the Java Advanced Imaging library (no registry serves its
 * jar). It performs the operations its callers ask for on java.awt.image: "lookup", "constant",
 * "composite", "warp", "scale", "stream" and "url" (decoded through javax.imageio). Results are computed
 * pixel by pixel when they are drawn, with nearest-neighbour sampling.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class JAI {

    public JAI() {
    }

    public static RenderedOp create(String name, ParameterBlock args) {
        return create(name, args, null);
    }

    public static RenderedOp create(String name, ParameterBlock args, RenderingHints hints) {
        return new JAI().createNS(name, args, hints);
    }

    public static RenderedOp create(String name, RenderedImage source, Object param) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(source);
        pb.add(param);
        return create(name, pb, null);
    }

    public static RenderedOp create(String name, Object param) {
        ParameterBlock pb = new ParameterBlock();
        pb.add(param);
        return create(name, pb, null);
    }

    /**
     * The hints are ignored here, while JAI applies rendering hints such as an ImageLayout to the
     * result it creates.
     */
    public RenderedOp createNS(String name, ParameterBlock args, RenderingHints hints) {
        String op = name.toLowerCase();
        if (op.equals("lookup")) {
            return lookup(source(args, 0), (LookupTableJAI) args.getObjectParameter(0));
        } else if (op.equals("constant")) {
            int w = (int) args.getFloatParameter(0);
            int h = (int) args.getFloatParameter(1);
            Number[] values = (Number[]) args.getObjectParameter(2);
            // Only the first value is read, as one grey level for all three colour bands; JAI
            // gives each band its own value from the array, with as many bands as values.
            final int v = values[0].intValue() & 0xff;
            return new RenderedOp(new Rectangle(0, 0, w, h), new RenderedOp.Pixels() {
                public int argb(int x, int y) {
                    return 0xff000000 | (v << 16) | (v << 8) | v;
                }
            });
        } else if (op.equals("composite")) {
            PlanarImage alpha2 = args.getObjectParameter(1) == null ? null
                    : PlanarImage.wrapRenderedImage((RenderedImage) args.getObjectParameter(1));
            // The alpha-premultiplied parameter (index 2) is not read, and any non-null fourth
            // parameter gives the result alpha, where JAI reads NO_DESTINATION_ALPHA as no alpha
            // band.
            return composite(source(args, 0), source(args, 1),
                    PlanarImage.wrapRenderedImage((RenderedImage) args.getObjectParameter(0)), alpha2,
                    args.getObjectParameter(3) != null);
        } else if (op.equals("warp")) {
            // The interpolation parameter is not read, so sampling is always nearest-neighbour,
            // where JAI samples with the interpolation it is given.
            return warp(source(args, 0), (WarpPolynomial) args.getObjectParameter(0));
        } else if (op.equals("scale")) {
            // The interpolation parameter (index 4) is not read: sampling is always
            // nearest-neighbour, where JAI uses the interpolation passed in.
            return scale(source(args, 0), args.getFloatParameter(0), args.getFloatParameter(1),
                    args.getFloatParameter(2), args.getFloatParameter(3));
        } else if (op.equals("stream") || op.equals("url")) {
            try {
                Object in = args.getObjectParameter(0);
                BufferedImage image = in instanceof java.net.URL ? ImageIO.read((java.net.URL) in) : ImageIO.read((InputStream) in);
                if (image == null) {
                    throw new IllegalArgumentException("stream: unknown image format");
                }
                final PlanarImage src = PlanarImage.wrapRenderedImage(image);
                return new RenderedOp(bounds(src), new RenderedOp.Pixels() {
                    public int argb(int x, int y) {
                        return src.argb(x, y);
                    }
                });
            } catch (IOException e) {
                throw new IllegalArgumentException(e.toString());
            }
        }
        throw new IllegalArgumentException("unsupported operation: " + name);
    }

    private static PlanarImage source(ParameterBlock args, int index) {
        return PlanarImage.wrapRenderedImage((RenderedImage) args.getSource(index));
    }

    private static Rectangle bounds(PlanarImage image) {
        return new Rectangle(image.minX, image.minY, image.width, image.height);
    }

    /** Each output band is the table of that band indexed by the source's first band. */
    private static RenderedOp lookup(final PlanarImage src, final LookupTableJAI table) {
        final byte[][] t = table.data;
        return new RenderedOp(bounds(src), new RenderedOp.Pixels() {
            public int argb(int x, int y) {
                // Every output band is looked up with the source's first band, where JAI looks up
                // each band of a multi-band source in that band's own table.
                int s = src.sample(x, y);
                int r = t[0][s] & 0xff;
                int g = t[Math.min(1, t.length - 1)][s] & 0xff;
                int b = t[Math.min(2, t.length - 1)][s] & 0xff;
                return 0xff000000 | (r << 16) | (g << 8) | b;
            }
        });
    }

    /**
     * source1 over source2 with their alpha images (a missing alpha2 is opaque):
     * a = a1 + a2 (1 - a1), colour = (c1 a1 + c2 a2 (1 - a1)) / a.
     */
    private static RenderedOp composite(final PlanarImage s1, final PlanarImage s2,
                                        final PlanarImage alpha1, final PlanarImage alpha2,
                                        final boolean destAlpha) {
        return new RenderedOp(bounds(s1).intersection(bounds(s2)), new RenderedOp.Pixels() {
            public int argb(int x, int y) {
                double a1 = alpha1.sample(x, y) / 255.0;
                double a2 = alpha2 == null ? 1.0 : alpha2.sample(x, y) / 255.0;
                double a = a1 + a2 * (1 - a1);
                int p1 = s1.argb(x, y);
                int p2 = s2.argb(x, y);
                int out = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    double c = ((p1 >> shift) & 0xff) * a1 + ((p2 >> shift) & 0xff) * a2 * (1 - a1);
                    int v = a == 0 ? 0 : (int) Math.round(c / a);
                    out |= Math.min(255, v) << shift;
                }
                int alpha = destAlpha ? (int) Math.round(a * 255) : 255;
                return (alpha << 24) | out;
            }
        });
    }

    /** Each destination pixel takes the source pixel its centre maps to; outside is transparent. */
    private static RenderedOp warp(final PlanarImage src, final WarpPolynomial warp) {
        return new RenderedOp(bounds(src), new RenderedOp.Pixels() {
            public int argb(int x, int y) {
                double[] p = warp.map(x + 0.5, y + 0.5);
                int sx = (int) Math.floor(p[0]);
                int sy = (int) Math.floor(p[1]);
                return src.inside(sx, sy) ? src.argb(sx, sy) : 0;
            }
        });
    }

    /** Destination position = source position * scale + translation. */
    private static RenderedOp scale(final PlanarImage src, final float sx, final float sy,
                                    final float tx, final float ty) {
        int x0 = Math.round(src.minX * sx + tx);
        int y0 = Math.round(src.minY * sy + ty);
        int x1 = Math.round((src.minX + src.width) * sx + tx);
        int y1 = Math.round((src.minY + src.height) * sy + ty);
        return new RenderedOp(new Rectangle(x0, y0, x1 - x0, y1 - y0), new RenderedOp.Pixels() {
            public int argb(int x, int y) {
                int px = (int) Math.floor((x + 0.5 - tx) / sx);
                int py = (int) Math.floor((y + 0.5 - ty) / sy);
                px = Math.max(src.minX, Math.min(src.minX + src.width - 1, px));
                py = Math.max(src.minY, Math.min(src.minY + src.height - 1, py));
                return src.argb(px, py);
            }
        });
    }
}
