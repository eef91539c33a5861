/*
 * Shows two vertical lists: the user's own guardians, and guardians shared with the user. Both sit
 * inside the stub layout supplied by BribedexListFragment. onCreateView wires each RecyclerView to
 * its adapter and then calls loadGuardians, which posts to api/guardians/myguardians with this
 * fragment as the callback. The reply reaches onResponse, and populateLists fills both adapters
 * from the "guardians" and "shared_guardians" arrays. Search text from the base class goes to
 * filterList, which filters both lists. The inherited invite menu item is set to open the profile
 * editing screen.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.GuardianshipAdapter;
import com.bribedex.bribedex.app.adapters.SharedGuardianAdapter;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGuardianshipsFragment extends BribedexListFragment {
	private RecyclerView guardiansList;
	private GuardianshipAdapter guardiansAdapter;

	private RecyclerView sharedGuardiansList;
	private SharedGuardianAdapter sharedAdapter;

	/**
	 * Factory with no arguments; the fragment carries no bundle.
	 */
	public static Fragment newInstance() {
		Logger.logEmpty();

		return new MyGuardianshipsFragment();
	}

	@Override
	public void onResume(){
		super.onResume();
		AnalyticsTracker.trackScreen("Manage Guardianships");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logEmpty();
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		tag = MyGuardianshipsFragment.class.getSimpleName();

		setScreenTitle("Manage Guardianships");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class creates rootView. inflateStub then places this screen's layout into
		// R.id.layoutOuter, so the view lookups below must come after it.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflateStub(R.layout.fragment_my_guardianships, R.id.layoutOuter);


		guardiansList = (RecyclerView) rootView.findViewById(R.id.rvGuardians);
		guardiansAdapter = new GuardianshipAdapter(hostActivity, this);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		guardiansList.setLayoutManager(mLayoutManager);
		guardiansList.setAdapter(guardiansAdapter);

		sharedGuardiansList = (RecyclerView) rootView.findViewById(R.id.rvSharedGuardians);
		sharedAdapter = new SharedGuardianAdapter(hostActivity);

		LinearLayoutManager sharedLayoutManager = new LinearLayoutManager(hostActivity);
		sharedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		sharedGuardiansList.setLayoutManager(sharedLayoutManager);
		sharedGuardiansList.setAdapter(sharedAdapter);


		// A request is sent each time the view is created; results arrive later through
		// onResponse.
		loadGuardians();
		return rootView;
	}

	/**
	 * The same query filters both lists: guardians through getFilter and shared guardians through
	 * getSearchFilter.
	 */
	@Override
	protected void filterList(String query) {
		guardiansAdapter.getFilter().filter(query);
		sharedAdapter.getSearchFilter().filter(query);
	}

	public void loadGuardians() {
		Logger.logEmpty();

		ApiClient.create(hostActivity, this).post("api/guardians/myguardians",
				com.bribedex.bribedex.app.api.ApiParams.create());
	}

	/**
	 * The base handler runs first, then populateLists runs for every response passed here,
	 * whatever the status.
	 */
	@Override
	public void onResponse(String tag, String url, String status, JSONObject response, String reference) {

		super.onResponse(tag, url, status, response, reference);
		populateLists(response);
	}

	/**
	 * A missing "guardians" key throws JSONException, which is caught and leaves both adapters
	 * unchanged. If "guardians" parses but "shared_guardians" is missing, only the guardian list
	 * is updated. The shared list is set only when the guardian list is non-null.
	 */
	private void populateLists(JSONObject response) {
		try {
			List<Guardian> guardianList = JsonUtils.fromJsonList(Guardian[].class, response.getJSONArray("guardians").toString());
			if(guardianList != null){
				Logger.logMessage("Guardian List Size: " + guardianList.size());
				guardiansAdapter.setGuardians(guardianList);

				ArrayList<Guardian> sharedGuardianList = JsonUtils.fromJsonArrayList(Guardian[].class, response.getJSONArray("shared_guardians").toString());
				sharedAdapter.setItems(sharedGuardianList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * inviteMenuItem comes from the base class. Its listener is replaced each time the menu is
	 * prepared and opens EditUpdateProfileFragment through MainActivity.showFragment.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		inviteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				((MainActivity) hostActivity).showFragment(EditUpdateProfileFragment.newInstance(), EditUpdateProfileFragment.class.getSimpleName());
				return true;
			}
		});
	}
}
