/*
 * Holds an organisation's id and name, both fixed at construction, together with the list of its
 * branches.
 */
package com.bribedex.webservices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An organisation (a school or a corporate) with its branches.
 */
public class Organization implements Serializable {

    private int id;
    private String name;
    /**
     * Starts empty and getBranches returns this same list, so branches are added through it;
     * Branch must stay Serializable for an Organization to serialize.
     */
    private ArrayList<Branch> branches = new ArrayList<Branch>();

    public Organization(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Branch> getBranches() {
        return branches;
    }
}
