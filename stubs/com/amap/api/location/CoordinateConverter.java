// Stand-in for the AMap location SDK's coordinate converter
// (com.amap.api.location.CoordinateConverter), which is not served. It converts a Baidu (BD-09)
// point to AMap's GCJ-02 system with the published BD-09 offset formula (geo.ChinaCoordinates).
package com.amap.api.location;

import android.content.Context;

import geo.ChinaCoordinates;

public class CoordinateConverter {
    public enum CoordType {
        BAIDU
    }

    private CoordType from;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        this.point = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (point == null || from == null) {
            throw new IllegalStateException("coordinate or source type not set");
        }
        double[] gcj = ChinaCoordinates.bd09ToGcj02(point.getLatitude(), point.getLongitude());
        return new DPoint(gcj[0], gcj[1]);
    }
}
