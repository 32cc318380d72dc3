/*
 * Drives the app's settings panel against the simulator. Tests walk the two tab sets switched by
 * btnSwitch and check each page's title and that only it is visible. They then work pages through
 * their views: debug vibration and the stream rate it requests, accelerometer and compass
 * calibration, and parameter and pump reads and writes under a German locale. They also cover
 * firmware values, saved preferences, and the remote, battery, more and senior-parameter pages.
 * Waits read the simulator's own state through simParam and simRate, or the toasts, so checks hold
 * for what reached the drone and not only for the screen.
 */
package com.calmevel.android.swellpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.*;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.*;
import com.calmevel.android.swellpro.fragment.SeniorFragment;
import com.calmevel.android.swellpro.util.PrefsUtils;

import org.britevel.core.parameters.Parameter;
import org.junit.Test;

import java.util.Locale;

/** The settings panel and its pages, run against the drone stand-in. */
public class SettingsPagesTest extends SettingsBase {

    private String title() {
        return ((TextView) view(R.id.tvTitle)).getText().toString();
    }

    // The settings panel, title bar, right tools and fly bar: 1 shown, 0 not.
    private String bars() {
        String s = "";
        for (int id : new int[]{R.id.ll_setting, R.id.ll_title, R.id.llRight, R.id.ll_fly_ctrl_bar})
            s += view(id).getVisibility() == View.VISIBLE ? 1 : 0;
        return s;
    }

    // Open at start, each tab of both sets shows its page alone, back closes, setting reopens.
    @Test
    public void panelShowsEveryTabAndCloses() throws Exception {
        startHome();
        assertEquals("1000", bars());
        String shown = "";
        for (int id : new int[]{R.id.tab_calibration, R.id.tab_parameter, R.id.tab_battery, R.id.tab_liquid,
                R.id.tab_more, R.id.tab_firmware, R.id.tab_remote}) {
            Fragment page = tab(id);
            // Appends the title and then the class's short name with "Fragment" turned into "|",
            // so the calibration tab adds its title then "Calibration|".
            shown += title() + page.getClass().getSimpleName().replace("Fragment", "|");
            // Every other fragment in the same manager must be invisible and the page itself
            // visible.
            for (Fragment other : page.getFragmentManager().getFragments()) assertEquals(other == page, other.isVisible());
        }
        assertEquals("校准设置Calibration|参数设置Parameter|电池信息Battery|喷洒设置Pump|更多More|固件信息Firmware|遥控器Remote|", shown);
        // btnSwitch moves between the normal and senior tab sets; tab() then finds the page in
        // whichever set is not hidden.
        click(R.id.btnSwitch);
        DebugFragment debug = tab(R.id.tab_debug);
        assertEquals("调试", title());
        SeniorParameterFragment sp = tab(R.id.tab_senior_parameter);
        click(R.id.btnSwitch);
        assertTrue(page(SeniorFragment.class).isHidden() && tab(R.id.tab_remote) instanceof RemoteFragment);
        assertEquals("遥控器", title());
        click(R.id.tv_setting_back);
        // Back closes the panel and brings back the title, right tools and fly bar; the setting
        // button reverses that.
        assertEquals("0111", bars());
        click(R.id.setting);
        assertEquals("1000", bars());
    }

    // The debug page shows the stand-in's vibration; stream 10 follows the page.
    @Test
    public void debugPageShowsVibrationAndSwitchesStream() throws Exception {
        startHome();
        click(R.id.btnSwitch);
        DebugFragment debug = tab(R.id.tab_debug);
        // The x value leaves its "--" placeholder once vibration data arrives.
        waitFor(() -> !text(debug, R.id.xValue).equals("--"));
        assertTrue(text(debug, R.id.xV).matches("[23]\\..*")); // the stand-in's 0.24 to 0.36, times 10
        assertEquals("优|良好|0%|", texts(debug, R.id.xValue, R.id.vibration_motors, R.id.throttle_hover));
        // Stream 10 is at 10 while the debug page shows, at 0 when another senior page or the
        // normal set shows, and at 5 when the senior set comes back on its debug tab; each wait
        // reads the rate the simulator recorded.
        waitFor(() -> simRate(10) == 10);
        tab(R.id.tab_senior_parameter);
        waitFor(() -> simRate(10) == 0);
        tab(R.id.tab_debug);
        waitFor(() -> simRate(10) == 10);
        click(R.id.btnSwitch); // to the normal set: off
        waitFor(() -> simRate(10) == 0);
        click(R.id.btnSwitch); // senior again, on its debug tab: 5 Hz
        waitFor(() -> simRate(10) == 5);
        click(R.id.btnSwitch);
        waitFor(() -> simRate(10) == 0);
    }

