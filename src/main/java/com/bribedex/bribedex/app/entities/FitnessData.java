package com.bribedex.bribedex.app.entities;

import java.util.List;

/**
 * One kind of fitness data (steps, sleep, ...) in the sharing settings of a health expert: its
 * icon, its name and whether it is shared. The list holds sub-items shown under it, if any.
 */
public class FitnessData {

    private int imageSrc;
    private String name;
    private boolean shared;
    /**
     * Callers must treat a null list as having no sub-items.
     */
    private List<FitnessData> list;

    /**
     * shared is unboxed here, so passing null throws NullPointerException.
     */
    public FitnessData(int imageSrc, String name, Boolean shared) {
        this.imageSrc = imageSrc;
        this.name = name;
        this.shared = shared;
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public String getName() {
        return name;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public List<FitnessData> getList() {
        return list;
    }
}
