/*
 * Feeds a RecyclerView a fixed list of wearable devices, and each row is built from
 * listitem_wearables with a title, a description and a picture hard-coded for its position.
 * onCreateViewHolder and onBindViewHolder pass straight to inflateViewHolder and bindItem. The
 * bind side casts each holder to WearableHolder, the only holder type this adapter creates.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;

public class WearablesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public WearablesAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    public WearableHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false so the RecyclerView attaches the row itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_wearables, parent, false);
        return new WearableHolder(view);
    }

    /**
     * The position selects one hard-coded entry; for example, position 2 shows "Life Win Colour"
     * with bitmap_life_win_color. Every entry uses the same placeholder description.
     */
    public void bindItem(WearableHolder holder, int position) {
        switch (position) {
            case 0:
                holder.titleView.setText("Life Fit");
                holder.infoView.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ");
                holder.imageView.setImageResource(R.drawable.bitmap_life_fit);
                break;
            case 1:
                holder.titleView.setText("Life Win Standard");
                holder.infoView.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ");
                holder.imageView.setImageResource(R.drawable.bitmap_life_win_standard);
                break;
            case 2:
                holder.titleView.setText("Life Win Colour");
                holder.infoView.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ");
                holder.imageView.setImageResource(R.drawable.bitmap_life_win_color);
                break;
            case 3:
                holder.titleView.setText("Smart Scale");
                holder.infoView.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ");
                holder.imageView.setImageResource(R.drawable.bitmap_scale);
                break;
            case 4:
                holder.titleView.setText("Life Win Sports");
                holder.infoView.setText("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ");
                holder.imageView.setImageResource(R.drawable.bitmap_band);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every row gets the same layout and holder type.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a WearableHolder.
        bindItem((WearableHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, so the RecyclerView binds only positions 0 through 3.
        return 4;
    }

    /**
     * Caches one row's three child views so binding skips repeated findViewById calls; the outer
     * adapter reads the private fields directly.
     */
    class WearableHolder extends RecyclerView.ViewHolder {
        private CustomTextView titleView;
        private CustomTextView infoView;
        private ImageView imageView;

        public WearableHolder(View itemView) {
            super(itemView);
            titleView = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            infoView = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            imageView = (ImageView) itemView.findViewById(R.id.ivWearable);
        }
    }
}
