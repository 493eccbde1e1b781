package com.common.module.model;

/**
 * The in-house ad: logo URL, description, button text ("name##label" or a label) and store URL.
 */
public class ChangeStatus {

    private String appLogo;
    private String description;
    private String buttonText;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
