package com.bribedex.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Endpoints of the old main menu's screens: the user's details and password, the country, school
 * and organisation pickers, dependents (add, list, update, share with a school or a friend),
 * friends' flags and blood requests. The data lives in memory in one instance per server.
 * Friendships are made with connect(), which the circle's endpoints (or a test) call when two
 * accounts join each other's circle.
 */
public class LegacyEndpoints {

    /** A place, school level or organisation entry: id, name, parent id and, for divisions, a code. */
    static class Entry {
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

    static class Organization {
        final int id;
        final String name;
        final boolean school;
        final List<Entry> branches = new ArrayList<>();

        Organization(int id, String name, boolean school) {
            this.id = id;
            this.name = name;
            this.school = school;
        }
    }

    static class Dependent {
        int id;
        int ownerId;
        JSONObject details;
        int emergencyContactId;
    }

    /** A dependent shared with another account, or with a school division. */
    static class Share {
        int id;
        int dependentId;
        int friendId;
        int relationshipId;
        JSONObject school;
    }

    /** What one account has set for one friend. */
    static class Friendship {
        int relationshipId;
        boolean emergency;
        boolean shareLocation;
    }

    /** A blood request as sent: the sender, when, and the body's fields. */
    public static class BloodRequest {
        public int id;
        public int senderId;
        public long time;
        public JSONObject details;
    }

    private static final Map<BackendServer, LegacyEndpoints> instances = new WeakHashMap<>();

    private final Accounts accounts;
    private final List<Entry> countries = new ArrayList<>();
    private final List<Entry> states = new ArrayList<>();
    private final List<Entry> cities = new ArrayList<>();
    private final List<Organization> organizations = new ArrayList<>();
    private final List<Entry> standards = new ArrayList<>();
    private final List<Entry> divisions = new ArrayList<>();
    private final Map<Integer, Set<Integer>> memberships = new HashMap<>();
    private final Map<Integer, Dependent> dependents = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<Integer, Map<Integer, Friendship>> friendships = new HashMap<>();
    private final List<BloodRequest> bloodRequests = new ArrayList<>();
    private int nextId = 1;

    /** English names of the relationship ids ChooseRelationshipActivity sends. */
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

    private LegacyEndpoints(Accounts accounts) {
        this.accounts = accounts;
        seed();
    }

    /** The instance serving the given server. */
    public static synchronized LegacyEndpoints of(BackendServer server) {
        return instances.get(server);
    }

    /** Makes two accounts friends of each other, with no relationship and no flags set. */
    public synchronized void connect(int accountId, int otherAccountId) {
        friendsOf(accountId).put(otherAccountId, new Friendship());
        friendsOf(otherAccountId).put(accountId, new Friendship());
    }

    /** The blood requests sent by the account's friends, oldest first. */
    public synchronized List<BloodRequest> bloodRequestsFor(int accountId) {
        List<BloodRequest> result = new ArrayList<>();
        for (BloodRequest request : bloodRequests) {
            if (friendsOf(accountId).containsKey(request.senderId)) {
                result.add(request);
            }
        }
        return result;
    }

    private Map<Integer, Friendship> friendsOf(int accountId) {
        Map<Integer, Friendship> friends = friendships.get(accountId);
        if (friends == null) {
            friends = new LinkedHashMap<>();
            friendships.put(accountId, friends);
        }
        return friends;
    }

