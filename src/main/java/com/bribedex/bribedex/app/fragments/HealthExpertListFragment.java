/*
 * Shows trusted organisations and their health experts from "api/trustedorg/members" in an
 * expandable list. A chat with an expert opens when the user taps one, or on its own when the
 * target uid from the arguments matches. Besides that, it keeps the signed-in user's presence
 * under conversations/connections/<uid>. An onDisconnect update writes offline and last_seen on
 * the server when the connection drops, a listener on .info/connected sets online to true whenever
 * the client is connected, and onDestroy removes that listener and writes offline directly. Error
 * code 219, or an empty org list, shows the info text.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.HealthExpertChatActivity;
import com.bribedex.bribedex.app.adapters.CorporateAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.Corporate;
import com.bribedex.bribedex.app.entities.HealthExpert;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthExpertListFragment extends BribedexBaseFragment {


    CustomTextView infoText;
    CorporateAdapter corporateAdapter;
    /**
     * Uid of an expert to open directly; it is set to null at its first match, so at most one chat
     * opens this way.
     */
    String targetUid = null;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference rootRef = database.getReference();
    DatabaseReference connectionRef;
    ValueEventListener connectedListener;

    private ExpandableListView expertList;
    public static HealthExpertListFragment newInstance(String targetUid){
        HealthExpertListFragment fragment = new HealthExpertListFragment();
        Bundle args = new Bundle();
        args.putString("targetUid", targetUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when no uid was passed, which skips opening a chat on its own.
        targetUid = getArguments().getString("targetUid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((HealthExpertChatActivity)getActivity()).setNameText("My Fitness Coach");
        ((HealthExpertChatActivity)getActivity()).hideHeaderInfo();
        inflateStub(R.layout.layout_health_expert_list_fragment, R.id.layoutOuter);
        infoText = (CustomTextView)rootView.findViewById(R.id.tvInfo);
        hostActivity = getActivity();
        expertList = (ExpandableListView)rootView.findViewById(R.id.lvExp);
        UserSession.getInstance().getUserId();
        ApiClient apiClient = ApiClient.create(hostActivity, this);
        // The reply arrives in onResponse under this endpoint.
        apiClient.get("api/trustedorg/members", ApiParams.forTrustedOrgMembers());

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        connectionRef = rootRef.child("conversations").child("connections").child(user.getUid());
        // mark the user offline when the connection drops
        Map<String, Object> offlineRef = new HashMap<>();
        // ServerValue.TIMESTAMP is filled in by the server when the disconnect update runs, not by
        // the device clock.
        offlineRef.put("last_seen", ServerValue.TIMESTAMP);
        offlineRef.put("online", false);
        connectionRef.onDisconnect().updateChildren(offlineRef, null);

        DatabaseReference connectedRef = database.getReference(".info/connected");
        // If onCreateView runs again on the same instance, the earlier listener is removed first,
        // so two never stay attached at once.
        if (connectedListener != null) {
            connectedRef.removeEventListener(connectedListener);
        }
        connectedListener = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    // Each time the client connects, online is set to true and last_seen is
                    // deleted, which undoes the offline state.
                    connectionRef.child("online").setValue(true);
                    connectionRef.child("last_seen").removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled at .info/connected");
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectedListener != null) {
            // The listener is removed and the field set to null, so a later onCreateView doesn't
            // try to remove it again.
            database.getReference(".info/connected").removeEventListener(connectedListener);
            connectedListener = null;
        }
        Map<String, Object> offlineRef = new HashMap<>();
        offlineRef.put("last_seen", ServerValue.TIMESTAMP);
        offlineRef.put("online", false);
        // Writes offline directly, since the database connection can stay up after this screen is
        // gone; connectionRef is the one set in onCreateView.
        connectionRef.updateChildren(offlineRef, null);
    }

    @Override
    public void onError(String tag, String code, String message) {
        super.onError(tag, code, message);
        // Only code 219 shows the info text; every error still goes through the base handler
        // first.
        if (code.equalsIgnoreCase("219")) {
            infoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(String endpoint, String code, String message, JSONObject response, String tag) {
        try {
            // The org array is parsed into Corporate objects. With at least one, the list is
            // built, the target expert's chat opens if that expert is present, and taps open the
            // chosen expert. An empty array shows the info text, and a response without org
            // changes nothing.
            if (endpoint.contains("api/trustedorg/members")) {
                if (response != null && response.has("org")) {
                    final List<Corporate> corporates = JsonUtils.fromJsonList(Corporate[].class, response.getJSONArray("org").toString());
                    if (corporates.size() > 0) {
                        corporateAdapter = new CorporateAdapter(getActivity(), corporates);
                        expertList.setAdapter(corporateAdapter);

                        // For example, a targetUid that matches the second expert of the first
                        // organisation opens that chat and sets targetUid to null, so no later
                        // entry can open another chat.
                        if (targetUid != null) {
                            for (Corporate o : corporates) {
                                if (o.getHealthExpert() == null) {
                                    continue;
                                }
                                for (HealthExpert e : o.getHealthExpert()) {
                                    if (e.getUid().equalsIgnoreCase(targetUid)) {
                                        targetUid = null;
                                        HealthExpertChatFragment expertChatFragment = HealthExpertChatFragment.newInstance(e);
                                        ((HealthExpertChatActivity) getActivity()).replaceFragment(expertChatFragment, expertChatFragment.getClass().getName());
                                    }
                                }
                            }
                        }

                        expertList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                        int childPosition, long id) {
                                // Taps in organisations without experts do nothing; returning
                                // false leaves the click unconsumed, so the list's default
                                // handling still runs.
                                if (corporates.get(groupPosition).getHealthExpert() != null && corporates.get(groupPosition).getHealthExpert().size() > 0) {
                                    HealthExpertChatFragment expertChatFragment = HealthExpertChatFragment.newInstance(corporates.get(groupPosition).getHealthExpert().get(childPosition));
                                    ((HealthExpertChatActivity) getActivity()).replaceFragment(expertChatFragment, expertChatFragment.getClass().getName());
                                }
                                return false;
                            }
                        });
                    } else {
                        infoText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
