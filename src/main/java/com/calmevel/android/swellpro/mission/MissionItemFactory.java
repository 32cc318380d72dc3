package com.calmevel.android.swellpro.mission;

import com.amap.api.maps.model.LatLng;

import org.britevel.core.helpers.coordinates.Coord2D;

/**
 * Builds the guided-point coordinate from a map tap. The caller has already converted the tap to
 * WGS-84, so the position is used as given.
 */
public class MissionItemFactory {

    public static Coord2D createItem(LatLng point) {
        return new Coord2D(point.latitude, point.longitude);
    }
}
