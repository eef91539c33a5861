package com.bribedex.bribedex.app;

import android.widget.Filter;

import com.bribedex.webservices.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows ChooseSchoolActivity's list to the names containing the given text, in any case. A new
 * list is assigned each time, so the full list is kept.
 */
class SchoolFilter extends Filter {

    private final ChooseSchoolActivity.RelationshipListAdapter adapter;

    SchoolFilter(ChooseSchoolActivity.RelationshipListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        ArrayList<Country> matches = new ArrayList<Country>();
        for (Country item : adapter.originalItems) {
            if (item.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                matches.add(item);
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
        adapter.items = (ArrayList<Country>) results.values;
        adapter.notifyDataSetChanged();
    }
}
