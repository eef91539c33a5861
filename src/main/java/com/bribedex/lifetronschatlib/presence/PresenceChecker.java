/*
 * Contract for tracking whether a user is online once start has been called.
 */
package com.bribedex.lifetronschatlib.presence;

public interface PresenceChecker {

    public boolean isOnline();

    public void start();


}
