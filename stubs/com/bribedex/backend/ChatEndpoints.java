package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Chat and push endpoints of the backend replacement: the registry of each account's devices and
 * push tokens (api/DeviceReg), the health experts of the trusted organisations (the server's
 * organisations store) a user belongs to (api/trustedorg/members), the fitness data a user shares
 * with each expert (api/trustedorg/permissions), and the chat pushes sent to a user or an
 * organisation's members when they missed a message (api/chat/notify, api/trustedorg/chat/notify).
 * Pushes are kept per push token until taken with takePushes, in the form FCM delivers them
 * (notification and data).
 * Users are known to the chat by their Firebase uid, "user_" and the account id.
 */
public class ChatEndpoints {

    /** Push ids the app's FirebaseMessagingService routes on. */
    static final String PUSH_FRIEND_CHAT = "1012";
    static final String PUSH_ORG_CHAT = "1013";

    private static final String[] PERMISSIONS = {"steps", "activity", "heartrate", "sleep", "water", "bodystats"};

    private static final Map<BackendServer, ChatEndpoints> instances = new WeakHashMap<>();

    /** A device registered for pushes. */
    public static class Device {
        public String deviceId;
        public String channelUri;
        public String deviceType;
    }

    /** A health expert of an organisation: an account that chats with the organisation's users. */
    public static class Member {
        public int id;
        public Organisations.Org organisation;
        public Accounts.Account account;
        public String displayName;
        public String imageUrl;
    }

    private final Accounts accounts;
    private final Organisations organisations;
    private final Map<Integer, List<Device>> devices = new HashMap<>();
    private final List<Member> members = new ArrayList<>();
    /** Shared fitness data, by "userId/memberId". */
    private final Map<String, JSONObject> permissions = new HashMap<>();
    /** Pushes not yet taken, by push token. */
    private final Map<String, List<JSONObject>> pushes = new LinkedHashMap<>();
    private int nextMemberId = 1;

    private ChatEndpoints(Accounts accounts, Organisations organisations) {
        this.accounts = accounts;
        this.organisations = organisations;
    }

    /** The chat data of a running server. */
    public static ChatEndpoints of(BackendServer server) {
        synchronized (instances) {
            return instances.get(server);
        }
    }

