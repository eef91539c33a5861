package com.bribedex.bribedex.app.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the distance matrix web service: one row per origin, one element per destination in
 * each row, and for each element the distance and the travel time as text.
 */
public class DistanceMatrix {

    /**
     * Gson fills fields by these names. A key missing from the reply leaves its field null, so
     * callers check each level.
     */
    @SerializedName("rows")
    @Expose
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }

    /**
     * The elements of one origin, one per destination.
     */
    public static class Row {

        @SerializedName("elements")
        @Expose
        private List<Element> elements;

        /**
         * Element i belongs to the i-th destination of the request.
         */
        public List<Element> getElements() {
            return elements;
        }
    }

    /**
     * The way from one origin to one destination.
     */
    public static class Element {

        @SerializedName("distance")
        @Expose
        private TextValue distance;

        @SerializedName("duration")
        @Expose
        private TextValue duration;

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }
    }

    /**
     * A measure as the service words it, e.g. "8.2 km" or "15 mins".
     */
    public static class TextValue {

        @SerializedName("text")
        @Expose
        private String text;

        public String getText() {
            return text;
        }
    }
}
