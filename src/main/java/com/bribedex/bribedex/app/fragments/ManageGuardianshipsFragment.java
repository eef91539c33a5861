/*
 * Screen that lists the user's own guardians and, below a label, the guardians shared with the
 * user. Both lists are filled from one server request made whenever the view is created. The reply
 * goes first to the base fragment's shared handling and is then parsed from its guardians and
 * shared_guardians arrays into two adapters. The shared section is hidden when no shared list
 * comes back. The search box filters both lists with the same text, and the invite action opens
 * the profile edit screen in the host activity.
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
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.GuardianListAdapter;
import com.bribedex.bribedex.app.adapters.GuardianshipAdapter;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.SharedGuardian;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageGuardianshipsFragment extends BribedexListFragment
{
    private RecyclerView guardiansList, sharedGuardiansList;
    private GuardianshipAdapter guardiansAdapter;
    private GuardianListAdapter sharedGuardiansAdapter;

    private CustomTextView sharedLabel;

    public static Fragment newInstance()
    {
        Logger.logEmpty();
        return new ManageGuardianshipsFragment();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.trackScreen("Manage Guardianships");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.tag = ManageGuardianshipsFragment.class.getSimpleName();
        // The base onCreate has already run, so the activity is attached and hostActivity is set.
        setScreenTitle("Manage Guardianships");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The guardian layout replaces the shell's stub; both lists and the label are looked up
        // from it afterwards.
        inflateStub(R.layout.fragment_my_guardianships, R.id.layoutOuter);
        guardiansList = (RecyclerView) rootView.findViewById(R.id.rvGuardians);
        // This adapter is given the fragment as well as the activity.
        guardiansAdapter = new GuardianshipAdapter(hostActivity, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        guardiansList.setLayoutManager(layoutManager);
        guardiansList.setAdapter(guardiansAdapter);

        sharedLabel = (CustomTextView) rootView.findViewById(R.id.ctvSharedWithMe);

        sharedGuardiansList = (RecyclerView) rootView.findViewById(R.id.rvSharedGuardians);
        sharedGuardiansAdapter = new GuardianListAdapter(hostActivity);
        LinearLayoutManager sharedLayoutManager = new LinearLayoutManager(hostActivity);
        sharedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sharedGuardiansList.setLayoutManager(sharedLayoutManager);
        sharedGuardiansList.setAdapter(sharedGuardiansAdapter);

        loadGuardians();
        return rootView;
    }

    @Override
    protected void filterList(String newText)
    {
        // One search text filters both lists, each through its own adapter's Filter.
        guardiansAdapter.getFilter().filter(newText);
        sharedGuardiansAdapter.getFilter().filter(newText);
    }

    /**
     * Public, so it can be called again to refresh both lists.
     */
    public void loadGuardians()
    {
        Logger.logEmpty();
        ApiClient apiClient = ApiClient.create(this.hostActivity, this);
        String param = ApiParams.guardiansParams();
        apiClient.get("api/guardians/myguardians", param);
    }

    @Override
    public void onResponse(String action, String code, String responseString, JSONObject response, String errorDetails)
    {
        // Parsing runs after the base handling for every response. A null response throws inside
        // parseGuardians and is caught there.
        super.onResponse(action, code, responseString, response, errorDetails);
        parseGuardians(response);
    }

    @Override
    public void onError(String action, String code, String errorDetails)
    {
        super.onError(action, code, errorDetails);

        // Code 205 hides only the shared label; the shared list keeps whatever visibility it had.
        if ("205".equals(code))
        {
            sharedLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void parseGuardians(JSONObject response)
    {
        try
        {
            // A missing guardians array throws JSONException, which also skips the shared section
            // below.
            List<Guardian> guardians = JsonUtils.fromJsonList(Guardian[].class, response.getJSONArray("guardians").toString());
            if (guardians != null)
            {
                Logger.logMessage("Guardian List Size: " + guardians.size());
                guardiansAdapter.setGuardians(guardians);
            }
            else
                Logger.logMessage("Guardian List is Null");
            ArrayList<SharedGuardian> sharedGuardians = JsonUtils.fromJsonArrayList(SharedGuardian[].class, response.getJSONArray("shared_guardians").toString());
            // Only a null result hides the section; an empty list still shows the label above an
            // empty list.
            if (sharedGuardians == null)
            {
                sharedLabel.setVisibility(View.INVISIBLE);
                sharedGuardiansList.setVisibility(View.INVISIBLE);
            }
            else
            {
                sharedLabel.setVisibility(View.VISIBLE);
                sharedGuardiansList.setVisibility(View.VISIBLE);
                sharedGuardiansAdapter.setGuardians(sharedGuardians);
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Relies on the base call just above to find the invite item in this menu. The click casts
        // the host to MainActivity to bring in the profile edit screen, and returning true marks
        // the click as handled.
        inviteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                ((MainActivity) hostActivity).showFragment(EditUpdateProfileFragment.newInstance(), EditUpdateProfileFragment.class.getName());
                return true;
            }
        });
    }
}
