package com.bribedex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend replacement's trusted circles, one set per server: who is whose trustee, with whom
 * an account shares its location and whom it has marked as an emergency contact. Being trustees
 * is mutual; sharing and emergency marks are each account's own choice about the other.
 */
public class Circles {

    /** What an account has chosen about one of its trustees. */
    private static class Link {
        boolean sharesLocation = true;
        boolean emergencyContact;
    }

    private static final Map<BackendServer, Circles> CIRCLES = new WeakHashMap<>();

    /** Account id -> its trustees' ids -> its choices about each. */
    private final Map<Integer, Map<Integer, Link>> links = new HashMap<>();

    /** The circles of the given server. */
    public static synchronized Circles of(BackendServer server) {
        Circles circles = CIRCLES.get(server);
        if (circles == null) {
            circles = new Circles();
            CIRCLES.put(server, circles);
        }
        return circles;
    }

    /**
     * Makes the two accounts each other's trustees. A new trustee sees the other's location until
     * the other turns sharing off; neither is an emergency contact yet. Connecting again keeps the
     * choices already made.
     */
    public synchronized void connect(int accountId, int otherId) {
        if (!isTrustee(accountId, otherId)) {
            linksOf(accountId).put(otherId, new Link());
        }
        if (!isTrustee(otherId, accountId)) {
            linksOf(otherId).put(accountId, new Link());
        }
    }

    /** The ids of the account's trustees, in the order they joined its circle. */
    public synchronized List<Integer> trustees(int accountId) {
        return new ArrayList<>(linksOf(accountId).keySet());
    }

    public synchronized boolean isTrustee(int accountId, int otherId) {
        return linksOf(accountId).containsKey(otherId);
    }

    /** Whether the account lets its trustee otherId see its location; false for a non-trustee. */
    public synchronized boolean sharesLocation(int accountId, int otherId) {
        Link link = linksOf(accountId).get(otherId);
        return link != null && link.sharesLocation;
    }

    /** Returns false, changing nothing, when otherId is not the account's trustee. */
    public synchronized boolean setSharesLocation(int accountId, int otherId, boolean share) {
        Link link = linksOf(accountId).get(otherId);
        if (link == null) {
            return false;
        }
        link.sharesLocation = share;
        return true;
    }

    /** Whether the account has marked its trustee otherId as an emergency contact. */
    public synchronized boolean isEmergencyContact(int accountId, int otherId) {
        Link link = linksOf(accountId).get(otherId);
        return link != null && link.emergencyContact;
    }

    /** Returns false, changing nothing, when otherId is not the account's trustee. */
    public synchronized boolean setEmergencyContact(int accountId, int otherId, boolean emergency) {
        Link link = linksOf(accountId).get(otherId);
        if (link == null) {
            return false;
        }
        link.emergencyContact = emergency;
        return true;
    }

    private Map<Integer, Link> linksOf(int accountId) {
        Map<Integer, Link> map = links.get(accountId);
        if (map == null) {
            map = new LinkedHashMap<>();
            links.put(accountId, map);
        }
        return map;
    }
}
