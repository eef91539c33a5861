package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Guardianship endpoints of the backend replacement: the dependents each account looks after
 * (added and edited through api/guardians/update), sharing a dependent with the account's trustees,
 * a dependent's emergency contacts, pairing a tracker to a dependent, and removing a dependent.
 */
public class GuardianEndpoints {

    /** A dependent: a person (a child, an elderly parent ...) one account looks after. */
    public static class Dependent {
        public String dependentId;
        /** The dependent's own number, sent as "user_id". */
        public int userId;
        public int ownerId;
        public String firstName;
        public String lastName;
        public String email;
        public String gender;
        public double dateOfBirth;
        public String address;
        public String imageUrl;
        public String bloodGroup;
        public String allergies;
        public String medicationson;
        public String ailments;
        public String notes;
        /** The last photo sent, base64 as the app sends it. */
        public String photo;
        public String deviceId;
        public String bribedexDeviceId;
        public double lastUpdate;
        /** Trustees of the owner the dependent is shared with. */
        public final Set<Integer> sharedWith = new LinkedHashSet<>();
    }

    /**
     * The dependents. They are shared along the owner's trusted circle (server.circles), which
     * also keeps each dependent's emergency contacts.
     */
    public static class Guardianships {
        private final List<Dependent> dependents = new ArrayList<>();
        private int nextId = 1;

        /** A new dependent of the owner. */
        public synchronized Dependent add(int ownerId, String firstName, String lastName) {
            Dependent dependent = new Dependent();
            dependent.userId = nextId++;
            dependent.dependentId = String.valueOf(dependent.userId);
            dependent.ownerId = ownerId;
            dependent.firstName = firstName;
            dependent.lastName = lastName;
            dependent.lastUpdate = System.currentTimeMillis() / 1000;
            dependents.add(dependent);
            return dependent;
        }

        public synchronized Dependent byId(String dependentId) {
            for (Dependent dependent : dependents) {
                if (dependent.dependentId.equals(dependentId)) {
                    return dependent;
                }
            }
            return null;
        }

        public synchronized List<Dependent> ownedBy(int ownerId) {
            List<Dependent> result = new ArrayList<>();
            for (Dependent dependent : dependents) {
                if (dependent.ownerId == ownerId) {
                    result.add(dependent);
                }
            }
            return result;
        }

        public synchronized List<Dependent> sharedWith(int accountId) {
            List<Dependent> result = new ArrayList<>();
            for (Dependent dependent : dependents) {
                if (dependent.sharedWith.contains(accountId)) {
                    result.add(dependent);
                }
            }
            return result;
        }

        public synchronized void remove(Dependent dependent) {
            dependents.remove(dependent);
        }

        /** Dependents the device is paired to lose it, e.g. when the device is removed. */
        public synchronized void unpairDevice(String bribedexDeviceId) {
            for (Dependent dependent : dependents) {
                if (bribedexDeviceId.equals(dependent.bribedexDeviceId)) {
                    dependent.bribedexDeviceId = null;
                    dependent.deviceId = null;
                }
            }
        }
    }

    private static final Map<BackendServer, Guardianships> STORES = new WeakHashMap<>();

    /** The guardianships kept by this server. */
    public static synchronized Guardianships guardianships(BackendServer server) {
        Guardianships store = STORES.get(server);
        if (store == null) {
            store = new Guardianships();
            STORES.put(server, store);
        }
        return store;
    }

