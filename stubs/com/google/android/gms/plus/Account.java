package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google+ sign-in's Account api: there is no signed-in account name unless a test
 * sets one.
 */
public final class Account {

    private String accountName;

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        return accountName;
    }

    /** For tests: the e-mail address of the signed-in account, or null. */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
