/*
 * Shows a tab host with four contact-list tabs: Everyone, Family, Friends and Emergency. The
 * Everyone tab's indicator is hidden and Family is selected at start. The TRIGGERED_FROM extra is
 * kept in a static field, and a nonzero value changes the title to an emergency-contact prompt.
 */
package com.bribedex.bribedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.tabs.EmergencyTabFragment;
import com.bribedex.bribedex.app.tabs.EveryoneTabFragment;
import com.bribedex.bribedex.app.tabs.FamilyTabFragment;
import com.bribedex.bribedex.app.tabs.FriendsTabFragment;

public class ShareDependentWIthFriendsActivity extends
        FragmentActivity {

    FragmentTabHost tabHost;
    /**
     * Static, so other classes can read it without a reference to this activity. Each onCreate
     * overwrites it, and it is 0 when the extra is absent.
     */
    public static int triggeredFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharekid_with_friends_activity);
        CustomTextView tvTitle = (CustomTextView) findViewById(R.id.tvTitle);

        Intent intent = getIntent();
        triggeredFrom = intent.getIntExtra("TRIGGERED_FROM", 0);
        if (intent != null && triggeredFrom != 0) {
            tvTitle.setText("Select emergency contact");
        } else {
            tvTitle.setText("Share Dependent With Friends");
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab. Tab fragments are placed in android.R.id.tabcontent
        // through this activity's support fragment manager.
        tabHost.setup(this, getSupportFragmentManager(),
                android.R.id.tabcontent);

        // Hidden tab, shown with a text and icon indicator
        tabHost.addTab(
                tabHost.newTabSpec("tab3").setIndicator("Everyone",
                        getResources().getDrawable(R.drawable.icon_everyone)),
                EveryoneTabFragment.class, null);

        // Each tab inflates its own copy of tabspec_item, because a view can belong to only one
        // parent.
        View familyTabSpec = inflater.inflate(R.layout.tabspec_item, null);
        CustomTextView familyTextView = (CustomTextView) familyTabSpec
                .findViewById(R.id.tvTabName);
        familyTextView.setText("Family");
        ImageView familyImageView = (ImageView) familyTabSpec
                .findViewById(R.id.ivTabIcon);
        familyImageView.setImageResource(R.drawable.icon_family);
        tabHost.addTab(tabHost.newTabSpec("Family").setIndicator(familyTabSpec),
                FamilyTabFragment.class, null);

        View friendsTabSpec = inflater.inflate(R.layout.tabspec_item, null);
        CustomTextView friendsTextView = (CustomTextView) friendsTabSpec
                .findViewById(R.id.tvTabName);
        friendsTextView.setText("Friends");
        ImageView friendsImageView = (ImageView) friendsTabSpec
                .findViewById(R.id.ivTabIcon);
        friendsImageView.setImageResource(R.drawable.icon_friends);
        tabHost.addTab(tabHost.newTabSpec("Friends").setIndicator(friendsTabSpec),
                FriendsTabFragment.class, null);

        View emergencyTabSpec = inflater.inflate(R.layout.tabspec_item, null);
        CustomTextView emergencyTextView = (CustomTextView) emergencyTabSpec
                .findViewById(R.id.tvTabName);
        emergencyTextView.setText("Emergency");
        ImageView emergencyImageView = (ImageView) emergencyTabSpec
                .findViewById(R.id.ivTabIcon);
        emergencyImageView.setImageResource(R.drawable.icon_emergency);
        tabHost.addTab(tabHost.newTabSpec("Emergency")
                        .setIndicator(emergencyTabSpec), EmergencyTabFragment.class,
                null);

        // Child 0 is the Everyone indicator, since that tab was added first. Hiding it removes the
        // indicator only; the tab still exists at index 0.
        tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);

        tabHost.setOnTabChangedListener(new android.widget.TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

            }
        });
        // Index 1 is Family. Selecting it at start keeps the hidden Everyone tab from being the
        // first one shown.
        tabHost.setCurrentTab(1);

    }

}
