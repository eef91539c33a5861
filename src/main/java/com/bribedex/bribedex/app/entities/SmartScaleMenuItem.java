package com.bribedex.bribedex.app.entities;

import java.io.Serializable;

/**
 * One body-stats reading as shown in the scale grid and its trend pages: title, icon, value, the
 * normal band, the status word for the value and the unit.
 */
public class SmartScaleMenuItem implements Serializable {
    private String title;
    private int imageId;
    private String value;
    private String normalValue;
    private String status;
    private String unit;

    public SmartScaleMenuItem(String title, int imageId, String value, String normalValue, String status, String unit) {
        this.title = title;
        this.imageId = imageId;
        this.value = value;
        this.normalValue = normalValue;
        this.status = status;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getValue() {
        return value;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }
}
