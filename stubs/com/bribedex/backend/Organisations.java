package com.bribedex.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend replacement's trusted organisations (schools, hospitals and the like): each one's
 * details and paired services, the accounts registered with it (a mapping that keeps what the
 * account shares with it), and the wards a guardian has registered with a school, with the notes
 * sent about each ward. Organisations are set up by their own staff, outside the app, so the
 * replacement gets them through add().
 */
public class Organisations {

    public static class Org {
        public int id;
        public int branchId;
        public String name;
        public String branchName;
        public String address;
        public String typeName;
        public String typeDisplayName;
        public String imageUrl = "";
        public String uid;
        public final List<JSONObject> pairedServices = new ArrayList<>();
    }

    /** An account registered with an organisation. */
    public static class Membership {
        public String mappingId;
        public Org org;
        public int accountId;
        public boolean shareMedical;
        public boolean shareLocation;
        public boolean shareEmergencyContact;
        public boolean shareDoctorContact;
    }

    /** A dependent of the account registered with a school. */
    public static class Ward {
        public String orgDependentId;
        public String dependentId;
        public Membership membership;
        public String firstName;
        public String lastName;
        public String stdName;
        public String divName;
        /** Notes about the ward, oldest first. */
        public final List<JSONObject> notes = new ArrayList<>();
    }

    private final List<Org> orgs = new ArrayList<>();
    private final List<Membership> memberships = new ArrayList<>();
    private final List<Ward> wards = new ArrayList<>();
    private int nextMapping = 1;
    private int nextWard = 1;

    /** A new organisation with one branch; typeName "schools" makes it a school. */
    public synchronized Org add(String name, String typeName, String typeDisplayName, String branchName, String address) {
        Org org = new Org();
        org.id = orgs.size() + 1;
        org.branchId = org.id;
        org.name = name;
        org.typeName = typeName;
        org.typeDisplayName = typeDisplayName;
        org.branchName = branchName;
        org.address = address;
        org.uid = "org_" + org.id;
        orgs.add(org);
        return org;
    }

    public synchronized Org byId(int orgId) {
        for (Org org : orgs) {
            if (org.id == orgId) {
                return org;
            }
        }
        return null;
    }

    /** Registers the account with the organisation, or gives its existing registration. */
    public synchronized Membership join(int orgId, int accountId) {
        Membership membership = membership(orgId, accountId);
        if (membership == null && byId(orgId) != null) {
            membership = new Membership();
            membership.mappingId = "M" + nextMapping++;
            membership.org = byId(orgId);
            membership.accountId = accountId;
            memberships.add(membership);
        }
        return membership;
    }

    public synchronized Membership membership(int orgId, int accountId) {
        for (Membership membership : memberships) {
            if (membership.org.id == orgId && membership.accountId == accountId) {
                return membership;
            }
        }
        return null;
    }

    public synchronized Membership byMappingId(String mappingId) {
        for (Membership membership : memberships) {
            if (membership.mappingId.equals(mappingId)) {
                return membership;
            }
        }
        return null;
    }

    public synchronized List<Membership> memberships(int accountId) {
        List<Membership> result = new ArrayList<>();
        for (Membership membership : memberships) {
            if (membership.accountId == accountId) {
                result.add(membership);
            }
        }
        return result;
    }

    /** Ends the registration, with the wards registered through it. */
    public synchronized void leave(Membership membership) {
        wards.removeAll(wards(membership));
        memberships.remove(membership);
    }

    /**
     * Registers a dependent of the account with the school (and the account, if not yet); null
     * when there is no such organisation.
     */
    public synchronized Ward register(int orgId, int accountId, String dependentId, String firstName,
                                      String lastName, String stdName, String divName) {
        Membership membership = join(orgId, accountId);
        if (membership == null) {
            return null;
        }
        Ward ward = new Ward();
        ward.orgDependentId = "D" + nextWard++;
        ward.dependentId = dependentId;
        ward.membership = membership;
        ward.firstName = firstName;
        ward.lastName = lastName;
        ward.stdName = stdName;
        ward.divName = divName;
        wards.add(ward);
        return ward;
    }

    public synchronized List<Ward> wards(Membership membership) {
        List<Ward> result = new ArrayList<>();
        for (Ward ward : wards) {
            if (ward.membership == membership) {
                result.add(ward);
            }
        }
        return result;
    }

    /** The ward registered through this mapping with this org dependent id, or null. */
    public synchronized Ward ward(Membership membership, String orgDependentId) {
        for (Ward ward : wards(membership)) {
            if (ward.orgDependentId.equals(orgDependentId)) {
                return ward;
            }
        }
        return null;
    }

    /** The account's ward with this dependent id at the organisation, or null. */
    public synchronized Ward wardOf(int orgId, int accountId, String dependentId) {
        Membership membership = membership(orgId, accountId);
        for (Ward ward : wards) {
            if (ward.membership == membership && ward.dependentId.equals(dependentId)) {
                return ward;
            }
        }
        return null;
    }

    public synchronized void remove(Ward ward) {
        wards.remove(ward);
    }
}
