/*
 * Lists guardianships shared with the user, read from the local SharedGuardian table and sorted by
 * display name. The user can remove one or filter the list by name. allGuardians holds the full
 * list and guardians holds what the RecyclerView shows; they are the same list object until a
 * filter publishes a separate result. setGuardians replaces the table and both lists with server
 * data. A confirmed delete posts a request tagged with the guardian's userId, and onResponse then
 * removes that guardian from both lists and its rows from the table.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.SharedGuardian;
import com.bribedex.bribedex.app.entities.SharedGuardianDao;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuardianListAdapter extends RecyclerView.Adapter<GuardianListAdapter.GuardianViewHolder> implements ApiCallback {
    private SharedGuardianDao guardianDao;
    private List<SharedGuardian> guardians; 	//filtered
    private List<SharedGuardian> allGuardians;	//all guardians
    private Context context;
    private ResponseListener apiClient;

    /**
     * One filter instance is kept and returned by every getFilter call.
     */
    private GuardianFilter guardianFilter = new GuardianFilter();

    public GuardianListAdapter(Context context) {
        this.context = context;
        // The DAO comes from the application's shared DaoSession. If it is null the adapter starts
        // with an empty list, and the table writes guarded by a null check are skipped.
        this.guardianDao = BribedexApplication.getInstance().getDaoSession().getSharedGuardianDao();
        if (guardianDao != null) {
            guardians = guardianDao.queryBuilder().orderAsc(SharedGuardianDao.Properties.DisplayName).list();
        }
        if (guardians == null)
            guardians = new ArrayList<>();

        // Both fields point at the same list here, so a change through one shows in the other
        // until a filter runs.
        allGuardians = guardians;
        apiClient = ResponseListener.create(context);
    }

    @Override	//onCreateViewHolder in case of RecyclerView
    public GuardianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.logEmpty();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_guardianships, parent, false);
        return new GuardianViewHolder(itemView);
    }

    @Override	//onBindViewHolder in case of RecyclerView
    public void onBindViewHolder(GuardianViewHolder holder, int position) {
        try {
            final SharedGuardian guardian = guardians.get(position);
            // Every row uses the delete icon, and its click always means remove.
            holder.editView.setImageResource(R.drawable.ic_delete_blue);
            holder.nameView.setText(guardian.getDisplayName());
            holder.infoView.setText("Shared by " + guardian.getSharedPersonName());
            holder.avatarView.setImageResource(R.drawable.icon_default_user);
            holder.avatarView.setImageUrl(guardian.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.showConfirmDialog(context, "Remove "+ guardian.getDisplayName(), "Do you want remove the Guardian? ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the request; any other button does
                            // nothing. The body carries the dependentId, while the tag carries the
                            // userId that onResponse matches on.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ApiClient.create(context, GuardianListAdapter.this)
                                        .postWithTag("api/guardians/delete", ApiParams.dependentParams(guardian.getDependentId()),""+guardian.getUserId());
                            }
                        }
                    });

                }
            });
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the local table as well as the shown list; on a filtered view this also clears
     * allGuardians and shows the full list again.
     */
    public void clearGuardians() {
        if (guardianDao != null)
            guardianDao.deleteAll();
        guardians.clear();
        allGuardians.clear();
        guardians = allGuardians;
        notifyDataSetChanged();
    }

    public void setGuardians(List<SharedGuardian> sharedGuardians) {
        if ( sharedGuardians != null ) {
            // clearGuardians leaves guardians and allGuardians as one emptied list. The single
            // addAll below therefore fills both, and any earlier filter result is dropped.
            clearGuardians();
            for(SharedGuardian item : sharedGuardians) {
                // The display name joins first and last name, skipping a missing one, e.g. first
                // "Ann" with last "Lee" gives "Ann Lee" and first null with last "Lee" gives "Lee".
                item.setDisplayName(((item.getFirstName() != null ? item.getFirstName() : "") + " " + (item.getLastName() != null ? item.getLastName() : "")).trim());
            }
            // Display names are set before the insert so that the DisplayName ordering in the
            // query below uses them.
            guardianDao.insertOrReplaceInTx(sharedGuardians);
            // The list is read back from the table rather than taken from the argument, so it
            // comes sorted by display name.
            guardians.addAll(guardianDao.queryBuilder().orderAsc(SharedGuardianDao.Properties.DisplayName).list());
            notifyDataSetChanged();
        }
    }

    @Override	//onResponse from Server
    public void onResponse(String url, String responseText, String errorText, JSONObject response, String tag) {
        apiClient.onResponse(url, responseText, errorText, response, null);
        switch(url) {
            case "api/guardians/delete" :
                // The tag is the userId given when posting; for example, tag "17" selects the
                // guardian with userId 17.
                int guardianId = Integer.parseInt(tag);
                // Only the shown list is searched, so the guardian must be visible under the
                // current filter to be removed here.
                for ( SharedGuardian guardian : guardians ) {
                    if ( guardian.getUserId() == guardianId ) {
                        guardians.remove(guardian);
                        // This is needed once a filter has split the two lists. With one shared
                        // list the first remove already dropped the entry, and this call only
                        // removes a second equal entry, if there is one.
                        allGuardians.remove(guardian);
                        // Deletes every stored row with this guardian's dependentId, not only the
                        // row for this userId.
                        if (guardianDao != null)
                            guardianDao.queryBuilder().where(SharedGuardianDao.Properties.DependentId.eq(guardian.getDependentId()))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                        notifyDataSetChanged();
                        // Removing during the for-each works only because this break ends the loop
                        // right after.
                        break;
                    }
                }
                break;
            // This URL falls through to the empty default and changes nothing.
            case "api/request/trustee/connect" :
            default:
        }
    }

    @Override	//onError from Server
    public void onError(String url, String errorText, String responseText) {
        apiClient.onError(url, errorText, responseText);
    }

    @Override	//onMessage from Server
    public void onMessage(String url, String message) {
        apiClient.onMessage(url, message);
    }

    @Override
    public int getItemCount() {
        return guardians.size();
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public long getItemId(int i) {
        // Row ids are guardian userIds taken from the shown list.
        return guardians.get(i).getUserId();
    }

    public class GuardianViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView, infoView;
        private ImageView editView;
        private CircularNetworkImageView avatarView;

        public GuardianViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            editView = (ImageView) itemView.findViewById(R.id.imgEditDelete);
            avatarView = (CircularNetworkImageView) itemView.findViewById(R.id.imgAvatar);
        }
    }

    public  Filter getFilter() {
        return guardianFilter;
    }

    private class GuardianFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive because both the constraint and each display name are
            // lower-cased. For example, "ann" and "LEE" both match "Ann Lee", and an empty
            // constraint matches every guardian. The constraint must not be null, since toString
            // is called on it.
            constraint = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Filtering always starts from the full list, so both narrowing and widening the text
            // work from every guardian.
            final List<SharedGuardian> list = allGuardians;
            final int count = list.size();
            final ArrayList<SharedGuardian> filteredItems = new ArrayList<SharedGuardian>(count);

            for (int i = 0; i < count; i++) {
                final SharedGuardian guardian = list.get(i);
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
            // After this, guardians is a new list apart from allGuardians, so later removals must
            // update both lists.
            guardians = (ArrayList<SharedGuardian>) results.values;
            notifyDataSetChanged();
        }
    }
}
