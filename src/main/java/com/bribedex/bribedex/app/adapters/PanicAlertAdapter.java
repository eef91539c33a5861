/*
 * Holds incoming push alerts in memory and shows each as a row with a title, body, picture and a
 * help button that opens EmergencyInfoActivity with that alert. Rows are added with
 * addNotification and removed by position; nothing is stored. Each bind starts a LocationLoadTask,
 * which works out off the main thread how far away the alert's coordinates are and the city name
 * there. It then writes that text into the row's info view, replacing the body text set during the
 * bind. The view's tag links each task to the alert it was started for.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.bribedex.common.DeviceUtils;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class PanicAlertAdapter extends RecyclerView.Adapter<PanicAlertAdapter.PanicAlertViewHolder> {
    private List<BribedexPushNotification> pushNotifications = null;
    private Context context;

    public PanicAlertAdapter(Context context){
        pushNotifications = new ArrayList<>();
        this.context = context;
    }

    public class PanicAlertViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView nameView, infoView;
        public CircularImageView imageView;
        public CustomButton helpButton;
        public PanicAlertViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvName);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo1);
            imageView = (CircularImageView)itemView.findViewById(R.id.imgTrustedPerson);
            helpButton = (CustomButton) itemView.findViewById(R.id.btnHelpMe);
        }
    }

    @Override	//onCreateViewHolder in case of RecyclerView
    public PanicAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pani_alert_notification, parent, false);
        return new PanicAlertViewHolder(itemView);
    }

    @Override	//onBindViewHolder in case of RecyclerView
    public void onBindViewHolder(PanicAlertViewHolder holder, int position) {
        try {
            final BribedexPushNotification pushNotification = pushNotifications.get(position);
            holder.nameView.setText(pushNotification.getAlert().getTitle());
            holder.infoView.setText(pushNotification.getAlert().getBody());
            holder.imageView.setImageResource(R.drawable.icon_default_user);
            UiHelper.loadImage(pushNotification.getData().getImageUrl(), holder.imageView );
            // A new task is started on every bind; the row's tag names the alert it shows, so an
            // earlier task that finishes late leaves a recycled row alone.
            holder.infoView.setTag(pushNotification);
            // The task is built after setTag because its constructor copies the current tag; the
            // coordinates come from the alert's data.
            LocationLoadTask task = new LocationLoadTask(holder.infoView);
            task.execute(new LatLng(pushNotification.getData().getLatitude(), pushNotification.getData().getLongitude()));
            holder.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EmergencyInfoActivity.class);
                    // The whole alert object goes to the activity as an extra.
                    intent.putExtra("key_panic_alert", pushNotification);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return pushNotifications.size();
    }

    public void addNotification(BribedexPushNotification pushNotification) {
        // A null alert is ignored; the same alert added twice shows as two rows.
        if( pushNotification != null && pushNotifications != null ) {
            this.pushNotifications.add(pushNotification);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position, int direction) {
        // position must be a valid index into the list.
        this.pushNotifications.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Runs buildLocationText on a worker thread and hands the text to showLocation on the main
     * thread, through AsyncTask's doInBackground and onPostExecute.
     */
    class LocationLoadTask extends AsyncTask< LatLng, String, String > {

        private CustomTextView labelView;
        /**
         * Holds the tag the label had when the task was created; showLocation writes only while
         * the label still holds that same object.
         */
        private final Object shownItem;

        public LocationLoadTask(CustomTextView labelView) {
            this.labelView = labelView;
            this.shownItem = labelView.getTag();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            return buildLocationText(params);
        }

        protected void onPostExecute(String location) {
            showLocation(location);
        }

        protected String buildLocationText(LatLng ...locations) {
            LatLng location1 = locations[0];
            String locationText = null;
            String geoLocation = null;
            String distanceStr = null;

            // The city is looked up only with an internet connection; otherwise it stays null and
            // is left out of the text.
            if(DeviceUtils.getInstance().isInternetOn2(context)) {
                geoLocation = UiHelper.getCityName(context, location1.latitude, location1.longitude);
            }

            LatLng currentLocation = UserSession.getInstance().getCurrentLocation(context);
            //calculate distance
            if (currentLocation != null && currentLocation.latitude != 0 && currentLocation.longitude != 0) {
                distanceStr = UiHelper.calculateDistanceKm(currentLocation.latitude, currentLocation.longitude, location1.latitude, location1.longitude);
            }

            StringBuilder locationBuilder = new StringBuilder("");

            // Parts are joined in the order distance, then city. For example, "3.2" and
            // "Springfield" give "3.2 Kms away, Springfield", the city alone gives "Springfield",
            // and neither gives an empty string.
            if( distanceStr != null && !distanceStr.isEmpty()) {
                locationBuilder.append(distanceStr);
                locationBuilder.append(" Kms away");
            }

            if( geoLocation != null && !geoLocation.isEmpty() ) {
                if( locationBuilder.length() > 0 ) {
                    locationBuilder.append(", ");
                }
                locationBuilder.append(geoLocation);
            }

            locationText = locationBuilder.toString();

            return locationText;
        }

        protected void showLocation(String location) {
            // The tag is compared by identity, so a row rebound to another alert, which now
            // carries a different tag, is left alone. When the tags match, an empty result still
            // clears the body text.
            if( this.labelView != null && this.labelView.getTag() == shownItem ) {
                this.labelView.setText("");
                if( location != null ) {
                    this.labelView.setText(location);
                }
            }
        }
    }
}
