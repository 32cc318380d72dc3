package com.calmevel.android.swellpro.store;

import java.util.Collections;
import java.util.List;

import org.britevel.core.mission.Mission;
import org.britevel.core.mission.MissionItem;

/**
 *存储点的操作
 */
public class PointStore {
    private final Mission source;

    public PointStore(Mission mission){
        source = mission;
    }

    public List<MissionItem> getPoints() {
        return source.getItems();
    }

    //替换集合的点
    public void replacePoints(List<MissionItem> newPoints) {
        clearPoints();
        source.addMissionItems(newPoints);
        source.notifyMissionUpdate();
    }

    public void addPoint(MissionItem newPoint){
        source.addMissionItem(newPoint);
        source.notifyMissionUpdate();
    }

    public void clearPoints() {
        source.removeItems(getPoints());
    }

    // Replaces the mission with these items, then uploads it to the drone.
    public void sendMission(List<MissionItem> items) {
        replacePoints(items);
        source.sendMissionToAPM();
    }

    public void removeItem(MissionItem item) {
        source.removeItems(Collections.singletonList(item));
        source.notifyMissionUpdate();
    }
}
