/*
 * Holds a user's name; the empty constructor and public field let Firebase map records onto it,
 * ignoring extra keys.
 */
package com.bribedex.lifetronschatlib.entitiy;

import android.support.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
@Keep
public class User {
    public String username;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }
}
