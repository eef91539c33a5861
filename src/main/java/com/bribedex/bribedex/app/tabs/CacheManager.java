/*
 * Shows the names of the user's organisations in a list, loading them once from the server and
 * then reusing them. On a view with nothing cached, it starts a spinner and asks ApiClient for the
 * list with a JSON body, after registering the handler below. The handler stops the spinner,
 * stores the reply in the static field and renders it. The static field is shared by every
 * instance, so a later view renders straight from memory until it is cleared.
 */
package com.bribedex.bribedex.app.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.bribedex.app.R;
import com.bribedex.webservices.Organization;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "Organizations List" tab: the corporate organisations the user has joined. The list is
 * cached until clearCache, which a join and a logout call.
 */
public class CacheManager extends Fragment {

    /**
     * Null means nothing is loaded, and an empty list means the load succeeded with no
     * organisations. Being static, it outlives the fragment and its views.
     */
    private static ArrayList<Organization> organizations = null;

    ListView listView;
    ProgressBar progressBar;
    CustomTextView infoText;

    public static void clearCache() {
        organizations = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legacy_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        infoText = (CustomTextView) rootView.findViewById(R.id.tvInfo);

        // A cached list is shown even when the device is offline, so no request is made.
        if (organizations != null) {
            showOrganizations();
        } else if (ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));
            JSONObject body = new JSONObject();
            try {
                // A user id of 0 is sent when no "UserID" is stored.
                body.put("Id", PrefsHelper.getInt(getActivity(), "UserID", 0));
                body.put("SchoolUser", false);
                body.put("CorporateUser", true);
                body.put("GetOnlyOrg", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient client = ApiClient.getInstance();
            // The handler is set before the request is made.
            client.setHandler(handler);
            client.getOrganizations(getActivity(), body);
        } else {
            infoText.setText(getString(R.string.internet_is_not_available));
            infoText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs on that thread and can touch views. A reply can arrive after the fragment
     * has left its activity.
     */
    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without an activity the views are gone, so the reply is dropped and nothing is
            // cached.
            if (getActivity() == null) {
                return;
            }
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            // Only RESULT 1 counts as success; a missing key reads as 0 and shows the error text.
            if (msg.getData().getInt("RESULT") == 1) {
                organizations = (ArrayList<Organization>) msg.getData().getSerializable("ORGANIZATION_LIST");
                showOrganizations();
            } else {
                infoText.setText("Unable to load organizations. Please try again later.");
                infoText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Rows keep the server's order and show the text from getName. The empty-list message appears
     * only when the list was loaded, not when the load failed.
     */
    private void showOrganizations() {
        ArrayList<String> names = new ArrayList<String>();
        for (Organization organization : organizations) {
            names.add(organization.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.choose_relationship_listitem,
                R.id.tvType, names));
        if (names.isEmpty()) {
            infoText.setText("You have not joined an organization yet.");
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }
}
