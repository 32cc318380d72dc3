package org.britevel.core.callbacks;

/** Progress of the mission upload and tail read, reported by WaypointManager. */
public interface MissionStatusListener {
    void onWaypointSent(int seq);

    void onMissionAck(byte type);

    void onLastWaypointsRead(float lastX, float lastY, float secondLastX, float secondLastY, short missionSize);
}