    private void seed() {
        int india = addEntry(countries, "India", 0, null);
        int usa = addEntry(countries, "United States", 0, null);
        int uk = addEntry(countries, "United Kingdom", 0, null);
        int maharashtra = addEntry(states, "Maharashtra", india, null);
        int karnataka = addEntry(states, "Karnataka", india, null);
        int california = addEntry(states, "California", usa, null);
        int newYork = addEntry(states, "New York", usa, null);
        int england = addEntry(states, "England", uk, null);
        int scotland = addEntry(states, "Scotland", uk, null);
        addEntry(cities, "Mumbai", maharashtra, null);
        addEntry(cities, "Pune", maharashtra, null);
        addEntry(cities, "Bengaluru", karnataka, null);
        addEntry(cities, "Mysuru", karnataka, null);
        addEntry(cities, "San Francisco", california, null);
        addEntry(cities, "Los Angeles", california, null);
        addEntry(cities, "New York City", newYork, null);
        addEntry(cities, "Buffalo", newYork, null);
        addEntry(cities, "London", england, null);
        addEntry(cities, "Manchester", england, null);
        addEntry(cities, "Edinburgh", scotland, null);
        addEntry(cities, "Glasgow", scotland, null);

        addSchool("Green Valley School", "North Campus", "South Campus");
        addSchool("Riverside Public School", "Main Campus");
        addCorporate("Acme Corporation", "Head Office", "Pune Office");
        addCorporate("Globex Industries", "Mumbai Office");
    }

    private int addEntry(List<Entry> list, String name, int parentId, String code) {
        Entry entry = new Entry(nextId++, name, parentId, code);
        list.add(entry);
        return entry.id;
    }

    private void addSchool(String name, String... branchNames) {
        Organization school = new Organization(nextId++, name, true);
        for (String branchName : branchNames) {
            Entry branch = new Entry(nextId++, branchName, school.id, null);
            school.branches.add(branch);
            for (int standard = 1; standard <= 3; standard++) {
                int standardId = addEntry(standards, "Standard " + standard, branch.id, null);
                for (String division : new String[]{"A", "B"}) {
                    addEntry(divisions, "Division " + division, standardId, branch.id + "-" + standard + division);
                }
            }
        }
        organizations.add(school);
    }

    private void addCorporate(String name, String... branchNames) {
        Organization corporate = new Organization(nextId++, name, false);
        for (String branchName : branchNames) {
            corporate.branches.add(new Entry(nextId++, branchName, corporate.id, null));
        }
        organizations.add(corporate);
    }

    private static JSONObject list(List<Entry> entries, int parentId, boolean all) throws Exception {
        JSONArray array = new JSONArray();
        for (Entry entry : entries) {
            if (all || entry.parentId == parentId) {
                array.put(entry.toJson());
            }
        }
        JSONObject reply = BackendServer.ok();
        reply.put("list", array);
        return reply;
    }

    private Organization organization(int id) {
        for (Organization organization : organizations) {
            if (organization.id == id) {
                return organization;
            }
        }
        return null;
    }

    private static Entry find(List<Entry> entries, int id, int parentId) {
        for (Entry entry : entries) {
            if (entry.id == id && entry.parentId == parentId) {
                return entry;
            }
        }
        return null;
    }

    private static String relationshipName(int id) {
        return id >= 0 && id < RELATIONSHIPS.length ? RELATIONSHIPS[id] : "";
    }

    /** A dependent as the dependents list sends it, seen by its owner or through a share. */
    private JSONObject dependentJson(Dependent dependent, Share share) throws Exception {
        JSONObject details = dependent.details;
        int relationshipId = share != null ? share.relationshipId : details.optInt("RelationShipId");
        JSONObject json = new JSONObject();
        json.put("Id", String.valueOf(dependent.id));
        json.put("DependentId", String.valueOf(dependent.id));
        json.put("DependentShareId", share != null ? String.valueOf(share.id) : "");
        json.put("FirstName", details.optString("FirstName"));
        json.put("LastName", details.optString("LastName"));
        json.put("strDOB", details.optString("strDOB"));
        json.put("Gender", "male".equalsIgnoreCase(details.optString("Gender")) ? 2 : 1);
        json.put("BloodGroupId", details.optInt("BloodGroupId"));
        json.put("BloodGroup", details.optString("BloodGroup"));
        json.put("RelationShipId", relationshipId);
        json.put("Relationship", relationshipName(relationshipId));
        json.put("MedicalDetails", details.optString("MedicalDetails"));
        json.put("address", details.optString("address"));
        json.put("City", details.optString("City"));
        json.put("State", details.optString("State"));
        json.put("Country", details.optString("Country"));
        json.put("ImageUrl", "");
        return json;
    }