    static void register(final BackendServer server) {
        final ChatEndpoints chat = new ChatEndpoints(server.accounts, server.organisations);
        synchronized (instances) {
            instances.put(server, chat);
        }

        server.on("POST", "api/DeviceReg", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return chat.deviceRegistration(request);
            }
        });

        server.on("GET", "api/trustedorg/members", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return chat.members(request);
            }
        });

        server.on("POST", "api/trustedorg/permissions/*", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return chat.savePermissions(request);
            }
        });

        server.on("POST", "api/chat/notify", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return chat.notifyFriend(request);
            }
        });

        server.on("POST", "api/trustedorg/chat/notify", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                return chat.notifyOrganisation(request);
            }
        });
    }

    // ----------------------------------------------------------------------------------------
    // Health experts, set up by their organisations outside the app

    /** Makes the account a health expert of the organisation. */
    public synchronized Member addMember(Organisations.Org organisation, Accounts.Account account, String displayName, String imageUrl) {
        Member member = new Member();
        member.id = nextMemberId++;
        member.organisation = organisation;
        member.account = account;
        member.displayName = displayName;
        member.imageUrl = imageUrl;
        members.add(member);
        return member;
    }

    /** The organisation's health experts, in the order they were added. */
    public synchronized List<Member> membersOf(Organisations.Org organisation) {
        List<Member> list = new ArrayList<>();
        for (Member member : members) {
            if (member.organisation == organisation) {
                list.add(member);
            }
        }
        return list;
    }

    public synchronized List<Device> devicesOf(Accounts.Account account) {
        List<Device> list = devices.get(account.id);
        return list == null ? new ArrayList<Device>() : new ArrayList<>(list);
    }

    /** The pushes sent to the token since the last call, oldest first; they are handed out once. */
    public synchronized List<JSONObject> takePushes(String channelUri) {
        List<JSONObject> list = pushes.remove(channelUri);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    /** The fitness data the user shares with the expert: each of PERMISSIONS, false until saved. */
    public synchronized JSONObject permissionsOf(Accounts.Account user, Member member) throws Exception {
        JSONObject saved = permissions.get(user.id + "/" + member.id);
        JSONObject flags = new JSONObject();
        for (String name : PERMISSIONS) {
            flags.put(name, saved != null && saved.optBoolean(name));
        }
        return flags;
    }

    // ----------------------------------------------------------------------------------------
    // Endpoints

    /**
     * With a UserId the device (by DeviceId) is registered for that account, moving it from any
     * other account; without one (sign-out) it is removed from every account.
     */
    private synchronized JSONObject deviceRegistration(BackendServer.Request request) throws Exception {
        String deviceId = request.body.optString("DeviceId");
        removeDevice(deviceId);
        if (!request.body.has("UserId")) {
            return BackendServer.reply("01", "Device unregistered");
        }
        Accounts.Account account = accounts.byId(request.body.optInt("UserId"));
        if (account == null) {
            return BackendServer.reply("102", "Unknown user");
        }
        Device device = new Device();
        device.deviceId = deviceId;
        device.channelUri = request.body.optString("ChannelUri");
        device.deviceType = request.body.optString("DeviceType");
        List<Device> list = devices.get(account.id);
        if (list == null) {
            list = new ArrayList<>();
            devices.put(account.id, list);
        }
        list.add(device);
        return BackendServer.reply("01", "Device registered");
    }

    private void removeDevice(String deviceId) {
        for (List<Device> list : devices.values()) {
            Iterator<Device> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().deviceId.equals(deviceId)) {
                    iterator.remove();
                }
            }
        }
    }

    /** The signed-in user's organisations with their experts and what is shared with each. */
    private synchronized JSONObject members(BackendServer.Request request) throws Exception {
        Accounts.Account user = request.account;
        if (user == null) {
            return BackendServer.reply("401", "Unauthorized access");
        }
        JSONArray orgs = new JSONArray();
        for (Organisations.Membership membership : organisations.memberships(user.id)) {
            Organisations.Org organisation = membership.org;
            JSONObject org = new JSONObject();
            org.put("org_mapping_id", membership.mappingId);
            org.put("org_id", organisation.id);
            org.put("org_branch_id", organisation.branchId);
            org.put("uid", organisation.uid);
            org.put("org_name", organisation.name);
            org.put("org_branch_name", organisation.branchName);
            org.put("address", organisation.address);
            org.put("org_type_name", organisation.typeName);
            org.put("org_type_display_name", organisation.typeDisplayName);
            org.put("image_url", organisation.imageUrl);
            JSONArray experts = new JSONArray();
            for (Member member : membersOf(organisation)) {
                JSONObject expert = new JSONObject();
                expert.put("org_member_id", member.id);
                expert.put("uid", firebaseUid(member.account));
                expert.put("org_member_display_name", member.displayName);
                expert.put("org_member_image_url", member.imageUrl);
                expert.put("country_code", member.account.countryCode);
                expert.put("org_mobile_number", member.account.mobileNumber);
                JSONObject flags = permissionsOf(user, member);
                for (String name : PERMISSIONS) {
                    expert.put(name, flags.getBoolean(name));
                }
                experts.put(expert);
            }
            org.put("org_members", experts);
            orgs.put(org);
        }
        if (orgs.length() == 0) {
            return BackendServer.reply("219", "You have not joined any trusted organisation yet");
        }
        JSONObject reply = BackendServer.ok();
        reply.put("org", orgs);
        return reply;
    }

    /** Saves which fitness data the user (path) shares with the expert (org_member_id). */
    private synchronized JSONObject savePermissions(BackendServer.Request request) throws Exception {
        Accounts.Account user = accounts.byId(Integer.parseInt(request.segment(3)));
        if (user == null) {
            return BackendServer.reply("102", "Unknown user");
        }
        Member member = memberById(request.body.optInt("org_member_id"));
        if (member == null) {
            return BackendServer.reply("102", "Unknown health expert");
        }
        JSONObject flags = request.body.optJSONObject("permissions");
        if (flags == null) {
            return BackendServer.reply("102", "No permissions given");
        }
        JSONObject saved = new JSONObject();
        for (String name : PERMISSIONS) {
            saved.put(name, flags.optBoolean(name));
        }
        permissions.put(user.id + "/" + member.id, saved);
        return BackendServer.reply("01", "Permissions saved");
    }

    /** Pushes the message (id 1012) to the devices of the user with receiver_uid. */
    private synchronized JSONObject notifyFriend(BackendServer.Request request) throws Exception {
        Accounts.Account receiver = accountOfUid(request.body.optString("receiver_uid"));
        if (receiver == null) {
            return BackendServer.reply("102", "Unknown receiver");
        }
        int sent = push(receiver, PUSH_FRIEND_CHAT, request.body);
        return BackendServer.reply("01", "Notification sent to " + sent + " device(s)");
    }

    /** Pushes the message (id 1013) to the devices of the members of the organisation with receiver_uid. */
    private synchronized JSONObject notifyOrganisation(BackendServer.Request request) throws Exception {
        Organisations.Org organisation = organisationOfUid(request.body.optString("receiver_uid"));
        if (organisation == null) {
            return BackendServer.reply("102", "Unknown organisation");
        }
        int sent = 0;
        for (Member member : membersOf(organisation)) {
            sent += push(member.account, PUSH_ORG_CHAT, request.body);
        }
        return BackendServer.reply("01", "Notification sent to " + sent + " device(s)");
    }

    /**
     * Queues a chat push for each device of the account: the sender's name and the message as the
     * notification, the push id and the sender ("other": uid, display_name, user_id) as data.
     */
    private int push(Accounts.Account receiver, String id, JSONObject message) throws Exception {
        String senderUid = message.optString("sender_uid");
        Accounts.Account sender = accountOfUid(senderUid);
        String senderName = sender == null ? senderUid
                : sender.firstName != null && !sender.firstName.isEmpty() ? sender.firstName : sender.emailOrPhone;

        JSONObject other = new JSONObject();
        other.put("uid", senderUid);
        other.put("display_name", senderName);
        other.put("user_id", message.optInt("user_id"));

        int sent = 0;
        for (Device device : devicesOf(receiver)) {
            JSONObject notification = new JSONObject();
            notification.put("title", senderName);
            notification.put("body", message.optString("message"));
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("other", other.toString());
            JSONObject push = new JSONObject();
            push.put("to", device.channelUri);
            push.put("notification", notification);
            push.put("data", data);

            List<JSONObject> queue = pushes.get(device.channelUri);
            if (queue == null) {
                queue = new ArrayList<>();
                pushes.put(device.channelUri, queue);
            }
            queue.add(push);
            sent++;
        }
        return sent;
    }

    private Member memberById(int id) {
        for (Member member : members) {
            if (member.id == id) {
                return member;
            }
        }
        return null;
    }

    /** The organisation with the chat id "org_" and its id (see Organisations.add). */
    private Organisations.Org organisationOfUid(String uid) {
        if (uid == null || !uid.startsWith("org_")) {
            return null;
        }
        try {
            Organisations.Org organisation = organisations.byId(Integer.parseInt(uid.substring("org_".length())));
            return organisation != null && uid.equals(organisation.uid) ? organisation : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The Firebase uid the app signs in with (see Accounts.firebaseToken). */
    static String firebaseUid(Accounts.Account account) {
        return "user_" + account.id;
    }

    private Accounts.Account accountOfUid(String uid) {
        if (uid == null || !uid.startsWith("user_")) {
            return null;
        }
        try {
            return accounts.byId(Integer.parseInt(uid.substring("user_".length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
