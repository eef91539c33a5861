package com.bribedex.bribedex.app.module.wearables;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;

/**
 * A ruler of 150 marks counting down from 210 cm. Position 0 is 210 cm and position 149 is 61 cm.
 * The selected mark is orange and labelled with "cm"; the others are blue and show only the
 * number.
 */
public class HeightRulerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored as a list position, not in cm: position = 210 - height, so 170 cm becomes position
     * 40. A height outside 61..210 matches no position, so no mark is highlighted.
     */
    int selectedHeight;



    /**
     * Returns a new  ViewHolder
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRuler(parent, viewType);

    }

    /**
     * Binds a particular RecyclerView.ViewHolder to a position.
     *
     * @param holder   The RecyclerView.ViewHolder to bind the data to
     * @param position The position of the RecyclerView.ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindRuler((RulerViewHolder) holder, position);

    }




    public HeightRulerAdapter(Context context, int height) {

        this.context = context;

        // Positions count down from 210 cm
        selectedHeight = 210-height;
    }

    /**
     * Converts the position back to cm: position 40 returns 170.
     */
    public int getValue() {
        return 210-selectedHeight;
    }



    public RulerViewHolder inflateRuler(ViewGroup parent, int viewType) {

        View borderListItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_ruler, parent, false);

        return new RulerViewHolder(borderListItemView);
    }

    /**
     * Sets the ruler mark for a height to a specific ViewHolder
     *
     * @param holder
     * @param position
     */
    public void bindRuler(RulerViewHolder holder, final int position) {


            if(selectedHeight == position) {
                holder.valueText.setTextColor(Color.parseColor("#ff5600"));
                holder.ruleView.setBackgroundColor(Color.parseColor("#ff5600"));
                holder.valueText.setText((210-position)+" cm");

            }else{
                holder.valueText.setTextColor(Color.parseColor("#2196f3"));
                holder.ruleView.setBackgroundColor(Color.parseColor("#2196f3"));
                holder.valueText.setText((210-position)+"");
            }
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding every row also recolours the mark that was previously highlighted.
                selectedHeight = position;
                HeightRulerAdapter.this.notifyDataSetChanged();
            }
        });


    }

    /**
     * Returns the total number of items in the data set
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {


        // Fixed at 150 marks. Keep this in step with the 210 used in the conversions.
        return 150;
    }



    //ViewHolder class that is instantiated and returned everytime an inflate function is called

    class RulerViewHolder extends RecyclerView.ViewHolder {



        private CustomTextView valueText;

        LinearLayout topLayout;


        View ruleView;

        public RulerViewHolder(View itemView) {
            super(itemView);


            valueText =(CustomTextView) itemView.findViewById(R.id.tvValue);

            topLayout = (LinearLayout)itemView.findViewById(R.id.layoutTop);


            ruleView = itemView.findViewById(R.id.rule);
        }
    }
}
