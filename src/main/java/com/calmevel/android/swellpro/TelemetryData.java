/*
 * Keeps the latest telemetry in one object, created the first time getInstance is called.
 * BriteVelApp's message handling writes it, and other code reads it through the getters. The
 * constructor and reset fill the fields with defaults: -1 for most counters and codes, and 0 for
 * most measurements. The getters return these values unchecked, so callers must treat -1 as "not
 * received". reset restores most defaults but leaves reachedWaypoint, batteryRemaining and
 * statusText unchanged.
 */
package com.calmevel.android.swellpro;

/**
 * Process-wide holder of the latest telemetry. BriteVelApp overwrites the fields as messages
 * arrive, and readers use the getters.
 */
public class TelemetryData {

    /**
     * Battery voltage in volts. setBatteryVoltage and getBatteryVoltage
     * use it, and -1.0 means none has been received.
     */
    private double batteryVoltage;


    /**
     * Three 32-bit sensor masks written as 24 hex digits, set from SYS_STATUS; null until the
     * first one arrives.
     */
    private String statusText;

    /**
     * Visible satellites of whichever GPS receiver reports the better fix type.
     */
    private int satellites;




    private static TelemetryData instance;

    /**
     * GCJ-02 degrees inside the box that CoordinateConverter checks. Outside that box, or when the
     * conversion throws, these hold raw WGS-84 degrees.
     */
    private double latitude;


    private double longitude;


    private float groundSpeed;


    private float climbRate;


    private float altitude;


    private float flowQuality;


    private double roll;


    /**
     * Degrees in 0..360 after BriteVelApp wraps negative values. Roll and pitch are signed
     * degrees.
     */
    private double yaw;


    private double pitch;

    /**
     * Index parsed from the last "Reached Command" status text. It is -1 until one arrives, and
     * reset does not clear it.
     */
    private int reachedWaypoint;








    private TelemetryData() {

        batteryVoltage = -1.0;
        satellites = 0;
        latitude = 0.0;
        longitude = 0.0;
        groundSpeed = 0f;
        climbRate = 0f;
        altitude = 0f;
        flowQuality = 0f;
        dropRate = -1;
        reachedWaypoint = -1;
        commErrors = -1;
        errorsCount3 = -1;
        errorsCount1 = -1;
        errorsCount2 = -1;
        errorsCount4 = -1;
        missionAckType = -1;
        flowVelocity1 = 0f;
        flowVelocity2 = 0f;
        flowVelocity3 = -1;
        batteryRemaining = -1;
        systemStatus = 0;
    }


    /**
     * Creates the object on the first call and returns the same object on every later call.
     */
    public static TelemetryData getInstance() {

        if (instance == null) {


            instance = new TelemetryData();
        }
        return instance;
    }

    public void setSystemStatus(byte systemStatus) {
        this.systemStatus = systemStatus;
    }

    public byte getSystemStatus() {
        return systemStatus;
    }

    public String getStatusText() {
        return statusText;
    }


    public double getBatteryVoltage() {
        return batteryVoltage;
    }



