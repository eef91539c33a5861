/*
 * Forwards each change in ChooseCountryActivity's search box to its adapter's filter.
 */
package com.bribedex.bribedex.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters ChooseCountryActivity's list by the text typed in its search box.
 */
class CountrySearchWatcher implements TextWatcher {

    private final ChooseCountryActivity activity;

    CountrySearchWatcher(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text typed before a list has loaded is ignored, because no adapter exists yet to filter.
        if (activity.countryAdapter != null) {
            activity.countryAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
