/*
 * Shows an emergency screen with a map fragment and sometimes a medical details fragment, set up
 * from whichever of four intent extras is present. A panic alert notification, or a passed
 * location, produces a TrusteeProfile. That profile sets the toolbar title and feeds
 * MapNavigationFragment. The two medical-details keys add MedicalDetailsFragment straight away and
 * skip the later medical step. showFragment makes each target container visible before adding a
 * fragment, and back on the last stack entry closes the activity.
 */
package com.bribedex.bribedex.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.BribedexPushNotification;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.fragments.MapNavigationFragment;
import com.bribedex.bribedex.app.fragments.MedicalDetailsFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UserSession;

public class EmergencyInfoActivity extends BribedexBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These three values are filled in by whichever intent branch matches. showMedicalDetails
		// starts true, and the panic-alert branch never changes it, so that branch also shows the
		// alert sender's medical details.
		LatLng userLocation=null;
		TrusteeProfile trusteeProfile = null;
		boolean showMedicalDetails = true;

		inflateStub(R.layout.activity_emergency_info,R.id.layoutOuter);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setNavigationIcon(R.drawable.toolbar_close_icon);
		toolbar.setContentInsetStartWithNavigation(0);
		setSupportActionBar(toolbar);
			// The close icon finishes the activity directly instead of going through onBackPressed
			// and the back stack.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			styleToolbarTitle(this, toolbar);

		try {
			// The branches are tested in this order and only the first key present is used, so an
			// intent carrying both key_panic_alert and key_user_location is handled as a panic
			// alert.
			if (getIntent() != null && getIntent().hasExtra("key_panic_alert")) {

				BribedexPushNotification notification = getIntent().getParcelableExtra("key_panic_alert");
				if(notification!=null) {
					// The viewer's own location comes from UserSession, while the target's id,
					// name and coordinates are copied from the notification data into a fresh
					// TrusteeProfile.
					userLocation = UserSession.getInstance().getCurrentLocation(this);
					trusteeProfile = new TrusteeProfile();
					trusteeProfile.setUserId(notification.getData().getUserId());
					trusteeProfile.setDisplayName(notification.getData().getDisplayName());
					trusteeProfile.setLatitude(notification.getData().getLatitude());
					trusteeProfile.setLongitude(notification.getData().getLongitude());
					int alertId=notification.getData().getAlertId();
				}

			}

			else if (getIntent() != null && getIntent().hasExtra("key_user_location")) {
				userLocation = getIntent().getParcelableExtra("key_user_location");
				trusteeProfile= getIntent().getParcelableExtra("key_friend_location");
				// Here medical details are shown only when the caller passes true; a missing flag
				// reads as false.
				showMedicalDetails=getIntent().getBooleanExtra("key_show_medical_details",false);
			}
			else if (getIntent() != null && getIntent().hasExtra("key_medical_details_user_id")) {

				// Both medical-details branches add their fragment immediately and clear
				// showMedicalDetails, so the later step is skipped and the map is given a null
				// location and a null profile.
				showMedicalDetails=false;
				int userId = getIntent().getIntExtra("key_medical_details_user_id",-1);
				showFragment(MedicalDetailsFragment.newInstance(userId,-1, null), "MedicalDetailsFragment", R.id.MedicalDetailsContainer);
				}
			//Medical details of a friend
			else if (getIntent() != null && getIntent().hasExtra("key_medical_details_of_friend")) {

				showMedicalDetails=false;
				int friendId = getIntent().getIntExtra("key_medical_details_of_friend",-1);
				// For a friend, the logged-in user's integer id goes first and the friend's id
				// second, whereas the own-details branch passes the given id and -1.
				showFragment(MedicalDetailsFragment.newInstance(UserSession.getInstance().loadUserProfile().getUserIdInInteger(),friendId, null), "MedicalDetailsFragment", R.id.MedicalDetailsContainer);
			}

			// A profile with a display name gives a title of "Navigating to " followed by that
			// name; otherwise the fixed "Emergency Info" title is used.
			if(trusteeProfile!=null && trusteeProfile.getDisplayName()!=null) {
				String title="Navigating to "+trusteeProfile.getDisplayName();
				setTitle(title);
			}else{
				String title="Emergency Info";
				setTitle(title);
			}
			// The map fragment is added whatever branch ran, even when no location or profile was
			// supplied.
			showFragment(MapNavigationFragment.newInstance(userLocation,trusteeProfile),"NavigateToFriendFragment",R.id.NavigateToFriendOnMapContainer);

			if(showMedicalDetails)
			{
				showFragment(MedicalDetailsFragment.newInstance(UserSession.getInstance().loadUserProfile().getUserIdInInteger(),trusteeProfile.getUserId(), null), "MedicalDetailsFragment", R.id.MedicalDetailsContainer);

			}
		}catch (NullPointerException exp){
			// Any exception during setup is only printed, leaving the screen with whatever title
			// and fragments were applied before the failure.
			exp.printStackTrace();

		}
		catch (Exception exp){
			exp.printStackTrace();
		}
	}



	@Override
	public void showFragment(Fragment fragment, String title, int idViewId) {
		// The title argument is only logged; the fragment's class name is what the base
		// showFragment receives as its tag.
		Logger.logMessage("Tag:"+title);
		// Any container that receives a fragment is made visible here, so a hidden container shows
		// as soon as something is placed in it.
		FrameLayout frame_container = ((FrameLayout) findViewById(idViewId));
		frame_container.setVisibility(View.VISIBLE);

		super.showFragment(fragment, fragment.getClass().getName(),idViewId);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		int stackCount = fm.getBackStackEntryCount();
		// With exactly one back-stack entry the activity finishes instead of delegating; any other
		// count, including zero, takes the inherited back handling.
		if (stackCount == 1) {
			finish();
		} else {
			super.onBackPressed();
		}
	}


}
