/*
 * Shows the user's invitation code and lets them share it, fetching the code from the server as
 * soon as the view is built. The reply fills the code text, the expiry note and the shareLink
 * field. Both share buttons build the same message from that text and link, and they refuse to
 * share until both are present. A third button swaps in the screen for accepting an invitation.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends BribedexBaseFragment implements View.OnClickListener {

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Enabling the options menu makes onPrepareOptionsMenu below run, which hides the search
        // and invite items.
        setHasOptionsMenu(true);
        tag = InviteFragment.class.getSimpleName();
    }

    private void requestInviteCode() {
        ApiClient client = ApiClient.create(hostActivity, this);
        // The reply arrives in onResponse; nothing here tracks whether it has come back, so the
        // share buttons depend on validateInvite to wait for it.
        client.get("api/invitations/code", ApiParams.invitationCodeParams());
    }

    @Override
    public void onStart() {
        super.onStart();
        setScreenTitle("Create Circle");
    }

    private CustomTextView invitationIdText;
    private CustomTextView expiryMessageText;
    /**
     * Stays null until the server reply sets it, so validateInvite blocks sharing before then.
     */
    private String shareLink = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_invite, R.id.layoutOuter);
        invitationIdText = (CustomTextView) rootView.findViewById(R.id.invitation_id_text);
        // Cleared so validateInvite sees an empty code until the reply fills it in.
        invitationIdText.setText("");
        expiryMessageText = (CustomTextView) rootView.findViewById(R.id.invite_code_expiry_message);
        expiryMessageText.setText("");

        CustomButton sendButton = (CustomButton) rootView.findViewById(R.id.btn_send_code);
        AppCompatButton whatsAppButton = (AppCompatButton) rootView.findViewById(R.id.layout_whatsapp);
        CustomButton joinButton = (CustomButton) rootView.findViewById(R.id.buttonJoinCircle);

        sendButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        // Sent on every view creation, so returning to this screen fetches the code again.
        requestInviteCode();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any failure, such as a host activity that is not MainActivity, is caught and printed
        // rather than closing the screen.
        try {
            if (id == R.id.btn_send_code) {
                shareViaChooser(shareLink, invitationIdText.getText().toString());
            } else if (id == R.id.layout_whatsapp) {
                shareViaWhatsApp(shareLink, invitationIdText.getText().toString());
            } else if (id == R.id.buttonJoinCircle) {

                MainActivity activity = ((MainActivity) getActivity());
                activity.loadFragment(AcceptInvitationFragment.newInstance(), AcceptInvitationFragment.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the code before the link, so when both are missing only the code message shows;
     * returns true only when both are non-empty.
     */
    private boolean validateInvite(String link, String code) {
        if (TextUtils.isEmpty(code)) {
            MessageUtils.showMessage(hostActivity, "Referral Code required");
            return false;
        } else if (TextUtils.isEmpty(link)) {
            MessageUtils.showMessage(hostActivity, "Dynamic link required");
            return false;
        }
        return true;
    }


    // Function to share text via WhatsApp
    private void shareViaWhatsApp(String link, String code) {
        if (validateInvite(link, code)) {
            String shareMessage = "I want to add you in my Trusted Circle on Bribedex. Use my invitation code " + code + ". Download the app here: " + link;

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // Setting the package sends the intent to that one app only; resolveActivity checks
            // that it is installed, because startActivity would otherwise throw.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("text/plain");

            if (sendIntent.resolveActivity(hostActivity.getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                MessageUtils.showMessage(hostActivity, "WhatsApp not found");
            }

        }
    }

    /**
     * Lets the user pick any app that accepts plain text through the system chooser, so no install
     * check is needed.
     */
    private void shareViaChooser(String link, String code) {
        if (validateInvite(link, code)) {
            String message = "I want to add you in my Trusted Circle on Bribedex. Use my invitation code " + code + ". Download the app here: " + link;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Send Invite"));
        }
    }

    @Override
    public void onResponse(String url, String methodType, String statusMessage, JSONObject object, String tag) {
        super.onResponse(url, methodType, statusMessage, object, tag);
        // Only a reply with a "code" object is handled; getString and getInt throw if
        // "invite_code", "link" or "expire" is missing, and the fields set before the throw keep
        // their new values.
        if (object != null && object.has("code")) {
            try {
                JSONObject code = object.getJSONObject("code");
                if (code != null) {
                    String referralCode = code.getString("invite_code");
                    if (referralCode != null) {
                        invitationIdText.setText(referralCode);
                    }
                    shareLink = code.getString("link");
                    int expireDays = code.getInt("expire");
                    // A negative expire leaves the note blank; 30 gives "This code will be active
                    // for 30 days".
                    if (expireDays >= 0) {
                        expiryMessageText.setText("This code will be active for " + expireDays + " days");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setSearchVisible(false);
        setInviteVisible(false);

    }
}
