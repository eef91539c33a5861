package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Maps, location and safety endpoints of the backend replacement: the locations accounts send,
 * the trustees' locations shown on a friend's map, panic alerts left in the trustees' inboxes and
 * pushed to their devices, medical details, and in place of Google's directions and distance
 * matrix services a route and a distance worked out from the coordinates sent (great-circle
 * distance, straight route).
 * Trustees and their choices (location shared, emergency contact) are the server's Circles.
 */
public class MapsEndpoints {

    /** The category of a location sent with a panic alert (the app's LocationCategory). */
    private static final String CATEGORY_EMERGENCY = "emergency";
    private static final String CATEGORY_USER = "user";
    /** The average driving speed the travel times are worked out with, in km/h. */
    private static final double DRIVING_SPEED_KMH = 40;
    private static final double EARTH_RADIUS_M = 6371008.8;

    private static final Map<BackendServer, MapsEndpoints> STORES = new WeakHashMap<>();

    /** The last location each account sent. */
    private static class Location {
        double latitude;
        double longitude;
        /** Epoch seconds. */
        long lastUpdate;
        String category;
    }

    private final Map<Integer, Location> locations = new HashMap<>();

    private static synchronized MapsEndpoints of(BackendServer server) {
        MapsEndpoints store = STORES.get(server);
        if (store == null) {
            store = new MapsEndpoints();
            STORES.put(server, store);
        }
        return store;
    }

    /**
     * The last location the account sent, as "latitude", "longitude", "last_update" (epoch
     * seconds) and "category", or null when it has sent none.
     */
    public static JSONObject location(BackendServer server, int accountId) throws Exception {
        MapsEndpoints store = of(server);
        synchronized (store) {
            Location location = store.locations.get(accountId);
            if (location == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            json.put("latitude", location.latitude);
            json.put("longitude", location.longitude);
            json.put("last_update", location.lastUpdate);
            json.put("category", location.category);
            return json;
        }
    }

    static void register(final BackendServer server) {
        final MapsEndpoints store = of(server);

        // LocationInBackgroundService: this device's location, while its user shares it.
        server.on("POST", "api/user/location", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                if (!request.body.has("latitude") || !request.body.has("longitude")) {
                    return BackendServer.reply("102", "Latitude and longitude are needed");
                }
                store.update(request.account.id, request.body.getDouble("latitude"),
                        request.body.getDouble("longitude"), CATEGORY_USER);
                return BackendServer.reply("01", "OK");
            }
        });

