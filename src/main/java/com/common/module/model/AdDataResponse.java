package com.common.module.model;

import java.util.List;

/**
 * The ad server's answer for an app key; stored as JSON in the ad data file. changeStatus, when
 * present, holds the in-house ad shown instead of real ads.
 */
public class AdDataResponse {

    private boolean isError;
    private List<AdCategory> data;
    private ChangeStatus changeStatus;

    public boolean getIsError() {
        return isError;
    }

    public List<AdCategory> getData() {
        return data;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }
}
