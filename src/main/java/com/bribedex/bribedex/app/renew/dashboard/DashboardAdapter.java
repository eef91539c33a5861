/*
 * Drives a fixed three-row dashboard list in which each row's position is also its view type: row
 * 0 shows trusted circles, row 1 nests a RecyclerView of goal progress, and row 2 offers adding a
 * wearable. Callers push data through setTrustedCircles and setGoals, which store it in fields and
 * rebind only the affected row, and binding then reads those fields. Every tap goes to one
 * DashboardClickListener as an integer action code: 1 and 2 from the circles row, 3 from the
 * wearables row, and 4 to 6 from the goal rows.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.StackView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DashboardClickListener listener;
    private Context context;
    ArrayList<String> circleNames;
    /**
     * Total circle count, kept apart from circleNames and used only for the "+N" label; it stays 0
     * until setTrustedCircles is called.
     */
    int circleCount = 0;
    /**
     * Current goal readings, copied into a new GoalsAdapter each time row 1 binds; all of them
     * start at zero.
     */
    int steps = 0;
    int calories = 0;
    double weight = 0;
    int water = 0;

    public DashboardAdapter(Context context, DashboardClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null or empty names make row 0 show its default image instead of the stack, and count is
     * stored as given without being checked against the list size.
     */
    public void setTrustedCircles(int count, ArrayList<String> circleNames) {
        circleCount = count;
        this.circleNames = circleNames;
        notifyItemChanged(0);
    }

    public void setGoals(int steps, int calories, double weight, int water) {
        this.steps = steps;
        this.calories = calories;
        this.weight = weight;
        this.water = water;
        notifyItemChanged(1);
    }

    /**
     * Rebinds row 1 with the stored readings; because GoalsAdapter reads targets from preferences
     * at bind time, this picks up changed targets without new readings.
     */
    public void refreshGoals() {
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, and getItemViewType and both switch statements depend on
        // positions 0 to 2 existing.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_trusted_circle, parent, false);
                viewHolder = new TrustedCircleViewHolder(view, listener);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_fitness_data, parent, false);
                viewHolder = new FitnessViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_add_wearables, parent, false);
                viewHolder = new AddWearablesViewHolder(view, listener);
                break;
        }

        // A view type outside 0 to 2 would leave this null, but getItemViewType only yields 0 to 2
        // while getItemCount returns 3.
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping type to position gives each fixed row its own layout and holder class.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below holds because view type equals position, so the holder was created by
        // the same case in onCreateViewHolder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                TrustedCircleViewHolder trustedCircleViewHolder = (TrustedCircleViewHolder) holder;

                if (circleNames != null && circleNames.size() > 0) {
                    trustedCircleViewHolder.defaultImage.setVisibility(View.GONE);

                    // A fresh StackAdapter is built on every bind from the current names.
                    StackAdapter adapter = new StackAdapter(context, R.layout.stack_item, circleNames);
                    trustedCircleViewHolder.stackView.setAdapter(adapter);

                    trustedCircleViewHolder.stackView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every card in the stack sends action 1, the same code as tapping the
                            // middle area, whatever its position.
                            listener.onAction(view, 1);
                        }
                    });

                    // Shows how many circles lie past three; for example, a count of 5 gives "+2",
                    // and at 3 or fewer the label is not set here.
                    if(circleCount > 3) {
                        trustedCircleViewHolder.countText.setText("+" + (circleCount - 3));
                    }
                } else {
                    trustedCircleViewHolder.defaultImage.setVisibility(View.VISIBLE);
                }
                trustedCircleViewHolder.infoText.setText("Trusted Circles");
                trustedCircleViewHolder.addText.setText("+ Join/Create \nTrusted Circles");
                trustedCircleViewHolder.bottomText.setText("Family & Friends");
                trustedCircleViewHolder.titleText.setText("MY VITALBAND");
                break;
            case 1:
                FitnessViewHolder fitnessViewHolder = (FitnessViewHolder) holder;
                fitnessViewHolder.bottomText.setText("Northwind Traders");
                fitnessViewHolder.titleText.setText("VITALBAND CORP");
                // The nested list gets a new adapter on each bind, so values passed to setGoals
                // appear only after row 1 is rebound.
                GoalsAdapter goalsAdapter = new GoalsAdapter(context, steps, calories, weight, water);
                fitnessViewHolder.subDashboard.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                fitnessViewHolder.subDashboard.setAdapter(goalsAdapter);
                fitnessViewHolder.subDashboard.addOnItemTouchListener(new ClickTouchListener(context, fitnessViewHolder.subDashboard, new ClickTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Steps and calories share one detail screen
                        switch (position) {
                            // Positions follow GoalsAdapter's order of steps, calories, water and
                            // weight, so water maps to action 5 and weight to 6; a NO_POSITION of
                            // -1 matches no case.
                            case 0:
                            case 1:
                                listener.onAction(v, 4);
                                break;
                            case 2:
                                listener.onAction(v, 5);
                                break;
                            case 3:
                                listener.onAction(v, 6);
                                break;
                        }
                    }

                    // A long press on a goal row triggers nothing.
                    @Override
                    public void onItemLongClick(View v, int position) {
                    }
                }));
                break;
            case 2:
                AddWearablesViewHolder addWearablesViewHolder = (AddWearablesViewHolder) holder;
                addWearablesViewHolder.avatarImage.setImageResource(R.drawable.ic_band);
                addWearablesViewHolder.infoText.setText("Add device and get started\nwith Vitalband Corporate");
                addWearablesViewHolder.addText.setText("+ Add Device");
                addWearablesViewHolder.bottomText.setText("Northwind Traders");
                addWearablesViewHolder.titleText.setText("VITALBAND CORP");
                break;
        }

    }

    /**
     * Holder for row 0; only the middle area and the add label get click handling, and onClick
     * tells them apart by view id.
     */
    class TrustedCircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout middleLayout;
        CustomTextView infoText, addText, countText;
        CustomTextView bottomText, titleText;
        CircularNetworkImageView defaultImage;
        StackView stackView;
        private DashboardClickListener listener;

        public TrustedCircleViewHolder(View v, DashboardClickListener listener) {
            super(v);
            this.listener = listener;
            defaultImage = (CircularNetworkImageView) itemView.findViewById(R.id.imgDefault);
            middleLayout = (RelativeLayout)itemView.findViewById(R.id.layoutMiddle);
            stackView = (StackView)itemView.findViewById(R.id.stackView);
            bottomText = (CustomTextView)itemView.findViewById(R.id.tvBottom);
            titleText = (CustomTextView)itemView.findViewById(R.id.tvTitle);
            addText = (CustomTextView) itemView.findViewById(R.id.tvAdd);
            countText = (CustomTextView) itemView.findViewById(R.id.tvCount);
            infoText = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            middleLayout.setOnClickListener(this);
            addText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The middle area sends action 1, the same code the stack's cards send, and the add
            // label sends action 2.
            if(v.getId() == R.id.layoutMiddle) {
                listener.onAction(v, 1);
            } else if(v.getId() == R.id.tvAdd) {
                listener.onAction(v, 2);
            }
        }
    }

    /**
     * Holder for row 1; it keeps no listener because its clicks come from the ClickTouchListener
     * attached to subDashboard at bind time.
     */
    class FitnessViewHolder extends RecyclerView.ViewHolder {

        CustomTextView bottomText;
        CustomTextView titleText;

        RecyclerView subDashboard;

        public FitnessViewHolder(View v) {
            super(v);
            bottomText = (CustomTextView) itemView.findViewById(R.id.tvBottom);
            titleText = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            subDashboard = (RecyclerView) itemView.findViewById(R.id.subDashboard);
        }
    }

    /**
     * Holder for row 2; the listener is set on the whole row view, so a tap anywhere in it sends
     * action 3.
     */
    class AddWearablesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CustomTextView infoText, addText;
        CustomTextView bottomText, titleText;
        private AppCompatImageView avatarImage;
        private DashboardClickListener listener;

        public AddWearablesViewHolder(View v, DashboardClickListener listener) {
            super(v);
            this.listener = listener;
            v.setOnClickListener(this);
            bottomText = (CustomTextView)itemView.findViewById(R.id.tvBottom);
            titleText = (CustomTextView)itemView.findViewById(R.id.tvTitle);
            infoText = (CustomTextView) itemView.findViewById(R.id.tvInfo);
            addText = (CustomTextView) itemView.findViewById(R.id.tvAdd);
            avatarImage = (AppCompatImageView) itemView.findViewById(R.id.imgAvatar);
        }

        @Override
        public void onClick(View v) {
            listener.onAction(v, 3);
        }
    }
}
