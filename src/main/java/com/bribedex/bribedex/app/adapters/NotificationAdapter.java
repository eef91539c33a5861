/*
 * Feeds a RecyclerView with notification rows, each showing a title, a message, a photo and a
 * share button. notifications is what the view shows and allNotifications is the full set. They
 * are one list object until the filter publishes a name-matched subset, and setNotifications
 * points them back together. Tapping share posts a connect request for that item's user, and
 * dismissNotification drops a row and posts a mark-as-read request. The adapter passes itself to
 * ApiClient as the callback, so responses return to onResponse, which sends a broadcast after a
 * mark-as-read response.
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
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.NotificationListItem;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements ApiCallback {
    private Context context;
    private List<NotificationListItem> notifications;
    private List<NotificationListItem> allNotifications;
    /**
     * One filter instance is kept so every getFilter caller shares it, and its results land on
     * this adapter's shown list.
     */
    private NotificationFilter filter = new NotificationFilter();


    public NotificationAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<NotificationListItem>();
        allNotifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup itemHolder, final int position) {

        // The row is inflated with the parent for layout params but not attached, since
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(itemHolder.getContext()).inflate(R.layout.listitem_trusted_organization, itemHolder, false);
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(view);
        return notificationViewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed. That can leave the row showing
        // values from the item it held before.
        try {
            final NotificationListItem item = notifications.get(position);
            holder.titleView.setText(item.getDisplayName());
            holder.messageView.setText(item.getMessage());
            holder.actionButton.setText("SHARE INFO");
            holder.photoView.setImageUrl(item.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());

            // A new listener is set on every bind because holders are reused. It captures this
            // item, so the request carries the user id of the row as it is bound now.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The response comes back to onResponse, where this same sub-URL string
                    // selects its branch.
                    ApiClient.create(context, NotificationAdapter.this).post("api/request/trustee/connect", RequestBodies.friendIdBody(item.getUserId()));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotifications(List<NotificationListItem> listItems) {
        if (listItems != null) {
            // A null list is ignored; otherwise the shown list goes back to allNotifications and
            // its contents are replaced in place so the shared list stays the same object.
            this.notifications = allNotifications;
            this.notifications.clear();
            this.notifications.addAll(listItems);
            notifyDataSetChanged();

        }

    }


    /**
     * GET a filter object from this class You can perform the filtering once
     * you receive the filter object
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter helper object
     */
    private class NotificationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Both sides are lowercased, so the match ignores case. An empty text matches every
            // notification.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // The full list is always read, so each new text is matched against every
            // notification, not against the last result.
            final List<NotificationListItem> filteredList = allNotifications;

            int count = filteredList.size();
            final List<NotificationListItem> nlist = new ArrayList<NotificationListItem>(
                    count);


            for (int i = 0; i < count; i++) {
                NotificationListItem trustee = filteredList.get(i);

                if (trustee.getDisplayName().toLowerCase().contains(
                        filterString)) {
                    nlist.add(filteredList.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // After a filter, notifications is a separate list, so dismissNotification removes
            // from it and from allNotifications.
            notifications = (ArrayList<NotificationListItem>) results.values;
            notifyDataSetChanged();

        }
    }

    @Override
    public void onResponse(String subUrl, String Status, String message,
                           JSONObject jsonObj, String value) {

        // Responses are told apart only by comparing sub-URL strings with equals. These must match
        // the strings passed to post in markAsRead and the share button exactly.
        if (subUrl.equals("api/request/marknotification")) {
            context.sendBroadcast(new Intent("com.bribedex.bribedex.app.UDPATE_USER_DETAILS"));
        } else if (subUrl.equals("api/request/trustee/connect")) {
        }

    }

    @Override
    public void onError(String subUrl, String status, String message) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onMessage(String subUrl, String message) {


    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the notification's alert id, so each row's id follows its item rather
        // than its position.
        return notifications.get(position).getAlertId();
    }

    public void dismissNotification(int position, int position2) {
        // The item is fetched before removal so its alert id and object are still available for
        // the steps below.
        NotificationListItem removed = notifications.get(position);
        long alertId = removed.getAlertId();
        notifications.remove(position);
        // When a filter result is shown, the item must also leave the full list, or it would
        // return on the next filter. When both names hold one list, remove(position) already took
        // it out and the check skips a second removal. For example, with all [A,B,C] filtered to
        // [B], dismissing 0 leaves nothing shown and [A,C] in all.
        if (allNotifications != notifications)
            allNotifications.remove(removed);
        notifyDataSetChanged();
        // The list changes and refreshes before the request is posted, so the row disappears
        // without waiting for the server.
        markAsRead(alertId);

    }

    private synchronized void markAsRead(long alertId) {

        // The adapter is the callback, so the response reaches onResponse and triggers the
        // user-details broadcast there.
        ApiClient.create(context, this).post("api/request/marknotification", RequestBodies.alertReadBody(alertId, true));

    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView titleView;
        private CustomTextView messageView;
        protected Button actionButton;
        private CircularNetworkImageView photoView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            messageView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            actionButton = (CustomButton) itemView.findViewById(R.id.customButton);
            photoView = (CircularNetworkImageView) itemView
                    .findViewById(R.id.imgTrustedPerson);
        }

    }
}
