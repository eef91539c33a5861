package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Device endpoints of the backend replacement: each account's bands, watches and scales (listed,
 * added, removed), a smartwatch's settings, and the commands sent to it (ring, monitor, restart,
 * power off), which the replacement keeps in the order they were sent.
 */
public class DeviceEndpoints {

    /** One device of an account, with the smartwatch settings the app reads back. */
    public static class Device {
        public String bribedexDeviceId;
        public int ownerId;
        public String deviceId;
        public String deviceName;
        public int deviceTypeId;
        public String category;
        public String model;
        public long addedOn;
        public String phone;
        public String sos;
        public String phonebook;
        public int rewards;
        public String monitoring;
        public String timezone;
        public boolean lowBattery;
        /** Commands sent to the device, oldest first. */
        public final List<String> commands = new ArrayList<>();
    }

    /** All accounts' devices. */
    public static class Devices {
        private final List<Device> devices = new ArrayList<>();
        private int nextId = 1;

        /** The account's device with this device id (e.g. a MAC address), or null. */
        public synchronized Device byDeviceId(int ownerId, String deviceId) {
            for (Device device : devices) {
                if (device.ownerId == ownerId && device.deviceId.equalsIgnoreCase(deviceId)) {
                    return device;
                }
            }
            return null;
        }

        /** The account's device with this server id, or null. */
        public synchronized Device byId(int ownerId, String bribedexDeviceId) {
            for (Device device : devices) {
                if (device.ownerId == ownerId && device.bribedexDeviceId.equals(bribedexDeviceId)) {
                    return device;
                }
            }
            return null;
        }

        /** Whether another account has this device id. */
        public synchronized boolean takenByOther(int ownerId, String deviceId) {
            for (Device device : devices) {
                if (device.ownerId != ownerId && device.deviceId.equalsIgnoreCase(deviceId)) {
                    return true;
                }
            }
            return false;
        }

        public synchronized Device add(int ownerId, String deviceId) {
            Device device = new Device();
            device.bribedexDeviceId = "BDX" + nextId++;
            device.ownerId = ownerId;
            device.deviceId = deviceId;
            device.addedOn = System.currentTimeMillis() / 1000;
            devices.add(device);
            return device;
        }

        public synchronized List<Device> ownedBy(int ownerId) {
            List<Device> result = new ArrayList<>();
            for (Device device : devices) {
                if (device.ownerId == ownerId) {
                    result.add(device);
                }
            }
            return result;
        }

        public synchronized void remove(Device device) {
            devices.remove(device);
        }
    }

    private static final Map<BackendServer, Devices> STORES = new WeakHashMap<>();

    /** The devices kept by this server. */
    public static synchronized Devices devices(BackendServer server) {
        Devices store = STORES.get(server);
        if (store == null) {
            store = new Devices();
            STORES.put(server, store);
        }
        return store;
    }

