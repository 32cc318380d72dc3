package com.calmevel.android.swellpro.store;

import java.util.Collections;
import java.util.List;

import org.britevel.core.d.a_2;
import org.britevel.core.d.b;

/**
 *存储点的操作
 */
public class PointStore {
    private final a_2 source;

    public PointStore(a_2 apm){
        source = apm;
    }

    public List<b> getPoints() {
        return source.b();
    }

    //替换集合的点
    public void replacePoints(List<b> newPoints) {
        clearPoints();
        source.b(newPoints);
        source.c();
    }

    public void addPoint(b newPoint){
        source.a(newPoint);
        source.c();
    }

    public void clearPoints() {
        source.a(getPoints());
    }

    // Replaces the mission with these items, then uploads it to the drone.
    public void sendMission(List<b> items) {
        replacePoints(items);
        source.sendMissionToAPM();
    }

    public void removeItem(b item) {
        source.a(Collections.singletonList(item));
        source.c();
    }
}