    public int getSatellites() {
        return satellites;
    }

    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }





    public float getAltitude() {
        return altitude;
    }



    public double getYaw() {
        return yaw;
    }








    /**
     * Unlike the constructor, reset also zeroes roll, pitch, yaw and the rangefinder distance
     * explicitly.
     */
    public void reset() {


        batteryVoltage = -1.0;
        satellites = 0;
        latitude = 0.0;
        longitude = 0.0;
        groundSpeed = 0f;
        climbRate = 0f;
        altitude = 0f;
        flowQuality = 0f;
        roll = 0.0;
        pitch = 0.0;
        yaw = 0.0;
        dropRate = -1;
        commErrors = -1;
        errorsCount3 = -1;
        errorsCount1 = -1;
        errorsCount2 = -1;
        errorsCount4 = -1;
        missionAckType = -1;
        flowVelocity1 = 0f;
        flowVelocity2 = 0f;
        flowVelocity3 = -1;
        rangefinderDistance= 0f;
        systemStatus = 0;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;

    }


    public void setReachedWaypoint(int reachedWaypoint) {
        this.reachedWaypoint = reachedWaypoint;

    }

    public int getReachedWaypoint() {
        return reachedWaypoint;
    }







    public void setLatitude(double latitude) {
        this.latitude = latitude;

    }



    public void setLongitude(double longitude) {
        this.longitude = longitude;

    }





    public void setAltitude(float altitude) {
        this.altitude = altitude;

    }


    public void setSatellites(int satellites) {
        this.satellites = satellites;

    }



    public void setStatusText(String statusText) {
        this.statusText = statusText;

    }

    public void setRoll(double roll) {
        this.roll = roll;

    }
    public void setPitch(double pitch) {
        this.pitch = pitch;
    }



    /**
     * Link drop rate as sent in SYS_STATUS; -1 until one arrives.
     */
    private short dropRate;

    public void setDropRate(short dropRate) {
        this.dropRate = dropRate;

    }

    public short getDropRate() {
        return dropRate;
    }

    private short commErrors;


    public void setCommErrors(short commErrors) {
        this.commErrors = commErrors;

    }

    public short getCommErrors() {
        return commErrors;
    }

    private short errorsCount3;



    public void setErrorsCount3(short errorsCount3) {
        this.errorsCount3 = errorsCount3;

    }

    public short getErrorsCount3() {
        return errorsCount3;
    }

    private short errorsCount1;

    public void setErrorsCount1(short errorsCount1) {
        this.errorsCount1 = errorsCount1;
    }

    public short getErrorsCount1() {
        return errorsCount1;
    }


    private short errorsCount2;



    public void setErrorsCount2(short errorsCount2) {
        this.errorsCount2 = errorsCount2;

    }

    public short getErrorsCount2() {
        return errorsCount2;
    }

    private short errorsCount4;


    public void setErrorsCount4(short errorsCount4) {
        this.errorsCount4 = errorsCount4;

    }

    public short getErrorsCount4() {
        return errorsCount4;
    }

    /**
     * Type of the last MISSION_ACK; -1 until one arrives.
     */
    private byte missionAckType;


    public void setMissionAckType(byte missionAckType) {
        this.missionAckType = missionAckType;

    }

    public byte getMissionAckType() {
        return missionAckType;
    }

    private float flowVelocity1;
    private float flowVelocity2;

    public void setFlowVelocity1(float flowVelocity1) {
        this.flowVelocity1 = flowVelocity1;

    }
    public void setFlowVelocity2(float flowVelocity2) {
        this.flowVelocity2 = flowVelocity2;

    }

    public float getFlowVelocity1() {
        return flowVelocity1;
    }
    public float getFlowVelocity2() {
        return flowVelocity2;
    }

    /**
     * The third flow value is a short, unlike the two floats; -1 means none has been received.
     */
    private short flowVelocity3;


    public void setFlowVelocity3(short flowVelocity3) {
        this.flowVelocity3 = flowVelocity3;
    }

    public short getFlowVelocity3() {
        return flowVelocity3;
    }

    /**
     * Battery percentage from SYS_STATUS, where MAVLink also uses -1 for "not estimated". reset
     * leaves it unchanged.
     */
    private byte batteryRemaining;


    public void setBatteryRemaining(byte batteryRemaining) {
        this.batteryRemaining = batteryRemaining;
    }

    public byte getBatteryRemaining() {
        return batteryRemaining;
    }


    /**
     * Last RANGEFINDER distance; reset sets it back to 0.
     */
    private float rangefinderDistance;



    public void setRangefinderDistance(float rangefinderDistance) {
        this.rangefinderDistance = rangefinderDistance;
    }
    public float getRangefinderDistance(){
        return rangefinderDistance;
    }

    /**
     * 系统状态
     */
    private byte systemStatus;


    public void setClimbRate(float climbRate) {
        this.climbRate = climbRate;


    }


    public void setGroundSpeed(float groundSpeed) {
        this.groundSpeed = groundSpeed;
    }


    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

}