    /** The signed-in account's own dependent with the id given as a string, or null. */
    private Dependent ownDependent(Accounts.Account account, String id) {
        try {
            Dependent dependent = dependents.get(Integer.parseInt(id));
            return dependent != null && dependent.ownerId == account.id ? dependent : null;
        } catch (NumberFormatException e) {
            return null;
        }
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

    static void register(final BackendServer server) {
        final LegacyEndpoints legacy = new LegacyEndpoints(server.accounts);
        synchronized (LegacyEndpoints.class) {
            instances.put(server, legacy);
        }
        legacy.registerOn(server);
    }

    private void registerOn(BackendServer server) {
        server.on("POST", "api/user/details", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                String firstName = account.firstName != null ? account.firstName : "";
                JSONObject profile = new JSONObject();
                profile.put("FirstName", firstName);
                profile.put("LastName", "");
                profile.put("DisplayName", firstName.length() > 0 ? firstName : account.emailOrPhone);
                profile.put("EmailOrPhone", account.emailOrPhone);
                profile.put("Location", "");
                profile.put("DateOfBirth", "");
                profile.put("BloodGroup", "");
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
                return list(countries, 0, true);
            }
        });

        server.on("POST", "api/location/states", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                return list(states, body.optInt("CountryId", -1), false);
            }
        });

        server.on("POST", "api/location/cities", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Entry state = find(states, body.optInt("StateId", -1), body.optInt("CountryId", -1));
                return list(cities, state != null ? state.id : -1, false);
            }
        });

        server.on("POST", "api/school/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                List<Entry> schools = new ArrayList<>();
                for (Organization organization : organizations) {
                    if (organization.school) {
                        schools.add(new Entry(organization.id, organization.name, 0, null));
                    }
                }
                return list(schools, 0, true);
            }
        });

        server.on("POST", "api/school/branches", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organization school = organization(body.optInt("OrgId", -1));
                return list(school != null && school.school ? school.branches : new ArrayList<Entry>(), 0, true);
            }
        });

        server.on("POST", "api/school/standards", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organization school = organization(body.optInt("OrgId", -1));
                int branchId = body.optInt("OrgBranchId", -1);
                boolean known = school != null && school.school && find(school.branches, branchId, school.id) != null;
                return list(standards, known ? branchId : -1, false);
            }
        });

        server.on("POST", "api/school/divisions", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Organization school = organization(body.optInt("OrgId", -1));
                int branchId = body.optInt("OrgBranchId", -1);
                int standardId = body.optInt("OrgSchoolStdId", -1);
                boolean known = school != null && school.school && find(school.branches, branchId, school.id) != null
                        && find(standards, standardId, branchId) != null;
                return list(divisions, known ? standardId : -1, false);
            }
        });

        server.on("POST", "api/organization/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                boolean schools = body.optBoolean("SchoolUser");
                boolean corporates = body.optBoolean("CorporateUser");
                boolean all = body.optBoolean("GetOnlyOrg");
                Set<Integer> joined = memberships.containsKey(account.id) ? memberships.get(account.id)
                        : new HashSet<Integer>();
                JSONArray array = new JSONArray();
                for (Organization organization : organizations) {
                    if ((organization.school ? schools : corporates) && (all || joined.contains(organization.id))) {
                        JSONObject json = new JSONObject();
                        json.put("Id", organization.id);
                        json.put("Name", organization.name);
                        JSONArray branches = new JSONArray();
                        for (Entry branch : organization.branches) {
                            branches.put(branch.toJson());
                        }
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
                Organization organization = organization(body.optInt("OrgId", -1));
                if (organization == null || find(organization.branches, body.optInt("OrgBranchId", -1), organization.id) == null) {
                    return BackendServer.reply("102", "Unknown organization or branch");
                }
                if (!memberships.containsKey(account.id)) {
                    memberships.put(account.id, new HashSet<Integer>());
                }
                memberships.get(account.id).add(organization.id);
                return BackendServer.reply("01", "Joined " + organization.name);
            }
        });

        server.on("POST", "api/dependent/add", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                if (body.optString("FirstName").length() == 0 || body.optString("LastName").length() == 0
                        || body.optString("Country").length() == 0) {
                    return BackendServer.reply("102", "First name, last name and country are required");
                }
                Dependent dependent = new Dependent();
                dependent.id = nextId++;
                dependent.ownerId = account.id;
                dependent.details = new JSONObject(body.toString());
                dependents.put(dependent.id, dependent);
                JSONObject reply = BackendServer.reply("01", "Dependent added");
                reply.put("DependentId", String.valueOf(dependent.id));
                return reply;
            }
        });

        server.on("POST", "api/dependent/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                JSONArray array = new JSONArray();
                for (Dependent dependent : dependents.values()) {
                    if (dependent.ownerId == account.id) {
                        array.put(dependentJson(dependent, null));
                    }
                }
                for (Share share : shares) {
                    if (share.friendId == account.id) {
                        array.put(dependentJson(dependents.get(share.dependentId), share));
                    }
                }
                JSONObject reply = BackendServer.ok();
                reply.put("dependents", array);
                return reply;
            }
        });

        server.on("POST", "api/dependent/update", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Dependent dependent = ownDependent(account, body.optString("DependentId"));
                if (dependent == null) {
                    return BackendServer.reply("102", "Unknown dependent");
                }
                if (body.optString("FirstName").length() == 0 || body.optString("LastName").length() == 0) {
                    return BackendServer.reply("102", "First name and last name are required");
                }
                JSONObject details = new JSONObject(body.toString());
                details.remove("DependentId");
                dependent.details = details;
                return BackendServer.reply("01", "Dependent updated");
            }
        });

        server.on("POST", "api/dependent/relationship", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                String shareId = body.optString("DependentShareId");
                int relationshipId = body.optInt("RelationshipId");
                if (shareId.length() > 0) {
                    for (Share share : shares) {
                        if (String.valueOf(share.id).equals(shareId) && share.friendId == account.id) {
                            share.relationshipId = relationshipId;
                            return BackendServer.reply("01", "Relationship updated");
                        }
                    }
                    return BackendServer.reply("102", "Unknown dependent");
                }
                Dependent dependent = ownDependent(account, body.optString("DependentId"));
                if (dependent == null) {
                    return BackendServer.reply("102", "Unknown dependent");
                }
                dependent.details.put("RelationShipId", relationshipId);
                return BackendServer.reply("01", "Relationship updated");
            }
        });

        server.on("POST", "api/dependent/shareschool", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Dependent dependent = ownDependent(account, body.optString("DependentId"));
                Organization school = organization(body.optInt("OrgId", -1));
                int branchId = body.optInt("OrgBranchId", -1);
                int standardId = body.optInt("OrgSchoolStdId", -1);
                Entry division = null;
                for (Entry entry : divisions) {
                    if (entry.parentId == standardId && entry.code.equals(body.optString("OrgSchoolDivId"))) {
                        division = entry;
                    }
                }
                if (dependent == null || school == null || !school.school
                        || find(school.branches, branchId, school.id) == null
                        || find(standards, standardId, branchId) == null || division == null) {
                    return BackendServer.reply("102", "Unknown dependent, school, branch, standard or division");
                }
                Share share = new Share();
                share.id = nextId++;
                share.dependentId = dependent.id;
                share.school = new JSONObject(body.toString());
                shares.add(share);
                return BackendServer.reply("01", "Dependent shared with " + school.name);
            }
        });

        server.on("POST", "api/dependent/sharefriend", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Dependent dependent = ownDependent(account, body.optString("DependentId"));
                int friendId = body.optInt("FriendUserId", -1);
                if (dependent == null || !friendsOf(account.id).containsKey(friendId)) {
                    return BackendServer.reply("202", "Unable to share with this friend");
                }
                for (Share share : shares) {
                    if (share.dependentId == dependent.id && share.friendId == friendId) {
                        return BackendServer.reply("01", "Already shared");
                    }
                }
                Share share = new Share();
                share.id = nextId++;
                share.dependentId = dependent.id;
                share.friendId = friendId;
                shares.add(share);
                return BackendServer.reply("01", "Dependent shared");
            }
        });

        server.on("POST", "api/dependent/emergencycontact", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Dependent dependent = ownDependent(account, body.optString("DependentId"));
                int friendId = body.optInt("FriendUserId", -1);
                if (dependent == null || !friendsOf(account.id).containsKey(friendId)) {
                    return BackendServer.reply("203", "Unable to mark this friend as emergency contact");
                }
                dependent.emergencyContactId = friendId;
                return BackendServer.reply("01", "Emergency contact set");
            }
        });

        server.on("POST", "api/friend/list", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                JSONArray array = new JSONArray();
                for (Map.Entry<Integer, Friendship> entry : friendsOf(account.id).entrySet()) {
                    Accounts.Account friend = accounts.byId(entry.getKey());
                    if (friend == null) {
                        continue;
                    }
                    Friendship friendship = entry.getValue();
                    JSONObject json = new JSONObject();
                    json.put("userId", friend.id);
                    json.put("firstName", friend.firstName != null ? friend.firstName : "");
                    json.put("lastName", "");
                    json.put("displayName", friend.emailOrPhone);
                    json.put("email", friend.emailOrPhone);
                    json.put("phone", friend.mobileNumber != null ? friend.mobileNumber : "");
                    json.put("distance", friendship.relationshipId);
                    json.put("zip", friendship.emergency ? "Y" : "N");
                    json.put("visible", friendship.shareLocation);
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
                Friendship friendship = friendsOf(account.id).get(body.optInt("FriendUserId", -1));
                if (friendship == null) {
                    return BackendServer.reply("203", "Unable to mark this friend as emergency contact");
                }
                friendship.emergency = body.optBoolean("IsEmergency");
                return BackendServer.reply("01", "Emergency contact updated");
            }
        });

        server.on("POST", "api/friend/sharelocation", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Friendship friendship = friendsOf(account.id).get(body.optInt("FriendUserId", -1));
                if (friendship == null) {
                    return BackendServer.reply("202", "Unable to share location with this friend");
                }
                friendship.shareLocation = body.optBoolean("IsShare");
                return BackendServer.reply("01", "Location sharing updated");
            }
        });

        server.on("POST", "api/friend/relationship", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                Friendship friendship = friendsOf(account.id).get(body.optInt("FriendUserID", -1));
                if (friendship == null) {
                    return BackendServer.reply("102", "Not a friend");
                }
                friendship.relationshipId = body.optInt("relationShipId");
                return BackendServer.reply("01", "Relationship updated");
            }
        });

        server.on("POST", "api/request/blood/send", new Signed() {
            @Override
            JSONObject handle(Accounts.Account account, JSONObject body) throws Exception {
                if (body.optString("BloodGroup").length() == 0 || body.optString("Country").length() == 0
                        || body.optString("RequestMessage").length() == 0) {
                    return BackendServer.reply("102", "Blood group, country and message are required");
                }
                BloodRequest request = new BloodRequest();
                request.id = nextId++;
                request.senderId = account.id;
                request.time = System.currentTimeMillis();
                request.details = new JSONObject(body.toString());
                bloodRequests.add(request);
                return BackendServer.reply("01", "Blood request sent");
            }
        });
    }
}
