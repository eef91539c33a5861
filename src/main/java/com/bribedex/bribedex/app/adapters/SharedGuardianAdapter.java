package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.Guardian;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the guardians other users shared with the signed-in user, with the name of the person who
 * shared each one, and filters them by a case-insensitive substring of the display name.
 */
public class SharedGuardianAdapter extends RecyclerView.Adapter<SharedGuardianAdapter.GuardianViewHolder> {
    private Context context;
    private List<Guardian> guardians = new ArrayList<>();     // shown (filtered)
    private List<Guardian> allGuardians = new ArrayList<>();  // all shared guardians
    private GuardianFilter filter = new GuardianFilter();

    public SharedGuardianAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GuardianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_guardianships, parent, false);
        return new GuardianViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuardianViewHolder holder, int position) {
        Guardian guardian = guardians.get(position);
        holder.nameText.setText(guardian.getDisplayName());
        holder.infoText.setText("Shared by " + guardian.getSharedPersonName());
        holder.avatar.setImageResource(R.drawable.icon_default_user);
        holder.avatar.setImageUrl(guardian.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return guardians.size();
    }

    /**
     * Replaces the list; a null list is ignored. The display name is built from first and last
     * name, leaving out a missing last name.
     */
    public void setItems(ArrayList<Guardian> items) {
        if (items != null) {
            for (Guardian guardian : items) {
                guardian.setDisplayName(guardian.getFirstName() + (guardian.getLastName() != null ? (" " + guardian.getLastName()) : ""));
            }
            allGuardians = items;
            guardians = items;
            notifyDataSetChanged();
        }
    }

    public Filter getSearchFilter() {
        return filter;
    }

    public class GuardianViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameText, infoText;
        private CircularNetworkImageView avatar;

        public GuardianViewHolder(View view) {
            super(view);
            nameText = (CustomTextView) view.findViewById(R.id.tvPersonName);
            infoText = (CustomTextView) view.findViewById(R.id.tvInfo);
            avatar = (CircularNetworkImageView) view.findViewById(R.id.imgAvatar);
            // A shared guardian can be neither edited, shared on, nor paired from this list.
            ((ImageView) view.findViewById(R.id.imgEditDelete)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.imgShareGuardian)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.imgAddDevice)).setVisibility(View.GONE);
        }
    }

    private class GuardianFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().toLowerCase();
            List<Guardian> source = allGuardians;
            ArrayList<Guardian> matches = new ArrayList<>(source.size());
            for (Guardian guardian : source) {
                if (guardian.getDisplayName() != null && guardian.getDisplayName().toLowerCase().contains(query)) {
                    matches.add(guardian);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            guardians = (List<Guardian>) results.values;
            notifyDataSetChanged();
        }
    }
}
