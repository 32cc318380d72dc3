package com.calmevel.android.swellpro.mission;

import com.amap.api.maps.model.LatLng;

/**
 * Builds the guided-point coordinate from a map tap. The caller has already converted the tap to
 * WGS-84, so the position is used as given.
 */
public class MissionItemFactory {

    public static org.britevel.core.b.a.a createItem(LatLng point) {
        return new org.britevel.core.b.a.a(point.latitude, point.longitude);
    }
}
