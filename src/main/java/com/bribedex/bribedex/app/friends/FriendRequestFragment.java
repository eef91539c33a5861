/*
 * Lets the user invite someone either by typing an email address, which is checked and then posted
 * to the invitation endpoint, or by opening a system share chooser. The send path trims and
 * validates the field, then hands the request to ApiClient with this fragment as the callback for
 * the result. The share path builds an email-typed send intent for the chooser. It then adds
 * labelled entries for installed text-sharing apps whose package names contain one of five fixed
 * substrings, each with its own message. Screen tracking runs on every resume, and search is
 * hidden whenever the options menu is prepared.
 */
package com.bribedex.bribedex.app.friends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.fragments.BribedexListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendRequestFragment extends BribedexListFragment {

	/**
	 * Bound in onCreateView and read by the send and clear handlers, so those handlers rely on the
	 * view having been created first.
	 */
	private CustomEditText emailInput;

	@Override
    public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen is reported again, not only the
		// first display.
		AnalyticsTracker.trackScreen("Email");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited hostActivity is set in onCreate, which runs before onCreateView, so it is
        // already set when the send handler passes it to ApiClient.
        hostActivity = getActivity();
        tag = FriendRequestFragment.class.getSimpleName();
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search is hidden because filterList below is empty, so a query would have nothing to
        // filter.
        setSearchVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// This inflated view is the one returned at the end, and every button below is looked up
    	// inside it.
    	final ViewGroup alertDialogView2 = (ViewGroup) inflater.inflate(R.layout.fragment_friend_request, null);
		
		emailInput = (CustomEditText) alertDialogView2.findViewById(R.id.etDestination);
		
		// more options
		CustomButton buttonMoreInviteOptions = (CustomButton)alertDialogView2.findViewById(R.id.buttonMoreInviteOptions);
		buttonMoreInviteOptions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to shareInvite, which builds and starts the chooser.
				shareInvite();
				} 
			});
		
		
		CustomButton buttonSend = (CustomButton)alertDialogView2.findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide the soft keyboard
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				// The pressed button's window token is used, so this works even when no view has
				// focus.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// check if email is valid
				if(emailInput.getText() == null || (!DeviceUtils.getInstance().isValidEmail(emailInput.getText().toString().trim()))) {
					// Reached when the text is null or the trimmed text fails validation; trimming
					// first means leading or trailing spaces alone never cause a rejection, and
					// nothing is sent in this branch.
					Toast.makeText(getActivity(), "Please enter valid email id", Toast.LENGTH_SHORT).show();
				}
				else {
					// Uses the same trimmed string that passed validation, so the request body
					// never contains the surrounding whitespace.
					JSONObject payload = RequestBodies.userEmailBody(emailInput.getText().toString().trim());
					// FriendRequestFragment.this is needed because a plain this here would be the
					// click listener, not the fragment that receives the response.
					ApiClient.create(hostActivity, FriendRequestFragment.this).post("api/request/invitation", payload);
				}
			} 
		});
		
		CustomButton buttonClear = (CustomButton)alertDialogView2.findViewById(R.id.buttonClear);
		buttonClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing also stores an empty string under FRIEND_REQ_SUCCESS and logs an
				// analytics event, so it does more than reset the field.
				emailInput.setText("");
				
				PeoplePrefs.setString(getActivity(), "FRIEND_REQ_SUCCESS", "");
				AnalyticsTracker.trackEvent("Invited via mail");
				
			} 
		});
		return alertDialogView2;
    }

	/**
	 * Intentionally empty; this screen has no list, and onPrepareOptionsMenu hides search anyway.
	 */
	@Override
	protected void filterList(String filter) {
	}
	
	
	public void shareInvite() 
	{

	        // This is the chooser's main intent; its message/rfc822 type set below limits the
	        // chooser's own targets to apps that accept that type.
	        Intent sharingIntent = new Intent();
	        sharingIntent.setAction(Intent.ACTION_SEND);
	        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Circlewise: ");
	        // The message embeds the stored EMAIL_OR_PHONE value, falling back to the default " "
	        // passed to getString2 when none is stored.
	        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I would like to add you to my Trusted Circle. Please download Circlewise Android app and add me ("+LoginPrefs.getString2(getActivity(), "EMAIL_OR_PHONE", " ")+") to your circle.\nhttps://circlewise.example/download");

	        sharingIntent.setType("message/rfc822");

	        PackageManager pm = getActivity().getPackageManager();

	        // text type is used to find the apps listed below
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        // Used only for the package query below; text/plain matches apps that would not appear
	        // for the rfc822 type of the chooser intent.
	        sendIntent.setType("text/plain");

	        // The chooser is created before the extra entries exist; they are attached to it
	        // afterwards as EXTRA_INITIAL_INTENTS.
	        Intent openInChooser = Intent.createChooser(sharingIntent, "Circlewise: ");

	        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
	        List<LabeledIntent> intentList = new ArrayList<>();

	        for (int i = 0; i < resInfo.size(); i++) {
	            // Repackage each matching app in a LabeledIntent
	            ResolveInfo ri = resInfo.get(i);
	            String packageName = ri.activityInfo.packageName;

	            // Plain substring matching, so any package whose name contains one of these five
	            // fragments is included, and all other text/plain handlers are skipped.
	            if (packageName.contains("twitter")
	                    || packageName.contains("facebook")
	                    || packageName.contains("mms")
	                    || packageName.contains("whatsapp")
	                    || packageName.contains("skype") ) {

	                Intent intent = new Intent();
	                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
	                intent.setAction(Intent.ACTION_SEND);
	                intent.setType("text/plain");

	                // Only the second branch differs, sending just the store link; every other
	                // matched app gets the same subject and invitation text.
	                if(packageName.contains("twitter")) {
	                    intent.putExtra(Intent.EXTRA_SUBJECT, "Circlewise: ");
	                    intent.putExtra(Intent.EXTRA_TEXT, "I would like to add you to my Trusted Circle. Please download Circlewise Android app and add me ("+LoginPrefs.getString2(getActivity(), "EMAIL_OR_PHONE", " ")+") to your circle.\nhttps://circlewise.example/download");
	                }
	                else if(packageName.contains("facebook")) {
	                    // only the store link is shared here
	                    intent.putExtra(Intent.EXTRA_SUBJECT, "Circlewise: ");
	                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.bribedex.bribedex.app");
	                }
	                else if(packageName.contains("mms")) {
	                    intent.putExtra(Intent.EXTRA_SUBJECT, "Circlewise: ");
	                    intent.putExtra(Intent.EXTRA_TEXT, "I would like to add you to my Trusted Circle. Please download Circlewise Android app and add me ("+LoginPrefs.getString2(getActivity(), "EMAIL_OR_PHONE", " ")+") to your circle.\nhttps://circlewise.example/download");
	                }
	                else {
	                	// anything other than the above
	                	// for eg. whatsapp, skype
	                    intent.putExtra(Intent.EXTRA_SUBJECT, "Circlewise: ");
	                    intent.putExtra(Intent.EXTRA_TEXT, "I would like to add you to my Trusted Circle. Please download Circlewise Android app and add me ("+LoginPrefs.getString2(getActivity(), "EMAIL_OR_PHONE", " ")+") to your circle.\nhttps://circlewise.example/download");
	                }
	               
	                // Wrapping in a LabeledIntent gives the chooser the app's own label and icon
	                // resource, with the package name as the source package.
	                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
	            }


	        }

	        // convert intentList to array

	        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

	        // EXTRA_INITIAL_INTENTS places these entries at the front of the chooser's list of
	        // choices; if none matched, the array is empty and only the email targets appear.
	        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

	    // Started from the fragment, so the chooser opens over the host activity.
	    startActivity(openInChooser);       
	    
	}

}
