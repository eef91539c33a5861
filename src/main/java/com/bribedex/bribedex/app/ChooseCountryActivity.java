/*
 * Lets the user pick a country, state or city, chosen by the int extra "KEY". When online, it
 * builds a JSON request from the intent's countryID and stateID extras and registers this
 * activity's CountryResponseHandler on the shared ApiClient. It then calls getLocations with the
 * same mode. When offline it shows a toast and closes. CountryAdapter backs the list.
 * CountryFilter and CountrySearchWatcher both receive the activity or adapter.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.webservices.Country;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCountryActivity extends Activity {

	LinearLayout topLayout;
	CustomTextView infoText;
	CustomTextView titleText;
	CustomEditText searchEdit;
	ProgressBar progressBar;
	ListView listView;
	CountryAdapter countryAdapter;
	/**
	 * 1 selects countries, 2 states and 3 cities. Any other value leaves the title unset and sends
	 * an empty JSON object.
	 */
	int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 1, the country list, when the extra is absent.
		mode = getIntent().getIntExtra("KEY", 1); // default = 1
		setContentView(R.layout.choose_relationship_activity_layout);
		
		topLayout = (LinearLayout)findViewById(R.id.topLayout);
		topLayout.setVisibility(View.VISIBLE);
		
		titleText = (CustomTextView) findViewById(R.id.tvTitle);
		switch (mode) {
		case 1:
			titleText.setText("Select Country");
			break;
		case 2:
			titleText.setText("Select State");
			break;
		case 3:
			titleText.setText("Select City");
			break;
		}
		infoText = (CustomTextView) findViewById(R.id.tvInfo);

		searchEdit = (CustomEditText) findViewById(R.id.etSearch);
		searchEdit.setEnabled(false);
		searchEdit.addTextChangedListener(new CountrySearchWatcher(this));

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new CountryItemClickListener(this));

		if (ConnectivityHelper.getInstance().isNetworkAvailable((Context) this)) {
			// Both IDs are -1 when the launching intent did not supply them.
			int countryID = getIntent().getIntExtra("countryID", -1);
			int stateID = getIntent().getIntExtra("stateID", -1);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.startAnimation(ConnectivityHelper.getInstance().createProgressAnimation(progressBar));
			JSONObject jsonObject = new JSONObject();
			try {
				// Mode 1 sends an empty object, mode 2 only CountryId, and mode 3 both keys. For
				// example, countryID 5 and stateID 12 give {"CountryId":5,"StateId":12}.
				switch (mode) {
				case 2:
					jsonObject.put("CountryId", countryID);
					break;

				case 3:
					jsonObject.put("CountryId", countryID);
					jsonObject.put("StateId", stateID);
					break;
				}
			} catch (JSONException e) {
				// If put throws, the stack trace is printed and the request below is still sent
				// with whatever keys were added.
				e.printStackTrace();
			}
			ApiClient client = ApiClient.getInstance();
			// The handler is set on the shared client before the request is issued.
			client.setHandler(handler);
			client.getLocations(this, jsonObject, mode);
		} else {
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			// The activity closes with no result when there is no connection.
			finish();
		}
	}

	/**
	 * As a field initializer this runs during construction, before onCreate, so the handler
	 * already exists when onCreate passes it to the client.
	 */
	Handler handler = new CountryResponseHandler(this);

	/**
	 * items backs the visible rows and allItems holds the full list. Both start as the same list
	 * reference, so getCount and getView follow whatever items is later set to.
	 */
	class CountryAdapter extends BaseAdapter implements Filterable {

		ArrayList<Country> items;
		ArrayList<Country> allItems;

		public CountryAdapter(ArrayList<Country> items) {
			this.allItems = items;
			this.items = items;
		}

		/**
		 * Returns items, the list the rows are drawn from, rather than allItems.
		 */
		public ArrayList<Country> getFilteredItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An existing row view is reused, and a new one is inflated only when none is offered.
			if (convertView == null)
				convertView = View.inflate(ChooseCountryActivity.this, R.layout.choose_relationship_listitem, null);
			TextView name = (TextView) convertView.findViewById(R.id.tvType);
			name.setText(items.get(position).getName());
			name.setBackgroundColor(Color.parseColor("#EAEAEA"));
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Each call creates a new CountryFilter bound to this adapter.
			return new CountryFilter(this);
		}
	}
}
