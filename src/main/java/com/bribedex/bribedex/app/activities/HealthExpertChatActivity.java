/*
 * Hosts a health-expert chat screen whose toolbar carries a name, a status line and an avatar,
 * above a single fragment container. The "ChatWithUserId" extra seeds HealthExpertListFragment on
 * a fresh start; after recreation, the fragment found in frame_container is reused instead.
 * Fragments update the header through the public setters. setCurrentFragment decides which
 * fragment receives forwarded activity results.
 */
package com.bribedex.bribedex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.fragments.HealthExpertListFragment;
import com.bribedex.bribedex.app.utils.Logger;

public class HealthExpertChatActivity extends BribedexBaseActivity {
    CustomTextView nameText;
    CustomTextView statusText;
    CircularNetworkImageView avatarImage;

    private Fragment currentFragment = null;
    private FragmentManager fragmentManager = null;
    /**
     * Stays null when the extra is absent, and is then passed as null to the list fragment.
     */
    String chatUserId =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            chatUserId = intent.getStringExtra("ChatWithUserId");
        }

        setContentView(R.layout.activity_health_expert_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameText = (CustomTextView) toolbar.findViewById(R.id.tvWearableName);
        statusText = (CustomTextView) toolbar.findViewById(R.id.tvStatus);
        avatarImage = (CircularNetworkImageView) toolbar.findViewById(R.id.ivImage);
        // The dietician avatar is the default image shown while no URL image has been loaded.
        avatarImage.setDefaultImageResId(R.drawable.ic_avatar_dietician);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_white));

        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);

        styleToolbarTitle(toolbar);

        styleToolbarTitle(this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();
        // On a fresh start a new list fragment is created; after recreation the restored fragment
        // is used.
        if (savedInstanceState == null) {
            // A new list fragment is created on a fresh start; when the activity is recreated, the
            // restored fragment is used instead.
            currentFragment = HealthExpertListFragment.newInstance(chatUserId);
            replaceFragment(currentFragment, currentFragment.getClass().getName());
        } else {
            currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        }
    }


    /**
     * Hides the avatar and status but keeps the name; setAvatarImage and setStatusText each make
     * their view visible again.
     */
    public void hideHeaderInfo()
    {
        avatarImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    public void setAvatarImage(String profileUrl)
    {
        avatarImage.setVisibility(View.VISIBLE);

        // The image is fetched through the shared ImageCacheManager loader.
        avatarImage.setImageUrl(profileUrl, ImageCacheManager.getInstance().getImageLoader());
    }

    public void setStatusText(String statusTextContent)
    {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(statusTextContent );
    }

    public void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    public void setNameText(String name)
    {
        nameText.setText(name);
    }

    public void replaceFragment(Fragment fragment, String title) {
        Logger.logMessage("Tag:" + title);

        String name = null;
        if (fragment != null)
            name = fragment.getClass().getName();

        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                // commitAllowingStateLoss is used, so a replace after state is saved does not
                // throw, though the change can be lost if the activity is recreated.
                fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(name).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment was last recorded by onCreate or setCurrentFragment;
        // replaceFragment does not update that field.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
