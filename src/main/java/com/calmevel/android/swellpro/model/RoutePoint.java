package com.calmevel.android.swellpro.model;

import android.widget.Button;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * One waypoint drawn on the map: its marker, the line leading to it and its numbered button.
 */
public class RoutePoint {
    private Marker marker;
    private Polyline segment;
    private Button button;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Polyline getSegment() {
        return segment;
    }

    public void setSegment(Polyline segment) {
        this.segment = segment;
    }

    public void setButton(Button button) {
        this.button = button;
    }
}
