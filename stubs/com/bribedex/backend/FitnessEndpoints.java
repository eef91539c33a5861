package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Fitness endpoints of the backend replacement: the band and scale records the app uploads
 * (heart rate, activities, sleep, scale readings), the daily water intake and the health goals,
 * each kept per account and read back by day or range, the home screen's short summary, and a
 * weather reply in OpenWeatherMap's shape worked out from the coordinates sent.
 */
public class FitnessEndpoints {

    /** One uploaded record: its owner, its device (the server's device id) and what was sent. */
    static class Record {
        final int ownerId;
        final String bribedexDeviceId;
        final double time;
        final JSONObject data;

        Record(int ownerId, String bribedexDeviceId, double time, JSONObject data) {
            this.ownerId = ownerId;
            this.bribedexDeviceId = bribedexDeviceId;
            this.time = time;
            this.data = data;
        }
    }

    /** The records of one kind, keyed so that an upload of the same record replaces it. */
    static class Records {
        private final Map<String, Record> byKey = new TreeMap<>();

        synchronized void put(String key, Record record) {
            byKey.put(key, record);
        }

        /** The owner's records, of one device when one is named, with from <= time < to, by time. */
        synchronized List<Record> find(int ownerId, String bribedexDeviceId, double from, double to) {
            List<Record> result = new ArrayList<>();
            for (Record record : byKey.values()) {
                if (record.ownerId == ownerId
                        && (bribedexDeviceId == null || bribedexDeviceId.equals(record.bribedexDeviceId))
                        && record.time >= from && record.time < to) {
                    result.add(record);
                }
            }
            Collections.sort(result, new Comparator<Record>() {
                @Override
                public int compare(Record a, Record b) {
                    return Double.compare(a.time, b.time);
                }
            });
            return result;
        }
    }

    /** Everything this server keeps for the fitness screens. */
    public static class Store {
        final Records heartRates = new Records();
        final Records activities = new Records();
        final Records sleeps = new Records();
        final Records scaleReadings = new Records();
        final Records intakes = new Records();

        /** What the account has uploaded of one kind ("heart", "activities", "sleep", "scale", "intake"), by time. */
        public List<JSONObject> uploaded(String kind, int ownerId) {
            Records records = "heart".equals(kind) ? heartRates : "activities".equals(kind) ? activities
                    : "sleep".equals(kind) ? sleeps : "scale".equals(kind) ? scaleReadings : intakes;
            List<JSONObject> result = new ArrayList<>();
            for (Record record : records.find(ownerId, null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY)) {
                result.add(record.data);
            }
            return result;
        }
    }

    private static final Map<BackendServer, Store> STORES = new WeakHashMap<>();

    /** The fitness records kept by this server. */
    public static synchronized Store store(BackendServer server) {
        Store store = STORES.get(server);
        if (store == null) {
            store = new Store();
            STORES.put(server, store);
        }
        return store;
    }

    static void register(final BackendServer server) {
        final Store store = store(server);
        final DeviceEndpoints.Devices devices = DeviceEndpoints.devices(server);

        // Uploads: the path ends in the user id; each reply names the device, which is how the
        // app knows whose rows to mark as uploaded.
        server.on("POST", "api/devices/fitness/sync/heart/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 5)) {
                    return unauthorized();
                }
                DeviceEndpoints.Device device = devices.byId(request.account.id, request.body.optString("Bribedex_device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                JSONArray samples = request.body.optJSONArray("heart_rate");
                for (int i = 0; samples != null && i < samples.length(); i++) {
                    JSONObject sample = samples.getJSONObject(i);
                    double time = sample.getDouble("time");
                    store.heartRates.put(device.bribedexDeviceId + "|" + time,
                            new Record(request.account.id, device.bribedexDeviceId, time, sample));
                }
                return synced(device, "Heart rate saved");
            }
        });

