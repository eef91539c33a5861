/*
 * Settings screen with a user header (avatar, display name, email or phone) and a location-sharing
 * toggle saved under shareMyLocation. It also has logout and change-password links, forwarded to
 * MainMenuActivity.onMenuItemSelected as items 21 and 23. The inflated view is held in a static
 * field shared by all instances. That view is detached from any old parent before reinflating and
 * cleared in onDestroyView.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

public class SettingFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance; onDestroyView resets it to null.
	 */
	private static View cachedView;

	private ImageView avatarView;
	private CustomTextView nameView;
	private CustomTextView emailView;
	private CustomTextView logoutView;
	private CustomTextView changePasswordView;
	private ToggleButton locationToggle;

	public SettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		((MainMenuActivity) getActivity()).setActionBarTitle("Settings");

		// A view from an earlier creation is removed from its old parent before a new one is
		// inflated.
		if (cachedView != null) {
			ViewGroup parent = (ViewGroup) cachedView.getParent();
			if (parent != null) {
				parent.removeView(cachedView);
			}
		}
		try {
			cachedView = inflater.inflate(R.layout.fragment_settings_page,
					container, false);

		} catch (InflateException e) {
		}

		this.locationToggle = (ToggleButton)cachedView.findViewById(R.id.cbLocation);
		// Defaults to true when nothing is stored, so the toggle starts checked on first use.
		this.locationToggle.setChecked(PreferenceWriter.getBoolean(this.getActivity(), "shareMyLocation", true));
		// The listener is attached after setChecked, so restoring the saved state doesn't trigger
		// sharing changes.
		this.locationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				MainMenuActivity _menuActivity = (MainMenuActivity)SettingFragment.this.getActivity();
				
				// Turning sharing on stores true, selects menu item 25 and starts sharing. Turning
				// it off stores false and only stops sharing.
				if(isChecked){
					PreferenceWriter.putBoolean(SettingFragment.this.getActivity(), "shareMyLocation", true);
					_menuActivity.onMenuItemSelected(25, false, -1);
					_menuActivity.startLocationSharing();
				}else{
					PreferenceWriter.putBoolean(SettingFragment.this.getActivity(), "shareMyLocation", false);
					_menuActivity.stopLocationSharing();
				}
			}
		});
		
		avatarView = (ImageView) cachedView.findViewById(R.id.icon);
		nameView = (CustomTextView) cachedView.findViewById(R.id.title);
		emailView = (CustomTextView) cachedView.findViewById(R.id.title2);
		logoutView = (CustomTextView) cachedView.findViewById(R.id.tvLogout);
		changePasswordView = (CustomTextView) cachedView.findViewById(R.id.changepassword);
		logoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainMenuActivity)getActivity()).onMenuItemSelected(21, false, -1);
				
			}
		});
		
		changePasswordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainMenuActivity)getActivity()).onMenuItemSelected(23, false, -1);
				
			}
		});

		// DP holds the avatar as Base64 text. Null falls back to the bundled default icon, and
		// both paths round the bitmap with 140.
		String dpEncoded = PrefsHelper.getString(getActivity(),
				"DP", null);

		if (dpEncoded != null) {
			byte[] decodedByte = Base64.decode(dpEncoded.getBytes(),
					Base64.DEFAULT);
			Bitmap bcpy = BitmapFactory.decodeByteArray(decodedByte, 0,
					decodedByte.length);
			
			avatarView.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(bcpy, 140));
		} else {

			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_default_user);
			avatarView.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(b, 140));
		}

		// The name here comes from DisplayName, not from first and last name.
		nameView.setText(PrefsHelper.getString(getActivity(),
				"DisplayName", ""));
		emailView.setText(PrefsHelper.getString(getActivity(),
				"EMAIL_OR_PHONE", ""));

		return cachedView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Analytics.trackScreen("Settings");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the static reference means the next creation has no old view to detach.
		cachedView = null;
	}
}
