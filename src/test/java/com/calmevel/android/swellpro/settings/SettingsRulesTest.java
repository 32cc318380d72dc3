package com.calmevel.android.swellpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.MAVLink.Messages.ardupilotmega.*;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.dialog.*;
import com.calmevel.android.swellpro.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rules of the settings pages, with the link open, no drone answering and messages fed in. */
public class SettingsRulesTest extends SettingsBase {
    private static final String OUT_OF_RANGE = "输入超出范围，请重新输入", EMPTY = "输入不能为空", BAD = "请输入正确的数值";

    private void startWithoutDrone() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> app.drone.state.isConnected());
    }

    private void heartbeat(int baseMode) {
        msg_heartbeat hb = new msg_heartbeat();
        hb.base_mode = (byte) baseMode;
        feed(hb);
    }

    // A valid write gets no answer: the timeout toast comes at the fifth one-second tick.
    private void writeTimesOut(Fragment f, int saveId) {
        press(f, saveId);
        later(4900);
        assertFalse(showedToast("超时"));
        later(200);
        assertTrue(showedToast("超时"));
    }

    // ParameterFragment: refused while armed, empty, out of range (that field cleared) or no number; write times out.
    @Test
    public void parameterPageRefusesAndTimesOut() throws Exception {
        startWithoutDrone();
        ParameterFragment p = tab(R.id.tab_parameter);
        int[] ids = {R.id.et_speed, R.id.et_back_height, R.id.etAb, R.id.etAbSpeed, R.id.et_missionspeed};
        heartbeat(128);
        press(p, R.id.btnRead);
        assertEquals("请在飞控已连接且未解锁时操作", toast());
        heartbeat(0);
        fill(p, ids, "5", "", "5", "5", "5");
        press(p, R.id.btnSaveCtl);
        assertEquals(EMPTY, toast());
        fill(p, ids, "10.5", "100", "2", "1.9", "10");
        press(p, R.id.btnSaveCtl);
        assertEquals(OUT_OF_RANGE, toast());
        assertEquals("|100|2||10|", texts(p, ids));
        fill(p, ids, "2", "0", ".", "10", "2");
        press(p, R.id.btnSaveCtl);
        assertEquals(BAD, toast());
        fill(p, ids, "2", "0", "20", "10", "2");
        writeTimesOut(p, R.id.btnSaveCtl);
    }

    // PumpFragment: its own ranges (move 1-10, AB distance 1-20, AB speed 2-10), then the timeout.
    @Test
    public void pumpPageRefusesAndTimesOut() throws Exception {
        startWithoutDrone();
        PumpFragment pump = tab(R.id.tab_liquid);
        int[] ids = {R.id.etMove, R.id.etAb, R.id.etAbSpeed};
        fill(pump, ids, "5", "5", " ");
        press(pump, R.id.btnSave);
        assertEquals(EMPTY, toast());
        fill(pump, ids, "0.5", "1", "10.1");
        press(pump, R.id.btnSave);
        assertEquals(OUT_OF_RANGE, toast());
        assertEquals("|1||", texts(pump, ids));
        fill(pump, ids, "10", "-", "2");
        press(pump, R.id.btnSave);
        assertEquals(BAD, toast());
        fill(pump, ids, "10", "20", "2");
        writeTimesOut(pump, R.id.btnSave);
    }

    // CalibrationFragment: a failure is no success; 5 s and 60 s cooldowns, status texts from SYS_STATUS codes, compass texts.
    @Test
    public void calibrationCooldownsAndTexts() throws Exception {
        startWithoutDrone();
        CalibrationFragment cal = tab(R.id.tab_calibration);
        press(cal, R.id.btn_acceler);
        assertEquals("请耐心等待", toast());
        press(cal, R.id.btn_acceler);
        assertEquals("请等待5秒后再试", toast());
        field(CalibrationFragment.class, cal, "lastAcceleTime", System.currentTimeMillis() - 5000);
        press(cal, R.id.btn_acceler);
        assertEquals("请耐心等待", toast());
        say("Calibration FAILED"); // no success shown; the next press starts over
        assertEquals("加速度计校准中，请按提示摆放飞机|开始校准|", texts(cal, R.id.tv_acceler, R.id.btn_acceler));
        msg_sys_status st = new msg_sys_status();
        st.errors_comm = 2;
        feed(st);
        heartbeat(0); // a drone event refreshes the status texts
        assertEquals("加速度计未校准|磁罗盘未连接|", texts(cal, R.id.tv_acceler_status, R.id.tv_magnetic_status));
        st.errors_comm = 3; // no text for 3: unchanged
        st.errors_count2 = 2;
        feed(st);
        heartbeat(0);
        assertEquals("加速度计未校准|磁罗盘未校准|", texts(cal, R.id.tv_acceler_status, R.id.tv_magnetic_status));

        press(cal, R.id.btn_magnetic);
        press(cal, R.id.btn_magnetic);
        assertEquals("请等待60秒后再试", toast());
        String shown = "";
        for (String s : new String[]{"compass-xy-error", "compass-done-bad", "compass-doing-xy"}) {
            say(s);
            shown += text(cal, R.id.tv_magnetic) + "|";
        }
        // after "done" the calibration ends and later texts are ignored
        assertEquals("水平校准失败，请重新水平旋转飞机|校准效果差，请重新校准|校准效果差，请重新校准|", shown);
    }

    // DebugFragment: x10 values graded in bands of 5 (15 up or negative: too large); clipping grades.
    @Test
    public void debugPageGrades() throws Exception {
        startWithoutDrone();
        click(R.id.btnSwitch);
        DebugFragment debug = tab(R.id.tab_debug);
        float[][] xyz = {{0.2f, 0.7f, 1.2f}, {0.5f, 1.5f, -0.1f}, {0, 1, 1.49f}};
        int[][] clips = {{3, 345, 55}, {4, 715, 0}, {8, 344, 100}};
        String shown = "";
        for (int i = 0; i < 3; i++) {
            msg_vibration v = new msg_vibration();
            v.vibration_x = xyz[i][0]; v.vibration_y = xyz[i][1]; v.vibration_z = xyz[i][2];
            v.clipping_0 = clips[i][0]; v.clipping_1 = clips[i][1]; v.clipping_2 = clips[i][2];
            feed(v);
            shown += texts(debug, R.id.xValue, R.id.yValue, R.id.zValue, R.id.vibration_motors, R.id.mag_field, R.id.throttle_hover);
        }
        assertEquals("优|正常|偏大|良好|正常|55%|正常|过大|过大|一般|异常|0%|优|偏大|偏大|偏大|异常|100%|", shown);
        assertEquals("14.9", text(debug, R.id.zV));
    }

    // FirmwareFragment: stored choices come back; flight time drops fractions, the version rounds.
    @Test
    public void firmwarePageRestoresChoicesAndFormatsValues() throws Exception {
        PrefsUtils.putPreference(app, "map", "en");
        PrefsUtils.putPreference(app, "zuo", true);
        startWithoutDrone();
        FirmwareFragment fw = tab(R.id.tab_firmware);
        assertEquals(1, ((Spinner) fw.getView().findViewById(R.id.remoteType)).getSelectedItemPosition());
        assertFalse(((CompoundButton) fw.getView().findViewById(R.id.swb2)).isChecked());
        assertTrue(((CompoundButton) fw.getView().findViewById(R.id.swb5)).isChecked());
        String[] names = {"FLIGHT_TIME", "FWVERSION"};
        float[] values = {3599.9f, 1234.6f};
        for (int i = 0; i < 2; i++) {
            msg_param_value v = new msg_param_value();
            v.setParam_Id(names[i]);
            v.param_value = values[i];
            feed(v);
        }
        assertEquals("0:59:59|1235|", texts(fw, R.id.tvTime, R.id.tvFirm));
    }
}
