/*
 * Starts a doctor search from a search word and a street name.
 */
package com.bribedex.bribedex.app.module.doctor.search_doctor.model;

public interface DoctorSearchListener {
    void search(String word, String streetName);
}
