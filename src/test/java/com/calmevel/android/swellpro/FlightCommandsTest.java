/*
 * Drives the main screen's flight buttons through their confirm screens and checks how the drone
 * reacts. Each command fires an intent from home, started() builds the confirm activity from it,
 * and confirm() clicks a button and waits for that screen to finish. The test then reads the
 * result popup and polls the drone's state. takeOff must run while the drone is on the ground, so
 * the first test takes off before it hovers, rises, returns home or lands.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.MAVLink.Messages.ApmModes;
import com.calmevel.android.swellpro.activity.BackActivity;
import com.calmevel.android.swellpro.activity.LaunchActivity;
import com.calmevel.android.swellpro.activity.SendFlyActivity;
import com.calmevel.android.swellpro.activity.StopActivity;
import com.calmevel.android.swellpro.state.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/** Flight commands through the confirm screens, answered by the drone stand-in. */
public class FlightCommandsTest extends AppTestBase {

    /**
     * Consumes home's next started intent, so each call must follow exactly one launch. Checking
     * the class first makes a wrong screen fail here rather than later; setup() runs the whole
     * create-to-resume lifecycle with that intent.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String popup() {
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString();
    }

    /**
     * Waiting until the screen is finishing ties the popup and mode checks that follow to the
     * moment the screen has sent its command.
     */
    private void confirm(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        waitFor(screen::isFinishing);
    }

    private void takeOff(Class<? extends LaunchActivity> type) throws Exception {
        // Take-off is only attempted once the drone reports system status 3, MAVLink's standby
        // state.
        waitFor(() -> TelemetryData.getInstance().getSystemStatus() == 3);
        if (type == LaunchActivity.class) {
            click(R.id.tv_launch);
        } else {
            // Subclasses such as SendFlyActivity have no button of their own here, so they are
            // started directly and picked up by the same started() path.
            home.startActivity(new Intent(home, type));
        }
        Activity screen = started(type);
        // the command broadcasts reach only the app's own receivers (main screen, confirm screens)
        int own = 0;
        // Only receivers filtering the "data" action are counted; each must be registered as not
        // exported, and there must be at least two of them.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("data")) {
                assertTrue((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                own++;
            }
        }
        assertTrue(own >= 2);
        confirm(screen, R.id.btn_confirm);
        assertEquals("起飞成功", popup());
        waitFor(() -> app.drone.state.isFlying());
        // The acknowledgement clears upPending, and the drone must be armed as well as flying.
        assertTrue(!AppState.upPending && app.drone.state.isArmed());
    }

    /**
     * tv_hang opens StopActivity, whose buttons pick the action; the helper returns once the drone
     * reports the expected mode.
     */
    private void stop(int button, ApmModes mode) throws Exception {
        click(R.id.tv_hang);
        confirm(started(StopActivity.class), button);
        waitFor(() -> app.drone.state.getMode() == mode);
    }

    // Take off (Launch), hover / rise (Stop), return home (Back) with the success popup, land (Stop).
    @Test
    public void takeOffStopReturnHomeAndLand() throws Exception {
        startHome();
        takeOff(LaunchActivity.class);
        click(R.id.tv_launch); // no second take-off while flying
        assertNull(shadowOf(home).getNextStartedActivity());
        // btn_confirm leads to ROTOR_HYBRID_19 and btn_rise to ROTOR_GUIDED, both while the drone
        // is in the air.
        stop(R.id.btn_confirm, ApmModes.ROTOR_HYBRID_19);
        stop(R.id.btn_rise, ApmModes.ROTOR_GUIDED);
        click(R.id.tv_back);
        confirm(started(BackActivity.class), R.id.btn_confirm);
        assertEquals("自动返航操作成功", popup());
        waitFor(() -> app.drone.state.getMode() == ApmModes.ROTOR_RTL);
        stop(R.id.btn_land, ApmModes.ROTOR_LAND);
    }

    // SendFly takes off the same way; RTL on the ground is refused and shows the failure popup.
    @Test
    public void sendFlyTakeOffAndRefusedReturn() throws Exception {
        startHome();
        click(R.id.tv_back); // return home is offered only while flying
        assertNull(shadowOf(home).getNextStartedActivity());
        // Starting BackActivity directly bypasses the main screen's flying check, so the refusal
        // below comes from the drone's answer.
        home.startActivity(new Intent(home, BackActivity.class));
        confirm(started(BackActivity.class), R.id.btn_confirm);
        assertEquals("自动返航操作失败", popup());
        // A refused return also clears backPending, and the drone stays on the ground.
        assertTrue(!AppState.backPending && !app.drone.state.isFlying());
        takeOff(SendFlyActivity.class);
    }
}
