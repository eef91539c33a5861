/*
 * Shows the user's trustees in a list view, loading them sorted by first name from the local
 * TrusteeDao and writing server updates back to it. Each row shows the name, a distance or a
 * not-shared message, a photo, and two icons. Tapping an icon posts an emergency-contact or
 * location-share change. The adapter is the ApiClient callback, so onResponse parses the returned
 * status and updates the matching trustee, its DAO row and its TrusteeLocation rows. trustees is
 * the shown list and allTrustees the full one; they are the same object except while a filter
 * shows a smaller subset. Distances are computed by DistanceTask off the UI thread and cached on
 * the trustee.
 */
package com.bribedex.bribedex.app.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.StatusLocationSharedWithTrustee;
import com.bribedex.bribedex.app.entities.StatusMarkedAsEmergency;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeDao;
import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.entities.TrusteeLocationDao;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeAdapter extends BaseAdapter implements ApiCallback {

    @Override
    public Object getItem(int position) {
        return getTrustee(position);
    }

    public TrusteeAdapter(Activity activity) {
        this.activity = activity;
        // The DAO comes from the application's DAO session. If it is null, or its query returns
        // null, the adapter starts with an empty list, so the list methods never meet a null list.
        trusteeDao=BribedexApplication.getInstance().getDaoSession().getTrusteeDao();

        if(trusteeDao!=null){
            trustees=trusteeDao.queryBuilder().orderAsc(TrusteeDao.Properties.FirstName).list();
        }
        if(trustees==null){
            trustees=new ArrayList<>();
        }
        // From here, clear and addAll through either name change the same list, until the filter
        // swaps trustees for a subset.
        allTrustees=trustees;
    }

    @Override
    public int getCount() {
        Logger.logMessage(trustees.size() + "");
        return trustees.size();
    }

    public Trustee getTrustee(int position) {
        return trustees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrusteeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.listitem_trusted_circle,
                    null);
            holder = new TrusteeViewHolder();
            holder.nameView = (CustomTextView) convertView.findViewById(R.id.tvName);
            holder.infoView = (CustomTextView) convertView
                    .findViewById(R.id.tvInfo1);
            holder.photoView = (CircularNetworkImageView) convertView
                    .findViewById(R.id.imgTrustedPerson);

            holder.emergencyIcon = (ImageView) convertView
                    .findViewById(R.id.ivEmergency);

            holder.shareLocationIcon = (ImageView) convertView
                    .findViewById(R.id.ivShareLocation);

            convertView.setTag(holder);
        } else {
            holder = (TrusteeViewHolder) convertView.getTag();
        }
        final Trustee trustee = trustees.get(position);
        // The row's text view is tagged with the trustee it now shows. DistanceTask compares this
        // tag when it finishes, so a recycled row is not given another trustee's distance.
        holder.infoView.setTag(trustee);

        holder.nameView.setText(trustee.getDisplayName());

        // The info text is chosen in three cases. If the friend's location is not shared, the
        // fixed message is shown. If no profile is loaded, the text is empty. Otherwise the row
        // shows the cached distance, or starts a background computation if none is cached yet.
        if (!trustee.isFriendLocationShared()) {
            holder.infoView.setText(activity.getResources().getString(
                    R.string.msg_location_not_shared));
        } else {
            if (UserSession.getInstance().loadUserProfile() != null) {
                try {

                    // A cached string skips the task. DistanceTask does not cache an empty result,
                    // so a trustee with no computable distance starts a new task on each bind of
                    // its row.
                    if (trustee.getDistanceToUser() != null) {
                        holder.infoView.setText(trustee.getDistanceToUser());
                    } else {
                        LatLng latLng = new LatLng(
                                trustee.getLatitude(),
                                trustee.getLongitude());
                        // The task writes into this row's text view when it finishes, only if the
                        // row still shows this trustee.
                        new DistanceTask(holder.infoView, trustee)
                                .execute(latLng);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.infoView.setText("");
            }

        }
        holder.photoView
                .setDefaultImageResId(R.drawable.icon_default_user);
        holder.photoView.setImageUrl(trustee.getImageUrl(), ImageCacheManager
                .getInstance().getImageLoader());

        if (trustee.isEmergencyContact())
            holder.emergencyIcon.setImageResource(R.drawable.ic_emergencycontact_on);
        else
            holder.emergencyIcon.setImageResource(R.drawable.ic_emergencycontact_off);


        if (trustee.isLocationShared())
            holder.shareLocationIcon.setImageResource(R.drawable.ic_sharelocation_on);
        else
            holder.shareLocationIcon.setImageResource(R.drawable.ic_sharelocation_off);


        // The click posts the toggled value but changes nothing locally. The icon flips only when
        // the response reaches onResponse and onEmergencyStatusChanged updates the trustee, so
        // this refresh redraws the old state. Without a connection, only a toast appears.
        holder.emergencyIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DeviceUtils.getInstance().isInternetOn2(activity)) {
                    try {
                        setEmergencyContact(trustee.getUserId(), !trustee.isEmergencyContact());
                        notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources()
                            .getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }



            }
        });

        // Same flow as the emergency icon, for the location-share flag; the local change comes
        // later through onLocationSharedChanged.
        holder.shareLocationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DeviceUtils.getInstance().isInternetOn2(activity)) {
                    try {

                        setLocationShared(trustee.getUserId(), !trustee.isLocationShared());
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }



            }
        });
        return convertView;
    }

    /**
     * Deletes every stored trustee and empties the full list. Pointing trustees back at
     * allTrustees first makes a filtered view empty as well, instead of keeping its old rows.
     */
    public void clearTrustees() {
        if(trusteeDao!=null){
            trusteeDao.deleteAll();
        }
        this.trustees = allTrustees;
        this.trustees.clear();

        notifyDataSetChanged();
    }

    public void updateTrustees(ArrayList<Trustee> trustees) {
        // Null or empty input is ignored, so this method cannot clear the list; clearTrustees does
        // that.
        if (trustees != null && trustees.size() != 0) {
            if(trusteeDao!=null){
                // Incoming trustees are inserted or replaced in one transaction. Stored trustees
                // absent from the argument are not deleted.
                trusteeDao.insertOrReplaceInTx(trustees);
            }
            this.trustees = allTrustees;
            this.trustees.clear();

            notifyDataSetChanged();
            // The shown list is reloaded from the DAO rather than from the argument. It therefore
            // holds all stored trustees sorted by first name, whatever order or subset came in,
            // and any active filter is dropped.
            this.trustees.addAll(trusteeDao.queryBuilder().orderAsc(TrusteeDao.Properties.FirstName).list());
            notifyDataSetChanged();
            Logger.logMessage("Updated Trustees Count: "
                    + this.trustees.size());

        }
    }

    /**
     * Finds the first trustee in the shown list with the status's friend user id, sets its
     * emergency flag and saves it. A filter result holds the same objects as the full list, so the
     * change shows in both. Every TrusteeLocation row for that user then gets both flags copied
     * from the trustee. A null status, or an id not in the shown list, changes nothing.
     */
    public void onEmergencyStatusChanged(StatusMarkedAsEmergency statusMarkedAsEmergency
    ) {
        if (statusMarkedAsEmergency != null) {
            int friendUserId = statusMarkedAsEmergency.getFriendUserId();
            Trustee trustee = null;
            for (Trustee currentTrustee : trustees) {
                if (currentTrustee.getUserId() == friendUserId) {
                    currentTrustee.setEmergencyContact(statusMarkedAsEmergency.isEmergency());
                    trusteeDao.update(currentTrustee);
                    notifyDataSetChanged();
                    trustee = currentTrustee;
                    break;
                }
            }

            if (trustee != null) {
                TrusteeLocationDao trusteeLocationDao = BribedexApplication.getInstance().getDaoSession().getTrusteeLocationDao();
                List<TrusteeLocation> list = trusteeLocationDao.queryBuilder().where(TrusteeLocationDao.Properties.UserId.eq(friendUserId)).list();
                if (list != null) {
                    for (TrusteeLocation trusteeLocation : list) {
                        trusteeLocation.setLocationShared(trustee.getLocationShared());
                        trusteeLocation.setEmergencyContact(trustee.getEmergencyContact());
                        trusteeLocationDao.update(trusteeLocation);
                    }
                }
            }


        }
    }


    /**
     * Mirrors onEmergencyStatusChanged for the location-share flag, then copies both flags to that
     * user's TrusteeLocation rows.
     */
    public void onLocationSharedChanged(
            StatusLocationSharedWithTrustee trustee) {
        if (trustee != null) {
            int friendUserId = trustee.getFriendUserId();
            Trustee trusteeInternal = null;
            for (Trustee currentTrustee : trustees) {
                if (currentTrustee.getUserId() == friendUserId) {
                    currentTrustee.setLocationShared(trustee.isShare());
                    trusteeDao.update(currentTrustee);
                    notifyDataSetChanged();
                    trusteeInternal = currentTrustee;

                    break;
                }
            }
            if (trusteeInternal != null) {
                TrusteeLocationDao trusteeLocationDao = BribedexApplication.getInstance().getDaoSession().getTrusteeLocationDao();
                List<TrusteeLocation> list = trusteeLocationDao.queryBuilder().where(TrusteeLocationDao.Properties.UserId.eq(friendUserId)).list();
                if (list != null) {
                    for (TrusteeLocation trusteeLocation : list) {
                        trusteeLocation.setLocationShared(trusteeInternal.getLocationShared());
                        trusteeLocation.setEmergencyContact(trusteeInternal.getEmergencyContact());
                        trusteeLocationDao.update(trusteeLocation);
                    }
                }
            }

        }
    }

    /**
     * Only posts the request. The result comes back through onResponse because this adapter is
     * passed as the callback.
     */
    public void setEmergencyContact(int trusteeId, boolean value)
            throws JSONException {
        ApiClient.create(activity, this).post("api/user/emergencycontact", RequestBodies.emergencyContactBody(trusteeId, value));

    }

    public void setLocationShared(int trusteeUserId, boolean value)
            throws JSONException {
        ApiClient.create(activity, this).post("api/user/locationshare", RequestBodies.friendShareBody(trusteeUserId, value));
    }

    private Activity activity;
    private TrusteeDao trusteeDao;
    private List<Trustee> trustees;
    private List<Trustee> allTrustees;
    private TrusteeFilter filter = new TrusteeFilter();

    /**
     * GET a filter object from this class You can perform the filtering once
     * you receive the filter object
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter helper object
     *
     */
    private class TrusteeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The match is a case-insensitive substring test on the display name, so empty text
            // matches every trustee.
            String filterString = charSequence.toString().toLowerCase();
            Logger.logMessage("filterString: " + filterString);
            FilterResults results = new FilterResults();

            // The full list is always searched, so each text is matched afresh rather than against
            // the previous result.
            List<Trustee> filteredList = allTrustees;

            int count = filteredList.size();
            final ArrayList<Trustee> nlist = new ArrayList<>(
                    count);
            Logger.logMessage("filtering List Size: " + count);

            for (int i = 0; i < count; i++) {
                Trustee trustee = filteredList.get(i);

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
            trustees=(ArrayList<Trustee>) results.values;
            // A result as large as the full list holds every trustee, so the full list itself is
            // shown again. For example, empty text over 10 trustees gives 10 matches and restores
            // the alias, so later clear and update calls act on one list.
            if(trustees.size()==allTrustees.size()){
                trustees=allTrustees;
            }
            notifyDataSetChanged();

        }
    }

    @Override
    public void onResponse(String subUrl, String Status, String message, JSONObject jsonObj,
                           String value) {


        MessageUtils.showMessage(activity, message);

        // Only one status is handled per response, and share_location wins if both keys are
        // present. The server message is shown in every case.
        if (jsonObj.has("share_location")) {
            onLocationSharedChanged(
                    NetworkUtils.parseJsonObject(jsonObj, "share_location", StatusLocationSharedWithTrustee.class));

        } else if (jsonObj.has("mark_emergency")) {
            onEmergencyStatusChanged(
                    NetworkUtils.parseJsonObject(jsonObj, "mark_emergency", StatusMarkedAsEmergency.class));
        }
    }

    @Override
    public void onError(String subUrl, String status, String message) {
        MessageUtils.showMessage(activity, message);
    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onMessage(String subUrl, String message) {

    }


    static class TrusteeViewHolder {
        private CircularNetworkImageView photoView;
        private CustomTextView nameView;
        private CustomTextView infoView;
        private ImageView emergencyIcon;
        private ImageView shareLocationIcon;
    }


    /**
     * Computes the distance between the user and a trustee in the background
     *
     */
    class DistanceTask extends AsyncTask<LatLng, Void, String> {
        private CustomTextView textView;
        private Trustee trustee;

        public DistanceTask(CustomTextView textView, Trustee trustee) {
            this.textView = textView;
            this.trustee = trustee;
        }

        @Override
        protected String doInBackground(LatLng... latLngs) {
            return computeDistance(latLngs);

        }

        /**
         * Runs on the background thread from doInBackground and returns the text to show, never
         * null.
         */
        protected String computeDistance(LatLng... latLngs) {
            LatLng loc = latLngs[0];

            String locationTitle = null;
            String distance = null;

            if (NetworkUtils.isInternetAvailable(activity)) {
                UiHelper.getCityName(activity,
                        loc.latitude, loc.longitude);
            }

            LatLng userLocation = UserSession.getInstance().getCurrentLocation(activity);

            // A zero latitude or longitude counts as no user location, so (0.0, 12.5) gives no
            // distance. With no distance, the method returns an empty string.
            if (userLocation != null && userLocation.latitude != 0 &&
                    userLocation.longitude != 0) {
                distance = UiHelper.calculateDistanceKm(
                        userLocation.latitude,
                        userLocation.longitude, loc.latitude,
                        loc.longitude);

            }

            StringBuilder builder = new StringBuilder("");

            if (distance != null && !distance.isEmpty()) {
                // A distance of "3.2" becomes "3.2 Kms away".
                builder.append(distance).append(" Kms away");
            }

            if (locationTitle != null && !locationTitle.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(locationTitle);
            }

            return builder.toString();

        }

        @Override
        protected void onPostExecute(String resultAddress) {
            showDistance(resultAddress);
        }

        /**
         * Runs on the UI thread through onPostExecute. The text is written only if the view's tag
         * is still this trustee. A non-empty result is cached on the trustee either way, so the
         * next bind of its row shows it without starting a new task.
         */
        protected void showDistance(String s) {
            if (textView != null) {
                boolean sameRow = textView.getTag() == trustee;
                if (sameRow) {
                    textView.setText("");
                }
                if (s != null) {
                    if (sameRow) {
                        textView.setText(s);
                    }
                    if (!s.isEmpty()) {
                        trustee.setDistanceToUser(s);
                    }

                } else {
                    // A null result caches a fixed text instead, which also stops later binds from
                    // starting a new task.
                    trustee.setDistanceToUser("Unknown address");
                }

            }
        }

    }


}
