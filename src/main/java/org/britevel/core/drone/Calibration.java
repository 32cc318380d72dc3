package org.britevel.core.drone;

import org.britevel.core.MAVLink.MavCommands;

/** Accelerometer and compass calibration; the drone's prompts arrive as STATUSTEXT. */
public class Calibration extends DroneVariable {
    private static final byte ACCEL = 5, COMPASS = 3;
    private byte sensorType;
    private boolean calibrating;
    private String message = "";

    public Calibration(Drone drone) {
        super(drone);
    }

    public void startAccelCalibration() {
        sensorType = ACCEL;
        calibrating = true;
        MavCommands.sendAccelCalibration(drone);
    }

    public void startCompassCalibration() {
        sensorType = COMPASS;
        calibrating = true;
        MavCommands.sendMagCalibration(drone);
    }

    /** Tells the drone the vehicle is in the asked position. */
    public void sendStep(int step) {
        MavCommands.sendCommandAck(step, drone);
    }

    /** Keeps a status text while calibrating; the final prompt ends the calibration. */
    public boolean processMessage(String text) {
        if (!calibrating || text == null) {
            return false;
        }
        message = text;
        if (sensorType == ACCEL ? text.contains("Calibration") : text.startsWith("compass-done")) {
            calibrating = false;
        }
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.CALIBRATION_IMU);
        return true;
    }

    public String getMessage() {
        return message;
    }

    public byte getSensorType() {
        return sensorType;
    }
}