        // The friends' map: the locations of the trustees who share theirs with the caller, sent
        // since "last_update_time" (epoch seconds), and in "ids" those the caller may no longer see.
        server.on("GET", "api/user/trusteelocations", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                int caller = request.account.id;
                long since = 0;
                if (request.query.containsKey("last_update_time")) {
                    since = (long) Double.parseDouble(request.query.get("last_update_time"));
                }
                Circles circles = server.circles;
                JSONArray trustees = new JSONArray();
                JSONArray hidden = new JSONArray();
                synchronized (store) {
                    for (Map.Entry<Integer, Location> entry : store.locations.entrySet()) {
                        int accountId = entry.getKey();
                        Location location = entry.getValue();
                        if (accountId == caller) {
                            continue;
                        }
                        Circles.Link mine = circles.link(caller, accountId);
                        Circles.Link theirs = circles.link(accountId, caller);
                        if (mine == null || theirs == null || !theirs.locationShared) {
                            hidden.put(String.valueOf(accountId));
                        } else if (location.lastUpdate >= since) {
                            trustees.put(trusteeLocation(server.accounts.byId(accountId), location,
                                    mine.emergencyContact, mine.locationShared));
                        }
                    }
                }
                JSONObject reply = BackendServer.reply("01", "Success");
                reply.put("trustee", trustees);
                reply.put("ids", hidden);
                return reply;
            }
        });

        // PanicAlertAcivity: the caller's location becomes an emergency one and each of the
        // caller's trustees finds an alert (type 1004) in their notifications.
        server.on("POST", "api/user/panicalert", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = request.account;
                if (account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                double latitude = request.body.optDouble("latitude", 0);
                double longitude = request.body.optDouble("longitude", 0);
                // The app sends 0,0 when it knows no location: the last one sent stays.
                if (latitude != 0 || longitude != 0) {
                    store.update(account.id, latitude, longitude, CATEGORY_EMERGENCY);
                } else {
                    store.markEmergency(account.id);
                }
                List<Circles.Link> trustees = server.circles.trusteesOf(account.id);
                if (trustees.isEmpty()) {
                    return BackendServer.reply("204", "No trustee added yet");
                }
                String name = CircleEndpoints.name(account);
                JSONObject location = location(server, account.id);
                for (Circles.Link trustee : trustees) {
                    JSONObject notification = new JSONObject();
                    notification.put("alert_type_id", 1004);
                    notification.put("user_id", account.id);
                    notification.put("display_name", name);
                    notification.put("message", name + " needs your help!");
                    if (!account.profile.optString("image_url").isEmpty()) {
                        notification.put("image_url", account.profile.optString("image_url"));
                    }
                    server.inbox.add(trustee.trusteeId, notification);
                    // The push (1004) to the trustee's devices: who needs help and where, in the
                    // keys of the app's PushNotificationAlertData.
                    JSONObject data = new JSONObject();
                    data.put("alert_id", notification.get("alert_id"));
                    data.put("user_id", account.id);
                    data.put("display_name", name);
                    if (notification.has("image_url")) {
                        data.put("image_url", notification.get("image_url"));
                    }
                    if (location != null) {
                        data.put("latitude", location.get("latitude"));
                        data.put("longitude", location.get("longitude"));
                    }
                    ChatEndpoints.of(server).pushAlert(server.accounts.byId(trustee.trusteeId), "1004",
                            name, notification.getString("message"), data);
                }
                return BackendServer.reply("01", "Your trustees have been alerted");
            }
        });

        // MedicalDetailsFragment: the caller's own details, or those of "friend_user_id" when the
        // caller is in that friend's circle.
        server.on("POST", "api/user/medicals", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                Accounts.Account account = request.account;
                if (request.body.has("friend_user_id")) {
                    int friendId = request.body.getInt("friend_user_id");
                    if (friendId != account.id && !server.circles.areTrustees(friendId, account.id)) {
                        return BackendServer.reply("401", "Unauthorized access");
                    }
                    account = server.accounts.byId(friendId);
                }
                // What the profile screen saved (AccountEndpoints keeps it in the profile).
                JSONObject stored = account.profile.optJSONObject("medicals");
                JSONObject details = stored != null ? new JSONObject(stored.toString()) : new JSONObject();
                details.put("user_id", account.id);
                if (!details.has("age") && details.optLong("date_Of_birth", 0) != 0) {
                    details.put("age", age(details.getLong("date_Of_birth")));
                }
                JSONObject reply = BackendServer.reply("01", "Success");
                reply.put("details", details);
                return reply;
            }
        });

        // In place of Google's directions service: one route, a straight line from the origin to
        // the destination ("lat,lng" each).
        server.on("GET", "maps/api/directions/json", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                double[] origin = latLng(request.query.get("origin"));
                double[] destination = latLng(request.query.get("destination"));
                if (origin == null || destination == null) {
                    return status("INVALID_REQUEST");
                }
                double meters = distanceMeters(origin, destination);
                String points = encodePolyline(origin, destination);

                JSONObject polyline = new JSONObject();
                polyline.put("points", points);
                JSONObject step = new JSONObject();
                step.put("distance", distanceJson(meters));
                step.put("duration", durationJson(meters));
                step.put("start_location", locationJson(origin));
                step.put("end_location", locationJson(destination));
                step.put("polyline", polyline);
                step.put("travel_mode", "DRIVING");
                JSONObject leg = new JSONObject();
                leg.put("distance", distanceJson(meters));
                leg.put("duration", durationJson(meters));
                leg.put("start_location", locationJson(origin));
                leg.put("end_location", locationJson(destination));
                leg.put("steps", new JSONArray().put(step));
                JSONObject route = new JSONObject();
                route.put("legs", new JSONArray().put(leg));
                route.put("overview_polyline", new JSONObject().put("points", points));
                JSONObject reply = status("OK");
                reply.put("routes", new JSONArray().put(route));
                return reply;
            }
        });

        // In place of Google's distance matrix service: a row per origin, an element per
        // destination ("lat,lng" each, several separated by "|").
        server.on("POST", "maps/api/distancematrix/json", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                List<double[]> origins = latLngs(request.body.optString("origins"));
                List<double[]> destinations = latLngs(request.body.optString("destinations"));
                if (origins == null || destinations == null) {
                    return status("INVALID_REQUEST");
                }
                JSONArray rows = new JSONArray();
                for (double[] origin : origins) {
                    JSONArray elements = new JSONArray();
                    for (double[] destination : destinations) {
                        double meters = distanceMeters(origin, destination);
                        JSONObject element = new JSONObject();
                        element.put("distance", distanceJson(meters));
                        element.put("duration", durationJson(meters));
                        element.put("status", "OK");
                        elements.put(element);
                    }
                    rows.put(new JSONObject().put("elements", elements));
                }
                JSONObject reply = status("OK");
                // The address lists stay empty here, unlike Google's distance matrix service,
                // which gives a formatted address for each origin and destination.
                reply.put("origin_addresses", new JSONArray());
                reply.put("destination_addresses", new JSONArray());
                reply.put("rows", rows);
                return reply;
            }
        });
    }

    private synchronized void update(int accountId, double latitude, double longitude, String category) {
        Location location = locations.get(accountId);
        if (location == null) {
            location = new Location();
            locations.put(accountId, location);
        }
        location.latitude = latitude;
        location.longitude = longitude;
        location.category = category;
        location.lastUpdate = System.currentTimeMillis() / 1000;
    }

    private synchronized void markEmergency(int accountId) {
        Location location = locations.get(accountId);
        if (location != null) {
            location.category = CATEGORY_EMERGENCY;
            location.lastUpdate = System.currentTimeMillis() / 1000;
        }
    }

    /** A trustee's location in the keys of the app's TrusteeLocation; its id is the account id. */
    private static JSONObject trusteeLocation(Accounts.Account account, Location location,
                                              boolean emergencyContact, boolean locationShared) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", String.valueOf(account.id));
        json.put("user_id", account.id);
        json.put("first_name", account.firstName);
        json.put("display_name", CircleEndpoints.name(account));
        String mobileNumber = account.profile.optString("mobile_number");
        json.put("mobile_number", mobileNumber.isEmpty() ? account.mobileNumber : mobileNumber);
        if (!account.profile.optString("image_url").isEmpty()) {
            json.put("image_url", account.profile.optString("image_url"));
        }
        json.put("latitude", location.latitude);
        json.put("longitude", location.longitude);
        json.put("emergency_contact", emergencyContact);
        json.put("location_shared", locationShared);
        json.put("status", "online");
        json.put("category", location.category);
        json.put("last_update", location.lastUpdate);
        return json;
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    /** "lat,lng" in degrees, or null when it is not that. */
    private static double[] latLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<double[]> latLngs(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        List<double[]> list = new ArrayList<>();
        for (String part : text.split("\\|")) {
            double[] latLng = latLng(part);
            if (latLng == null) {
                return null;
            }
            list.add(latLng);
        }
        return list;
    }

    /** The great-circle distance by the haversine formula. */
    private static double distanceMeters(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** As the Google services word it: "850 m", "8.2 km". */
    private static JSONObject distanceJson(double meters) throws Exception {
        long value = Math.round(meters);
        String text = value < 1000 ? value + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
        return new JSONObject().put("text", text).put("value", value);
    }

    /** The driving time at the average speed, worded as "1 min", "15 mins", "1 hour 5 mins". */
    private static JSONObject durationJson(double meters) throws Exception {
        long seconds = Math.round(meters / (DRIVING_SPEED_KMH * 1000 / 3600));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text;
        if (minutes < 60) {
            text = minutes + (minutes == 1 ? " min" : " mins");
        } else {
            long hours = minutes / 60;
            long rest = minutes % 60;
            text = hours + (hours == 1 ? " hour" : " hours");
            if (rest > 0) {
                text += " " + rest + (rest == 1 ? " min" : " mins");
            }
        }
        return new JSONObject().put("text", text).put("value", seconds);
    }

    private static JSONObject locationJson(double[] latLng) throws Exception {
        return new JSONObject().put("lat", latLng[0]).put("lng", latLng[1]);
    }

    /** The points in Google's encoded polyline format (1e-5 degrees, deltas, 5-bit chunks). */
    private static String encodePolyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            encoded.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        encoded.append((char) (shifted + 63));
    }

    /**
     * Whole years since the date of birth, given in epoch seconds or milliseconds (told apart by
     * size: a birth date in seconds stays far below 1e11).
     */
    private static int age(long dateOfBirth) {
        long millis = Math.abs(dateOfBirth) < 100000000000L ? dateOfBirth * 1000 : dateOfBirth;
        Calendar birth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        birth.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return Math.max(0, years);
    }
}
