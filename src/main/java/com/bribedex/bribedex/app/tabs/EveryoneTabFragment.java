/*
 * Lists friends and sends a request for the friend tapped, with subclasses changing only which
 * friends pass accept. On creation the list comes from SyncManager's shared cache or, failing
 * that, from ApiClient. The reply is stored there for the other tabs, so they do not fetch it
 * again. One handler serves both the list reply and the reply to a tap, and tells them apart by
 * the "tag" value. The shown field keeps the accepted friends in row order, so a tapped position
 * maps back to its friend.
 */
package com.bribedex.bribedex.app.tabs;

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
import android.widget.Toast;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.ShareDependentWIthFriendsActivity;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.webservices.AllFriendListItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tab of the friends screen listing all the user's friends; the other tabs narrow the list in
 * accept(). Tapping a friend shares the dependent named in the screen's "DependentId" with that
 * friend, or, when the screen was opened to pick an emergency contact, makes the friend the
 * dependent's emergency contact and closes the screen.
 */
public class EveryoneTabFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    ProgressBar progressBar;
    CustomTextView infoText;
    /**
     * Parallel to the adapter rows: row i is shown.get(i). It is rebuilt by every showFriends
     * call.
     */
    private final ArrayList<AllFriendListItem> shown = new ArrayList<AllFriendListItem>();

    /** Whether the friend belongs in this tab. */
    protected boolean accept(AllFriendListItem friend) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legacy_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        infoText = (CustomTextView) rootView.findViewById(R.id.tvInfo);
        listView.setOnItemClickListener(this);

        // The cache is shared by all the tabs, so whichever tab loads first serves the rest.
        if (SyncManager.getFriends() != null) {
            showFriends(SyncManager.getFriends());
        } else if (ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));
            JSONObject body = new JSONObject();
            try {
                body.put("Id", PrefsHelper.getInt(getActivity(), "UserID", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient client = ApiClient.getInstance();
            // The same handler takes both this reply and the reply to a tap.
            client.setHandler(friendsHandler);
            client.getFriends(getActivity(), body);
        } else {
            infoText.setText(getString(R.string.internet_is_not_available));
            infoText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * The handler runs on the thread that created the fragment. A reply that arrives after the
     * fragment has left its activity is dropped.
     */
    private final Handler friendsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            Bundle data = msg.getData();
            // Any tag other than the list's is treated as the reply to the call made in
            // onItemClick.
            if ("api/friend/list".equals(data.getString("tag"))) {
                progressBar.clearAnimation();
                progressBar.setVisibility(View.INVISIBLE);
                if (data.getInt("RESULT") == 1) {
                    // FRIEND_LIST arrives as a JSON array string and is parsed into items here.
                    ArrayList<AllFriendListItem> friends = JsonUtils.fromJsonArrayList(AllFriendListItem[].class,
                            data.getString("FRIEND_LIST"));
                    // The full unfiltered list is cached, so each tab can apply its own accept.
                    SyncManager.setFriends(friends);
                    showFriends(friends);
                } else {
                    infoText.setText("Unable to load friends. Please try again later.");
                    infoText.setVisibility(View.VISIBLE);
                }
            } else {
                // RESULT 1 means success and 401 means a timeout. Any other value, including a
                // missing key read as 0, gets the generic failure toast.
                switch (data.getInt("RESULT")) {
                    case 1:
                        Toast.makeText(getActivity(), "Done.", Toast.LENGTH_SHORT).show();
                        // A non-zero triggeredFrom means the screen was opened to pick an
                        // emergency contact, so it closes after success. A plain share leaves it
                        // open for more taps.
                        if (ShareDependentWIthFriendsActivity.triggeredFrom != 0) {
                            getActivity().finish();
                        }
                        break;
                    case 401:
                        Toast.makeText(getActivity(), "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Unable to share. Please try again later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    private void showFriends(ArrayList<AllFriendListItem> friends) {
        // Cleared first so stale entries cannot shift positions against the new adapter.
        shown.clear();
        ArrayList<String> names = new ArrayList<String>();
        for (AllFriendListItem friend : friends) {
            if (accept(friend)) {
                shown.add(friend);
                names.add(friend.getFirstName() + " " + friend.getLastName());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.choose_relationship_listitem,
                R.id.tvType, names));
        if (shown.isEmpty()) {
            infoText.setText("No one to show here.");
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network nothing is sent and only a toast is shown.
        if (!ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        AllFriendListItem friend = shown.get(position);
        JSONObject body = new JSONObject();
        try {
            body.put("UserId", PrefsHelper.getInt(getActivity(), "UserID", 0));
            body.put("DependentId", getActivity().getIntent().getStringExtra("DependentId"));
            body.put("FriendUserId", friend.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient client = ApiClient.getInstance();
        client.setHandler(friendsHandler);
        // The same body goes to one of two calls, and triggeredFrom picks which.
        if (ShareDependentWIthFriendsActivity.triggeredFrom != 0) {
            client.setDependentEmergencyContact(getActivity(), body);
        } else {
            client.shareDependentWithFriend(getActivity(), body);
        }
    }
}
