package com.google.android.gms.plus;

/**
 * Stand-in for Google+ sign-in's Plus: the people and account entry points of the sign-in
 * stand-in.
 */
public final class Plus {

    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
