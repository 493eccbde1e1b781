package com.common.module.model;

import java.util.List;

/**
 * One category of the ad server's answer with the ads in it.
 */
public class AdCategory {

    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
