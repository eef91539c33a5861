/*
 * Shows four goal rows (steps, calories, water and weight), each with an icon, a "current /
 * target" label and a percentage progress bar. Current readings arrive through the constructor and
 * stay fixed for the adapter's life. Targets are read from PeoplePrefs, with a default, each time
 * a row binds. All rows share one layout and holder, and calculateProgress turns each reading and
 * target into an integer percentage.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;

public class GoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    /**
     * Snapshot of the readings; water is shown divided by 1000 as litres, and weight is truncated
     * to int for the progress bar.
     */
    int steps = 0;
    int calories = 0;
    double weight = 0;
    int water = 0;

    public GoalsAdapter(Context context, int steps, int calories, double weight, int water) {
        this.context = context;
        this.steps = steps;
        this.calories = calories;
        this.weight = weight;
        this.water = water;
    }

    @Override
    public int getItemCount() {
        // Fixed at four, since the position switch in onBindViewHolder and the divider check both
        // rely on positions 0 to 3.
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Every case inflates the same layout into a GoalViewHolder, so the distinct view types
        // only keep the four rows from sharing recycled holders.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_goals, parent, false);
                viewHolder = new GoalViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_goals, parent, false);
                viewHolder = new GoalViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_goals, parent, false);
                viewHolder = new GoalViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subdashboard_goals, parent, false);
                viewHolder = new GoalViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case reads its target afresh from PeoplePrefs, so a changed target shows on the
        // next bind.
        int viewType = getItemViewType(holder.getAdapterPosition());
        GoalViewHolder goalViewHolder = (GoalViewHolder) holder;
        switch (viewType) {
            case 0:
                goalViewHolder.iconImage.setImageResource(R.drawable.ic_steps);
                goalViewHolder.titleText.setText("Steps");
                goalViewHolder.infoText.setText(steps + " / " + PeoplePrefs.getInt(context, "GOAL_STEPS", 5000));
                goalViewHolder.progressBar.setProgress(calculateProgress(steps, PeoplePrefs.getInt(context, "GOAL_STEPS", 5000)));
                break;
            case 1:
                goalViewHolder.iconImage.setImageResource(R.drawable.ic_calorie);
                goalViewHolder.titleText.setText("Calories");
                goalViewHolder.infoText.setText(calories + " / " + PeoplePrefs.getInt(context, "GOAL_CAL", 1000));
                goalViewHolder.progressBar.setProgress(calculateProgress(calories, PeoplePrefs.getInt(context, "GOAL_CAL", 1000)));
                break;
            case 2:
                goalViewHolder.iconImage.setImageResource(R.drawable.ic_water);
                goalViewHolder.titleText.setText("Water Intake");
                int waterGoal = PeoplePrefs.getInt(context, "GOAL_WATER", 3000);
                // Readings are divided by 1000 and formatted to one decimal; for example, water
                // 1500 with target 3000 gives "1.5 L / 3.0L" and progress 50. String.format
                // follows the default locale, so the decimal mark may differ.
                goalViewHolder.infoText.setText(String.format("%.1f", water/1000.0f) + " L / " + String.format("%.1f", waterGoal/1000.0f) + "L");
                goalViewHolder.progressBar.setProgress(calculateProgress(water, waterGoal));
                break;
            case 3:
                goalViewHolder.iconImage.setImageResource(R.drawable.ic_weight);
                goalViewHolder.titleText.setText("Weight");
                // The double is concatenated as is; for example, 72.5 gives "72.5 KG / 0 KG" under
                // the default target of 0, for which calculateProgress returns 0.
                goalViewHolder.infoText.setText(weight + " KG / " + PeoplePrefs.getInt(context, "GOAL_WEIGHT", 0) + " KG");
                goalViewHolder.progressBar.setProgress(calculateProgress((int)weight, PeoplePrefs.getInt(context, "GOAL_WEIGHT", 0)));
                break;
        }
        // Hides the divider under the last row, position 3, only.
        if(position == getItemCount() - 1) {
            goalViewHolder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the percentage of the goal reached, truncated by int division: 2500 of 5000 gives
     * 50, and 6000 of 5000 gives 120. A goal of 0 returns 0 rather than dividing by zero, and
     * current * 100 wraps once current exceeds Integer.MAX_VALUE / 100.
     */
    public int calculateProgress(int current, int goal) {
        if(goal == 0) {
            return 0;
        }
        return (current * 100)/goal;
    }

    class GoalViewHolder extends RecyclerView.ViewHolder {

        CustomTextView infoText, titleText;
        private AppCompatImageView iconImage;
        View divider;
        ProgressBar progressBar;

        public GoalViewHolder(View v) {
            super(v);

            infoText = (CustomTextView) v.findViewById(R.id.tvInfo);
            titleText = (CustomTextView) v.findViewById(R.id.tvTitle);
            iconImage = (AppCompatImageView) v.findViewById(R.id.imgAvatar);
            divider = v.findViewById(R.id.divider);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        }
    }
}
