package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google+ sign-in's People api: no one is signed in to Google+ unless a test sets
 * the current person.
 */
public final class People {

    private Person currentPerson;

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return currentPerson;
    }

    /** For tests: the person signed in to Google+, or null. */
    public void setCurrentPerson(Person person) {
        currentPerson = person;
    }
}
