package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Trusted circle, invitation, notification, blood request and trusted organisation endpoints of
 * the backend replacement. Who is whose trustee, the inbox and the organisations are the server's
 * shared stores (Circles, Inbox, Organisations); the invitation codes, the e-mail invitations to
 * people who have no account yet and the blood requests are kept here.
 */
class CircleEndpoints {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final long CODE_LIFETIME_MILLIS = 7 * DAY_MILLIS;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static class InvitationCode {
        String code;
        int ownerId;
        long expiresAt;
    }

    private static class BloodRequest {
        String id;
        int requesterId;
        String bloodGroup;
        String place;
        String message;
        final Set<Integer> reached = new HashSet<>();
        final Set<Integer> accepted = new HashSet<>();
    }

    static void register(final BackendServer server) {
        final Accounts accounts = server.accounts;
        final Circles circles = server.circles;
        final Inbox inbox = server.inbox;
        final Organisations organisations = server.organisations;
        final Map<String, InvitationCode> codes = new HashMap<>();
        final Map<String, List<Integer>> emailInvitations = new HashMap<>();
        final Map<String, BloodRequest> bloodRequests = new HashMap<>();
        final Random random = new Random();

        // Trusted circle

        server.on("POST", "api/user/mytrustees", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                JSONArray trustees = new JSONArray();
                for (Circles.Link link : circles.trusteesOf(me.id)) {
                    Accounts.Account trustee = accounts.byId(link.trusteeId);
                    if (trustee != null) {
                        trustees.put(trusteeJson(server, me, trustee));
                    }
                }
                if (trustees.length() == 0) {
                    return BackendServer.reply("204", "No trustee added yet");
                }
                JSONObject reply = BackendServer.ok();
                reply.put("trustee", trustees);
                return reply;
            }
        });

        server.on("POST", "api/user/emergencycontact", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                int friendId = request.body.optInt("friend_user_id");
                Circles.Link link = circles.link(me.id, friendId);
                if (link == null) {
                    return BackendServer.reply("203", "Only a member of your trusted circle can be an emergency contact");
                }
                link.emergencyContact = request.body.optBoolean("emergency");
                String name = name(accounts.byId(friendId));
                JSONObject status = new JSONObject();
                status.put("user_id", me.id);
                status.put("friend_user_id", friendId);
                status.put("emergency", link.emergencyContact);
                JSONObject reply = BackendServer.reply("01", link.emergencyContact
                        ? name + " is now one of your emergency contacts"
                        : name + " is no longer one of your emergency contacts");
                reply.put("mark_emergency", status);
                return reply;
            }
        });

        server.on("POST", "api/user/locationshare", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                int friendId = request.body.optInt("friend_user_id");
                Circles.Link link = circles.link(me.id, friendId);
                if (link == null) {
                    return BackendServer.reply("202", "Your location can only be shared with your trusted circle");
                }
                boolean wasShared = link.locationShared;
                link.locationShared = request.body.optBoolean("share");
                String name = name(accounts.byId(friendId));
                if (link.locationShared && !wasShared) {
                    // The friend is told that the caller's location can now be followed (1003)
                    JSONObject item = new JSONObject();
                    item.put("alert_type_id", 1003);
                    item.put("user_id", me.id);
                    item.put("request_id", "");
                    item.put("display_name", name(me));
                    item.put("message", name(me) + " is sharing their location with you");
                    item.put("org_name", "");
                    item.put("image_url", imageUrl(me));
                    inbox.add(friendId, item);
                }
                JSONObject status = new JSONObject();
                status.put("user_id", me.id);
                status.put("friend_user_id", friendId);
                status.put("share", link.locationShared);
                JSONObject reply = BackendServer.reply("01", link.locationShared
                        ? "Your location is now shared with " + name
                        : "Your location is no longer shared with " + name);
                reply.put("share_location", status);
                return reply;
            }
        });

        // Invitations

        server.on("POST", "api/request/invitation", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                String email = request.body.optString("EmailOrPhone").trim();
                if (email.isEmpty()) {
                    return BackendServer.reply("102", "Enter the e-mail address of the person to invite");
                }
                if (email.equalsIgnoreCase(me.emailOrPhone)) {
                    return BackendServer.reply("102", "You cannot invite yourself");
                }
                Accounts.Account invitee = accounts.byEmail(email);
                if (invitee == null) {
                    // Handed over when an account with this address first reads its notifications
                    String key = email.toLowerCase();
                    List<Integer> inviters = emailInvitations.get(key);
                    if (inviters == null) {
                        inviters = new ArrayList<>();
                        emailInvitations.put(key, inviters);
                    }
                    if (!inviters.contains(me.id)) {
                        inviters.add(me.id);
                    }
                } else if (circles.areTrustees(me.id, invitee.id)) {
                    return BackendServer.reply("102", name(invitee) + " is already in your trusted circle");
                } else {
                    sendFriendRequest(circles, inbox, me, invitee);
                }
                return BackendServer.reply("01", "Invitation sent to " + email);
            }
        });

        server.on("GET", "api/invitations/code", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                long now = System.currentTimeMillis();
                InvitationCode invitation = null;
                for (InvitationCode code : codes.values()) {
                    if (code.ownerId == me.id && code.expiresAt > now) {
                        invitation = code;
                    }
                }
                if (invitation == null) {
                    invitation = new InvitationCode();
                    do {
                        StringBuilder code = new StringBuilder();
                        for (int i = 0; i < 6; i++) {
                            code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
                        }
                        invitation.code = code.toString();
                    } while (codes.containsKey(invitation.code));
                    invitation.ownerId = me.id;
                    invitation.expiresAt = now + CODE_LIFETIME_MILLIS;
                    codes.put(invitation.code, invitation);
                }
                JSONObject code = new JSONObject();
                code.put("invite_code", invitation.code);
                code.put("link", "https://bribedex.example/invite/" + invitation.code);
                code.put("expire", (invitation.expiresAt - now + DAY_MILLIS - 1) / DAY_MILLIS);
                JSONObject reply = BackendServer.ok();
                reply.put("code", code);
                return reply;
            }
        });

        BackendServer.Endpoint invitationRequest = new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                // The dashboard's invite link sends the code as a query, the join screen in the body
                String code = request.query.containsKey("code") ? request.query.get("code") : request.body.optString("code");
                InvitationCode invitation = codes.get(code.trim().toUpperCase());
                Accounts.Account owner = invitation == null ? null : accounts.byId(invitation.ownerId);
                if (owner == null || invitation.expiresAt < System.currentTimeMillis()) {
                    return BackendServer.reply("102", "Invalid or expired invitation code");
                }
                if (owner.id == me.id) {
                    return BackendServer.reply("102", "This is your own invitation code");
                }
                if (circles.areTrustees(me.id, owner.id)) {
                    return BackendServer.reply("102", "You are already in " + name(owner) + "'s trusted circle");
                }
                circles.request(owner.id, me.id);
                JSONObject details = new JSONObject();
                details.put("user_id", owner.id);
                details.put("display_name", name(owner));
                details.put("image_url", imageUrl(owner));
                JSONObject reply = BackendServer.ok();
                reply.put("details", details);
                return reply;
            }
        };
        server.on("GET", "api/invitations/request", invitationRequest);
        server.on("POST", "api/invitations/request", invitationRequest);

        server.on("POST", "api/request/trustee/connect", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Accounts.Account friend = accounts.byId(request.body.optInt("friend_user_id"));
                if (friend == null) {
                    return BackendServer.reply("102", "No such user");
                }
                if (!circles.hasRequest(friend.id, me.id)) {
                    if (circles.areTrustees(me.id, friend.id)) {
                        return BackendServer.reply("01", name(friend) + " is already in your trusted circle");
                    }
                    return BackendServer.reply("102", "There is no request from " + name(friend) + " to accept");
                }
                circles.connect(me.id, friend.id);
                circles.clearRequest(friend.id, me.id);
                circles.clearRequest(me.id, friend.id);
                markFriendRequestsRead(inbox, me.id, friend.id);
                markFriendRequestsRead(inbox, friend.id, me.id);
                return BackendServer.reply("01", name(friend) + " and you are now in each other's trusted circle");
            }
        });

        server.on("POST", "api/request/trustee/delete", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Accounts.Account friend = accounts.byId(request.body.optInt("friend_user_id"));
                if (friend == null || !circles.hasRequest(friend.id, me.id)) {
                    return BackendServer.reply("102", "There is no request to decline");
                }
                circles.clearRequest(friend.id, me.id);
                markFriendRequestsRead(inbox, me.id, friend.id);
                return BackendServer.reply("01", "The request from " + name(friend) + " was declined");
            }
        });

        // Notifications

        server.on("GET", "api/request/notifications", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                List<Integer> inviters = emailInvitations.remove(me.emailOrPhone.toLowerCase());
                if (inviters != null) {
                    for (int inviterId : inviters) {
                        Accounts.Account inviter = accounts.byId(inviterId);
                        if (inviter != null && !circles.areTrustees(inviterId, me.id)) {
                            sendFriendRequest(circles, inbox, inviter, me);
                        }
                    }
                }
                JSONObject reply = BackendServer.ok();
                reply.put("notification", new JSONArray(inbox.list(me.id)));
                return reply;
            }
        });

        server.on("POST", "api/request/marknotification", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                boolean read = request.body.optBoolean("is_read", true);
                if (!inbox.mark(me.id, request.body.optLong("alert_id", -1), read)) {
                    return BackendServer.reply("102", "No such notification");
                }
                return BackendServer.reply("01", read ? "Marked as read" : "Marked as unread");
            }
        });

        // Blood requests

        server.on("POST", "api/request/blood/send", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account != null ? request.account : accounts.byId(request.body.optInt("UserId"));
                if (me == null) {
                    return unauthorized();
                }
                String bloodGroup = request.body.optString("BloodGroup");
                if (bloodGroup.isEmpty() || bloodGroup.contains("Select")) {
                    return BackendServer.reply("102", "Select a blood group");
                }
                if (circles.trusteesOf(me.id).isEmpty()) {
                    return BackendServer.reply("204", "No trustee added yet");
                }
                BloodRequest bloodRequest = new BloodRequest();
                bloodRequest.id = "BR" + (bloodRequests.size() + 1);
                bloodRequest.requesterId = me.id;
                bloodRequest.bloodGroup = bloodGroup;
                StringBuilder place = new StringBuilder();
                for (String part : new String[]{"City", "State", "Country"}) {
                    String value = request.body.optString(part).trim();
                    if (!value.isEmpty()) {
                        place.append(place.length() > 0 ? ", " : "").append(value);
                    }
                }
                bloodRequest.place = place.toString();
                bloodRequest.message = request.body.optString("RequestMessage");
                bloodRequests.put(bloodRequest.id, bloodRequest);
                for (Circles.Link link : circles.trusteesOf(me.id)) {
                    deliverBloodRequest(accounts, inbox, bloodRequest, link.trusteeId, null);
                }
                return BackendServer.reply("01", "Blood request sent to " + people(bloodRequest.reached.size()) + " in your trusted circle");
            }
        });

        server.on("POST", "api/request/blood/accept", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                BloodRequest bloodRequest = bloodRequests.get(request.body.optString("request_id"));
                if (bloodRequest == null || !bloodRequest.reached.contains(me.id)) {
                    return BackendServer.reply("102", "No such blood request");
                }
                bloodRequest.accepted.add(me.id);
                return BackendServer.reply("01", "Thank you. You accepted " + name(accounts.byId(bloodRequest.requesterId))
                        + "'s request for " + bloodRequest.bloodGroup + " blood");
            }
        });

        server.on("POST", "api/request/blood/forward", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                BloodRequest bloodRequest = bloodRequests.get(request.body.optString("request_id"));
                if (bloodRequest == null || !bloodRequest.reached.contains(me.id)) {
                    return BackendServer.reply("102", "No such blood request");
                }
                int before = bloodRequest.reached.size();
                for (Circles.Link link : circles.trusteesOf(me.id)) {
                    deliverBloodRequest(accounts, inbox, bloodRequest, link.trusteeId, me);
                }
                int forwarded = bloodRequest.reached.size() - before;
                return BackendServer.reply("01", forwarded == 0
                        ? "Everyone in your trusted circle already has this request"
                        : "Request forwarded to " + people(forwarded) + " in your trusted circle");
            }
        });

        // Trusted organisations and schools

        server.on("POST", "api/trustedorg/orgs", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                JSONArray orgs = new JSONArray();
                for (Organisations.Membership membership : organisations.memberships(me.id)) {
                    orgs.put(orgJson(membership));
                }
                JSONObject reply = BackendServer.ok();
                reply.put("org", orgs);
                return reply;
            }
        });

        server.on("POST", "api/trustedorg/shareinfo", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Organisations.Membership membership = organisations.membership(request.body.optInt("org_id"), me.id);
                if (membership == null) {
                    return BackendServer.reply("102", "You are not registered with this organisation");
                }
                membership.shareMedical = request.body.optBoolean("share_medical");
                membership.shareLocation = request.body.optBoolean("share_location");
                membership.shareEmergencyContact = request.body.optBoolean("share_emergency_contact");
                membership.shareDoctorContact = request.body.optBoolean("share_doctor_contact");
                return BackendServer.reply("01", "What you share with " + membership.org.name + " was updated");
            }
        });

        server.on("POST", "api/trustedorg/leaveorg", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Organisations.Membership membership = organisations.byMappingId(request.body.optString("org_mapping_id"));
                if (membership == null || membership.accountId != me.id) {
                    return BackendServer.reply("102", "You are not registered with this organisation");
                }
                // With an org dependent id only that ward leaves (214); without, the user does (208)
                if (request.body.has("org_dependent_id")) {
                    Organisations.Ward ward = organisations.ward(membership, request.body.optString("org_dependent_id"));
                    if (ward == null) {
                        return BackendServer.reply("102", "This ward is not registered with " + membership.org.name);
                    }
                    organisations.remove(ward);
                    return BackendServer.reply("214", ward.firstName + " " + ward.lastName + " was removed from " + membership.org.name);
                }
                organisations.leave(membership);
                return BackendServer.reply("208", "You have left " + membership.org.name);
            }
        });

        server.on("POST", "api/trustedorg/schools/guardians", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Organisations.Membership membership = organisations.membership(request.body.optInt("org_id"), me.id);
                JSONArray wards = new JSONArray();
                if (membership != null) {
                    for (Organisations.Ward ward : organisations.wards(membership)) {
                        JSONObject json = new JSONObject();
                        json.put("org_dependent_id", ward.orgDependentId);
                        json.put("dependent_id", ward.dependentId);
                        json.put("first_name", ward.firstName);
                        json.put("last_name", ward.lastName);
                        json.put("std_name", ward.stdName);
                        json.put("div_name", ward.divName);
                        wards.put(json);
                    }
                }
                if (wards.length() == 0) {
                    return BackendServer.reply("205", "None of your wards is registered with this school");
                }
                JSONObject reply = BackendServer.ok();
                reply.put("school_guardians", wards);
                return reply;
            }
        });

        server.on("POST", "api/trustedorg/schools/info", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Organisations.Ward ward = organisations.wardOf(request.body.optInt("org_id"), me.id,
                        request.body.optString("dependent_id"));
                if (ward == null) {
                    return BackendServer.reply("102", "This ward is not registered with the school");
                }
                JSONArray notes = new JSONArray();
                for (int i = ward.notes.size() - 1; i >= 0; i--) {
                    notes.put(ward.notes.get(i));
                }
                JSONArray contacts = new JSONArray();
                for (int userId : circles.dependentEmergencyContacts(ward.dependentId)) {
                    Accounts.Account contact = accounts.byId(userId);
                    if (contact != null) {
                        JSONObject json = new JSONObject();
                        json.put("user_id", contact.id);
                        json.put("display_name", name(contact));
                        json.put("mobile_number", mobileNumber(contact));
                        json.put("image_url", imageUrl(contact));
                        contacts.put(json);
                    }
                }
                JSONObject reply = BackendServer.ok();
                reply.put("notifications", notes);
                reply.put("emergency_contacts", contacts);
                reply.put("paired_services", new JSONArray(ward.membership.org.pairedServices));
                return reply;
            }
        });

        server.on("POST", "api/trustedorg/schools/notification", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account me = request.account;
                if (me == null) {
                    return unauthorized();
                }
                Organisations.Ward ward = organisations.wardOf(request.body.optInt("org_id"), me.id,
                        request.body.optString("dependent_id"));
                if (ward == null) {
                    return BackendServer.reply("102", "This ward is not registered with the school");
                }
                String message = request.body.optString("message").trim();
                if (message.isEmpty()) {
                    return BackendServer.reply("102", "Write a note to send");
                }
                long now = System.currentTimeMillis();
                JSONObject note = new JSONObject();
                note.put("alert_id", ward.notes.size() + 1);
                note.put("display_name", name(me));
                note.put("message", message);
                note.put("received_on", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(now)));
                note.put("image_url", imageUrl(me));
                note.put("time_stamp", now / 1000);
                ward.notes.add(note);
                return BackendServer.reply("01", "Your note was sent to " + ward.membership.org.name);
            }
        });
    }

    private static JSONObject unauthorized() throws Exception {
        return BackendServer.reply("401", "Unauthorized access");
    }

    private static String people(int count) {
        return count == 1 ? "1 person" : count + " people";
    }

    /**
     * The name others see: the profile's display name, else the first name, else the e-mail or
     * phone.
     */
    static String name(Accounts.Account account) {
        if (account == null) {
            return "";
        }
        String displayName = account.profile.optString("display_name");
        if (!displayName.isEmpty()) {
            return displayName;
        }
        return account.firstName != null && !account.firstName.isEmpty() ? account.firstName : account.emailOrPhone;
    }

    /** The profile photo's address, or "" when the account has none. */
    private static String imageUrl(Accounts.Account account) {
        return account == null ? "" : account.profile.optString("image_url");
    }

    private static String mobileNumber(Accounts.Account account) {
        String number = account.profile.optString("mobile_number");
        if (number.isEmpty() && account.mobileNumber != null) {
            number = account.mobileNumber;
        }
        return number;
    }

    /**
     * A trustee as the owner sees it, in the keys of the app's Trustee; its last location when the
     * trustee shares it with the owner.
     */
    private static JSONObject trusteeJson(BackendServer server, Accounts.Account owner, Accounts.Account trustee) throws Exception {
        Circles circles = server.circles;
        Circles.Link mine = circles.link(owner.id, trustee.id);
        Circles.Link theirs = circles.link(trustee.id, owner.id);
        JSONObject json = new JSONObject();
        json.put("user_id", trustee.id);
        // The trustee's chat id, which is its Firebase uid
        json.put("user_number", "user_" + trustee.id);
        json.put("first_name", trustee.firstName == null ? "" : trustee.firstName);
        json.put("display_name", name(trustee));
        json.put("email", trustee.emailOrPhone);
        json.put("country_code", trustee.countryCode == null ? "" : trustee.countryCode);
        json.put("mobile_number", mobileNumber(trustee));
        json.put("emergency_contact", mine.emergencyContact);
        json.put("location_shared", mine.locationShared);
        json.put("friend_location_shared", theirs != null && theirs.locationShared);
        json.put("status", trustee.token != null ? "Online" : "Offline");
        json.put("image_url", imageUrl(trustee));
        JSONObject location = theirs != null && theirs.locationShared ? MapsEndpoints.location(server, trustee.id) : null;
        if (location != null) {
            json.put("latitude", location.getDouble("latitude"));
            json.put("longitude", location.getDouble("longitude"));
            json.put("last_update", location.getLong("last_update"));
        }
        return json;
    }

    private static JSONObject orgJson(Organisations.Membership membership) throws Exception {
        Organisations.Org org = membership.org;
        JSONObject json = new JSONObject();
        json.put("org_mapping_id", membership.mappingId);
        json.put("org_id", org.id);
        json.put("org_member_id", membership.accountId);
        json.put("org_branch_id", org.branchId);
        json.put("uid", org.uid);
        json.put("org_name", org.name);
        json.put("org_branch_name", org.branchName);
        json.put("address", org.address);
        json.put("org_type_name", org.typeName);
        json.put("org_type_display_name", org.typeDisplayName);
        json.put("share_medical", membership.shareMedical);
        json.put("share_location", membership.shareLocation);
        json.put("share_emergency_contact", membership.shareEmergencyContact);
        json.put("share_doctor_contact", membership.shareDoctorContact);
        json.put("image_url", org.imageUrl);
        return json;
    }

    /** A request to join circles from one account to another, with its notification (1005). */
    private static void sendFriendRequest(Circles circles, Inbox inbox, Accounts.Account from, Accounts.Account to) throws Exception {
        if (circles.hasRequest(from.id, to.id)) {
            return;
        }
        circles.request(from.id, to.id);
        JSONObject item = new JSONObject();
        item.put("alert_type_id", 1005);
        item.put("user_id", from.id);
        item.put("request_id", "");
        item.put("display_name", name(from));
        item.put("message", name(from) + " wants to add you to a trusted circle");
        item.put("org_name", "");
        item.put("image_url", imageUrl(from));
        inbox.add(to.id, item);
    }

    private static void markFriendRequestsRead(Inbox inbox, int accountId, int fromId) throws Exception {
        for (JSONObject item : inbox.list(accountId)) {
            if (item.optInt("alert_type_id") == 1005 && item.optInt("user_id") == fromId) {
                inbox.mark(accountId, item.optLong("alert_id"), true);
            }
        }
    }

    /** Puts the blood request (1008) in one more inbox, once per account, never the requester's. */
    private static void deliverBloodRequest(Accounts accounts, Inbox inbox, BloodRequest bloodRequest, int toId,
                                            Accounts.Account forwardedBy) throws Exception {
        if (toId == bloodRequest.requesterId || bloodRequest.reached.contains(toId)) {
            return;
        }
        bloodRequest.reached.add(toId);
        Accounts.Account requester = accounts.byId(bloodRequest.requesterId);
        String message = bloodRequest.bloodGroup + " blood is needed"
                + (bloodRequest.place.isEmpty() ? "" : " in " + bloodRequest.place) + ". " + bloodRequest.message;
        if (forwardedBy != null) {
            message = "Forwarded by " + name(forwardedBy) + ": " + message;
        }
        JSONObject item = new JSONObject();
        item.put("alert_type_id", 1008);
        item.put("user_id", bloodRequest.requesterId);
        item.put("request_id", bloodRequest.id);
        item.put("display_name", name(requester));
        item.put("message", message);
        item.put("org_name", "");
        item.put("image_url", imageUrl(requester));
        inbox.add(toId, item);
    }
}
