/*
 * Shows nine pages of smart scale readings, one metric per page, each with a title, value, status
 * badge, help text and a line chart of the last seven days. The time window is kept in seconds as
 * start and end fields. loadScaleInfos fills the shared scaleInfos list from the local greenDAO
 * store when stored records reach back far enough, and otherwise asks the API for the range.
 * onResponse stores any new records and reloads. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged rebuilds all pages, and populateChart then redraws each chart from
 * the current list.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.DaoSession;
import com.bribedex.bribedex.app.entities.SmartScaleMenuItem;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfo;
import com.bribedex.bribedex.app.module.smart.scale.SmartScaleInfoDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartScaleTrendsAdapter extends PagerAdapter implements ApiCallback {
    Context context;
    /**
     * Indexed by page position, so it must hold at least nine items to match getCount.
     */
    SmartScaleMenuItem[] menuItems;
    String userId;
    String idPrefix;
    /**
     * Shared by all pages; it is replaced on every load and read when each page is built.
     */
    List<SmartScaleInfo> scaleInfos;
    private boolean showAxes = true;
    private boolean showAxisLabels = false;
    private boolean showLines = true;
    private boolean showPoints = true;
    private lecho.lib.hellocharts.model.ValueShape pointShape = lecho.lib.hellocharts.model.ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean smooth = false;
    private boolean pointsSelectable = false;
    private boolean showLabels = true;
    private boolean useLineColor = true;
    private boolean cubic = false;
    private LayoutInflater inflater;
    /**
     * Used as the path id in the request URL and in the response match; its value comes from the
     * session's user id.
     */
    int deviceId = UserSession.getInstance().getUserId();
    /**
     * Once a response has arrived this stays true, so later loads redraw from stored records
     * instead of sending the request again; only a tap on the previous-date image sets it back to
     * false.
     */
    boolean waitingForResponse = false;

    /**
     * Despite the names, these hold seconds, set through DateUtils.millisToSeconds, for the start
     * and end of the chart window.
     */
    long startTimeMillis;
    long endTimeMillis;
    /**
     * The same two bounds as doubles, used for the database range query and the request
     * parameters.
     */
    double startValue;
    double endValue;

    private final SmartScaleInfoDao scaleInfoDao;
    DaoSession daoSession;

    public SmartScaleTrendsAdapter(Context context, SmartScaleMenuItem[] menuItems, String userId, String idPrefix )
    {
        this.context = context;
        this.menuItems = menuItems;
        this.userId = userId;
        this.idPrefix = idPrefix;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.daoSession = BribedexApplication.getInstance().getDaoSession();
        scaleInfoDao = this.daoSession.getSmartScaleInfoDao();

        Date date = null;
        try {
            // Formatting today and parsing it back cuts the time down to midnight, so the window
            // ends at the start of today.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        Date endDate = c.getTime();
        // Start is seven days before end, which is why the chart x axis runs from 0 to 7.
        c.add(Calendar.DATE, -7);
        Date startDate = c.getTime();

        startTimeMillis = DateUtils.millisToSeconds(startDate.getTime());
        endTimeMillis = DateUtils.millisToSeconds(endDate.getTime());

        startValue = Double.parseDouble(""+startTimeMillis);
        endValue = Double.parseDouble(""+endTimeMillis);
        waitingForResponse = false;
        // Loading at construction may start a network request before any page exists; the pages
        // are redrawn when it answers.
        loadScaleInfos();
    }
    @Override
    public int getCount() {
        // Fixed at nine pages: weight, BMI, fat, muscle, bone, hydration, visceral fat, BMR and
        // metabolic age, in that order.
        return 9;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
         return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes notifyDataSetChanged destroy and rebuild all pages,
        // which is how a new scaleInfos list reaches the charts.
        return POSITION_NONE;
    }

    /**
     * Fixes the visible area to x from 0 to 7, matching populateChart's scaling, and y from 0 to a
     * top chosen per metric; for example, the weight page tops out at 200 and BMR at 5000.
     */
    private void configureViewport(LineChartView lineChart, int position){

        final Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        v.left = 0;
        v.right = 7;
        switch (position)
        {
            case 0:
                v.top = 200;
                break;
            case 1:
                v.top = 50;
                break;
            case 2:
                v.top = 50;
                break;
            case 3:
                v.top = 100;
                break;
            case 4:
                v.top = 8;
                break;
            case 5:
                v.top = 100;
                break;
            case 6:
                v.top = 20;
                break;
            case 7:
                v.top = 5000;
                break;
            case 8:
                v.top = 100;
                break;

        }

        // Both the maximum and the current viewport are set, so the chart can't pan or zoom beyond
        // these bounds.
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ScrollView view = (ScrollView)inflater.inflate(R.layout.smart_scale_trends_adapter_item, container, false);
        CustomTextView tvTitle = (CustomTextView)view.findViewById(R.id.tvTitle);
        CustomTextView tvInfo = (CustomTextView)view.findViewById(R.id.tvInfo);
        CustomTextView tvValue = (CustomTextView)view.findViewById(R.id.tvValue);
        CustomTextView tvStatus = (CustomTextView)view.findViewById(R.id.tvStatus);
        CustomTextView tvSuggest = (CustomTextView)view.findViewById(R.id.tvSuggest);
        CustomTextView tvNormalValue = (CustomTextView)view.findViewById(R.id.tvNormalValue);
        LineChartView chart = (LineChartView) view.findViewById(R.id.chart);
        // Automatic viewport calculation is turned off so the data set later doesn't replace the
        // fixed bounds.
        chart.setViewportCalculationEnabled(false);
        this.configureViewport(chart, position);
        // Draws nothing when no records are loaded yet; the page is rebuilt after the next
        // notifyDataSetChanged.
        this.populateChart(chart, position);

        final CustomTextView tvDate = (CustomTextView)view.findViewById(R.id.tvDate);
        final AppCompatImageView ivPreviousDate = (AppCompatImageView)view.findViewById(R.id.ivPreviousDate);
        final AppCompatImageView ivNextDate = (AppCompatImageView)view.findViewById(R.id.ivNextDate);
        ivPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);

                    Date endDate = c.getTime();
                    c.add(Calendar.DATE, -7);
                    Date startDate = c.getTime();

                    startTimeMillis = DateUtils.millisToSeconds(startDate.getTime());
                    endTimeMillis = DateUtils.millisToSeconds(endDate.getTime());

                    startValue = Double.parseDouble(""+startTimeMillis);
                    endValue = Double.parseDouble(""+endTimeMillis);
                    waitingForResponse = false;
                    loadScaleInfos();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        ivNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The title, normal range, value, unit and status text all come from the menu item at this
        // position.
        tvTitle.setText("What Is " + this.menuItems[position].getTitle() + "?");
        if (this.menuItems[position].getNormalValue() != null && this.menuItems[position].getNormalValue().length() > 0)
        {
            tvNormalValue.setText("Normal : " + this.menuItems[position].getNormalValue() );
        }
        else
        {
            tvNormalValue.setText("");
        }

        // mutate() gives this page its own copy of the drawable, so changing its color doesn't
        // recolor the badge on other pages that share the resource.
        LayerDrawable layerDrawable = (LayerDrawable)context.getResources().getDrawable(R.drawable.body_stats_status).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        // The value must parse as a number here whenever the status is non-empty; a zero value
        // hides the badge in the same way as an empty status does.
        if (this.menuItems[position].getStatus() != null && this.menuItems[position].getStatus().length() > 0 && Double.parseDouble(this.menuItems[position].getValue()) != 0)
        {
            tvStatus.setText(this.menuItems[position].getStatus());
            // Statuses not listed below leave the gradient with the color the drawable resource
            // already has.
            switch (this.menuItems[position].getStatus())
            {
                case "Underweight":
                case "Low":
                    gradientDrawable.setColor(Color.parseColor("#f5a623"));
                    break;
                case "Normal":
                    gradientDrawable.setColor(Color.parseColor("#7ed321"));
                    break;
                case "Overweight":
                case "High":
                    gradientDrawable.setColor(Color.parseColor("#f5a623"));
                    break;
                case "Too high":
                    gradientDrawable.setColor(Color.parseColor("#ff5600"));
                    break;
            }
        }
        else
        {
            tvStatus.setText("");
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
        if (this.menuItems[position].getUnit() != null && this.menuItems[position].getUnit().length() > 0)
        {
            tvValue.setText(this.menuItems[position].getValue() + " " + this.menuItems[position].getUnit());
        }
        else
        {
            tvValue.setText(this.menuItems[position].getValue());
        }

        tvStatus.setBackgroundDrawable(layerDrawable);
        // The weight and BMR pages hide the title and info text; the weight page still shows a
        // suggestion, while BMR keeps whatever the layout holds.
        switch (position)
        {
            case 0:
                tvTitle.setVisibility(View.GONE);
                tvInfo.setVisibility(View.GONE);
                tvSuggest.setText("Walk at least 10,000 steps daily to achieve\n" +
                        "your goal in 3 months");
                break;
            case 1://BMI
                tvInfo.setText("Body mass index (BMI) is a measure of body fat based on your weight in relation to your height, and applies to most adult men and women aged 20 and over. For children aged 2 and over, BMI percentile is the best assessment of body fat.");
                tvSuggest.setText("Exercise daily for 30 min. to reduce BMI");
                break;
            case 2://FAT
                tvInfo.setText("Our body creates energy by burning calories through physical activity. If you consume more than you burn, excess calories are stored in fat cells. It is essential for maintaining body temperature and protecting joints, but too excessive levels of fat can damage your health.");
                tvSuggest.setText("Start With Easy Workouts, Then Ramp Up\n" +
                        "As You Lose Fat.");
                break;
            case 3://MUSCLE
                tvInfo.setText("Muscle mass indicates thr weight of the skeletan and smooth muscle (cardiac and digestive muscles) in your body: the higher your muscle mass, the more you burn calories thereby reducing the calories stored as fat and then more you prevent from producing excess body fat.");
                tvSuggest.setText("Do Compounds. Do exercises that work\n" +
                        "several muscles at the same time.");
                break;
            case 4://BONE
                tvInfo.setText("Bone mass is the weight of bone mineral in your body. Bone is a living and growing tissue constantly renewed throughout your life. It reaches its peak around thirty years old before declining. Bone tissue is made up of collagen, a protein that provides a soft framework.");
                tvSuggest.setText("A diet low in calcium contributes to\n" +
                        "diminished bone density");
                break;
            case 5://HYDRATION
                tvInfo.setText("Over 50% of the body is composed of water. It regulates our body temperature and helps eliminate waste. Hydration is the total amount of fluid in our body (including intracellular and extracellular water contained in your cells and tissues).");
                tvSuggest.setText("Keep your body hydeated by driniking water");
                break;
            case 6://VISCERAL FAT
                tvInfo.setText("Visceral fat is located in your core abdominal area, protecting your vital organs. visceral fat underneath the skin, and intramuscular fat. Even in your weight and body fat remains stable, the distribution of fat evolves over time and is likely to shift to the abdominal area.");
                tvSuggest.setText("Cut out all trans fats from your diet.");
                break;
            case 7://BMR
                tvTitle.setVisibility(View.GONE);
                tvInfo.setVisibility(View.GONE);
                break;
            case 8://METABOLIC AGE
                tvInfo.setText("Metabolic age is the age of your metabolism based on your bodu composition (as opposed to your tral age). It is caluclated by compairing your MBR to the average BMR of your age group. If your metabolic age is higher than your actual age, you should inprove your BMR.");
                tvSuggest.setText("Up the Fiber and Protein");
                break;
        }
        container.addView(view);
        return view;
    }

    public void loadScaleInfos()
    {
        // First reads every stored record, oldest first, only to find how far back the local data
        // goes.
        QueryBuilder<SmartScaleInfo> queryBuilder = this.scaleInfoDao.queryBuilder();
        queryBuilder.orderAsc(SmartScaleInfoDao.Properties.dateOfActivity);


        this.scaleInfos = queryBuilder.list();
        if(this.scaleInfos != null && this.scaleInfos.size() > 0 )
        {
            // With ascending order, item 0 is the earliest stored record, not the latest.
            Double lastDBdate = this.scaleInfos.get(0).getDateOfActivity();
            // the stored data covers the requested range, read it locally
            if(this.startValue >= lastDBdate)
            {
                QueryBuilder<SmartScaleInfo> queryBuilder1 = this.scaleInfoDao.queryBuilder();
                // between is inclusive at both ends, so a record exactly at midnight today is
                // included. An empty result keeps the empty list and skips the redraw.
                queryBuilder1.where(SmartScaleInfoDao.Properties.dateOfActivity.between(this.startValue, this.endValue), new WhereCondition[0]);
                queryBuilder1.orderAsc(SmartScaleInfoDao.Properties.dateOfActivity);


                this.scaleInfos = queryBuilder1.list();
                if(this.scaleInfos != null && this.scaleInfos.size() > 0 )
                {
                    notifyDataSetChanged();
                }

            }
            else
            {
                // After a response the pages are redrawn from all stored records.
                if(waitingForResponse)
                {
                    // In this branch scaleInfos still holds every stored record from the first
                    // query, not only the window, so the charts plot all of it.
                    notifyDataSetChanged();
                    return;
                }
                ApiClient client =  ApiClient.create(this.context, this);
                String params = ApiParams.createDateRangeParams(this.userId, this.startValue, this.endValue);
                // The device id fills the path, and the user id and window bounds go in the
                // parameters; the same path string is what onResponse matches on.
                client.get(String.format("api/devices/fitness/%d/scale", this.deviceId), params);
            }
        }
        else
        {
            // An empty store always goes to the API for the current window.
            ApiClient client =  ApiClient.create(this.context, this);
            String params = ApiParams.createDateRangeParams(this.userId,this.startValue, this.endValue);
            client.get(String.format("api/devices/fitness/%d/scale", this.deviceId), params);
        }
    }

    /**
     * Builds one line of the chosen metric from scaleInfos, in the order of the list, which each
     * query sorts by date.
     */
    public void populateChart(LineChartView chart, int position){
        if(this.scaleInfos != null && this.scaleInfos.size() > 0)
        {
            List<lecho.lib.hellocharts.model.Line> lines = new ArrayList<lecho.lib.hellocharts.model.Line>();
            List<lecho.lib.hellocharts.model.PointValue> y1Values = new ArrayList<lecho.lib.hellocharts.model.PointValue>();
            for(int i = 0; i < this.scaleInfos.size() ;i++)
            {
                SmartScaleInfo info = this.scaleInfos.get(i);
                double value = 0;

                // x position scaled onto the 7-day axis
                long dt = (long) info.getDateOfActivity().doubleValue();
                dt = dt - this.startTimeMillis;
                long range = this.endTimeMillis - this.startTimeMillis;
                // The offset is scaled by the window length onto 0..7: a record exactly halfway
                // through the seven days gets x = 3.5. Records outside the window get x below 0 or
                // above 7 and lie outside the fixed viewport.
                float xval = ((float)dt / (float)range) * 7.0f;

                switch (position)
                {
                    case 0:
                        value = info.getWeight();
                        break;
                    case 1://BMI
                        value = info.getBmi();
                        break;
                    case 2://FAT
                        value = info.getFatMass();
                        break;
                    case 3://MUSCLE
                        value = info.getMuscleMass();
                        break;
                    case 4://BONE
                        value = info.getBoneMass();
                        break;
                    case 5://HYDRATION
                        value = info.getHydration();
                        break;
                    case 6://VISCERAL FAT
                        value = info.getVisceralFat();
                        break;
                    case 7://BMR
                        value = info.getBmr();
                        break;
                    case 8://METABOLIC AGE
                        value = info.getMetabolicAge();
                        break;
                }

                lecho.lib.hellocharts.model.PointValue y1 = new lecho.lib.hellocharts.model.PointValue(xval, (float)value);

                y1Values.add(y1);
            }
            lecho.lib.hellocharts.model.Line y1Line = new lecho.lib.hellocharts.model.Line(y1Values);
            // Line appearance is taken from the chart library's color table and the flag fields at
            // the top of the class.
            y1Line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[1]);
            y1Line.setShape(this.pointShape);
            y1Line.setStrokeWidth(3);
            y1Line.setCubic(this.pointsSelectable);
            y1Line.setFilled(this.filled);
            y1Line.setHasLabels(this.smooth);
            y1Line.setHasLabelsOnlyForSelected(this.showLabels);
            y1Line.setHasLines(this.showLines);
            y1Line.setHasPoints(this.showPoints);
            y1Line.setSquare(this.cubic);
            if (this.useLineColor) {
                y1Line.setPointColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[0]);
            }

            lines.add(y1Line);

            lecho.lib.hellocharts.model.LineChartData data = new lecho.lib.hellocharts.model.LineChartData(lines);

            if (this.showAxes) {
                lecho.lib.hellocharts.model.Axis axisX = new lecho.lib.hellocharts.model.Axis();
                lecho.lib.hellocharts.model.Axis axisY = new lecho.lib.hellocharts.model.Axis().setHasLines(true);
                if (this.showAxisLabels) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                data.setAxisXBottom(axisX);
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom((lecho.lib.hellocharts.model.Axis)null);
                data.setAxisYLeft((lecho.lib.hellocharts.model.Axis)null);
            }

            // Sets the line data's base value to negative infinity before handing the data to the
            // chart.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        }
    }

    @Override
    public void onResponse(String s, String s1, String s2, JSONObject jsonObject, String s3) {
        try
        {
            // Only answers to the scale path for this device are handled; all others are ignored.
            if(s.equalsIgnoreCase(String.format("api/devices/fitness/%d/scale", this.deviceId)))
            {
                if(jsonObject != null && jsonObject.has("scale"))
                {
                    // Set before parsing, so once a response with a scale array arrives, later
                    // loads skip the request even if parsing fails or the list is empty.
                    this.waitingForResponse = true;
                    List<SmartScaleInfo> scale =
                            JsonUtils.fromJsonList(SmartScaleInfo[].class, jsonObject.getJSONArray("scale").toString());

                    if(scale != null && scale.size() > 0)
                    {
                        for (final SmartScaleInfo scaleInfo : scale) {
                            // The key is idPrefix followed by the record's date, so two records
                            // with the same date and prefix share one key.
                            scaleInfo.setUniqueId(idPrefix + scaleInfo.getDateOfActivity());
                            List<SmartScaleInfo> infos = this.scaleInfoDao.queryBuilder()
                                    .where(SmartScaleInfoDao.Properties.pk.eq(scaleInfo.getUniqueId()),
                                            new WhereCondition[0])
                                    .list();
                            // A record whose key is already stored is skipped, so the first copy
                            // stored is kept.
                            if (infos.size() == 0) {
                                this.scaleInfoDao.insertOrReplace(scaleInfo);
                            }
                        }
                        // Reloading redraws the pages from the stored records, and
                        // waitingForResponse blocks sending the request again.
                        loadScaleInfos();

                    }
                }

            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String s, String s1, String s2) {
    }

    @Override
    public void onMessage(String s, String s1) {
        Log.d("","");

    }

    @Override
    public void onRequestFinish() {
        Log.d("","");
    }

    @Override
    public void onRequestStart() {
        Log.d("","");

    }
}
