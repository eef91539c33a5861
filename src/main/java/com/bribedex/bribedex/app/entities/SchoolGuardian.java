/*
 * Holds one dependent record that Gson fills from JSON using the @SerializedName keys, and lets
 * that record travel between Android components as a Parcelable. Gson writes the private fields
 * directly. Other code reads and changes them through the accessors, and getDisplayName joins the
 * two name parts. writeToParcel and CREATOR.createFromParcel must handle the six fields in the
 * same order, because a Parcel is read back by position.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolGuardian implements Parcelable {
    @Expose
    @SerializedName("org_dependent_id")
    private String orgDependentId;
    @Expose
    @SerializedName("dependent_id")
    private String dependentId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("std_name")
    private String stdName;
    @Expose
    @SerializedName("div_name")
    private String divName;

    public String getOrgDependentId() {
        return orgDependentId;
    }

    public void setOrgDependentId(String orgDependentId) {
        this.orgDependentId = orgDependentId;
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins first and last name with one space; string concatenation renders a null part as the
     * text "null", so "A" and null give "A null".
     */
    public String getDisplayName(){
        return firstName + " " + lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value, so a null string is written as a null
        // marker and read back as null.
        dest.writeValue(orgDependentId);
        dest.writeValue(dependentId);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(stdName);
        dest.writeValue(divName);
    }


    /**
     * Rebuilds an instance by reading the six values in exactly the order writeToParcel wrote
     * them; moving a line on either side shifts every field that follows.
     */
    public static final Parcelable.Creator<SchoolGuardian> CREATOR = new Parcelable.Creator<SchoolGuardian>() {
        @Override
        public SchoolGuardian createFromParcel(Parcel dest) {
            SchoolGuardian obj = new SchoolGuardian();
            obj.orgDependentId = ((String) dest.readValue(String.class.getClassLoader()));
            obj.dependentId = ((String) dest.readValue(String.class.getClassLoader()));
            obj.firstName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.lastName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.stdName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.divName = ((String) dest.readValue(String.class.getClassLoader()));
            return obj;
        }

        @Override
        public SchoolGuardian[] newArray(int arg0) {
            // Returns an array of arg0 null slots for the Parcelable framework to fill.
            return new SchoolGuardian[arg0];
        }
    };
}
