/*
 * Returns the dialling code at the tapped position to the caller with result 111, and then closes
 * ChooseCountryCodeActivity.
 */
package com.bribedex.bribedex.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped country's dialling code: result 111 with "Code".
 */
class CountryCodeItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseCountryCodeActivity activity;
    private final String[] codes;

    CountryCodeItemClickListener(ChooseCountryCodeActivity activity, String[] codes) {
        this.activity = activity;
        this.codes = codes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The position indexes codes directly, so this array must line up with the rows the
        // adapter shows.
        result.putExtra("Code", codes[position]);
        activity.setResult(111, result);
        activity.finish();
    }
}
