package com.calmevel.android.swellpro.state;

/**
 * Flags shared between the screens and BriteVelApp: a command is waiting for its COMMAND_ACK
 * (take off, return home, calibration), and whether the user asked to return home.
 */
public class AppState {
    public static boolean upPending;
    public static boolean backPending;
    public static boolean calPending;
    public static boolean returnHomeRequested;
}
