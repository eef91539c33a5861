/*
 * Applies a case-insensitive substring filter to a CountryAdapter. performFiltering builds a new
 * list from allItems on the Filter's worker thread, and publishResults swaps that list into items
 * and refreshes the view.
 */
package com.bribedex.bribedex.app;

import android.widget.Filter;

import com.bribedex.webservices.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows ChooseCountryActivity's list to the names containing the typed text, in any case; an
 * empty text shows the whole list again.
 */
class CountryFilter extends Filter {

    private final ChooseCountryActivity.CountryAdapter adapter;

    CountryFilter(ChooseCountryActivity.CountryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes "", and every name contains "", so all countries match again.
        String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        ArrayList<Country> matches = new ArrayList<Country>();
        for (Country country : adapter.allItems) {
            // Both sides are lower-cased with the default locale, so typing "ind" matches "India".
            if (country.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                matches.add(country);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // allItems is left untouched, so each new filter starts from the full list rather than
        // from the last result.
        adapter.items = (ArrayList<Country>) results.values;
        adapter.notifyDataSetChanged();
    }
}
