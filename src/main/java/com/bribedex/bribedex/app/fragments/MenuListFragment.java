/*
 * Builds the side menu: an expandable list of menu groups and children, topped by a header with
 * the user's name, email or phone and a rounded avatar read from preferences. Clicks on the
 * header, a group or a child go to MainMenuActivity.onMenuItemSelected as a group index plus a
 * child index, with -1 meaning no child. Selection state lives in the MenuGroup and MenuChild
 * objects held by the adapter. Each click sets the clicked item's flag and clears its siblings'
 * flags before the list is redrawn. A broadcast receiver is registered when the view is created
 * and unregistered in onDestroy. It refreshes the header when the READY_FOR_DP action arrives.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.MenuChild;
import com.bribedex.bribedex.app.MenuGroup;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.MenuListAdapter;

public class MenuListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Kept across view creations, so a root from an earlier creation may still be attached to an
	 * old parent.
	 */
	private View rootView;
	ImageView avatarView;
	CustomTextView nameView;
	CustomTextView emailView;
	private MenuListAdapter menuAdapter;
	private ExpandableListView listView;
	private RelativeLayout headerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The receiver registered here must be unregistered in onDestroy, or the activity keeps a
		// reference to it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bribedex.bribedex.app.READY_FOR_DP");
		getActivity().registerReceiver(dpReceiver, filter);

		// A root left over from an earlier creation is removed from its old parent before a new
		// one is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// An InflateException is swallowed here, so rootView keeps its earlier value, which is
		// null on the first call.
		try {
			rootView = inflater.inflate(R.layout.list, container, false);
		} catch (InflateException e) {
		}

		headerLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
		// Tapping the header selects menu position 1 with no child (-1).
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainMenuActivity) getActivity()).onMenuItemSelected(
						1, true, -1);
			}
		});
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		avatarView = (ImageView) rootView.findViewById(R.id.icon);
		nameView = (CustomTextView) rootView.findViewById(R.id.title);
		emailView = (CustomTextView) rootView.findViewById(R.id.title2);
		// The adapter owns the MenuGroup list whose selected flags the click handlers change.
		menuAdapter = new MenuListAdapter(getActivity());

		listView.setAdapter(menuAdapter);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		// Joins first and last name with a space; if only FirstName "Ana" is stored the text is
		// "Ana ".
		nameView.setText(PrefsHelper.getString(getActivity(),
				"FirstName", "")
				+ " "
				+ PrefsHelper
						.getString(getActivity(), "LastName", ""));
		emailView.setText(PrefsHelper.getString(getActivity(),
				"EMAIL_OR_PHONE", ""));

		// DP holds the avatar as Base64 text. Null means none is stored, and the bundled default
		// icon is used. Both paths pass the bitmap through getRoundedBitmap with 140.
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
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(dpReceiver);
		super.onDestroy();
	}

	// Refreshes the header once the profile picture and user details are stored
	BroadcastReceiver dpReceiver = new BroadcastReceiver() {

		// Re-reads the same preferences as onCreateView. When DP is absent it leaves the current
		// avatar in place instead of switching to the default icon.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.bribedex.bribedex.app.READY_FOR_DP")) {
				String dpEncoded = PrefsHelper.getString(getActivity(),
						"DP", null);

				if (dpEncoded != null) {
					byte[] decodedByte = Base64.decode(dpEncoded.getBytes(),
							Base64.DEFAULT);
					Bitmap bcpy = BitmapFactory.decodeByteArray(decodedByte, 0,
							decodedByte.length);

					avatarView.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(bcpy,
							140));
				}
				nameView.setText(PrefsHelper.getString(getActivity(),
						"FirstName", "")
						+ " "
						+ PrefsHelper.getString(getActivity(),
								"LastName", ""));
				emailView.setText(PrefsHelper.getString(getActivity(),
						"EMAIL_OR_PHONE", ""));
			}
		}

	};

	/**
	 * Returns false without changing anything when the fragment isn't attached to a
	 * MainMenuActivity. Returning false also lets the list run its own child-click handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (getActivity() == null
				|| !(getActivity() instanceof MainMenuActivity)) {
			return false;
		}

		// Only the clicked group's children are touched. For a group with 3 children and
		// childPosition 1, children 0 and 2 become unselected and child 1 selected. Flags in other
		// groups stay as they were.
		for (int i = 0; i < ((MenuGroup) menuAdapter.getGroups().get(groupPosition)).getChildren()
				.size(); i++) {
			if (i == childPosition) {
				((MenuChild) (((MenuGroup) menuAdapter.getGroups().get(groupPosition)).getChildren()
						.get(i))).setSelected(true);
			} else {
				((MenuChild) (((MenuGroup) menuAdapter.getGroups().get(groupPosition)).getChildren()
						.get(i))).setSelected(false);
			}

			menuAdapter.notifyDataSetChanged();
		}

		((MainMenuActivity) getActivity()).onMenuItemSelected(groupPosition,
				true, childPosition);
		return false;
	}

	/**
	 * Marks only the clicked group selected across all groups and forwards it with child -1.
	 * Returning false leaves expand and collapse to the list's default behaviour.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (getActivity() == null
				|| !(getActivity() instanceof MainMenuActivity)) {
			return false;
		}

		for (int i = 0; i < menuAdapter.getGroups().size(); i++) {
			if (i == groupPosition) {
				((MenuGroup) menuAdapter.getGroups().get(i)).setSelected(true);
			} else {
				((MenuGroup) menuAdapter.getGroups().get(i)).setSelected(false);
			}
			menuAdapter.notifyDataSetChanged();
		}

		((MainMenuActivity) getActivity()).onMenuItemSelected(groupPosition,
				true, -1);
		return false;
	}

}
