/*
 * Shows stored notifications newest first, with action buttons chosen by alert type, removal by
 * position and filtering by display name. allNotifications holds the full list and notifications
 * the shown one; they are one object until the filter publishes a separate result, so each change
 * checks whether they differ before touching the second. Actions post requests through ApiClient
 * with this adapter as callback. For the connect, delete and mark-read URLs the alert id travels
 * as the tag, and onResponse uses it to drop the item from both lists and the local table and to
 * update the stored notification count.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.NotificationListItem;
import com.bribedex.bribedex.app.entities.NotificationListItemDao;
import com.bribedex.bribedex.app.fragments.MapsAndTrackingFragment;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> implements ApiCallback {
    /**
     * notifications is the shown list and allNotifications the full one; they are the same object
     * until filtering.
     */
    private List<NotificationListItem> notifications, allNotifications;
    private NotificationListItemDao notificationDao;
    private ResponseListener apiClient;
    private Context context;
    private NotificationFilter notificationFilter = new NotificationFilter();

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView, infoView, timeView;
        private Button action1View, action2View;
        private CircularNetworkImageView avatarView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            timeView = (CustomTextView) itemView.findViewById(R.id.tvTime);
            action1View = (CustomButton) itemView.findViewById(R.id.btnNotificationAction1);
            action2View = (CustomButton) itemView.findViewById(R.id.btnNotificationAction2);
            avatarView = (CircularNetworkImageView)itemView.findViewById(R.id.imgTrustedPerson);
        }
    }

    public NotificationListAdapter(Context context) {
        this.context = context;
        this.notificationDao = BribedexApplication.getInstance().getDaoSession().getNotificationListItemDao();
        if (notificationDao != null) {
            // Loads newest first by LastUpdateTime; without a DAO the adapter starts with an empty
            // list.
            this.notifications = notificationDao.queryBuilder().orderDesc(NotificationListItemDao.Properties.LastUpdateTime).list();
        }
        if (notifications == null)
            notifications = new ArrayList<>();

        this.allNotifications = this.notifications;
        apiClient = ResponseListener.create(context);
    }

    @Override	//onCreateViewHolder in case of RecyclerView
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_notifications, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override	//onBindViewHolder in case of RecyclerView
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        try {
            final NotificationListItem notification = notifications.get(position);
            holder.nameView.setText(notification.getDisplayName());
            holder.infoView.setText(notification.getMessage());
            // The time is read as epoch seconds and formatted in UTC. The doubled quote in the
            // pattern prints a literal apostrophe before the two-digit year.
            String formattedTime = DateUtils.formatEpochSecondsUtc((long) notification.getLastUpdateTime(), "EEE, MMM d, ''yy h:mm a" );
            holder.timeView.setText(formattedTime);
            // Types 1003, 1004, 1005 and 1008 get a first button. For any other type getAlertLabel
            // returns null and the button is hidden, which also hides a recycled row's earlier
            // button.
            String action1 = getAlertLabel(notification.getAlertTypeId());
            if (action1 != null) {
                holder.action1View.setVisibility(View.VISIBLE);
                holder.action1View.setText(action1);
                holder.action1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( notification != null ) {
                            // Each case matches a type that getAlertLabel labels. Only 1004,
                            // through markAsRead, and 1005 post with a tag, so only those lead
                            // onResponse to remove the row.
                            switch (notification.getAlertTypeId()) {
                                case 1004:
                                    Intent intent = new Intent(context, EmergencyInfoActivity.class);
                                    intent.putExtra("key_medical_details_of_friend", notification.getUserId());
                                    context.startActivity(intent);
                                    markAsRead(notification.getAlertId());
                                    break;

                                // The context is cast here, so type 1003 needs the adapter to have
                                // been created with a MainActivity.
                                case 1003:
                                    ((MainActivity)context).showFragment(MapsAndTrackingFragment.newInstance(), MapsAndTrackingFragment.class.getName());
                                    break;

                                case 1005:
                                    ApiClient.create(context, NotificationListAdapter.this)
                                            .postWithTag("api/request/trustee/connect", RequestBodies.friendIdBody(notification.getUserId()), ""+notification.getAlertId());
                                    break;
                                case 1008 :
                                    // This is posted without a tag, and its URL is not handled in
                                    // onResponse, so the row stays.
                                    ApiClient.create(context, NotificationListAdapter.this).post("api/request/blood/accept", RequestBodies.requestIdBody(notification.getRequestId()));
                                    break;
                            }
                        }
                    }
                });
            } else {
                holder.action1View.setVisibility(View.GONE);
            }
            // Only types 1005 and 1008 get a second button; every other type hides it.
            String action2 = getActionLabel(notification.getAlertTypeId());
            if (action2 != null) {
                holder.action2View.setVisibility(View.VISIBLE);
                holder.action2View.setText(action2);
                holder.action2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (notification.getAlertTypeId()) {
                            case 1005:
                                ApiClient.create(context, NotificationListAdapter.this)
                                        .postWithTag("api/request/trustee/delete", RequestBodies.friendIdBody(notification.getUserId()), ""+notification.getAlertId());
                                break;
                            case 1008:
                                ApiClient.create(context, NotificationListAdapter.this).post("api/request/blood/forward", RequestBodies.requestIdBody(notification.getRequestId()));
                                break;
                        }
                    }
                });
            } else {
                holder.action2View.setVisibility(View.GONE);
            }
            holder.avatarView.setImageResource(R.drawable.icon_default_user);
            holder.avatarView.setImageUrl(notification.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override	//onResponse from Server
    public void onResponse(String url, String responseText, String errorText, JSONObject response, String tag) {
        Logger.logEmpty();
        // The response is passed on first, with a null tag.
        apiClient.onResponse(url, responseText, errorText, response, null);
        switch(url) {
            case "api/request/trustee/connect" :
            case "api/request/trustee/delete" :
            case "api/request/marknotification" :
                // Without a tag there is no alert id to match, so nothing is removed or deleted.
                if( tag != null ) {
                    // For example, a mark-read for alert 9 posts tag "9", and the item with
                    // alertId 9 is removed from the shown list.
                    int alertId = Integer.parseInt(tag);
                    for( NotificationListItem item : notifications) {
                        if(alertId == item.getAlertId()) {
                            // Removing inside the for-each works only because the break ends the
                            // loop at once.
                            notifications.remove(item);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    // Only a filtered view has a separate full list; with one shared list the item
                    // is already gone.
                    if (allNotifications != notifications) {
                        for (NotificationListItem item : allNotifications) {
                            if (alertId == item.getAlertId()) {
                                allNotifications.remove(item);
                                break;
                            }
                        }
                    }
                    // Deletes the stored rows for this alert even when no list held it, such as
                    // after removeItem has already dropped it.
                    QueryBuilder<NotificationListItem> queryBuilder = notificationDao.queryBuilder();
                    queryBuilder.where(NotificationListItemDao.Properties.AlertId.eq(alertId));
                    List<NotificationListItem> items = queryBuilder.list();
                    notificationDao.deleteInTx(items);
                    // The stored count is recomputed from the rows left in the table.
                    UserSession.getInstance().setNotificationCount(context, (int)notificationDao.count());
                }
                break;
            default:
        }
    }

    @Override	//onError from Server
    public void onError(String url, String errorText, String responseText) {
    }

    @Override	//onMessage from Server
    public void onMessage(String url, String message) {
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public long getItemId(int i) {
        // Row ids are alert ids from the shown list.
        return notifications.get(i).getAlertId();
    }

    public  Filter getFilter() {
        return notificationFilter;
    }

    /**
     * The row disappears at once, but its table row is deleted only when the mark-read reply
     * reaches onResponse. position must be a valid index into the shown list.
     */
    public void removeItem(int position, int direction) {
        try{
            NotificationListItem removed = notifications.get(position);
            long alertId = removed.getAlertId();
            notifications.remove(position);
            // Removing from the full list as well, when the two are separate, keeps a later filter
            // run from bringing the item back.
            if (allNotifications != notifications)
                allNotifications.remove(removed);
            notifyDataSetChanged();
            markAsRead(alertId);
        } catch  (ArrayIndexOutOfBoundsException aoe) {
            aoe.printStackTrace();
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * The alert id is sent both in the body and as the tag; onResponse parses the tag to find the
     * item to drop.
     */
    synchronized private void markAsRead(long alertId) {
        ApiClient.create(context, this)
                .postWithTag("api/request/marknotification", RequestBodies.alertReadBody(alertId, true), ""+alertId);
    }

    /**
     * Maps an alert type to the first button's label; null means the row gets no first button.
     */
    private String getAlertLabel(int alertType) {
        String label = null;
        if(alertType == 1004 ) {
            label = "Help Me";
        } else if(alertType == 1005) {
            label = "Connect";
        } else if(alertType == 1003) {
            label = "Track Me";
        } else if(alertType == 1008) {
            label = "Accept";
        }
        return label;
    }

    /**
     * Maps an alert type to the second button's label; null hides that button.
     */
    private String getActionLabel(int alertType) {
        String action = null;
        if(alertType == 1005) {
            action = "Delete";
        } else if( alertType == 1008 ) {
            action = "Forward";
        }
        return  action;
    }

    /**
     * A null or empty list leaves both lists and the table as they are.
     */
    public void setNotifications(List<NotificationListItem> models) {
        if( models != null && models.size() != 0 ) {
            // Upserts the new items, then reloads the whole table newest first, so older stored
            // items stay listed alongside the new ones.
            notificationDao.insertOrReplaceInTx(models);
            notifications.clear();
            notifyDataSetChanged();
            List<NotificationListItem> stored = notificationDao.queryBuilder().orderDesc(NotificationListItemDao.Properties.LastUpdateTime).list();
            notifications.addAll(stored);
            // With one shared list the addAll above has already filled it. When filtered, the
            // shown list was cleared and refilled with every stored item, so it no longer reflects
            // the filter until the filter runs again.
            if (allNotifications != notifications) {
                allNotifications.clear();
                allNotifications.addAll(stored);
            }
            notifyDataSetChanged();
        }
    }

    private class NotificationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on display names; for example, "bo"
            // keeps "Bob", and an empty constraint keeps every item.
            constraint = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Filtering always starts from the full list, so each new constraint sees every item
            // rather than the last result.
            final List<NotificationListItem> list = allNotifications;
            final int count = list.size();
            final ArrayList<NotificationListItem> filteredItems = new ArrayList<NotificationListItem>(count);

            for (int i = 0; i < count; i++) {
                final NotificationListItem guardian = list.get(i);
                final String item = guardian.getDisplayName().toLowerCase();

                if (item.contains(constraint)) {
                    filteredItems.add(list.get(i));
                }
            }

            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After filtering, notifications no longer shares its list with allNotifications, so
            // later removals and reloads update both lists.
            notifications = (ArrayList<NotificationListItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
