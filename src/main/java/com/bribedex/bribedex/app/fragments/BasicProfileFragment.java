/*
 * Shows the user's basic profile as stored in preferences and offers a row that switches to
 * editing. onCreateView sets the screen title, reuses or inflates the layout, then fills the
 * picture and the text fields. The values are read each time the view is created, so values saved
 * elsewhere appear the next time this screen is built.
 */
package com.bribedex.bribedex.app.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

public class BasicProfileFragment extends Fragment {
    /**
     * The view of this fragment instance, so it does not outlive it; it is detached from its old
     * parent before being returned again.
     */
    private View rootView;

    CustomTextView displayName, location, dateOfBirth, bloodType;
    ImageView profileImage;

    // STATS
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Basic Profile");
    }

    /**
     * Requires the host to be MainMenuActivity, since getActivity() is cast to it for the title
     * and for the edit row.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainMenuActivity) getActivity()).setScreenTitle("Basic Profile");

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView
                    .getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // On InflateException, the view from the previous call is reused and its widgets are
        // filled again.
        try {
            rootView = inflater.inflate(
                    R.layout.basic_profile_layout, container, false);


        } catch (InflateException e) {
            /* keep the previously inflated view */
        }
        LinearLayout eb = (LinearLayout) rootView.findViewById(R.id.editButton);
        // Tapping edit asks MainMenuActivity to select menu item 22, with -1 as its last argument.
        eb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((MainMenuActivity) getActivity()).onMenuItemSelected(22, false,-1);

            }
        });
        displayName = (CustomTextView) rootView.findViewById(R.id.displayname);
        profileImage = (ImageView) rootView.findViewById(R.id.ivDP);
        // DP holds the picture as Base64 text; when the key is absent, the default user icon is
        // shown instead.
        String imageData = PrefsHelper.getString(
                getActivity(), "DP", null);
        if (imageData != null) {
            // Decoded with Base64.DEFAULT, and the raw bytes are then turned into a bitmap.
            byte[] decodeString = Base64.decode(imageData.getBytes(),
                    Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(
                    decodeString, 0, decodeString.length);
            profileImage.setImageBitmap(decodedByte);

        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_default_user);
            profileImage.setImageBitmap(icon);
        }
        location = (CustomTextView) rootView.findViewById(R.id.Location);
        dateOfBirth = (CustomTextView) rootView.findViewById(R.id.dateofbirth);
        bloodType = (CustomTextView) rootView.findViewById(R.id.bloodType);
        // Keys that are missing show "Not Set", except the display name, which falls back to an
        // empty string.
        displayName.setText(""
                + PrefsHelper.getString(
                getActivity(), "DisplayName", ""));
        location.setText(""
                + PrefsHelper.getString(
                getActivity(), "Location", "Not Set"));
        dateOfBirth
                .setText(""
                        + PrefsHelper
                        .getString(getActivity(),
                                "DateOfBirth", "Not Set"));
        bloodType
                .setText(""
                        + PrefsHelper
                        .getString(getActivity(),
                                "BloodGroup", "Not Set"));


        return rootView;
    }

}
