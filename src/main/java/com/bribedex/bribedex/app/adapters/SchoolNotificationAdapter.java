/*
 * Lists SchoolNotification items in a RecyclerView, each row showing the message and a timestamp
 * formatted by DateUtils. The list passed to the constructor is kept by reference and read on each
 * bind and count, so the caller has to call the adapter's notify methods after changing it.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.SchoolNotification;
import com.bribedex.bribedex.app.utils.DateUtils;

import java.util.List;

public class SchoolNotificationAdapter extends RecyclerView.Adapter<SchoolNotificationAdapter.NotificationViewHolder> {

    private List<SchoolNotification> notifications;

    public SchoolNotificationAdapter(Context context, List<SchoolNotification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_item_school_notification, viewGroup, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int position) {
        // Any exception from reading the item or formatting its time is caught below and printed,
        // which leaves the row with whatever text it held before instead of crashing the list.
        try {
            SchoolNotification schoolNotification = notifications.get(position);

            viewHolder.titleView.setText(schoolNotification.getMessage());
            viewHolder.timeView.setText(DateUtils.formatEpochSecondsUtc((long) schoolNotification.getTimeStamp(), "dd MMM yyyy hh:mm a"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the two text views looked up once per inflated row, so each bind only sets text.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView titleView;
        private CustomTextView timeView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleView = (CustomTextView)itemView.findViewById(R.id.ctvTitle);
            timeView = (CustomTextView)itemView.findViewById(R.id.ctvReceivedTime);
        }
    }
}
