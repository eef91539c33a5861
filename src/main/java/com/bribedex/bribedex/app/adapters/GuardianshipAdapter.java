/*
 * Shows the user's guardianships from the local GuardianDao store, sorted by display name. It
 * offers a text filter and per-row buttons for editing, sharing and pairing a device. Two list
 * references are kept: allGuardians is the full list, and guardians is what is shown, which the
 * filter swaps for a filtered copy. setGuardians empties the store and the list, saves the new
 * guardians, then reloads the sorted rows from the store. Network callbacks go on to a
 * ResponseListener, and a broadcast follows a marked notification.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.GuardianDao;
import com.bribedex.bribedex.app.fragments.EditUpdateProfileFragment;
import com.bribedex.bribedex.app.fragments.GuardiansTrusteesFragment;
import com.bribedex.bribedex.app.fragments.PairDeviceFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuardianshipAdapter extends RecyclerView.Adapter<GuardianshipAdapter.GuardianViewHolder> implements ApiCallback {
	/**
	 * The displayed rows: either the same list as allGuardians or the filter's result.
	 */
	private List<Guardian> guardians;
	/**
	 * The full, unfiltered list that the filter searches.
	 */
	private List<Guardian> allGuardians;
	private Context context;
	private GuardianFilter filter = new GuardianFilter();
	private GuardianDao guardianDao;
	private ResponseListener apiClient;
	private Fragment fragment;

	public GuardianshipAdapter(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
		guardianDao = BribedexApplication.getInstance().getDaoSession().getGuardianDao();
		if (guardianDao != null) {
			// Initial rows come from the local store, in ascending DisplayName order.
			guardians = guardianDao.queryBuilder().orderAsc(GuardianDao.Properties.DisplayName).list();
		}
		// Covers a missing DAO or query result, so getItemCount never sees null.
		if (guardians == null)
			guardians = new ArrayList<>();
		// Both references start as the same list object.
		allGuardians = guardians;
		apiClient = ResponseListener.create(context);
	}

	@Override
	public GuardianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Logger.logEmpty();
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_guardianships, parent, false);
		return new GuardianViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GuardianViewHolder holder, int position) {
		Logger.logEmpty();
		try {
			// Both buttons are made visible again on every bind because holders are recycled.
			holder.shareButton.setVisibility(View.VISIBLE);
			holder.addDeviceButton.setVisibility(View.VISIBLE);
			final Guardian guardian = guardians.get(position);
			holder.nameText.setText(guardian.getDisplayName());
			holder.addressText.setText(guardian.getAddress());
			holder.avatar.setImageResource(R.drawable.icon_default_user);
			holder.avatar.setImageUrl(guardian.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
			holder.editDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MainActivity) context).showFragment(EditUpdateProfileFragment.newInstance(guardian), EditUpdateProfileFragment.class.getName());
				}
			});
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share dialog opens only when a connection is available; otherwise the
					// no-internet message is shown.
					if (DeviceUtils.getInstance().isInternetOn2((Context) context))
						GuardiansTrusteesFragment.newShareInstance(guardian.getDependentId()).show(((MainActivity) context).getSupportFragmentManager(), GuardiansTrusteesFragment.class.getSimpleName());
					else
						MessageUtils.showMessage(context, context.getResources().getString(R.string.no_internet_connection));
				}
			});

			holder.addDeviceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The pairing dialog uses the hosting fragment's manager; without a fragment
					// the click only logs.
					if (fragment != null && guardian != null) {
						PairDeviceFragment.newInstance(guardian).show(fragment.getFragmentManager(), PairDeviceFragment.class.getSimpleName());
					} else
						Logger.logMessage("Fragment = " + fragment + " Guardian = " + guardian);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearGuardians() {
		// Deletes every stored guardian, not only the displayed ones.
		if (guardianDao != null)
			guardianDao.deleteAll();
		// After filtering, guardians is the filtered list; the full list is cleared and shown
		// again so both point to the same list.
		allGuardians.clear();
		guardians = allGuardians;
		notifyDataSetChanged();
	}

	public void setGuardians(List<Guardian> newGuardians) {
		if (newGuardians != null) {
			clearGuardians();
			for (Guardian guardian : newGuardians) {
				// The display name is the first name, plus a space and the last name when there is
				// one; for example "Ann" with no last name stays "Ann". Both sorting and filtering
				// use this field.
				guardian.setDisplayName(guardian.getFirstName() + (guardian.getLastName() != null ? (" " + guardian.getLastName()) : ""));
			}
			// Saved in one transaction after clearGuardians emptied the store, then read back
			// sorted by display name.
			guardianDao.insertOrReplaceInTx(newGuardians);
			// After clearGuardians, guardians and allGuardians are the same list, so the filter
			// also sees these rows.
			guardians.addAll(guardianDao.queryBuilder().orderAsc(GuardianDao.Properties.DisplayName).list());
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResponse(String url, String type, String data, JSONObject response, String tag) {
		// The tag is not passed on.
		apiClient.onResponse(url, type, data, response, null);
		switch (url) {
			case "api/request/trustee/connect":
				break;

			case "api/request/marknotification":
				// Broadcasts this action so listening components can refresh the user's details.
				context.sendBroadcast(new Intent("com.bribedex.bribedex.app.UDPATE_USER_DETAILS"));
				break;
		}
	}

	@Override
	public void onError(String url, String type, String message) {
		apiClient.onError(url, type, message);
	}

	@Override
	public void onMessage(String url, String message) {
		apiClient.onMessage(url, message);
	}

	@Override
	public int getItemCount() {
		return guardians.size();
	}

	@Override
	public long getItemId(int i) {
		// Uses the guardian's user id as the row id.
		return guardians.get(i).getUserId();
	}

	public class GuardianViewHolder extends RecyclerView.ViewHolder {
		private CustomTextView nameText, addressText;
		private ImageView editDeleteButton, shareButton, addDeviceButton;
		private CircularNetworkImageView avatar;

		public GuardianViewHolder(View view) {
			super(view);
			nameText = view.findViewById(R.id.tvPersonName);
			addressText = view.findViewById(R.id.tvInfo);
			editDeleteButton = view.findViewById(R.id.imgEditDelete);
			shareButton = view.findViewById(R.id.imgShareGuardian);
			addDeviceButton = view.findViewById(R.id.imgAddDevice);
			avatar = view.findViewById(R.id.imgAvatar);
		}
	}


	public Filter getFilter() {
		return filter;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestFinish() {

	}

	private class GuardianFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on the display name; for example "an"
			// matches "Ann Lee". An empty query keeps everyone.
			String query = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			// Always starts from the full list, so widening the query brings back rows that an
			// earlier query removed.
			List<Guardian> guardianCopy = allGuardians;
			final int count = guardianCopy.size();
			final ArrayList<Guardian> filteredGuardians = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				if (guardianCopy.get(i).getDisplayName().toLowerCase().contains(query)) {
					filteredGuardians.add(guardianCopy.get(i));
				}
			}
			result.values = filteredGuardians;
			result.count = filteredGuardians.size();
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces only the displayed reference; allGuardians keeps the full list.
			guardians = (ArrayList<Guardian>) results.values;
			notifyDataSetChanged();
		}
	}
}
