// Replacement for the MAVLink Java library's ApmModes: the ArduCopter modes this app labels.
package com.MAVLink.Messages;

public enum ApmModes {
    STABILIZE(0, "Stabilize"), ROTOR_ALT_HOLD(2, "Alt Hold"), ROTOR_AUTO(3, "Auto"),
    ROTOR_GUIDED(4, "Guided"), ROTOR_LOITER(5, "Loiter"), ROTOR_RTL(6, "RTL"), ROTOR_LAND(9, "Land"),
    ROTOR_POSHOLD(16, "PosHold"), ROTOR_HYBRID_19(19, "Hybrid"), ROTOR_AB(23, "AB"),
    UNKNOWN(-1, "Unknown");

    private final int number;
    private final String name;

    ApmModes(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() { return number; }

    public String getName() { return name; }

    /**
     * Unlisted numbers, such as Acro's 1, give UNKNOWN here, while the library's enum has an Acro
     * mode.
     */
    public static ApmModes getMode(int number) {
        for (ApmModes mode : values()) {
            if (mode.number == number) return mode;
        }
        return UNKNOWN;
    }
}
