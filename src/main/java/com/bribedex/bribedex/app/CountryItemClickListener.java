/*
 * Answers a tap in ChooseCountryActivity's list by returning that entry's id and name and closing
 * the screen.
 */
package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bribedex.webservices.Country;

/**
 * Returns the tapped country, state or city to the caller: result 111 with "Id" and "Title".
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseCountryActivity activity;

    CountryItemClickListener(ChooseCountryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position refers to the filtered rows on screen, so the entry is read from
        // getFilteredItems. After typing "ind", position 0 is the first match, not the first entry
        // overall.
        Country country = activity.countryAdapter.getFilteredItems().get(position);
        Intent result = new Intent();
        result.putExtra("Id", country.getId());
        result.putExtra("Title", country.getName());
        activity.setResult(111, result);
        activity.finish();
    }
}
