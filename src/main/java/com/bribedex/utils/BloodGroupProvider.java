package com.bribedex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The blood groups offered by the blood-group spinners. The first entry is the "Select" prompt,
 * and the callers send an entry's position as its blood group id, so the order is fixed.
 */
public class BloodGroupProvider {

    /**
     * Index 0 is the prompt, so real groups run from id 1 ("A+") to 8 ("O-"). Inserting or
     * reordering entries changes every id sent.
     */
    private static final String[] BLOOD_GROUPS = {
            "Select Blood Group", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"
    };

    /**
     * Returns a new list on each call, so a caller may change its copy.
     */
    public static List<String> getBloodGroups() {
        // The array itself is never handed out, so callers cannot change the shared entries.
        List<String> bloodGroups = new ArrayList<String>();
        for (String bloodGroup : BLOOD_GROUPS) {
            bloodGroups.add(bloodGroup);
        }
        return bloodGroups;
    }
}
