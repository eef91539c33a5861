/*
 * Shows the user's emergency contacts and opens the dialler for the one tapped. The first view
 * that finds the static cache empty posts the user's id to ApiClient.getFriends, and handler
 * receives the reply. The handler keeps only the friends whose getZip() value is "Y" in any case,
 * and stores them in the cache. showContacts then draws the list. Later views reuse the cache
 * until clearCache empties it, and no network call is made while it is filled.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.webservices.AllFriendListItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's emergency contacts (the friends marked as emergency contacts) with their phone
 * numbers; tapping one opens the dialler. The list is cached until clearCache.
 */
public class LiveEmergencyBook extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so it outlives this fragment and is shared by all its instances. It is null until
     * the first successful load and again after clearCache.
     */
    private static ArrayList<AllFriendListItem> contacts = null;

    ListView listView;
    ProgressBar progressBar;
    CustomTextView infoText;

    public static void clearCache() {
        contacts = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legacy_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        infoText = (CustomTextView) rootView.findViewById(R.id.tvInfo);
        listView.setOnItemClickListener(this);

        // A filled cache, even an empty list, skips the request. The request is made only when the
        // cache is null and a network is available.
        if (contacts != null) {
            showContacts();
        } else if (ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));
            JSONObject body = new JSONObject();
            try {
                // A missing "UserID" preference sends Id 0.
                body.put("Id", PrefsHelper.getInt(getActivity(), "UserID", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient client = ApiClient.getInstance();
            // The reply to getFriends goes to this fragment's handler, which is why it is set
            // before the call.
            client.setHandler(handler);
            client.getFriends(getActivity(), body);
        } else {
            infoText.setText(getString(R.string.internet_is_not_available));
            infoText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply can arrive after the fragment has left its activity. Touching the views or
            // getActivity-based adapters then would fail, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            if (msg.getData().getInt("RESULT") == 1) {
                ArrayList<AllFriendListItem> friends = JsonUtils.fromJsonArrayList(AllFriendListItem[].class,
                        msg.getData().getString("FRIEND_LIST"));
                // The cache is replaced only on success. After a failure it stays null, and the
                // next onCreateView retries the request.
                contacts = new ArrayList<AllFriendListItem>();
                for (AllFriendListItem friend : friends) {
                    if ("Y".equalsIgnoreCase(friend.getZip())) {
                        contacts.add(friend);
                    }
                }
                showContacts();
            } else {
                infoText.setText("Unable to load emergency contacts. Please try again later.");
                infoText.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showContacts() {
        ArrayList<String> rows = new ArrayList<String>();
        for (AllFriendListItem contact : contacts) {
            // Each row reads "First Last  Phone", with two spaces before the number.
            rows.add(contact.getFirstName() + " " + contact.getLastName() + "  " + contact.getPhone());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.choose_relationship_listitem,
                R.id.tvType, rows));
        // The list is set even when empty, replacing any earlier adapter, and the info text then
        // reports that there are no contacts.
        if (rows.isEmpty()) {
            infoText.setText("No emergency contacts yet.");
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are built from contacts in order, so position indexes the same contact. ACTION_DIAL
        // only opens the dialler with the number filled in and does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(position).getPhone())));
    }
}