    // Each accelerometer step answers the stand-in's prompt; the compass runs to its end.
    @Test
    public void calibrationStepsAndCompass() throws Exception {
        startHome();
        CalibrationFragment cal = tab(R.id.tab_calibration);
        for (String prompt : new String[]{"level", "LEFT", "RIGHT", "DOWN", "UP", "BACK", "Calibration successful"}) {
            field(CalibrationFragment.class, cal, "lastAcceleTime", 0L); // skip the 5 s cooldown
            press(cal, R.id.btn_acceler);
            // Each press must bring the calibration message to the next prompt, from level through
            // five turns to the success text.
            waitFor(() -> app.drone.calibration.getMessage().contains(prompt));
            if (!prompt.startsWith("Cal")) assertEquals("下一步", text(cal, R.id.btn_acceler));
        }
        assertEquals("加速度计校准成功|开始校准|已校准|", texts(cal, R.id.tv_acceler, R.id.btn_acceler, R.id.tv_acceler_status));
        press(cal, R.id.btn_magnetic);
        assertEquals("磁罗盘校准中，请按提示旋转飞机", text(cal, R.id.tv_magnetic));
        waitFor(() -> text(cal, R.id.tv_magnetic).equals("请水平旋转飞机（XY轴校准）"));
        // By the time the XY prompt shows, the compass start has set COMPASS_CAL_TYPE to 1 in the
        // simulator.
        assertEquals(1f, simParam("COMPASS_CAL_TYPE"), 0);
        say("compass-doing-z"); // the stand-in takes 7 s for the rest: feed its texts
        assertEquals("请机头朝下竖直旋转飞机（Z轴校准）", text(cal, R.id.tv_magnetic));
        say("compass-done-good");
        assertEquals("校准完成，效果良好|已校准|", texts(cal, R.id.tv_magnetic, R.id.tv_magnetic_status));
    }

    // Both parameter pages read the stand-in's values and write new ones to it, also where a comma is the decimal mark.
    @Test
    public void parameterAndPumpPagesReadAndWrite() throws Exception {
        startHome();
        // German uses a comma as its decimal mark; the values still read as "5.00" and a typed
        // "6.5" still arrives as 650, so this page's reading and writing hold under that locale.
        Locale.setDefault(Locale.GERMANY);
        ParameterFragment p = tab(R.id.tab_parameter);
        int[] ids = {R.id.et_speed, R.id.et_back_height, R.id.etAb, R.id.etAbSpeed, R.id.et_missionspeed, R.id.tvSensitity};
        press(p, R.id.btnRead);
        // An empty inner field leaves two separators together, so this waits until every inner
        // field has text.
        waitFor(() -> !texts(p, ids).contains("||"));
        assertEquals("5.00|15.00|5.00|5.00|5.00|左移|", texts(p, ids));
        // Only speed and return height are filled; the other fields keep what was read.
        fill(p, ids, "6.5", "30");
        ((CompoundButton) p.getView().findViewById(R.id.btnAb)).setChecked(false);
        press(p, R.id.btnSaveCtl);
        waitFor(() -> "写入成功".equals(toast()));
        // Values are written in the drone's units, times 100: 6.5 becomes 650.0 and 30 becomes
        // 3000.0, and the unchecked switch writes WPNAV_ENABLE_U as 0.
        assertEquals("650.0 3000.0 0.0", simParam("WPNAV_LOIT_SPEED") + " " + simParam("RTL_ALT") + " " + simParam("WPNAV_ENABLE_U"));
        // No timeout toast may appear alongside the success one.
        assertFalse(showedToast("超时"));

        PumpFragment pump = tab(R.id.tab_liquid);
        int[] pumpIds = {R.id.etMove, R.id.etAb, R.id.etAbSpeed};
        click(R.id.btnSwitch); // a visit to the senior set, whose page takes the parameter listener
        click(R.id.btnSwitch);
        press(pump, R.id.btnRead);
        // Three empty fields give only "|||", 3 characters, so passing 9 means the values are in;
        // "3.50|5.00|5.00|" is 15.
        waitFor(() -> texts(pump, pumpIds).length() > 9);
        assertEquals("3.50|5.00|5.00|", texts(pump, pumpIds));
        fill(pump, pumpIds, "4", "12.5");
        press(pump, R.id.btnSave);
        // 12.5 reaches ABPOINT_DIS as 1250 and 4 reaches AGRI_DISTANCE as 400, the same factor of
        // 100.
        waitFor(() -> simParam("ABPOINT_DIS") == 1250f);
        assertEquals(400f, simParam("AGRI_DISTANCE"), 0.01);
    }

