/*
 * Shows the profile of the person whose circle the user is being asked to join, with buttons to
 * accept or decline. The id, name and image come from the arguments set by either factory and are
 * read in onActivityCreated. Both buttons post that id to the server, and a reply to either
 * request notifies the target fragment, when one was set, and then goes back.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONObject;

public class JoiningCircleProfileDialog extends BribedexBaseFragment {

    /**
     * Stays -1 until the arguments are read; the buttons send nothing unless it is positive.
     */
    private int userId = -1;
    private String userName = null;
    private String imageUrl = null;
    private CircularNetworkImageView profileImage;
    private CustomTextView nameText;
    private CustomButton connectButton = null;
    TextView declineButton;
    TextView infoText;
    /**
     * Read from the RequestCode argument; newInstance does not set that key, so Bundle.getInt
     * returns 0 in that case.
     */
    private int requestCode;

    public static JoiningCircleProfileDialog newInstance(int id, String name, String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("image_url", imageUrl);
        JoiningCircleProfileDialog joiningCircleProfileDialog = new JoiningCircleProfileDialog();
        joiningCircleProfileDialog.setArguments(bundle);
        return joiningCircleProfileDialog;
    }

    /**
     * Sets both the RequestCode argument and the target fragment, so onResponse can report back to
     * the caller with that code.
     */
    public static JoiningCircleProfileDialog newInstanceWithTarget(int id, String name, String imageUrl, Fragment target, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("image_url", imageUrl);
        bundle.putInt("RequestCode", requestCode);
        JoiningCircleProfileDialog joiningCircleProfileDialog = new JoiningCircleProfileDialog();
        joiningCircleProfileDialog.setArguments(bundle);
        joiningCircleProfileDialog.setTargetFragment(target, requestCode);
        return joiningCircleProfileDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        setHasOptionsMenu(true);
        tag = JoiningCircleProfileDialog.class.getSimpleName();
        setScreenTitle("Join Circle");
    }

    private void connectTrustee(int trusteeId) {
        ApiClient client = ApiClient.create(hostActivity, this);
        // The request goes out with a null tag; onResponse does not check which request a reply
        // answers.
        client.postWithTag("api/request/trustee/connect", RequestBodies.friendIdBody(trusteeId), null);
    }

    private void declineTrustee(int trusteeId) {
        ApiClient client = ApiClient.create(hostActivity, this);
        client.postWithTag("api/request/trustee/delete", RequestBodies.friendIdBody(trusteeId), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.dilog_fragment_joining_circle, R.id.layoutOuter);
        profileImage = (CircularNetworkImageView) rootView.findViewById(R.id.imgProfile);
        nameText = (CustomTextView) rootView.findViewById(R.id.txtUserProfileName);
        connectButton = (CustomButton) rootView.findViewById(R.id.btnConnect);
        declineButton = (TextView) rootView.findViewById(R.id.btnDecline);
        infoText = (TextView) rootView.findViewById(R.id.tvInfo);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of zero or below is only logged; this also covers a tap before
                // onActivityCreated has read the arguments.
                if (userId > 0) {
                    connectTrustee(userId);
                } else {
                    Logger.logMessage("Invalid id");
                }
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId > 0) {
                    declineTrustee(userId);
                } else {
                    Logger.logMessage("Invalid id");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResponse(String url, String methodType, String statusMessage, JSONObject object, String tag) {
        super.onResponse(url, methodType, statusMessage, object, tag);
        // Each reply, from connect or delete alike, reaches the target as BUTTON_POSITIVE with no
        // data, and the screen is then closed through the back action.
        if(getTargetFragment()!=null) {
            getTargetFragment().onActivityResult(requestCode, DialogInterface.BUTTON_POSITIVE,null);
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read here, after the views exist, so the name, info text and image can be
        // filled in at once.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getInt("id");
            userName = bundle.getString("name");
            imageUrl = bundle.getString("image_url");
            requestCode = bundle.getInt("RequestCode");
        }
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }
        String text = "This circle is created by " + userName + ". \n " +
                "By clicking “Accept”, you’ll join his trusted circle";
        infoText.setText(text);


        // Without an image URL the view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.profileImage.setImageUrl(imageUrl, ImageCacheManager.getInstance().getImageLoader());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setSearchVisible(false);
        setInviteVisible(false);

    }
}
