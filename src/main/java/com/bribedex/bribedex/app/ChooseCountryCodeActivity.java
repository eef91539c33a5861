/*
 * Shows a pickable list of countries built from two string-array resources, names and codes. Both
 * arrays go to CountryCodeAdapter, and the codes array also goes to CountryCodeItemClickListener.
 * No network is used; all data comes from resources.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class ChooseCountryCodeActivity extends Activity {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_relationship_activity_layout);
		// Codes and names are passed as separate arrays, so their order in resources has to match
		// index for index.
		String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
		String[] countryNames = getResources().getStringArray(R.array.CountryNames);
		listView = (ListView) findViewById(R.id.list);
		CountryCodeAdapter adapter = new CountryCodeAdapter(this, countryNames, countryCodes);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new CountryCodeItemClickListener(this, countryCodes));
	}
}
