/*
 * Supplies the pages of an onboarding ViewPager; each page inflates one shared layout and fills
 * its title, description and image by position. The pager adds a page through instantiateItem and
 * removes it through destroyItem. The inflated view itself serves as the page key, which
 * isViewFromObject checks by identity.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribedex.bribedex.app.R;

public class OnboardingPagerAdapter extends PagerAdapter {
    Context context;
    private int pageCount = 3;
    private LayoutInflater inflater;

    public OnboardingPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        View view = (View) obj;
        // Removing the view here balances the addView in instantiateItem, so pages scrolled out of
        // range do not stay in the container.
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand below, so the same view can be
        // returned as the page key. The cast requires the layout's root to be a RelativeLayout.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.onboarding_adapter_item, container, false);

        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        TextView desc = (TextView) view.findViewById(R.id.tvInfo);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.ivBoard);

        // A position without a case keeps the layout's own text and image.
        switch (position) {
            case 0:
                title.setText("TRUSTED CIRCLE");
                imageIcon.setImageResource(R.drawable.trusted_circles);
                desc.setText("Be informed when your connects need help and reach out to your circle in any emergency - big or small.");
                break;

            case 1:
                title.setText("WEARABLES");
                imageIcon.setImageResource(R.drawable.wearables_img);
                desc.setText("Building healthy habits is easy, set targets, monitor your fitness progress, sleeping patterns, weight and reach new milestones.");
                break;

            case 2:
                title.setText("ASK AN EXPERT");
                imageIcon.setImageResource(R.drawable.bribedex_q_img);
                desc.setText("Connect with Health experts online and get answers to  your fitness questions.");
                break;

            case 3:
                title.setText("SCHOOL CONNECT");
                imageIcon.setImageResource(R.drawable.schoolconnect_img);
                desc.setText("Be informed when your connects need help and reach out to your circle in any emergency - big or small.");
                break;
        }

        container.addView(view);
        return view;
    }
}
