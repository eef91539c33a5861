package com.bribedex.bribedex.app.module.iwown;

/**
 * An EventBus event naming what happened on the band side.
 */
public class Event {
    private final String action;

    /**
     * action is the broadcast's action string, for example one from BaseActionUtils; it may be
     * null.
     */
    public Event(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
