package com.melsavia.android_melsavia_ble.model;

/**
 * The user's body data and step target stored on the band (reply 0x21).
 */
public class UserInfo extends Result {
    /**
     * The setters fill these fields. Nothing here reads them back or checks their ranges.
     */
    private int height;
    private int weight;
    private int gender;
    private int age;
    private int target;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
