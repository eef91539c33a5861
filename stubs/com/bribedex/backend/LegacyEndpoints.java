package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Endpoints of the old main menu's screens, on the stores the other endpoints share: the user's
 * details and password (accounts), the country, state and city lists, the school and organisation
 * pickers and joining an organisation or sharing a dependent with a school (organisations), the
 * dependents (the guardianships store, plus what only the old screens send: relationship, birth
 * date as typed, city, state and country), and the friends' flags (circles, plus the relationship
 * each user gives a friend). A school's standards and divisions are the same for every school:
 * standards 1 to 12, divisions A to D.
 */
class LegacyEndpoints {

    /** A picker entry: id, name, parent id and, for divisions, a code. */
    private static class Entry {
        final int id;
        final String name;
        final int parentId;
        final String code;

        Entry(int id, String name, int parentId, String code) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.code = code;
        }

        JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            json.put("Id", id);
            json.put("Name", name);
            if (code != null) {
                json.put("Code", code);
            }
            return json;
        }
    }

    private static final String[] DIVISIONS = {"A", "B", "C", "D"};

    /** English names of the relationship ids ChooseRelationshipActivity sends ("" for 0, none). */
    private static final String[] RELATIONSHIPS = {
            "", "Son's wife", "Father", "Mother", "Paternal Grandfather", "Paternal Grandmother",
            "Maternal Grandfather", "Maternal Grandmother", "Brother", "Brother's wife", "Elder Brother",
            "Younger Brother", "Sister", "Sister's husband", "Elder Sister", "Brother In Law",
            "Younger Sister", "Son", "Daughter", "Daughter's husband", "Grandson (son's son)",
            "Granddaughter (son's daughter)", "Grandson (daughter's son)", "Granddaughter (daughter's daughter)",
            "Husband", "Wife", "Mother in Law", "Father in Law", "Father's elder brother",
            "Father's elder brother's wife", "Father's younger brother", "Father's younger brother's wife",
            "Father's sister", "Father's sister's husband", "Mother's brother", "Mother's brother's wife",
            "Mother's sister", "Mother's sister's husband", "Brother's son", "Sister's son",
            "Brother's daughter", "Sister's daughter", "Husband's elder brother's daughter",
            "Husband's elder brother's son", "Husband's elder brother", "Husband's younger brother",
            "Elder brother's wife", "Younger brother's wife", "Wife's sister", "Wife's brother",
            "Wife's brother's wife", "Husband's sister's husband", "Fiancee", "Wife's sister's husband",
            "Husband's elder brother's wife", "Husband's younger brother's wife", "Mother's sister son's wife",
            "Friend", "Other Family Member"
    };

    private final BackendServer server;
    private final GuardianEndpoints.Guardianships guardianships;
    private final List<Entry> countries = new ArrayList<>();
    private final List<Entry> states = new ArrayList<>();
    private final List<Entry> cities = new ArrayList<>();
    /** What the old screens send about a dependent beyond the guardianships store, by dependent id. */
    private final Map<String, JSONObject> dependentDetails = new HashMap<>();
    /** The relationship id a user gives a friend or a dependent shared with him: "user>friend" or "user>d:id". */
    private final Map<String, Integer> relationships = new HashMap<>();
    private int nextPlaceId = 1;

    private LegacyEndpoints(BackendServer server) {
        this.server = server;
        this.guardianships = GuardianEndpoints.guardianships(server);
        int india = add(countries, "India", 0);
        int usa = add(countries, "United States", 0);
        int uk = add(countries, "United Kingdom", 0);
        int maharashtra = add(states, "Maharashtra", india);
        int karnataka = add(states, "Karnataka", india);
        int california = add(states, "California", usa);
        int newYork = add(states, "New York", usa);
        int england = add(states, "England", uk);
        int scotland = add(states, "Scotland", uk);
        add(cities, "Mumbai", maharashtra);
        add(cities, "Pune", maharashtra);
        add(cities, "Bengaluru", karnataka);
        add(cities, "Mysuru", karnataka);
        add(cities, "San Francisco", california);
        add(cities, "Los Angeles", california);
        add(cities, "New York City", newYork);
        add(cities, "Buffalo", newYork);
        add(cities, "London", england);
        add(cities, "Manchester", england);
        add(cities, "Edinburgh", scotland);
        add(cities, "Glasgow", scotland);
    }

    private int add(List<Entry> list, String name, int parentId) {
        Entry entry = new Entry(nextPlaceId++, name, parentId, null);
        list.add(entry);
        return entry.id;
    }

    private static JSONObject listReply(List<Entry> entries) throws Exception {
        JSONArray array = new JSONArray();
        for (Entry entry : entries) {
            array.put(entry.toJson());
        }
        JSONObject reply = BackendServer.ok();
        reply.put("list", array);
        return reply;
    }

    private static List<Entry> children(List<Entry> entries, int parentId) {
        List<Entry> result = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.parentId == parentId) {
                result.add(entry);
            }
        }
        return result;
    }

    private static boolean isSchool(Organisations.Org org) {
        return org != null && "schools".equals(org.typeName);
    }

    /** The school with this id whose branch has this id, or null. */
    private Organisations.Org school(int orgId, int branchId) {
        Organisations.Org org = server.organisations.byId(orgId);
        return isSchool(org) && org.branchId == branchId ? org : null;
    }

    /** Standard n of a branch has id branchId * 100 + n. */
    private static List<Entry> standards(int branchId) {
        List<Entry> result = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            result.add(new Entry(branchId * 100 + n, "Standard " + n, branchId, null));
        }
        return result;
    }

    /** Division k of a standard has id standardId * 10 + k and the code "branch-standard-letter". */
    private static List<Entry> divisions(int branchId, int standardId) {
        List<Entry> result = new ArrayList<>();
        for (int k = 1; k <= DIVISIONS.length; k++) {
            result.add(new Entry(standardId * 10 + k, "Division " + DIVISIONS[k - 1], standardId,
                    branchId + "-" + (standardId - branchId * 100) + "-" + DIVISIONS[k - 1]));
        }
        return result;
    }

    private static Entry find(List<Entry> entries, int id) {
        for (Entry entry : entries) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    private static String relationshipName(int id) {
        return id >= 0 && id < RELATIONSHIPS.length ? RELATIONSHIPS[id] : "";
    }

    /** The birth date as typed (dd-MM-yyyy) in seconds since 1970, or 0 when it is not a date. */
    private static double seconds(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String date(double seconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((long) (seconds * 1000)));
    }

    private static String text(String value) {
        return value != null ? value : "";
    }

    /** Keeps the form's fields: the shared ones on the dependent, the others here. */
    private void save(GuardianEndpoints.Dependent dependent, JSONObject body) throws Exception {
        synchronized (guardianships) {
            dependent.firstName = body.optString("FirstName");
            dependent.lastName = body.optString("LastName");
            dependent.gender = body.optString("Gender");
            dependent.dateOfBirth = seconds(body.optString("strDOB"));
            dependent.bloodGroup = body.optString("BloodGroup");
            dependent.ailments = body.optString("MedicalDetails");
            dependent.address = body.optString("address");
            if (body.optString("Photo").length() > 0) {
                dependent.photo = body.optString("Photo");
            }
            dependent.lastUpdate = System.currentTimeMillis() / 1000;
        }
        JSONObject details = new JSONObject();
        for (String key : new String[]{"strDOB", "BloodGroupId", "RelationShipId", "City", "State", "Country"}) {
            if (body.has(key)) {
                details.put(key, body.get(key));
            }
        }
        dependentDetails.put(dependent.dependentId, details);
    }

    /** A dependent as the dependents list sends it, to its owner or to someone it is shared with. */
    private JSONObject dependentJson(GuardianEndpoints.Dependent dependent, int viewerId) throws Exception {
        JSONObject details = dependentDetails.containsKey(dependent.dependentId)
                ? dependentDetails.get(dependent.dependentId) : new JSONObject();
        boolean own = dependent.ownerId == viewerId;
        Integer shared = relationships.get(viewerId + ">d:" + dependent.dependentId);
        int relationshipId = own ? details.optInt("RelationShipId") : shared != null ? shared : 0;
        JSONObject json = new JSONObject();
        json.put("Id", dependent.dependentId);
        json.put("DependentId", dependent.dependentId);
        json.put("DependentShareId", own ? "" : dependent.dependentId + "-" + viewerId);
        json.put("FirstName", text(dependent.firstName));
        json.put("LastName", text(dependent.lastName));
        json.put("strDOB", details.has("strDOB") ? details.optString("strDOB")
                : dependent.dateOfBirth > 0 ? date(dependent.dateOfBirth) : "");
        json.put("Gender", "male".equalsIgnoreCase(dependent.gender) ? 2 : 1);
        json.put("BloodGroupId", details.optInt("BloodGroupId"));
        json.put("BloodGroup", text(dependent.bloodGroup));
        json.put("RelationShipId", relationshipId);
        json.put("Relationship", relationshipName(relationshipId));
        json.put("MedicalDetails", text(dependent.ailments));
        json.put("address", text(dependent.address));
        json.put("City", details.optString("City"));
        json.put("State", details.optString("State"));
        json.put("Country", details.optString("Country"));
        json.put("ImageUrl", text(dependent.imageUrl));
        return json;
    }

    /** The signed-in account's own dependent with this id, or null. */
    private GuardianEndpoints.Dependent ownDependent(Accounts.Account account, String dependentId) {
        GuardianEndpoints.Dependent dependent = guardianships.byId(dependentId);
        return dependent != null && dependent.ownerId == account.id ? dependent : null;
    }

    /** An endpoint that needs the signed-in account. */
    private abstract class Signed implements BackendServer.Endpoint {
        @Override
        public JSONObject handle(BackendServer.Request request) throws Exception {
            if (request.account == null) {
                return BackendServer.reply("401", "Unauthorized access");
            }
            synchronized (LegacyEndpoints.this) {
                return handle(request.account, request.body);
            }
        }

        abstract JSONObject handle(Accounts.Account account, JSONObject body) throws Exception;
    }

    static void register(BackendServer server) {
        new LegacyEndpoints(server).registerOn(server);
    }

    private void registerOn(BackendServer server) {
        final Organisations organisations = server.organisations;
        final Circles circles = server.circles;
        final Accounts accounts = server.accounts;

        server.on("POST", "api/user/details", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                JSONObject saved = account.profile;
                JSONObject medicals = saved.optJSONObject("medicals") != null ? saved.optJSONObject("medicals")
                        : new JSONObject();
                String firstName = text(account.firstName);
                JSONObject profile = new JSONObject();
                profile.put("FirstName", firstName);
                profile.put("LastName", "");
                profile.put("DisplayName", saved.optString("display_name",
                        firstName.length() > 0 ? firstName : account.emailOrPhone));
                profile.put("EmailOrPhone", account.emailOrPhone);
                profile.put("Location", "");
                double born = medicals.optDouble("date_Of_birth", 0);
                profile.put("DateOfBirth", born > 0 ? date(born) : "");
                profile.put("BloodGroup", medicals.optString("blood_group"));
                JSONObject reply = BackendServer.ok();
                reply.put("profile", profile);
                return reply;
            }
        });

        server.on("POST", "api/user/setpassword", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return BackendServer.reply("101", "User does not exist");
                }
                String password = request.body.optString("NewPassword");
                if (password.length() == 0) {
                    return BackendServer.reply("102", "New password is missing");
                }
                request.account.passwordMd5 = password;
                return BackendServer.reply("01", "Password set successfully");
            }
        });

        server.on("POST", "api/location/countries", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                return listReply(countries);
            }
        });

        server.on("POST", "api/location/states", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                return listReply(children(states, body.optInt("CountryId", -1)));
            }
        });

        server.on("POST", "api/location/cities", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Entry state = find(states, body.optInt("StateId", -1));
                boolean known = state != null && state.parentId == body.optInt("CountryId", -1);
                return listReply(known ? children(cities, state.id) : new ArrayList<Entry>());
            }
        });

        server.on("POST", "api/school/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                List<Entry> schools = new ArrayList<>();
                for (int id = 1; organisations.byId(id) != null; id++) {
                    Organisations.Org org = organisations.byId(id);
                    if (isSchool(org)) {
                        schools.add(new Entry(org.id, org.name, 0, null));
                    }
                }
                return listReply(schools);
            }
        });

        server.on("POST", "api/school/branches", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organisations.Org org = organisations.byId(body.optInt("OrgId", -1));
                List<Entry> branches = new ArrayList<>();
                if (isSchool(org)) {
                    branches.add(new Entry(org.branchId, org.branchName, org.id, null));
                }
                return listReply(branches);
            }
        });

        server.on("POST", "api/school/standards", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organisations.Org school = school(body.optInt("OrgId", -1), body.optInt("OrgBranchId", -1));
                return listReply(school != null ? standards(school.branchId) : new ArrayList<Entry>());
            }
        });

        server.on("POST", "api/school/divisions", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organisations.Org school = school(body.optInt("OrgId", -1), body.optInt("OrgBranchId", -1));
                int standardId = body.optInt("OrgSchoolStdId", -1);
                boolean known = school != null && find(standards(school.branchId), standardId) != null;
                return listReply(known ? divisions(school.branchId, standardId) : new ArrayList<Entry>());
            }
        });

        // GetOnlyOrg: every organisation of the kinds asked for; otherwise those the user joined.
        server.on("POST", "api/organization/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                boolean schools = body.optBoolean("SchoolUser");
                boolean corporates = body.optBoolean("CorporateUser");
                boolean all = body.optBoolean("GetOnlyOrg");
                JSONArray array = new JSONArray();
                for (int id = 1; organisations.byId(id) != null; id++) {
                    Organisations.Org org = organisations.byId(id);
                    if ((isSchool(org) ? schools : corporates)
                            && (all || organisations.membership(org.id, account.id) != null)) {
                        JSONObject json = new JSONObject();
                        json.put("Id", org.id);
                        json.put("Name", org.name);
                        JSONArray branches = new JSONArray();
                        branches.put(new Entry(org.branchId, org.branchName, org.id, null).toJson());
                        json.put("Branches", branches);
                        array.put(json);
                    }
                }
                JSONObject reply = BackendServer.ok();
                reply.put("organizations", array);
                return reply;
            }
        });

        server.on("POST", "api/organization/join", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organisations.Org org = organisations.byId(body.optInt("OrgId", -1));
                if (org == null || org.branchId != body.optInt("OrgBranchId", -1)) {
                    return BackendServer.reply("102", "Unknown organization or branch");
                }
                organisations.join(org.id, account.id);
                return BackendServer.reply("01", "Joined " + org.name);
            }
        });

        server.on("POST", "api/dependent/add", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                if (body.optString("FirstName").length() == 0 || body.optString("LastName").length() == 0
                        || body.optString("Country").length() == 0) {
                    return BackendServer.reply("102", "First name, last name and country are required");
                }
                GuardianEndpoints.Dependent dependent = guardianships.add(account.id, null, null);
                save(dependent, body);
                JSONObject reply = BackendServer.reply("01", "Dependent added");
                reply.put("DependentId", dependent.dependentId);
                return reply;
            }
        });

        server.on("POST", "api/dependent/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                JSONArray array = new JSONArray();
                for (GuardianEndpoints.Dependent dependent : guardianships.ownedBy(account.id)) {
                    array.put(dependentJson(dependent, account.id));
                }
                for (GuardianEndpoints.Dependent dependent : guardianships.sharedWith(account.id)) {
                    array.put(dependentJson(dependent, account.id));
                }
                JSONObject reply = BackendServer.ok();
                reply.put("dependents", array);
                return reply;
            }
        });

        server.on("POST", "api/dependent/update", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                GuardianEndpoints.Dependent dependent = ownDependent(account, body.optString("DependentId"));
                if (dependent == null) {
                    return BackendServer.reply("102", "Unknown dependent");
                }
                if (body.optString("FirstName").length() == 0 || body.optString("LastName").length() == 0) {
                    return BackendServer.reply("102", "First name and last name are required");
                }
                save(dependent, body);
                return BackendServer.reply("01", "Dependent updated");
            }
        });

        // Sets the owner's relationship to the dependent, or, for a dependent shared with the
        // user (a DependentShareId), the user's own.
        server.on("POST", "api/dependent/relationship", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                String dependentId = body.optString("DependentId");
                int relationshipId = body.optInt("RelationshipId");
                GuardianEndpoints.Dependent dependent = guardianships.byId(dependentId);
                if (dependent == null) {
                    return BackendServer.reply("102", "Unknown dependent");
                }
                if (dependent.ownerId == account.id) {
                    JSONObject details = dependentDetails.containsKey(dependentId)
                            ? dependentDetails.get(dependentId) : new JSONObject();
                    details.put("RelationShipId", relationshipId);
                    dependentDetails.put(dependentId, details);
                } else if (dependent.sharedWith.contains(account.id)) {
                    relationships.put(account.id + ">d:" + dependentId, relationshipId);
                } else {
                    return BackendServer.reply("102", "Unknown dependent");
                }
                return BackendServer.reply("01", "Relationship updated");
            }
        });

        server.on("POST", "api/dependent/shareschool", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                GuardianEndpoints.Dependent dependent = ownDependent(account, body.optString("DependentId"));
                Organisations.Org school = school(body.optInt("OrgId", -1), body.optInt("OrgBranchId", -1));
                Entry standard = school != null ? find(standards(school.branchId), body.optInt("OrgSchoolStdId", -1)) : null;
                Entry division = null;
                if (standard != null) {
                    for (Entry entry : divisions(school.branchId, standard.id)) {
                        if (entry.code.equals(body.optString("OrgSchoolDivId"))) {
                            division = entry;
                        }
                    }
                }
                if (dependent == null || division == null) {
                    return BackendServer.reply("102", "Unknown dependent, school, branch, standard or division");
                }
                organisations.register(school.id, account.id, dependent.dependentId, dependent.firstName,
                        dependent.lastName, standard.name, division.name);
                Organisations.Membership membership = organisations.membership(school.id, account.id);
                synchronized (organisations) {
                    membership.shareEmergencyContact = body.optBoolean("ShareEmergencyContact");
                    membership.shareMedical = body.optBoolean("ShareMedicalDetails");
                    membership.shareDoctorContact = body.optBoolean("ShareDoctorDetails");
                }
                return BackendServer.reply("01", "Dependent shared with " + school.name);
            }
        });

        server.on("POST", "api/dependent/sharefriend", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                GuardianEndpoints.Dependent dependent = ownDependent(account, body.optString("DependentId"));
                int friendId = body.optInt("FriendUserId", -1);
                if (dependent == null || !circles.areTrustees(account.id, friendId)) {
                    return BackendServer.reply("202", "Unable to share with this friend");
                }
                synchronized (guardianships) {
                    dependent.sharedWith.add(friendId);
                }
                return BackendServer.reply("01", "Dependent shared");
            }
        });

        server.on("POST", "api/dependent/emergencycontact", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                GuardianEndpoints.Dependent dependent = ownDependent(account, body.optString("DependentId"));
                int friendId = body.optInt("FriendUserId", -1);
                if (dependent == null || !circles.areTrustees(account.id, friendId)) {
                    return BackendServer.reply("203", "Unable to mark this friend as emergency contact");
                }
                circles.setDependentEmergencyContact(dependent.dependentId, friendId, true);
                return BackendServer.reply("01", "Emergency contact set");
            }
        });

        // The user's trustees, in the keys of the app's AllFriendListItem: the relationship id
        // travels as "distance", the emergency-contact flag as "zip" ("Y"/"N").
        server.on("POST", "api/friend/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                JSONArray array = new JSONArray();
                for (Circles.Link link : circles.trusteesOf(account.id)) {
                    Accounts.Account friend = accounts.byId(link.trusteeId);
                    if (friend == null) {
                        continue;
                    }
                    Integer relationship = relationships.get(account.id + ">" + friend.id);
                    JSONObject json = new JSONObject();
                    json.put("userId", friend.id);
                    json.put("firstName", text(friend.firstName));
                    json.put("lastName", "");
                    json.put("displayName", friend.profile.optString("display_name", text(friend.firstName)));
                    json.put("email", friend.emailOrPhone);
                    json.put("phone", friend.profile.optString("mobile_number", text(friend.mobileNumber)));
                    json.put("distance", relationship != null ? relationship : 0);
                    json.put("zip", link.emergencyContact ? "Y" : "N");
                    json.put("visible", link.locationShared);
                    array.put(json);
                }
                JSONObject reply = BackendServer.ok();
                reply.put("friends", array);
                return reply;
            }
        });

        server.on("POST", "api/friend/emergency", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Circles.Link link = circles.link(account.id, body.optInt("FriendUserId", -1));
                if (link == null) {
                    return BackendServer.reply("203", "Unable to mark this friend as emergency contact");
                }
                synchronized (circles) {
                    link.emergencyContact = body.optBoolean("IsEmergency");
                }
                return BackendServer.reply("01", "Emergency contact updated");
            }
        });

        server.on("POST", "api/friend/sharelocation", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Circles.Link link = circles.link(account.id, body.optInt("FriendUserId", -1));
                if (link == null) {
                    return BackendServer.reply("202", "Unable to share location with this friend");
                }
                synchronized (circles) {
                    link.locationShared = body.optBoolean("IsShare");
                }
                return BackendServer.reply("01", "Location sharing updated");
            }
        });

        server.on("POST", "api/friend/relationship", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                int friendId = body.optInt("FriendUserID", -1);
                if (!circles.areTrustees(account.id, friendId)) {
                    return BackendServer.reply("102", "Not a friend");
                }
                relationships.put(account.id + ">" + friendId, body.optInt("relationShipId"));
                return BackendServer.reply("01", "Relationship updated");
            }
        });
    }
}
