package com.bribedex.webservices;

import java.io.Serializable;

/**
 * An (id, name) entry of the old pickers: a country, state or city, a relationship type, or a
 * school, branch, standard or division. A division also carries its code.
 */
public class Country implements Serializable {

    private int id;
    private String name;
    /**
     * Only a division sets code, through setCode. For every other entry it stays null.
     */
    private String code;

    /**
     * The id and name are fixed here. Only code can change later.
     */
    public Country(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
