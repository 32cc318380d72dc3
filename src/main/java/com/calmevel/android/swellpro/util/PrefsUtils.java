/*
 * Stores and reads single values in one private SharedPreferences file. Both methods pick the
 * typed accessor from the runtime class of the value passed in, so the same file name and mode
 * must be used on both sides.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 实现数据的保存
 */
public class PrefsUtils {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "save_file_name";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void putPreference(Context context, String key, Object object) {
        // The simple class name selects the accessor. Types other than the five boxed ones fall
        // through to an empty edit that apply still commits, and a null object fails at getClass.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    /**
     * object is both the default and the type selector: getPreference(ctx, "count", 0) returns the
     * stored Integer or 0, and any unsupported type returns null.
     */
    public static Object getPreference(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        //存放时的文件名和模式 读取的时候必须和存放时一致
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) object);
        } else if ("String".equals(type)) {
            return sp.getString(key, (String) object);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) object);
        }

        return null;
    }
}
