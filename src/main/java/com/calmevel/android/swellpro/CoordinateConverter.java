/*
 * Converts positions between WGS-84 and the GCJ-02 offset datum. wgs84ToGcj02 returns points
 * outside a rectangular box unchanged and otherwise adds the offset from calcOffset. calcOffset
 * evaluates the transformLat and transformLon series around longitude 105, latitude 35 and scales
 * the results to degrees using the ellipsoid's curvature. gcj02ToWgs84 has no direct inverse to
 * use, so it searches for the WGS-84 point whose forward conversion lands on the given GCJ-02
 * point.
 */
package com.calmevel.android.swellpro;

/**
 * WGS-84 与 GCJ-02(火星坐标系) 之间的坐标转换
 */
public class CoordinateConverter {

    /**
     * Math.PI, kept under a short name for the formulas below.
     */
    private static double pi = Math.PI; //圆周率

    /**
     * Semi-major axis a, in metres, of the Krassovsky ellipsoid that GCJ-02 uses.
     */
    private static double semiMajorAxis = 6378245.0;
    private static double eccentricitySquared = 0.00669342162296594323; //偏心率平方 ee
    private static double xPi = pi * 3000.0 / 180.0;


    public static double[] wgs84ToGcj02(double lat, double lon) {
        double[] gps = new double[2];
        // For example, a point at latitude 60 falls outside the box and comes back unchanged. A
        // point inside the box gets the latitude and longitude offsets from calcOffset added.
        if (isOutOfChina(lat, lon)) {
            gps[0] = lat;
            gps[1] = lon;
        } else {
            double[] delta = calcOffset(lat, lon);
            gps[0] = lat + delta[0];
            gps[1] = lon + delta[1];
        }
        return gps;
    }


    /**
     * 将 GCJ-02 坐标转换成 WGS-84 坐标(粗略算出)
     *
     * @param gcjLat 火星坐标系纬度
     * @param gcjLng 火星坐标系经度
     */
    public static double[] gcj02ToWgs84(double gcjLat, double gcjLng) {
        // Runs a bisection on each axis. The search range starts 0.01 degrees either side of the
        // input, the midpoint goes through wgs84ToGcj02, and the range end on the side the result
        // overshoots moves to the midpoint. It stops when both errors are under 1e-9 degrees or
        // after 10001 rounds, and it requires the true point to lie inside the starting range.
        double initDelta = 0.01;
        double threshold = 0.000000001;
        double dLat = initDelta, dLng = initDelta;
        double mLat = gcjLat - dLat, mLng = gcjLng - dLng;
        double pLat = gcjLat + dLat, pLng = gcjLng + dLng;
        double wgsLat = gcjLat, wgsLng = gcjLng;
        double i = 0;
        while (true) {
            wgsLat = (mLat + pLat) / 2;
            wgsLng = (mLng + pLng) / 2;
            double[] tmp = wgs84ToGcj02(wgsLat, wgsLng);
            dLat = tmp[0] - gcjLat;
            dLng = tmp[1] - gcjLng;
            if (Math.abs(dLat) < threshold && Math.abs(dLng) < threshold) {
                break;
            }
            if (dLat > 0) {
                pLat = wgsLat;
            } else {
                mLat = wgsLat;
            }
            if (dLng > 0) {
                pLng = wgsLng;
            } else {
                mLng = wgsLng;
            }
            if (++i > 10000) {
                break;
            }
        }
        return new double[]{wgsLat, wgsLng};
    }

    /**
     * 计算偏移- lat, lng
     *
     * @param lat 纬度
     * @param lng 经度
     * @return 纬度、经度的偏移量
     */
    public static double[] calcOffset(double lat, double lng) {
        double[] delta = new double[2];
        // Both series take offsets from longitude 105 and latitude 35, with x as the longitude
        // offset and y as the latitude offset.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLon(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius a(1-e²)/(1-e²sin²φ)^1.5 and by the parallel radius
        // a·cosφ/√(1-e²sin²φ), each scaled by pi/180, which turns the series values into degrees.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        delta[0] = dLat;
        delta[1] = dLng;
        return delta;
    }


    /**
     * 判断是否在中国
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static boolean isOutOfChina(double lat, double lng) {
        // Bounds are in degrees, and any point inside the rectangle counts as inside. For example,
        // latitude 22, longitude 114 is inside.
        if (lng < 72.004 || lng > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
