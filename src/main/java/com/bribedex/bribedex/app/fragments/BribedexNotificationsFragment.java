/*
 * Shows the user's notifications in a vertical list, filled from a server request started whenever
 * the view is created. The reply goes first to the base fragment's shared handling and is then
 * parsed from its notification array into the adapter. If both the reply and the list are empty, a
 * no-notifications message is shown instead. Swiping a row left or right passes its position and
 * direction to the adapter, and the search box filters through the adapter's filter. clearCache
 * empties the notification table stored on the device.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.NotificationListAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.NotificationListItem;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BribedexNotificationsFragment extends BribedexListFragment
{
    private RecyclerView notificationList;
    private NotificationListAdapter notificationsAdapter;

    public static BribedexNotificationsFragment newInstance()
    {
        return new BribedexNotificationsFragment();
    }

    /**
     * Drops the notifications kept on the device, so the list is filled again from the server.
     */
    public static void clearCache()
    {
        BribedexApplication.getInstance().getDaoSession().getNotificationListItemDao().deleteAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Set after the base onCreate but before onResume, so analytics reports this screen's
        // name.
        this.tag = BribedexNotificationsFragment.class.getSimpleName();
        // hostActivity was set by the base onCreate just above, so it is usable here.
        setScreenTitle(hostActivity.getString(R.string.text_notificaitons));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The notification layout replaces the shell's stub, and the list can be found only after
        // this inflation.
        inflateStub(R.layout.fragment_notification, R.id.layoutOuter);
        notificationList = (RecyclerView) rootView.findViewById(R.id.rvNotifications);
        notificationsAdapter = new NotificationListAdapter(hostActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notificationList.setLayoutManager(layoutManager);
        notificationList.setAdapter(notificationsAdapter);
        // Drag directions are 0 and onMove returns false, so rows can be swiped away but not
        // reordered.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
            {
                // What a swipe in each direction does to the row is left to the adapter.
                notificationsAdapter.removeItem(viewHolder.getAdapterPosition(), swipeDir);
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(notificationList);
        // The request starts on every view creation, so returning to the screen fetches the list
        // again.
        loadNotifications();
        return rootView;
    }

    @Override
    protected void filterList(String newText)
    {
        // Runs through the adapter's Filter, which Android applies asynchronously.
        notificationsAdapter.getFilter().filter(newText);
    }

    private void loadNotifications()
    {
        // This fragment is passed as the ApiCallback, so the results come back to its own
        // onResponse and onError.
        ApiClient apiClient = ApiClient.create(this.hostActivity, this);
        apiClient.get("api/request/notifications", ApiParams.notificationsParams());
    }

    @Override
    public void onResponse(String action, String code, String responseString, JSONObject response, String errorDetails)
    {
        // The base handling runs first, including onRequestFinish, so the overlay is hidden before
        // parsing.
        super.onResponse(action, code, responseString, response, errorDetails);
        if (response != null && response.has("notification"))
        {
            try
            {
                List<NotificationListItem> notifications = JsonUtils.fromJsonArrayList(NotificationListItem[].class, response.getJSONArray("notification").toString());
                if (notifications != null)
                {
                    // If the reply is empty but the list already has rows, the else branch runs
                    // and hands the empty list to the adapter.
                    if (notifications.size() == 0 && notificationsAdapter.getItemCount() == 0)
                        showError(hostActivity.getResources().getString(R.string.txtNoNotifications));
                    else
                    {
                        clearAlert();
                        notificationsAdapter.setNotifications(notifications);
                    }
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
    }

}
