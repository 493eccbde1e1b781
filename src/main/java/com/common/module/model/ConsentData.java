package com.common.module.model;

/**
 * Holds the account's consent texts.
 */
public class ConsentData {

    private ConsentAccount account;

    public ConsentAccount getAccount() {
        return account;
    }
}
