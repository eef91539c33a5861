/*
 * Loads the organizations for the current user and lists them for selection. When online, it sends
 * a request with the stored UserID and fixed SchoolUser, CorporateUser and GetOnlyOrg flags to the
 * shared ApiClient, registering OrganizationResponseHandler first. When offline it shows a toast
 * and closes. OrganizationAdapter and OrganizationFilter follow the same items and allItems
 * pattern as the country screen.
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
import com.bribedex.fonts.CustomTextView;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.webservices.Organization;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOrganizationActivity extends Activity {
	LinearLayout topLayout;
	CustomTextView infoText;
	ProgressBar progressBar;
	ListView listView;
	OrganizationAdapter organizationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_relationship_activity_layout);
		((CustomTextView) findViewById(R.id.tvTitle)).setText("Select Organization");
		
		topLayout = (LinearLayout)findViewById(R.id.topLayout);
		// Hidden here, while the country screen shows it, and this screen attaches no search
		// watcher.
		topLayout.setVisibility(View.GONE);
		
		infoText = (CustomTextView) findViewById(R.id.tvInfo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new OrganizationItemClickListener(this));
		if (ConnectivityHelper.getInstance().isNetworkAvailable((Context) this)) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.startAnimation(ConnectivityHelper.getInstance().createProgressAnimation(progressBar));
			JSONObject jsonObject = new JSONObject();
			// The API call sits inside the try, so a JSONException here skips the request entirely
			// after the progress bar has started.
			try {
				// The user ID comes from preferences and is 0 when none is stored.
				jsonObject.put("Id", PrefsHelper.getPreference(this, "UserID", 0));
				jsonObject.put("SchoolUser", false);
				jsonObject.put("CorporateUser", true);
				jsonObject.put("GetOnlyOrg", true);
				ApiClient client = ApiClient.getInstance();
				client.setHandler(handler);
				client.getOrganizations(this, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Created during construction, before onCreate registers it on the client.
	 */
	Handler handler = new OrganizationResponseHandler(this);

	/**
	 * items backs the rows and allItems keeps the full list. Both start as the same reference, and
	 * reassigning items changes what getCount and getView show.
	 */
	class OrganizationAdapter extends BaseAdapter implements Filterable {

		ArrayList<Organization> items;
		ArrayList<Organization> allItems;

		public OrganizationAdapter(ArrayList<Organization> items) {
			this.allItems = items;
			this.items = items;
		}

		/**
		 * Returns the list the rows are drawn from, not allItems.
		 */
		public ArrayList<Organization> getFilteredItems() {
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
			// Reuses an offered row view and inflates only when none is given.
			if (convertView == null)
				convertView = View.inflate(ChooseOrganizationActivity.this, R.layout.choose_relationship_listitem, null);
			TextView name = (TextView) convertView.findViewById(R.id.tvType);
			name.setText(items.get(position).getName());
			name.setBackgroundColor(Color.parseColor("#EAEAEA"));
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Each call returns a fresh OrganizationFilter bound to this adapter.
			return new OrganizationFilter(this);
		}
	}
}
