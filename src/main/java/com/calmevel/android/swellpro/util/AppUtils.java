/*
 * Collects small static helpers for screen units, broadcast registration, segment intersection on
 * map coordinates, text and time formatting, and popups. The only shared state is the static
 * popupWindow: showPersistentPopup sets it and dismissPopup closes it. showPopup keeps its own
 * window and closes it after two seconds.
 */
package com.calmevel.android.swellpro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.R;

import java.util.ArrayList;

import org.britevel.core.helpers.coordinates.Coord2D;
import org.britevel.core.helpers.geoTools.StraightLine;

public class AppUtils {
    private static PopupWindow popupWindow;

    /**
     * dip转为PX
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Registers a receiver that only this app's own broadcasts reach: not exported from API 33,
     * before that guarded by the app's signature permission that the manifest declares.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the permission argument limits senders to holders of that
            // package-scoped permission, and the null scheduler runs onReceive on the main thread.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.PRIVATE_BROADCAST", null);
        }
    }

    /**
     * Only the first two points of each list are used, passed through as latitude then longitude.
     * ratio1 and ratio2 say how far along each segment the crossing lies: (0,0)-(2,2) against
     * (0,2)-(2,0) gives denominator -8, both ratios 0.5, and the point (1,1).
     */
    public static LatLng lineIntersection(ArrayList<LatLng> segment1, ArrayList<LatLng> segment2) throws Exception {
        StraightLine line1 = new StraightLine(new Coord2D(segment1.get(0).latitude, segment1.get(0).longitude), new Coord2D(segment1.get(1).latitude, segment1.get(1).longitude));
        StraightLine line2 = new StraightLine(new Coord2D(segment2.get(0).latitude, segment2.get(0).longitude), new Coord2D(segment2.get(1).latitude, segment2.get(1).longitude));
        double dx1 = line1.getEnd().getX() - line1.getStart().getX();
        double dy2 = line2.getEnd().getY() - line2.getStart().getY();
        double dy1 = line1.getEnd().getY() - line1.getStart().getY();
        double dx2 = line2.getEnd().getX() - line2.getStart().getX();
        double denominator = (dx1 * dy2) - (dy1 * dx2);
        // A zero cross product of the two direction vectors means parallel or collinear segments,
        // which end in the exception below.
        if (denominator != 0.0d) {
            double ratio1 = (((line1.getStart().getY() - line2.getStart().getY()) * dx2) - ((line1.getStart().getX() - line2.getStart().getX()) * dy2)) / denominator;
            double ratio2 = (((line1.getStart().getY() - line2.getStart().getY()) * dx1) - ((line1.getStart().getX() - line2.getStart().getX()) * dy1)) / denominator;
            // Ratios outside 0..1 put the crossing beyond an end of a segment; a crossing exactly
            // at an endpoint still counts.
            if (ratio1 < 0.0d || ratio1 > 1.0d || ratio2 < 0.0d || ratio2 > 1.0d) {
                throw new Exception("No Intersection");
            }
            return new LatLng(line1.getStart().getX() + ((line1.getEnd().getX() - line1.getStart().getX()) * ratio1), line1.getStart().getY() + ((line1.getEnd().getY() - line1.getStart().getY()) * ratio1));
        }
        throw new Exception("Parralel Lines");
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Keeps the first five characters, so 1.2.30 becomes 1.2.3; any exception, including
            // one from a name shorter than five characters, is logged and the empty string is
            // returned.
            version = packageInfo.versionName.substring(0, 5);
            if (version == null || version.length() <= 0) {
                version = "";
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    public static String formatDuration(Long millis) {
        // 3725000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, so the result is
        // 1:2:5; fields are not zero-padded, and millis must not be null.
        int seconds = millis.intValue() / 1000;
        int minute = 0;
        int hour = 0;

        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + ":" + minute + ":" + seconds;
    }

    public static void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * 显示PopupWindow
     */
    public static void showPopup(Context context, int width, int height, View parent, View contentview) {
        //定义xPopuWindow
        final PopupWindow _PopupWindow = new PopupWindow(context);
        _PopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        _PopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.pop_news));
        _PopupWindow.setContentView(contentview);
        _PopupWindow.setWidth(width);
        _PopupWindow.setHeight(height);
        _PopupWindow.setOutsideTouchable(false);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The parent's screen coordinates place the popup 20 px to the right of its right edge,
        // aligned with its top.
        _PopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0] + parent.getWidth() + 20, location[1]);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread; the dismiss fires 2000 ms later.
        Handler handler = new Handler();
        final PopupWindow finalPopupWindow = _PopupWindow;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalPopupWindow.dismiss();
            }
        }, 2000);
    }

    public static boolean isEmpty(String str) {
        return null == str || str.trim().length() == 0 || str == "";
    }

    /**
     * 显示PopupWindow
     * 不自动隐藏
     */
    public static void showPersistentPopup(final Context context, int width, int height, View parent, View contentview) {
        //定义xPopuWindow
        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.right_back));
        popupWindow.setContentView(contentview);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0] + parent.getWidth() + 20, location[1]);

    }

    public static boolean isNotEmpty(String str) {
        return !(null == str || str.trim().length() == 0);
    }
}
