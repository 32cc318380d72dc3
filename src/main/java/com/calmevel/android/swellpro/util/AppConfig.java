/*
 * Holds app-wide constants; defaultConnectionType is the name of the UDP connection type, the
 * string UDP.
 */
package com.calmevel.android.swellpro.util;

/**
 * 项目参数配置类
 */
public class AppConfig {

    private static final String packageName = AppConfig.class.getPackage().getName();

    public final static String defaultConnectionType = Utils.ConnectionType.UDP.name();

    private AppConfig() {

    }


}
