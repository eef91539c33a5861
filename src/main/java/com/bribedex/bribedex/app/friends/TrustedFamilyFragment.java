/*
 * Shows guardians as a paged list. The first page is requested when the view is built, and the
 * next one whenever the list is scrolled to its last item. Each response adds its entries to the
 * adapter. A request is posted only when loading is false (it is set before posting and cleared in
 * onRequestFinish), endReached is false (it is set once a page returns fewer than 10 entries) and
 * no search filter is active. The page number comes from the adapter's current item count.
 */
package com.bribedex.bribedex.app.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.GuardianAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.fragments.BribedexListFragment;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrustedFamilyFragment extends BribedexListFragment {

    private ListView listView;
    private GuardianAdapter guardianAdapter;
    /**
     * onScroll fires repeatedly while the list rests at the bottom; this flag keeps it to one
     * request in flight.
     */
    private boolean loading = false;
    private boolean scrolling = false;
    private boolean requested = false;
    private boolean endReached = false;
    /**
     * The root view of this fragment instance.
     */
    private View rootView2;
	
	
	@Override
    public void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen("Trusted Family Circle");
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_trusted_circle_trustees, R.id.layoutOuter);

        listView = (ListView) rootView2.findViewById(R.id.allFriendsList);
        guardianAdapter = new GuardianAdapter(hostActivity);
        listView.setAdapter(guardianAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //scrolling occurs only when scrollState is SCROLL_STATE_TOUCH_SCROLL or SCROLL_STATE_FLING
                if (scrollState != SCROLL_STATE_IDLE)
                    TrustedFamilyFragment.this.scrolling = true;

                else
                    scrolling = false;
            }

            @Override
            public void onScroll(AbsListView absListView, int numFirstItems, int numVisibleItems, int numItems) {
                Logger.logMessage("first Visible Item:" + numFirstItems + "  visibleItemCount:" + numVisibleItems + " totalItemCount:" + numItems);
                // At the bottom when first + visible equals total, e.g. 5 + 5 == 10; a total of 0
                // is excluded so an empty list does not trigger a load.
                if ((numFirstItems + numVisibleItems == numItems) && numItems != 0) {
                    Logger.logMessage("Update Trustees for index = " + nextPage());
                    loadGuardians();
                }
            }
        });

        loadGuardians();


        return rootView2;
    }

    @Override
    protected void filterList(String filter) {
        // Filters only the guardians already loaded; loadGuardians posts nothing while the filter
        // is active.
        guardianAdapter.getFilter().filter(filter);
    }

    public void loadGuardians() {
    	Logger.logEmpty();
        if (!loading && !requested && !endReached && !isFilterActive()) {
            loading = true;
            // Page numbers start at 1 for an empty adapter, because nextPage adds one to the
            // number of full pages held.
            ApiClient.create(hostActivity, this).post("api/guardians/myguardians", ApiParams.pageParams(nextPage()));
        }
    }
    
    @Override
    public void onResponse(String action, String method, String type, JSONObject obj, String contentType) {
        super.onResponse(action, method, type, obj, contentType);
        showGuardians(obj);
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        loading = false;
    }

    /**
     * With 10 items per page, 25 items give 25/10 = 2 pages, so the next page is 3.
     */
    private int nextPage() {
        int totalPages = 0;
        int currentPage = 0;
        // Integer division counts only full pages: 20 items give 20 / 10 = 2, so page 3 is
        // requested next.
        totalPages = guardianAdapter.getCount() / 10;
        currentPage = totalPages + 1;
        return currentPage;
    }

	private void showGuardians(JSONObject payload) {

        ArrayList<Guardian> guardians;

        try {
            // A missing "guardians" key throws JSONException and a null payload throws
            // NullPointerException; both are caught below and leave the adapter unchanged.
            guardians = JsonUtils.<Guardian>fromJsonArrayList(Guardian[].class, payload.getJSONArray("guardians").toString());

            if (guardians != null) {
                // a page smaller than 10 entries is the last one
                if (guardians.size() < 10)
                    endReached = true;

                Logger.logMessage("Guardian List Size: " + guardians.size());
                // New entries are passed to the adapter's addGuardians; nextPage later derives the
                // next page from the adapter's item count.
                guardianAdapter.addGuardians(guardians);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
