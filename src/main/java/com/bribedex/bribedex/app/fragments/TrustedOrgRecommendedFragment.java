/*
 * Swipeable list of notification items shown under the Recommended tab. No request is made in this
 * class: any response reaching onResponse with a "notification" array is parsed into
 * NotificationListItem objects and given to the adapter. An org chat receiver is set in the shared
 * registrar for the fragment's lifetime, and swiping an item left or right asks the adapter to
 * dismiss it.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.adapters.NotificationAdapter;
import com.bribedex.bribedex.app.entities.NotificationListItem;
import com.bribedex.bribedex.app.receivers.OrgChatMessageReceiver;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.lifetronschatlib.registry.ChatReceiverRegistrar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrustedOrgRecommendedFragment extends BribedexListFragment {

    private NotificationAdapter recommendedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        tag = TrustedOrgRecommendedFragment.class.getSimpleName();
        // Set in onCreate and cleared in onDestroy, so the receiver stays set while the view is
        // destroyed and rebuilt.
        ChatReceiverRegistrar.getInstance().setReceiver(new OrgChatMessageReceiver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatReceiverRegistrar.getInstance().clearReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupList runs once the base view exists and before recyclerView is configured below.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupList();
        recommendedAdapter = new NotificationAdapter(hostActivity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recommendedAdapter);

        // Drag flags of 0 turn off reordering, which is why onMove returns false; only left and
        // right swipes are enabled.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swipe direction is passed along with the position, so the adapter can treat
                // left and right swipes differently.
                recommendedAdapter.dismissNotification(viewHolder.getAdapterPosition(), direction);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        setupPlaceholder();
        return rootView;
    }

    @Override
    protected void filterList(String text) {
        // The adapter's Filter works asynchronously, so the list changes after this call returns.
        recommendedAdapter.getFilter().filter(text);
    }

    private void setupPlaceholder() {

    }

    @Override
    public void onResponse(String endPoint, String subUrl, String method, JSONObject response, String responseText) {
        super.onResponse(endPoint, subUrl, method, response, responseText);
        // Replies without a notification key are left to the base class.
        if (response != null && response.has("notification")) {
            try {
                ArrayList<NotificationListItem> notifications =
                        JsonUtils.fromJsonArrayList(NotificationListItem[].class,
                        response.getJSONArray("notification").toString());
                recommendedAdapter.setNotifications(notifications);
            } catch (JSONException e) {
                // Parse failures are only printed, so the adapter keeps what it already showed.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
