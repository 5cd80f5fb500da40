/*
 * Converts longitude/latitude points using a correction grid that is read once from a stream into
 * two static tables, X and Y. The grid starts at longitude 72 and latitude 10 in 0.1 degree cells,
 * with 660 cells per row. A point's correction is the bilinear blend of its cell's four corner
 * values. s2c and c2s each refine an estimate up to ten times and return the input unchanged once
 * the estimate leaves the covered range.
 */
package com.mobile.chilinehealth.steps;

import com.mobile.chilinehealth.model.PointDouble;

import java.io.InputStream;
import java.io.ObjectInputStream;

public class ModifyOffset {
    /**
     * Indexed as row * 660 + column; the largest index the converters reach is 448 * 660 + 658 +
     * 661 = 296999, the last slot.
     */
    static double X[] = new double[297000];
    static double Y[] = new double[297000];
    private static ModifyOffset modifyOffset;

    private ModifyOffset(InputStream inputStream) throws Exception {
        init(inputStream);
    }

    /**
     * The stream is read only on the first call; later calls ignore their argument and return the
     * loaded instance.
     */
    public static synchronized ModifyOffset getInstance(InputStream inputStream) throws Exception {
        if (modifyOffset == null) {
            modifyOffset = new ModifyOffset(inputStream);
        }
        return modifyOffset;
    }

    public void init(InputStream inputStream) throws Exception {
        ObjectInputStream in = new ObjectInputStream(inputStream);

        // Ints alternate X, Y, X, Y: even i fills X[i / 2], odd i fills Y[(i - 1) / 2], each
        // divided by 100000. More than 297000 pairs would run past the arrays and throw.
        int i = 0;
        try {
            while (in.available() > 0) {
                if ((i & 0x1) == 1)
                    Y[(i - 1) >> 1] = in.readInt() / 100000.0;
                else
                    X[i >> 1] = in.readInt() / 100000.0;
                i++;
            }
        } finally {
            // Closing the ObjectInputStream also closes the wrapped stream, and the finally block
            // closes it even when a read fails.
            if (in != null)
                in.close();
        }
    }

    public PointDouble s2c(PointDouble loc) {
        int cnt = 10;
        double x = loc.x;
        double y = loc.y;
        double curLon = x;
        double curLat = y;

        while (cnt-- > 0) {
            // outside the covered grid the original point is returned unchanged
            if (curLon < 71.9989 || curLon > 137.8998 || curLat < 9.9997 || curLat > 54.8996)
                return loc;


            // Example: lon 116.35, lat 39.92 gives ix 443, iy 299, dx 0.5 and dy about 0.2, so the
            // base index is 299 * 660 + 443 = 197783. Longitudes just below 72 truncate toward
            // zero to ix 0 with a slightly negative dx.
            int ix = (int) (10.0 * (curLon - 72.0));
            int iy = (int) (10.0 * (curLat - 10.0));
            double dx = (10.0 * (curLon - 72.0 - 0.1 * ix));
            double dy = (10.0 * (curLat - 10.0 - 0.1 * iy));
            // The curLon terms cancel, so each pass sets the estimate to the mean of the input
            // longitude and the grid value at the current estimate. Latitude uses the same dx and
            // dy, computed before either update.
            curLon = (loc.x + curLon + (1 - dx) * (1 - dy) * X[iy * 660 + ix] + (1 - dy) * dx * X[iy * 660 + ix + 1] + dx * dy * X[iy * 660 + ix + 661] + (1 - dx) * dy * X[iy * 660 + ix + 660] - curLon) / 2.0;
            curLat = (loc.y + curLat + (1 - dx) * (1 - dy) * Y[iy * 660 + ix] + (1 - dy) * dx * Y[iy * 660 + ix + 1] + dx * dy * Y[iy * 660 + ix + 661] + (1 - dx) * dy * Y[iy * 660 + ix + 660] - curLat) / 2.0;
        }
        loc = new PointDouble(curLon, curLat);
        return loc;
    }

    public PointDouble c2s(PointDouble loc) {
        int cnt = 10;
        double x = loc.x;
        double y = loc.y;
        double curLon = x;
        double curLat = y;

        while (cnt-- > 0) {
            // outside the covered grid the original point is returned unchanged
            if (curLon < 71.9989 || curLon > 137.8998 || curLat < 9.9997 || curLat > 54.8996)
                return loc;


            int ix = (int) (10.0 * (curLon - 72.0));
            int iy = (int) (10.0 * (curLat - 10.0));
            double dx = (10.0 * (curLon - 72.0 - 0.1 * ix));
            double dy = (10.0 * (curLat - 10.0 - 0.1 * iy));
            // Here curLon is kept, so each pass moves the estimate by half of the input minus the
            // grid value at the current estimate.
            curLon = (loc.x + curLon - (1 - dx) * (1 - dy) * X[iy * 660 + ix] - (1 - dy) * dx * X[iy * 660 + ix + 1] - dx * dy * X[iy * 660 + ix + 661] - (1 - dx) * dy * X[iy * 660 + ix + 660] + curLon) / 2.0;
            curLat = (loc.y + curLat - (1 - dx) * (1 - dy) * Y[iy * 660 + ix] - (1 - dy) * dx * Y[iy * 660 + ix + 1] - dx * dy * Y[iy * 660 + ix + 661] - (1 - dx) * dy * Y[iy * 660 + ix + 660] + curLat) / 2.0;
        }
        loc = new PointDouble(curLon, curLat);
        return loc;
    }
}