    static void register(final BackendServer server) {
        final Accounts accounts = server.accounts;
        final Circles circles = server.circles;
        final Guardianships store = guardianships(server);

        BackendServer.Endpoint myGuardians = new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                List<Dependent> own = store.ownedBy(request.account.id);
                List<Dependent> shared = store.sharedWith(request.account.id);
                if (own.isEmpty() && shared.isEmpty()) {
                    return BackendServer.reply("205", "No guardians added yet");
                }
                // A "page" in the body asks for that page of ten of the owner's dependents.
                int page = request.body.optInt("page", 0);
                if (page > 0) {
                    own = page(own, page);
                }
                JSONArray guardians = new JSONArray();
                for (Dependent dependent : own) {
                    guardians.put(json(dependent, null));
                }
                JSONArray sharedGuardians = new JSONArray();
                for (Dependent dependent : shared) {
                    sharedGuardians.put(json(dependent, name(accounts.byId(dependent.ownerId))));
                }
                JSONObject reply = BackendServer.ok();
                reply.put("guardians", guardians);
                reply.put("shared_guardians", sharedGuardians);
                return reply;
            }
        };
        server.on("GET", "api/guardians/myguardians", myGuardians);
        server.on("POST", "api/guardians/myguardians", myGuardians);

        // Adds a dependent when the body has no dependent_id, else edits the owner's dependent.
        server.on("POST", "api/guardians/update", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                JSONObject body = request.body;
                String displayName = body.optString("display_name", "").trim();
                if (displayName.isEmpty()) {
                    return BackendServer.reply("102", "Please enter the name");
                }
                Dependent dependent;
                boolean added = !body.has("dependent_id");
                if (added) {
                    dependent = store.add(request.account.id, null, null);
                } else {
                    dependent = store.byId(body.optString("dependent_id"));
                    if (dependent == null || dependent.ownerId != request.account.id) {
                        return BackendServer.reply("102", "No such dependent");
                    }
                }
                synchronized (store) {
                    int space = displayName.indexOf(' ');
                    dependent.firstName = space < 0 ? displayName : displayName.substring(0, space);
                    dependent.lastName = space < 0 ? null : displayName.substring(space + 1).trim();
                    dependent.gender = text(body, "gender");
                    dependent.dateOfBirth = body.optDouble("date_Of_birth", 0);
                    dependent.address = text(body, "address");
                    dependent.bloodGroup = text(body, "blood_group");
                    dependent.allergies = text(body, "allergies");
                    dependent.medicationson = text(body, "medicationson");
                    dependent.ailments = text(body, "ailments");
                    dependent.notes = text(body, "notes");
                    if (body.has("photo")) {
                        dependent.photo = body.optString("photo");
                    }
                    dependent.lastUpdate = System.currentTimeMillis() / 1000;
                }
                JSONObject reply = BackendServer.reply("01", added ? "Dependent added successfully" : "Profile updated successfully");
                reply.put("guardian", json(dependent, null));
                return reply;
            }
        });

        // The owner deletes a dependent; someone it was shared with only removes it from their list.
        server.on("POST", "api/guardians/delete", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.body.optString("dependent_id"));
                if (dependent != null && dependent.ownerId == request.account.id) {
                    store.remove(dependent);
                    return BackendServer.reply("01", "Dependent removed successfully");
                }
                synchronized (store) {
                    if (dependent != null && dependent.sharedWith.remove(request.account.id)) {
                        return BackendServer.reply("01", "Guardian removed successfully");
                    }
                }
                return BackendServer.reply("102", "No such guardian");
            }
        });

        // The owner's trustees, ten a page, each with its share and emergency-contact flags for
        // the dependent.
        server.on("GET", "api/guardians/trustee", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.query.get("dependent_id"));
                if (dependent == null || dependent.ownerId != request.account.id) {
                    return BackendServer.reply("102", "No such dependent");
                }
                List<Circles.Link> trustees = circles.trusteesOf(request.account.id);
                if (trustees.isEmpty()) {
                    return BackendServer.reply("204", "No trustee added yet");
                }
                int page = 1;
                try {
                    page = Math.max(1, Integer.parseInt(request.query.get("page")));
                } catch (Exception ignored) {
                }
                JSONArray entries = new JSONArray();
                for (Circles.Link link : page(trustees, page)) {
                    Accounts.Account trustee = accounts.byId(link.trusteeId);
                    if (trustee == null) {
                        continue;
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("user_id", trustee.id);
                    entry.put("first_name", trustee.firstName);
                    entry.put("last_name", trustee.profile.optString("last_name", ""));
                    entry.put("image_url", trustee.profile.optString("image_url", ""));
                    synchronized (store) {
                        entry.put("share", dependent.sharedWith.contains(trustee.id));
                    }
                    entry.put("emergency_contact",
                            circles.dependentEmergencyContacts(dependent.dependentId).contains(trustee.id));
                    entries.put(entry);
                }
                JSONObject reply = BackendServer.ok();
                reply.put("trustee", entries);
                return reply;
            }
        });

        server.on("POST", "api/guardians/share", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.body.optString("dependent_id"));
                int friendId = request.body.optInt("friend_user_id");
                if (dependent == null || dependent.ownerId != request.account.id
                        || !circles.areTrustees(request.account.id, friendId)) {
                    return BackendServer.reply("202", "Unable to share with this trustee");
                }
                boolean share = request.body.optBoolean("is_share");
                synchronized (store) {
                    if (share) {
                        dependent.sharedWith.add(friendId);
                    } else {
                        dependent.sharedWith.remove(friendId);
                    }
                }
                return BackendServer.reply("01", share ? "Shared with the trustee" : "No longer shared with the trustee");
            }
        });

        server.on("POST", "api/guardians/emergencycontact", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.body.optString("dependent_id"));
                int friendId = request.body.optInt("friend_user_id");
                if (dependent == null || dependent.ownerId != request.account.id
                        || !circles.areTrustees(request.account.id, friendId)) {
                    return BackendServer.reply("203", "Unable to change the emergency contact");
                }
                boolean emergency = request.body.optBoolean("is_emergency");
                circles.setDependentEmergencyContact(dependent.dependentId, friendId, emergency);
                return BackendServer.reply("01", emergency ? "Marked as emergency contact" : "Unmarked as emergency contact");
            }
        });

        // Pairs one of the owner's devices to the dependent, replacing the device paired before.
        server.on("POST", "api/guardians/pairdevice", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.body.optString("dependent_id"));
                if (dependent == null || dependent.ownerId != request.account.id) {
                    return BackendServer.reply("102", "No such dependent");
                }
                DeviceEndpoints.Device device = DeviceEndpoints.devices(server)
                        .byId(request.account.id, request.body.optString("bribedex_device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                synchronized (store) {
                    dependent.bribedexDeviceId = device.bribedexDeviceId;
                    dependent.deviceId = device.deviceId;
                }
                JSONObject reply = BackendServer.reply("01", "Device paired successfully");
                reply.put("guardian", json(dependent, null));
                return reply;
            }
        });

        server.on("POST", "api/guardians/unpairdevice", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Dependent dependent = store.byId(request.body.optString("dependent_id"));
                if (dependent == null || dependent.ownerId != request.account.id
                        || dependent.bribedexDeviceId == null
                        || !dependent.bribedexDeviceId.equals(request.body.optString("bribedex_device_id"))) {
                    return BackendServer.reply("102", "No such paired device");
                }
                synchronized (store) {
                    dependent.bribedexDeviceId = null;
                    dependent.deviceId = null;
                }
                return BackendServer.reply("01", "Device unpaired successfully");
            }
        });
    }

    /** The given page (from 1) of ten items. */
    private static <T> List<T> page(List<T> items, int page) {
        return items.subList(Math.min((page - 1) * 10, items.size()), Math.min(page * 10, items.size()));
    }

    private static JSONObject unauthorized() throws Exception {
        return BackendServer.reply("401", "Unauthorized access");
    }

    private static String text(JSONObject body, String key) {
        return body.isNull(key) ? null : body.optString(key);
    }

    private static String name(Accounts.Account account) {
        if (account == null) {
            return null;
        }
        String lastName = account.profile.optString("last_name", "");
        return lastName.isEmpty() ? account.firstName : account.firstName + " " + lastName;
    }

    /** The dependent in the keys of the app's Guardian. */
    static JSONObject json(Dependent dependent, String sharedPersonName) throws Exception {
        JSONObject json = new JSONObject();
        json.put("dependent_id", dependent.dependentId);
        json.put("device_id", dependent.deviceId);
        json.put("Bribedex_device_id", dependent.bribedexDeviceId);
        json.put("user_id", dependent.userId);
        json.put("first_name", dependent.firstName);
        json.put("last_name", dependent.lastName);
        json.put("email", dependent.email);
        json.put("gender", dependent.gender);
        json.put("date_Of_birth", dependent.dateOfBirth);
        json.put("address", dependent.address);
        json.put("image_url", dependent.imageUrl);
        json.put("blood_group", dependent.bloodGroup);
        json.put("shared_person_name", sharedPersonName);
        json.put("allergies", dependent.allergies);
        json.put("medicationson", dependent.medicationson);
        json.put("ailments", dependent.ailments);
        json.put("notes", dependent.notes);
        json.put("last_update", dependent.lastUpdate);
        return json;
    }
}
