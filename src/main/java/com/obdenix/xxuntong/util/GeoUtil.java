package com.obdenix.xxuntong.util;

public class GeoUtil {
	/**
     * 根据当前经纬度和距离计算出指定范围的区域(纬度, 最小经度, 最大经度)
     * @param latitude  当前纬度
     * @param longitude  当前经度
     * @param radius  距离，单位米
     * @return
     */
    public static double[] computeCoordinateRange(double latitude, double longitude, int radius) {
        // The returned latitude is unchanged, since (lat+dlat + lat-dlat)/2 = lat.
        double distance = radius;
        double dlat = 1.0 / 111293.63611111112 * distance;
        // Latitude is converted to radians for Math.cos. At latitude 60 the cosine is 0.5, so dlng
        // is twice dlat. Near ±90 the cosine nears zero and dlng grows without bound.
        double dlng = 1.0 / (111293.63611111112 * Math.cos(0.017453292519943295 * latitude)) * distance;
        return new double[]{ (dlat + latitude + (latitude - dlat)) / 2.0,longitude - dlng,dlng + longitude};
    }
}
