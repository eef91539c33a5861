/*
 * Describes a service linked to a school: its name, a type string, its coordinates and an image
 * link, parsed by Gson from JSON and carried between Android components as a Parcelable. Latitude
 * and longitude are boxed Doubles, so a response without them leaves null instead of 0.0, and the
 * Parcel round trip keeps that null. Writing and reading handle the five fields in the same order.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolPairedService implements Parcelable {
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("servicetype")
    private String servicetype;
    /**
     * Boxed so that a missing value can be told apart from a real 0.0 coordinate; code that
     * unboxes it must check for null first.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(displayName);
        dest.writeValue(servicetype);
        // writeValue tags each Double, so a null coordinate is written as a null marker instead of
        // throwing.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(imageUrl);
    }


    /**
     * Reads the five values back in the order writeToParcel wrote them; the two Double casts sit
     * at positions three and four.
     */
    public static final Parcelable.Creator<SchoolPairedService> CREATOR = new Parcelable.Creator<SchoolPairedService>() {
        @Override
        public SchoolPairedService createFromParcel(Parcel dest) {
            SchoolPairedService obj = new SchoolPairedService();
            obj.displayName = ((String) dest.readValue(String.class.getClassLoader()));
            obj.servicetype = ((String) dest.readValue(String.class.getClassLoader()));
            obj.latitude = ((Double) dest.readValue(Double.class.getClassLoader()));
            obj.longitude = ((Double) dest.readValue(Double.class.getClassLoader()));
            obj.imageUrl = ((String) dest.readValue(String.class.getClassLoader()));
            return obj;
        }

        @Override
        public SchoolPairedService[] newArray(int arg0) {
            return new SchoolPairedService[arg0];
        }
    };
}
