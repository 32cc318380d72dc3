/*
 * Wraps one Mission and edits its item list. Every change notifies the mission's listeners except
 * clearPoints, which only removes items, so a direct clearPoints call sends no update notice.
 * sendMission replaces the items and then uploads them.
 */
package com.calmevel.android.swellpro.store;

import java.util.Collections;
import java.util.List;

import org.britevel.core.mission.Mission;
import org.britevel.core.mission.MissionItem;

/**
 *存储点的操作
 */
public class PointStore {
    private final Mission mission;

    public PointStore(Mission mission){
        this.mission = mission;
    }

    public List<MissionItem> getPoints() {
        return mission.getItems();
    }

    //替换集合的点
    public void replacePoints(List<MissionItem> newPoints) {
        clearPoints();
        mission.addMissionItems(newPoints);
        mission.notifyMissionUpdate();
    }

    public void addPoint(MissionItem newPoint){
        mission.addMissionItem(newPoint);
        mission.notifyMissionUpdate();
    }

    public void clearPoints() {
        mission.removeItems(getPoints());
    }

    // Replaces the mission with these items, then uploads it to the drone.
    public void sendMission(List<MissionItem> items) {
        replacePoints(items);
        mission.sendMissionToAPM();
    }

    public void removeItem(MissionItem item) {
        // The single item is wrapped in a list because removeItems takes a collection.
        mission.removeItems(Collections.singletonList(item));
        mission.notifyMissionUpdate();
    }
}
