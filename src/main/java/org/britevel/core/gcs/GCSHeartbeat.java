/*
 * Sends the ground station's heartbeat through the drone's scheduler. setActive(true) sends one at
 * once, and the runnable reposts itself every period ms for as long as running stays set.
 */
package org.britevel.core.gcs;

import org.britevel.core.MAVLink.HeartbeatSender;
import org.britevel.core.drone.Drone;

/** The ground station's own heartbeat, sent hz times a second while on. */
public class GCSHeartbeat {
    private final Drone drone;
    private final long period;
    private boolean running;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (running) {
                HeartbeatSender.sendHeartbeat(drone);
                drone.scheduler.postDelayed(this, period);
            }
        }
    };

    public GCSHeartbeat(Drone drone, int hz) {
        this.drone = drone;
        // Integer division: hz 2 gives 500 ms and hz 3 gives 333 ms, while hz 0 throws
        // ArithmeticException.
        this.period = 1000L / hz;
    }

    public void setActive(boolean on) {
        if (on && !running) {
            running = true;
            beat.run();
        } else if (!on && running) {
            running = false;
            drone.scheduler.removeCallbacks(beat);
        }
    }
}