    // Version, flight time and status from the stand-in; map type and toggles to preferences.
    @Test
    public void firmwarePageShowsDroneValuesAndKeepsChoices() throws Exception {
        startHome();
        // FLIGHT_TIME is set to 3725 through the drone's parameter manager, and the test waits for
        // the simulator to hold it, so the page reads a known value.
        app.drone.parameterManager.sendParameter(new Parameter("FLIGHT_TIME", 3725));
        waitFor(() -> simParam("FLIGHT_TIME") == 3725f);
        FirmwareFragment fw = tab(R.id.tab_firmware);
        // 3725 s is 1 h, 2 min and 5 s, shown unpadded as "1:2:5".
        waitFor(() -> text(fw, R.id.tvTime).equals("1:2:5"));
        assertEquals("1021|0020FC2F0020FC2F0020FC2F|", texts(fw, R.id.tvFirm, R.id.tvSer));
        ((Spinner) fw.getView().findViewById(R.id.remoteType)).setSelection(2);
        press(fw, R.id.swb2);
        press(fw, R.id.swb5);
        press(fw, R.id.swb5);
        // The defaults passed to getPreference are the opposite of the expected values, so each
        // assertion passes only if the page actually stored the value.
        assertEquals("bao", PrefsUtils.getPreference(app, "map", "zh"));
        assertEquals(true, PrefsUtils.getPreference(app, "zhen", false));
        assertEquals(false, PrefsUtils.getPreference(app, "zuo", true));
    }

    // Remote, battery and more pages; the senior page reads and writes one parameter.
    @Test
    public void remoteBatteryMoreAndSeniorParameterPages() throws Exception {
        startHome();
        RemoteFragment remote = page(RemoteFragment.class);
        // Once RSSI 230 from the simulator shows, the channel list must begin with 1500, 1500 and
        // 1000.
        waitFor(() -> text(remote, R.id.tv_rc_rssi).equals("遥控信号：230"));
        assertTrue(text(remote, R.id.tv_rc_channels).startsWith("通道1：1500\n通道2：1500\n通道3：1000"));
        BatteryFragment battery = tab(R.id.tab_battery);
        // Remaining may read 99 or 100; the unescaped dots after V and % match the "|" separators.
        assertTrue(texts(battery, R.id.tv_battery_voltage, R.id.tv_battery_remaining).matches("电池电压：50.40 V.剩余电量：(99|100)%."));

        MoreFragment more = tab(R.id.tab_more);
        msg_kbox_status kbox = new msg_kbox_status(); // the stand-in sends none of these four
        kbox.connected = 1; kbox.signal = 4; kbox.internet = 1; kbox.version = 12;
        msg_jrtk_status rtk = new msg_jrtk_status();
        rtk.connected = 1; rtk.account_set = 1; rtk.account_status = 2;
        // Only the five bytes of acc01 go into account_id, and the page must show exactly acc01.
        System.arraycopy("acc01".getBytes(), 0, rtk.account_id, 0, 5);
        msg_avoid_radar_status_t radar = new msg_avoid_radar_status_t();
        radar.connected = 1; radar.distance = 2.5f;
        // feed drains the looper after each message, so the more page has taken in all four before
        // the texts are read; the vision message keeps its default fields.
        feed(kbox); feed(rtk); feed(radar); feed(new msg_avoid_vision_status_t());
        assertEquals("软件版本：1.0.0|KBOX：已连接　信号：4　联网：是　SIM卡激活：否　版本：12|RTK：已连接　账号：acc01　账号状态：2|"
                + "雷达：已连接　距离：2.5 米|视觉避障：未连接|", texts(more, R.id.tv_more_version, R.id.tv_more_kbox,
                R.id.tv_more_rtk, R.id.tv_more_radar, R.id.tv_more_vision));

        click(R.id.btnSwitch);
        SeniorParameterFragment sp = page(SeniorParameterFragment.class);
        int[] ids = {R.id.et_param_name, R.id.et_param_value};
        // Only the name is filled, in lower case; the read still returns 1500, so the name is
        // matched regardless of case.
        fill(sp, ids, "rtl_alt");
        press(sp, R.id.btn_param_read);
        waitFor(() -> text(sp, R.id.et_param_value).equals("1500"));
        fill(sp, ids, "RTL_ALT", "2000");
        press(sp, R.id.btn_param_write);
        waitFor(() -> "写入成功".equals(toast()));
        assertEquals(2000f, simParam("RTL_ALT"), 0);
        fill(sp, ids, "RTL_ALT", "2o00"); // a mistaken value is refused
        press(sp, R.id.btn_param_write);
        assertEquals("请输入正确的数值", toast());
        fill(sp, ids, "RTL_ALTT"); // a name the drone does not know: no answer
        press(sp, R.id.btn_param_read);
        // idle(300) lets the request go out; later(5000) then moves the fake clock on so the
        // read's timeout runs and shows its toast.
        idle(300);
        later(5000);
        assertTrue(showedToast("超时"));
    }
}
