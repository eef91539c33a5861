/*
 * Applies a case-insensitive substring filter to an OrganizationAdapter. performFiltering builds a
 * new list from allItems on the Filter's worker thread, and publishResults swaps that list into
 * items and refreshes the view.
 */
package com.bribedex.bribedex.app;

import android.widget.Filter;

import com.bribedex.webservices.Organization;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows ChooseOrganizationActivity's list to the names containing the given text, in any case.
 */
class OrganizationFilter extends Filter {

    private final ChooseOrganizationActivity.OrganizationAdapter adapter;

    OrganizationFilter(ChooseOrganizationActivity.OrganizationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes "", which every name contains, so the whole list is shown
        // again.
        String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        ArrayList<Organization> matches = new ArrayList<Organization>();
        for (Organization organization : adapter.allItems) {
            // Both sides are lower-cased with the default locale, so typing "cent" matches
            // "Central School".
            if (organization.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                matches.add(organization);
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
        // allItems is never replaced, so each new filter starts from the full list rather than
        // from the previous result.
        adapter.items = (ArrayList<Organization>) results.values;
        adapter.notifyDataSetChanged();
    }
}
