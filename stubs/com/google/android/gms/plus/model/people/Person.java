package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google+ sign-in's Person: the profile image and name of a Google+ user.
 */
public interface Person {

    interface Image {
        String getUrl();
    }

    interface Name {
        String getGivenName();
    }

    Image getImage();

    Name getName();
}
