/*
 * Tracks today's water intake in millilitres against a goal from preferences. On creation it finds
 * the stored row whose timestamp is the start of today in seconds and shows that amount two ways:
 * as the fill level of a wave drawable and as an HTML message. Six buttons add or subtract 250,
 * 700 or 500 ml, and each change goes through saveIntake, which overwrites today's row and then
 * calls updateDisplay. If anything changed, onDestroy sends two broadcasts once, rather than one
 * per tap.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.entities.ManualIntake;
import com.bribedex.bribedex.app.entities.ManualIntakeDao;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.InternetReceiver;
import com.bribedex.bribedex.app.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragmentWaterActivity extends BribedexBaseActivity {

    /**
     * Starts at the field default 0 and keeps that value when no row exists for today.
     */
    int waterIntake;
    int waterGoal;

    CustomTextView waterText;
    com.race604.drawable.wave.WaveDrawable waterDrawable;
    ManualIntakeDao manualIntakeDao;

    /**
     * Set by saveIntake and read only in onDestroy, to decide whether the update broadcasts are
     * sent.
     */
    boolean intakeChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_water_intake);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Water Intake");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_white));
        toolbar.setTitleTextAppearance(this,R.style.AppToolbarTitle);

        styleToolbarTitle(toolbar);

        styleToolbarTitle(this,toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        hideFab();

        // 3000 is passed as the fallback goal value.
        waterGoal = PeoplePrefs.getInt3(this, "GOAL_WATER", 3000);

        manualIntakeDao = BribedexApplication.getInstance().getDaoSession().getManualIntakeDao();
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, leaving local
        // midnight. Its millis are converted to seconds and parsed into a double so the value can
        // be compared with the Timestamp column. If parsing fails, time stays 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        double time = 0;
        try {
            time = Double.parseDouble("" + DateUtils.millisToSeconds(sdf.parse(sdf.format(new Date())).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<ManualIntake> todayIntake = null;

        // today's entry is keyed by the start-of-day timestamp
        if (manualIntakeDao != null) {
            // Only rows whose timestamp exactly equals today's start are matched, and only the
            // first is used.
            todayIntake = manualIntakeDao.queryBuilder().orderAsc(ManualIntakeDao.Properties.Timestamp)
                    .where(ManualIntakeDao.Properties.Timestamp.eq(time)).list();
        }

        if(todayIntake != null && todayIntake.size() > 0){
            waterIntake = todayIntake.get(0).getWater();
        }

        ImageView iv = (ImageView) findViewById(R.id.ivBody);
        waterDrawable = new com.race604.drawable.wave.WaveDrawable(this, R.drawable.ic_water_intake);

        int filledColor = Color.parseColor("#4a90e2");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        waterDrawable.setColorFilter(filledColor, mode);

        iv.setImageDrawable(waterDrawable);
        waterDrawable.setIndeterminate(false);
        // The percent is truncated to an int before being scaled by 100 into the 0–10000 Drawable
        // level range. For example, 1000 of 3000 gives 33.33, then 33, then level 3300.
        waterDrawable.setLevel((int)(calculatePercent(waterIntake, waterGoal)) * 100);
        waterDrawable.setWaveLength(500);
        waterDrawable.setWaveAmplitude(3);
        waterDrawable.setWaveSpeed(8);

        waterText = (CustomTextView) findViewById(R.id.tvWater);
        updateDisplay();

        CustomTextView tvAdd1 = (CustomTextView) findViewById(R.id.tvAdd1);
        CustomTextView tvSubstract1 = (CustomTextView) findViewById(R.id.tvSubstract1);
        tvAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding has no upper cap, so the level can pass the goal.
                waterIntake += 250;
                saveIntake();
            }
        });
        tvSubstract1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterIntake -= 250;
                // Clamps at zero so repeated subtracting never stores a negative amount.
                if(waterIntake < 0){
                    waterIntake = 0;
                }
                saveIntake();
            }
        });

        CustomTextView tvAdd2 = (CustomTextView) findViewById(R.id.tvAdd2);
        CustomTextView tvSubstract2 = (CustomTextView) findViewById(R.id.tvSubstract2);
        tvAdd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterIntake += 700;
                saveIntake();
            }
        });
        tvSubstract2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterIntake -= 700;
                if(waterIntake < 0){
                    waterIntake = 0;
                }
                saveIntake();
            }
        });

        CustomTextView tvAdd3 = (CustomTextView) findViewById(R.id.tvAdd3);
        CustomTextView tvSubstract3 = (CustomTextView) findViewById(R.id.tvSubstract3);
        tvAdd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterIntake += 500;
                saveIntake();
            }
        });
        tvSubstract3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterIntake -= 500;
                if(waterIntake < 0){
                    waterIntake = 0;
                }
                saveIntake();
            }
        });
    }

    /**
     * Builds a fresh entity with today's start-of-day timestamp and uses that timestamp's string
     * as the pk, so insertOrReplace overwrites today's single row instead of adding a new one. The
     * upload flag is reset to 0 on every change.
     */
    public void saveIntake(){

        intakeChanged = true;

        ManualIntake manualIntake = new ManualIntake();
        manualIntake.setWater(waterIntake);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            manualIntake.setTimestamp(Double.parseDouble("" + DateUtils.millisToSeconds(sdf.parse(sdf.format(new Date())).getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        manualIntake.setPk(manualIntake.getTimestamp() + "");
        manualIntake.setIsUploaded(0);

        manualIntakeDao.insertOrReplace(manualIntake);

        updateDisplay();
    }

    public void updateDisplay(){
        waterDrawable.setLevel((int)(calculatePercent(waterIntake, waterGoal)) * 100);

        String waterIntakeText = "";
        // The comparison is strict, so an intake exactly equal to the goal still shows the plain
        // message.
        if(waterIntake > waterGoal){
            waterIntakeText = "Great. You have completed your today's goal. \n Your today's water intake is <font color=#2196f3>" + waterIntake + "ml</font>.";
        }else {
            waterIntakeText = "Your today's water intake is <font color=#2196f3>" + waterIntake + "ml</font>.";
        }

        waterText.setText(Html.fromHtml(waterIntakeText));
    }

    /**
     * Float division, for example 750 / 3000 * 100 = 25.0. A total of 0 gives Infinity, or NaN
     * when value is also 0.
     */
    public float calculatePercent(int value, long total){
        float p = (float) value /total * 100;
        return p;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both broadcasts are sent once, on destroy, and only when at least one button changed the
        // intake.
        if(intakeChanged) {
            Intent broadcast1 = new Intent();
            broadcast1.setAction(InternetReceiver.GREENDAO_UPDATED_ACTION);
            context.sendBroadcast(broadcast1);

            Intent broadcast2 = new Intent("com.bribedex.bribedex.app.INTENT_ACTION_WATER_INTAKE_UPDATED");
            context.sendBroadcast(broadcast2);
        }
    }
}