    static void register(final BackendServer server) {
        final Devices store = devices(server);

        BackendServer.Endpoint list = new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                JSONArray devices = new JSONArray();
                for (Device device : store.ownedBy(request.account.id)) {
                    devices.put(json(device));
                }
                JSONObject reply = BackendServer.ok();
                reply.put("devices", devices);
                return reply;
            }
        };
        server.on("GET", "api/devices/list", list);
        server.on("POST", "api/devices/list", list);

        // The user id is in the path; adding a device the account already has updates it.
        server.on("POST", "api/devices/add/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null || !String.valueOf(request.account.id).equals(request.segment(3))) {
                    return unauthorized();
                }
                JSONObject body = request.body;
                String deviceId = body.optString("device_id", "").trim();
                String deviceName = body.optString("device_name", "").trim();
                if (deviceId.isEmpty()) {
                    return BackendServer.reply("102", "Please enter the device id");
                }
                if (deviceName.isEmpty()) {
                    return BackendServer.reply("102", "Please enter the device name");
                }
                if (store.takenByOther(request.account.id, deviceId)) {
                    return BackendServer.reply("102", "This device is registered to another user");
                }
                Device device;
                synchronized (store) {
                    device = store.byDeviceId(request.account.id, deviceId);
                    if (device == null) {
                        device = store.add(request.account.id, deviceId);
                    }
                    device.deviceName = deviceName;
                    device.deviceTypeId = body.optInt("device_type_id");
                    device.category = body.isNull("category") ? null : body.optString("category");
                    device.model = body.isNull("model") ? null : body.optString("model");
                }
                JSONObject reply = BackendServer.reply("01", "Device added successfully");
                reply.put("device", json(device));
                return reply;
            }
        });

        server.on("DELETE", "api/devices/delete", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Device device = store.byId(request.account.id, request.query.get("device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                store.remove(device);
                GuardianEndpoints.guardianships(server).unpairDevice(device.bribedexDeviceId);
                return BackendServer.reply("01", "Device removed successfully");
            }
        });

        // The path holds the user id; the query names the watch.
        server.on("GET", "api/devices/configdata/smartwatch/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null || !String.valueOf(request.account.id).equals(request.segment(4))) {
                    return unauthorized();
                }
                Device device = store.byId(request.account.id, request.query.get("device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                JSONObject reply = BackendServer.ok();
                reply.put("config_data", config(device));
                return reply;
            }
        });

        // A setting is stored and comes back in config_data; a command is sent to the watch.
        server.on("POST", "api/devices/configure", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return unauthorized();
                }
                Device device = store.byId(request.account.id, request.body.optString("bribedex_device_id"));
                if (device == null) {
                    return BackendServer.reply("102", "No such device");
                }
                String type = request.body.optString("type");
                JSONObject attributes = request.body.optJSONObject("attributes");
                if (attributes == null) {
                    attributes = new JSONObject();
                }
                String message;
                synchronized (store) {
                    switch (type) {
                        case "alarmBattery":
                            device.lowBattery = attributes.optBoolean("data");
                            message = "Low battery alert " + (device.lowBattery ? "switched on" : "switched off");
                            break;
                        case "center":
                            device.monitoring = attributes.optString("data");
                            message = "Center number saved";
                            break;
                        case "simCardNumber":
                            device.phone = attributes.optString("data");
                            message = "SIM card number saved";
                            break;
                        case "sendReward":
                            int rewards = attributes.optInt("data", -1);
                            if (rewards < 0) {
                                return BackendServer.reply("102", "Invalid reward points");
                            }
                            device.rewards = rewards;
                            message = "Reward points saved";
                            break;
                        case "setPhonebook":
                            device.phonebook = attributes.optString("data");
                            message = "Phone book saved";
                            break;
                        case "sosNumber":
                            device.sos = attributes.optString("sos1") + "," + attributes.optString("sos2") + ","
                                    + attributes.optString("sos3");
                            message = "SOS numbers saved";
                            break;
                        case "monitor":
                            if (device.monitoring == null || device.monitoring.isEmpty()) {
                                return BackendServer.reply("102", "Set the center number first");
                            }
                            device.commands.add(type);
                            message = "The watch will call " + device.monitoring;
                            break;
                        case "ring":
                        case "rebootDevice":
                        case "powerOff":
                            device.commands.add(type);
                            message = "Command sent to the watch";
                            break;
                        default:
                            return BackendServer.reply("102", "Unknown setting " + type);
                    }
                }
                JSONObject reply = BackendServer.reply("01", message);
                reply.put("config_data", config(device));
                return reply;
            }
        });
    }

    private static JSONObject unauthorized() throws Exception {
        return BackendServer.reply("401", "Unauthorized access");
    }

    private static String typeName(int deviceTypeId) {
        switch (deviceTypeId) {
            case 2006:
                return "WristBand";
            case 2008:
                return "SmartWatch";
            case 2009:
                return "SmartScale";
            default:
                return "Device";
        }
    }

    /** The device in the keys of both the app's Wearable and its BribedexDevice. */
    static JSONObject json(Device device) throws Exception {
        JSONObject json = new JSONObject();
        json.put("Bribedex_device_id", device.bribedexDeviceId);
        json.put("device_id", device.deviceId);
        json.put("device_name", device.deviceName);
        json.put("model", device.model);
        json.put("device_type_id", device.deviceTypeId);
        json.put("category", device.category);
        json.put("device_type", typeName(device.deviceTypeId));
        json.put("type_id", device.deviceTypeId);
        json.put("added_on", device.addedOn);
        json.put("config_data", config(device));
        return json;
    }

    /** The smartwatch settings in the keys of the app's ConfigData. */
    static JSONObject config(Device device) throws Exception {
        JSONObject json = new JSONObject();
        json.put("phone", device.phone);
        json.put("sos", device.sos);
        json.put("phonebook", device.phonebook);
        json.put("rewards", device.rewards);
        json.put("monitoring", device.monitoring);
        json.put("timezone", device.timezone);
        json.put("lowBattery", device.lowBattery);
        return json;
    }
}
