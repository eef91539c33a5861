/*
 * Draws a fixed nine-entry menu of body measurements for smart-scale trends and highlights the
 * chosen one. There is no backing data list: getItemCount returns a constant, and bindItem picks
 * the title and icon for each position with a switch. setSelectedIndex stores the chosen position
 * and redraws every row, so the old entry loses its highlight and the new one gains it in one
 * pass. A selected entry gets a dark background, a white icon and white text; all others get a
 * white background, a black icon and dark text.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;

public class TrendsAdapter extends RecyclerView.Adapter {



    /**
     * Returns a new  ViewHolder
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);

    }

    /**
     * Binds a particular RecyclerView.ViewHolder to a position.
     *
     * @param holder   The RecyclerView.ViewHolder to bind the data to
     * @param position The position of the RecyclerView.ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because inflateItem is the only source of holders and always returns a
        // TrendsMenuViewHolder.
        bindItem((TrendsMenuViewHolder) holder, position);

    }


    /**
     * Position of the highlighted entry, from 0 (Weight) to 8 (Metabolic Age). It defaults to the
     * first entry.
     */
    int selectedIndex = 0;


    /**
     * Redraws the whole list itself, unlike an adapter that leaves the refresh to its caller. A
     * click handler only needs to call this method.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }


    public TrendsMenuViewHolder inflateItem(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_smart_scale_trends_menu, parent, false);

        return new TrendsMenuViewHolder(view);
    }

    /**
     * Sets the trend menu entry for a position to a specific ViewHolder
     *
     * @param holder
     * @param pos
     */
    public void bindItem(TrendsMenuViewHolder holder, int pos) {



        // Each case sets the background, icon, title and text colour in both branches. A recycled
        // holder would otherwise keep the look of the entry it last showed.
        switch (pos) {


            // Position 0 is Weight.
            case 0: {
                if (selectedIndex == 0) {

                    // Highlighted look: #333333 background with white text and the white icon
                    // variant.
                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_weight_white);
                    holder.titleText.setText("Weight");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Normal look: white background with #333333 text and the black icon variant,
                    // the same two colours swapped.
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_weight_black);
                    holder.titleText.setText("Weight");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));

                }

                break;
            }

            // Position 1 is BMI.
            case 1: {
                if (selectedIndex == 1) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_bmi_white);
                    holder.titleText.setText("BMI");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_bmi_black);
                    holder.titleText.setText("BMI");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));


                }

                break;
            }

            // Position 2 is Body Fat.
            case 2: {
                if (selectedIndex == 2) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_body_fat_white);
                    holder.titleText.setText("Body Fat");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_body_fat_black);
                    holder.titleText.setText("Body Fat");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));

                }

                break;
            }


            // Position 3 is Muscle Mass.
            case 3: {
                if (selectedIndex == 3) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_musclemass_white);
                    holder.titleText.setText("Muscle Mass");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_musclemass_black);
                    holder.titleText.setText("Muscle Mass");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));


                }

                break;
            }

            // Position 4 is Bone Mass.
            case 4: {
                if (selectedIndex == 4) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_bone_white);
                    holder.titleText.setText("Bone Mass");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_bone_black);
                    holder.titleText.setText("Bone Mass");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));


                }
                break;
            }

            // Position 5 is Hydration.
            case 5: {
                if (selectedIndex == 5) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_hydration_white);
                    holder.titleText.setText("Hydration");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_hydration_black);
                    holder.titleText.setText("Hydration");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));


                }
                break;
            }

            // Position 6 is Visceral Fat.
            case 6: {
                if (selectedIndex == 6) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_visceral_fat_white);
                    holder.titleText.setText("Visceral Fat");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_visceral_fat_black);
                    holder.titleText.setText("Visceral Fat");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));

                }

                break;
            }


            // Position 7 is titled BMR but uses the same icon pair as position 8.
            case 7: {
                if (selectedIndex == 7) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_meta_age_white);
                    holder.titleText.setText("BMR");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_meta_age_black);
                    holder.titleText.setText("BMR");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));


                }

                break;
            }
            // Position 8 is Metabolic Age, the last case. A position outside 0 to 8 matches no
            // case and leaves the holder as it was.
            case 8: {
                if (selectedIndex == 8) {

                    holder.topLayout.setBackgroundColor(Color.parseColor("#333333"));
                    holder.iconView.setImageResource(R.drawable.ic_meta_age_white);
                    holder.titleText.setText("Metabolic Age");
                    holder.titleText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.iconView.setImageResource(R.drawable.ic_meta_age_black);
                    holder.titleText.setText("Metabolic Age");
                    holder.titleText.setTextColor(Color.parseColor("#333333"));

                }
                break;
            }
        }

    }

    /**
     * Returns the total number of items in the data set
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {

        // Must equal the number of switch cases in bindItem (0 to 8). Adding an entry means
        // raising this count and adding a matching case.
        return 9;
    }

    /**
     * Holds the three views bindItem changes, looked up once per inflated row.
     */
    class TrendsMenuViewHolder extends RecyclerView.ViewHolder {


        private CustomTextView titleText;


        AppCompatImageView iconView;

        RelativeLayout topLayout;

        public TrendsMenuViewHolder(View itemView) {
            super(itemView);


            titleText = (CustomTextView)itemView.findViewById(R.id.tvTitle);
            iconView = (AppCompatImageView)itemView.findViewById(R.id.ivIcon);
            topLayout = (RelativeLayout)itemView.findViewById(R.id.layoutTop);

        }
    }
}
