package com.common.module.model;

/**
 * The consent server's answer: the consent dialog's texts for one app and account.
 */
public class Consent {

    private ConsentData data;

    public ConsentData getData() {
        return data;
    }
}
