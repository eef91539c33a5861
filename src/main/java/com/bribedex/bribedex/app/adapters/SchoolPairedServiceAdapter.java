/*
 * Shows SchoolPairedService items in a RecyclerView, each row with the service's display name, its
 * service type, a round avatar loaded from the item's image URL and a button labelled Track. The
 * list passed to the constructor is kept by reference and read on each bind and count, so the
 * caller notifies the adapter after changing it.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.SchoolPairedService;

import java.util.List;

public class SchoolPairedServiceAdapter extends RecyclerView.Adapter<SchoolPairedServiceAdapter.ServiceViewHolder> {

    private Context context;
    private List<SchoolPairedService> services;

    public SchoolPairedServiceAdapter(Context context, List<SchoolPairedService> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.listitem_basic, viewGroup, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder viewHolder, int position) {
        // Any exception while binding is caught and printed, so a bad item leaves its row partly
        // filled instead of crashing the list.
        try {
            SchoolPairedService service = services.get(position);

            viewHolder.nameView.setText(service.getDisplayName());
            viewHolder.infoView.setText(service.getServicetype());
            viewHolder.actionButton.setText("Track");

            // The image loader comes from the ImageCacheManager singleton, so every row loads
            // through one shared loader.
            viewHolder.avatarView.setImageUrl(service.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());

            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView;
        private CustomTextView infoView;
        /**
         * Declared as Button but filled with a CustomButton, which the cast shows to be a Button
         * subtype.
         */
        protected  Button actionButton;
        private CircularNetworkImageView avatarView;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            nameView = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            actionButton = (CustomButton) itemView.findViewById(R.id.customButton);
            avatarView = (CircularNetworkImageView) itemView.findViewById(R.id.imgAvatar);
        }
    }
}
