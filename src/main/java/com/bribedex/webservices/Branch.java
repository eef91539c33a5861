/*
 * Holds a branch's id and name, both fixed at construction; it is Serializable so an Organization
 * holding it can be serialized.
 */
package com.bribedex.webservices;

import java.io.Serializable;

/**
 * One branch of an organisation.
 */
public class Branch implements Serializable {

    private int id;
    private String name;

    public Branch(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
