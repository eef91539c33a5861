/*
 * Collects a user's date of birth, gender and height across three pager pages, starting from a
 * UserProfile and falling back to fixed defaults where the profile can't be read. The constructor
 * fills the shared day, month, year, gender and height fields. Each page built by instantiateItem
 * inflates the same layout and shows only the control for its position. The click and date
 * listeners write their choices back into the shared fields, and callers read them through the
 * getters. Height is read from the ruler adapter that getRulerPosition points to.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.module.wearables.HeightRulerAdapter;

import java.util.Calendar;
import java.util.Date;

public class SetHeightGenderDobAdapter extends PagerAdapter
{
    /**
     * Used for inflating pages, building layout managers and building ruler adapters.
     */
    Context context;
    /**
     * Ruler adapter that getRulerPosition reads from; it is null until the first page has been
     * built.
     */
    HeightRulerAdapter rulerAdapter;
    /**
     * Birth date parts in Calendar form: month is zero-based, so the default 1/0/1985 means 1
     * January 1985.
     */
    int day = 1;
    int month = 0;
    int year = 1985;
    /**
     * 1 means male and 2 means female; only the two image click listeners and the constructor set
     * it.
     */
    int gender = 1;
    /**
     * Starting height for every ruler, taken from the profile or 150 when it can't be parsed.
     */
    int height = 150;
    UserProfile profile;
    /**
     * Three pages in this order: birthday at 0, gender at 1, height at 2.
     */
    private int pageCount = 3;
    private LayoutInflater inflater;

    public SetHeightGenderDobAdapter(Context context, UserProfile profile) {
        this.context = context;
        this.profile = profile;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null profile, a null height or non-numeric text all land in the catch, leaving the
        // default of 150.
        try
        {
            this.height = Integer.parseInt(profile.getHeight());
        }
        catch (Exception ex)
        {
            height = 150;
        }
        try
        {
            // Only "Female", in any letter case, selects 2; any other text, or a null medical
            // record or gender, gives 1.
            if(profile.getMedicalDetails().getGender().equalsIgnoreCase("Female"))
            {
                this.gender = 2;
            }
            else
            {
                this.gender = 1;
            }
        }
        catch (Exception ex)
        {
            this.gender = 1;
        }

        try
        {
            // A null medical record or date of birth throws here, and the catch restores 1 January
            // 1985.
            Calendar cal = Calendar.getInstance();
            // date of birth is stored in seconds
            cal.setTime(new Date(profile.getMedicalDetails().getDateOfBirth()*1000L));
            this.day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, which matches what DatePicker.init expects below.
            this.month = cal.get(Calendar.MONTH);
            this.year = cal.get(Calendar.YEAR);
        }
        catch (Exception ex)
        {
            this.day = 1;
            this.month = 0;
            this.year = 1985;
        }
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself, so identity is enough to match a
        // page to its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public int getDay()
    {
        return this.day;
    }

    public int getMonth()
    {
        return this.month;
    }

    public int getYear()
    {
        return this.year;
    }

    public int getGender()
    {
        return this.gender;
    }

    /**
     * Reads from the ruler of the height page, or of the first page built until the height page
     * exists; calling this before any page has been built finds rulerAdapter still null.
     */
    public int getRulerPosition()
    {
        return  rulerAdapter.getValue();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Every page inflates the full layout holding all three controls; the switch at the end
        // hides the two that don't belong to this position.
        RelativeLayout view = (RelativeLayout) this.inflater.inflate(R.layout.set_height_gender_dob_adapter_item, container, false);
        final AppCompatImageView ivMale = (AppCompatImageView)view.findViewById(R.id.ivMale);
        final AppCompatImageView ivFemale = (AppCompatImageView)view.findViewById(R.id.ivFemale);
        // The images start from the shared gender, so a page rebuilt after a tap shows the current
        // choice.
        if(this.gender == 1) {
            ivMale.setImageResource(R.drawable.male_selected);
        }
        else
        {
            ivMale.setImageResource(R.drawable.male_deselected);
        }
        ivMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender is shared across pages, but only this page's two images are swapped;
                // other pages that already exist keep their old images.
                SetHeightGenderDobAdapter.this.gender = 1;
                ivMale.setImageResource(R.drawable.male_selected);
                ivFemale.setImageResource(R.drawable.female_deselected);
            }
        });

        if(this.gender == 2) {
            ivFemale.setImageResource(R.drawable.female_selected);
        }
        else
        {
            ivFemale.setImageResource(R.drawable.female_deselected);
        }
        ivFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetHeightGenderDobAdapter.this.gender = 2;
                ivMale.setImageResource(R.drawable.male_deselected);
                ivFemale.setImageResource(R.drawable.female_selected);
            }
        });
        final TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        RecyclerView ruler = (RecyclerView)view.findViewById(R.id.ruler);
        // Orientation 0 is horizontal, and the third argument reverses the layout so the ruler
        // runs from the opposite end.
        ruler.setLayoutManager(new LinearLayoutManager(this.context, 0, true));

         // A new ruler adapter is built for each page; only the height page (or the first page
         // built) sets the field, so getRulerPosition follows the visible ruler.
         HeightRulerAdapter pageRulerAdapter = new HeightRulerAdapter(this.context,height);
         if (position == 2 || rulerAdapter == null) {
             rulerAdapter = pageRulerAdapter;
         }
        ruler.setAdapter(pageRulerAdapter);
        // Aligns the ruler with the starting height; for example, a height of 150 scrolls to
        // position 60.
        ruler.scrollToPosition(210-this.height);


        final LinearLayout layoutGender = (LinearLayout)view.findViewById(R.id.layoutGender);
        final DatePicker dpDOB = (DatePicker)view.findViewById(R.id.dpDOB);
        // Each page's picker starts from the shared date fields, and any change is written
        // straight back to them, so getDay, getMonth and getYear return the latest pick.
        dpDOB.init(this.year, this.month, this.day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SetHeightGenderDobAdapter.this.day = dayOfMonth;
                SetHeightGenderDobAdapter.this.month = monthOfYear;
                SetHeightGenderDobAdapter.this.year = year;
            }
        });
        switch (position)
        {
            case 0:
                tvTitle.setText("What is your birthday?");
                layoutGender.setVisibility(View.INVISIBLE);
                ruler.setVisibility(View.INVISIBLE);
                dpDOB.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvTitle.setText("What\u2019s your gender?");
                layoutGender.setVisibility(View.VISIBLE);
                dpDOB.setVisibility(View.INVISIBLE);
                ruler.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvTitle.setText("How tall are you?");
                dpDOB.setVisibility(View.INVISIBLE);
                layoutGender.setVisibility(View.INVISIBLE);
                ruler.setVisibility(View.VISIBLE);
                break;

        }
        container.addView(view);
        return view;
    }
}
