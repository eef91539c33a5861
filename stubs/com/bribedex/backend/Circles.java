package com.bribedex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's trusted circles: who is whose trustee, the flags an owner keeps for
 * each of its trustees (marked as emergency contact, own location shared with that trustee), the
 * requests to join a circle that wait for an answer, and the emergency contacts of dependents.
 */
public class Circles {

    /** One direction of a trusteeship: the owner's view of one trustee. */
    public static class Link {
        public final int ownerId;
        public final int trusteeId;
        public boolean emergencyContact;
        public boolean locationShared;

        Link(int ownerId, int trusteeId) {
            this.ownerId = ownerId;
            this.trusteeId = trusteeId;
        }
    }

    private final List<Link> links = new ArrayList<>();
    private final Set<String> requests = new HashSet<>();
    private final Map<String, Set<Integer>> dependentContacts = new HashMap<>();

    /** Makes the two accounts each other's trustees; flags already set are kept. */
    public synchronized void connect(int accountId, int otherId) {
        if (link(accountId, otherId) == null) {
            links.add(new Link(accountId, otherId));
        }
        if (link(otherId, accountId) == null) {
            links.add(new Link(otherId, accountId));
        }
    }

    /** Ends the trusteeship both ways. */
    public synchronized void disconnect(int accountId, int otherId) {
        links.remove(link(accountId, otherId));
        links.remove(link(otherId, accountId));
    }

    /** The owner's link to the trustee, or null when they are not trustees. */
    public synchronized Link link(int ownerId, int trusteeId) {
        for (Link link : links) {
            if (link.ownerId == ownerId && link.trusteeId == trusteeId) {
                return link;
            }
        }
        return null;
    }

    public synchronized boolean areTrustees(int accountId, int otherId) {
        return link(accountId, otherId) != null;
    }

    /** The owner's links, in the order the trustees joined. */
    public synchronized List<Link> trusteesOf(int ownerId) {
        List<Link> result = new ArrayList<>();
        for (Link link : links) {
            if (link.ownerId == ownerId) {
                result.add(link);
            }
        }
        return result;
    }

    /** Records that fromId asked toId to join circles; toId answers with connect or delete. */
    public synchronized void request(int fromId, int toId) {
        requests.add(fromId + ">" + toId);
    }

    public synchronized boolean hasRequest(int fromId, int toId) {
        return requests.contains(fromId + ">" + toId);
    }

    public synchronized void clearRequest(int fromId, int toId) {
        requests.remove(fromId + ">" + toId);
    }

    /** Adds or removes an emergency contact of a dependent. */
    public synchronized void setDependentEmergencyContact(String dependentId, int userId, boolean emergency) {
        Set<Integer> contacts = dependentContacts.get(dependentId);
        if (contacts == null) {
            contacts = new HashSet<>();
            dependentContacts.put(dependentId, contacts);
        }
        if (emergency) {
            contacts.add(userId);
        } else {
            contacts.remove(userId);
        }
    }

    public synchronized List<Integer> dependentEmergencyContacts(String dependentId) {
        Set<Integer> contacts = dependentContacts.get(dependentId);
        return contacts == null ? new ArrayList<Integer>() : new ArrayList<>(contacts);
    }
}
