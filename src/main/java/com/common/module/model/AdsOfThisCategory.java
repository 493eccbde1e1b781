package com.common.module.model;

/**
 * One promoted app: its name and logo URL.
 */
public class AdsOfThisCategory {

    private String appName;
    private String appLogo;

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }
}