        server.on("POST", "api/devices/fitness/sync/activities/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 5)) {
                    return unauthorized();
                }
                DeviceEndpoints.Device device = devices.byId(request.account.id, request.body.optString("Bribedex_device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                JSONArray days = request.body.optJSONArray("activities");
                for (int i = 0; days != null && i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    double date = day.getDouble("date_of_activity");
                    store.activities.put(device.bribedexDeviceId + "|" + date,
                            new Record(request.account.id, device.bribedexDeviceId, date, day));
                }
                return synced(device, "Activities saved");
            }
        });

        server.on("POST", "api/devices/fitness/sync/sleep/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 5)) {
                    return unauthorized();
                }
                DeviceEndpoints.Device device = devices.byId(request.account.id, request.body.optString("Bribedex_device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                JSONArray nights = request.body.optJSONArray("sleep_activity");
                for (int i = 0; nights != null && i < nights.length(); i++) {
                    JSONObject night = nights.getJSONObject(i);
                    double wakeup = night.getDouble("wakeup_time");
                    store.sleeps.put(device.bribedexDeviceId + "|" + night.optDouble("bed_time") + "|" + wakeup,
                            new Record(request.account.id, device.bribedexDeviceId, wakeup, night));
                }
                return synced(device, "Sleep saved");
            }
        });

        // Scale readings carry their own device id each.
        server.on("POST", "api/devices/fitness/sync/scale/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 5)) {
                    return unauthorized();
                }
                JSONArray readings = request.body.optJSONArray("scale");
                for (int i = 0; readings != null && i < readings.length(); i++) {
                    if (devices.byId(request.account.id, readings.getJSONObject(i).optString("Bribedex_device_id")) == null) {
                        return BackendServer.reply("102", "No such device");
                    }
                }
                for (int i = 0; readings != null && i < readings.length(); i++) {
                    JSONObject reading = readings.getJSONObject(i);
                    String deviceId = reading.getString("Bribedex_device_id");
                    double date = reading.getDouble("date_of_activity");
                    store.scaleReadings.put(deviceId + "|" + date, new Record(request.account.id, deviceId, date, reading));
                }
                return BackendServer.reply("01", "Scale readings saved");
            }
        });

        // Reads: the path holds the user id, the query the server's device id and the range in
        // seconds.
        server.on("GET", "api/devices/fitness/*/heart", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                JSONObject reply = BackendServer.ok();
                reply.put("heart_rate", list(store.heartRates.find(request.account.id, request.query.get("device_id"),
                        number(request.query.get("start")), number(request.query.get("end")))));
                return reply;
            }
        });

        server.on("GET", "api/devices/fitness/*/activities", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                JSONObject reply = BackendServer.ok();
                reply.put("activities", list(store.activities.find(request.account.id, request.query.get("device_id"),
                        number(request.query.get("start")), number(request.query.get("end")))));
                return reply;
            }
        });

        // A night belongs to the day its wake-up time falls in.
        server.on("GET", "api/devices/fitness/*/sleep", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                JSONObject reply = BackendServer.ok();
                reply.put("sleep_activity", list(store.sleeps.find(request.account.id, request.query.get("device_id"),
                        number(request.query.get("start")), number(request.query.get("end")))));
                return reply;
            }
        });

        // The trends screen sends the scale's server id as "user_id"; without a known one, all
        // of the account's scale readings in the range are sent.
        server.on("GET", "api/devices/fitness/*/scale", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                String deviceId = request.query.get("user_id");
                if (deviceId != null && devices.byId(request.account.id, deviceId) == null) {
                    deviceId = null;
                }
                JSONObject reply = BackendServer.ok();
                reply.put("scale", list(store.scaleReadings.find(request.account.id, deviceId,
                        number(request.query.get("start")), number(request.query.get("end")))));
                return reply;
            }
        });

        // Water: one row a day, keyed by the day's start in seconds.
        server.on("POST", "api/user/dailyintake/update/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 4)) {
                    return unauthorized();
                }
                JSONArray days = request.body.optJSONArray("daily_intake");
                for (int i = 0; days != null && i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    double timestamp = day.getDouble("timestamp");
                    store.intakes.put(request.account.id + "|" + timestamp,
                            new Record(request.account.id, null, timestamp, day));
                }
                return BackendServer.reply("01", "Daily intake saved");
            }
        });

        server.on("GET", "api/user/dailyintake/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                double day = number(request.query.get("date"));
                JSONObject reply = BackendServer.ok();
                reply.put("daily_intake", list(store.intakes.find(request.account.id, null, day, day + 1)));
                return reply;
            }
        });

        // The goals become part of the account's profile, which api/user/profile sends back.
        server.on("POST", "api/user/healthgoals/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 3)) {
                    return unauthorized();
                }
                JSONObject goals = new JSONObject();
                for (String key : new String[]{"steps", "weight", "water_intake", "calories", "distance", "sleep", "goal_type"}) {
                    if (request.body.has(key)) {
                        goals.put(key, request.body.get(key));
                    }
                }
                synchronized (request.account) {
                    request.account.profile.put("goals", goals);
                }
                return BackendServer.reply("01", "Goals saved");
            }
        });

        // Today's figures for the home screen: "date" is the current time in seconds, and the day
        // is the one (of the app's local days) that started in the 24 hours before it.
        server.on("POST", "api/user/health/shortsummary/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (!isOwner(request, 4)) {
                    return unauthorized();
                }
                double now = request.body.optDouble("date", System.currentTimeMillis() / 1000.0);
                JSONObject summary = new JSONObject();

                List<Record> today = store.activities.find(request.account.id, null, now - 86400, now + 1);
                if (!today.isEmpty()) {
                    int steps = 0;
                    int calories = 0;
                    for (Record record : today) {
                        steps += record.data.optInt("total_steps");
                        calories += record.data.optInt("total_calories");
                    }
                    JSONObject activity = new JSONObject();
                    activity.put("total_steps", steps);
                    activity.put("total_calories", calories);
                    summary.put("activity", activity);
                }

                List<Record> weighings = store.scaleReadings.find(request.account.id, null, 0, now + 1);
                if (!weighings.isEmpty()) {
                    JSONObject scale = new JSONObject();
                    scale.put("weight", weighings.get(weighings.size() - 1).data.optDouble("weight"));
                    summary.put("scale", scale);
                }

                List<Record> intake = store.intakes.find(request.account.id, null, now - 86400, now + 1);
                if (!intake.isEmpty()) {
                    JSONObject water = new JSONObject();
                    water.put("water", intake.get(intake.size() - 1).data.optInt("water"));
                    summary.put("daily_intake", water);
                }

                JSONObject reply = BackendServer.ok();
                reply.put("short_summary", summary);
                return reply;
            }
        });

        // The weather task's request (lat, lon, units=metric), answered in OpenWeatherMap's keys.
        server.on("GET", "data/2.5/weather", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return weather(number(request.query.get("lat")), number(request.query.get("lon")),
                        System.currentTimeMillis());
            }
        });
    }

    /**
     * Weather at a place, worked out from its coordinates: the temperature falls off from the
     * equator and with the season, and sunrise and sunset come from the sun's declination on that
     * day (in UTC seconds, as OpenWeatherMap sends them).
     */
    static JSONObject weather(double lat, double lon, long nowMillis) throws Exception {
        long day = nowMillis / 86400000L;
        java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(nowMillis);
        int dayOfYear = calendar.get(java.util.Calendar.DAY_OF_YEAR) - 1;
        // Sun's declination (degrees) and the resulting half-day length (hours).
        double declination = -23.44 * Math.cos(Math.toRadians(360.0 / 365.0 * (dayOfYear + 10)));
        double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination));
        cosHourAngle = Math.max(-1, Math.min(1, cosHourAngle));
        double halfDayHours = Math.toDegrees(Math.acos(cosHourAngle)) / 15.0;
        double solarNoonUtcHours = 12 - lon / 15.0;
        long midnight = day * 86400L;
        long sunrise = midnight + Math.round((solarNoonUtcHours - halfDayHours) * 3600);
        long sunset = midnight + Math.round((solarNoonUtcHours + halfDayHours) * 3600);

        // Warmer near the equator and in the local summer (declination on the same side).
        double seasonal = 10 * Math.sin(Math.toRadians(lat)) * Math.sin(Math.toRadians(declination)) / 0.4;
        double temp = 30 - 0.4 * Math.abs(lat) + seasonal;

        // The reply carries only name, weather, main, sys and coord, with main holding just temp,
        // temp_max and temp_min, unlike OpenWeatherMap, whose current-weather reply also reports
        // observed fields such as humidity, pressure, wind and clouds.
        JSONObject reply = BackendServer.ok();
        reply.put("name", String.format(Locale.US, "%.2f, %.2f", lat, lon));
        JSONObject weather = new JSONObject();
        boolean daytime = nowMillis / 1000 >= sunrise && nowMillis / 1000 < sunset;
        weather.put("main", temp > 25 ? "Clear" : "Clouds");
        weather.put("description", temp > 25 ? "clear sky" : "scattered clouds");
        weather.put("icon", (temp > 25 ? "01" : "03") + (daytime ? "d" : "n"));
        reply.put("weather", new JSONArray().put(weather));
        JSONObject main = new JSONObject();
        main.put("temp", round1(temp));
        main.put("temp_max", round1(temp + 3));
        main.put("temp_min", round1(temp - 4));
        reply.put("main", main);
        JSONObject sys = new JSONObject();
        sys.put("sunrise", sunrise);
        sys.put("sunset", sunset);
        reply.put("sys", sys);
        JSONObject coord = new JSONObject();
        coord.put("lat", lat);
        coord.put("lon", lon);
        reply.put("coord", coord);
        return reply;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** Whether the path segment at this index is the signed-in account's user id. */
    private static boolean isOwner(BackendServer.Request request, int userIdSegment) {
        return request.account != null && request.segments.length > userIdSegment
                && String.valueOf(request.account.id).equals(request.segment(userIdSegment));
    }

    private static double number(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        return Double.parseDouble(value.trim());
    }

    private static JSONArray list(List<Record> records) throws Exception {
        JSONArray array = new JSONArray();
        for (Record record : records) {
            JSONObject item = new JSONObject(record.data.toString());
            if (record.bribedexDeviceId != null) {
                item.put("Bribedex_device_id", record.bribedexDeviceId);
            }
            array.put(item);
        }
        return array;
    }

    private static JSONObject synced(DeviceEndpoints.Device device, String message) throws Exception {
        JSONObject reply = BackendServer.reply("01", message);
        reply.put("device", DeviceEndpoints.json(device));
        return reply;
    }

    private static JSONObject unauthorized() throws Exception {
        return BackendServer.reply("401", "Unauthorized access");
    }
}
