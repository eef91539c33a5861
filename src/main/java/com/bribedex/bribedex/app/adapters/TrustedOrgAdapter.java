/*
 * Shows the user's trusted registered organisations in a RecyclerView list and lets each row open
 * the org's profile, its guardians dialog for schools, or a chat with the org. Rows are read from
 * visibleOrgs, while OrgFilter searches allOrgs by name and publishes a new list into visibleOrgs;
 * setItems points visibleOrgs back at the full list. The adapter is also an ApiCallback that shows
 * each API response message and reacts to the mark-notification call.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.fragments.OrgProfileInfoFragment;
import com.bribedex.bribedex.app.fragments.SchoolGuardiansFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.lifetronschatlib.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TrustedOrgAdapter extends RecyclerView.Adapter<TrustedOrgAdapter.OrgViewHolder> implements ApiCallback {

	private List<TrustedRegisteredOrg> allOrgs;
	private List<TrustedRegisteredOrg> visibleOrgs;
	private Context mContext;
	/**
	 * One filter instance is returned by every getFilter call, so each new filter result replaces
	 * the rows of the one before.
	 */
	private OrgFilter mFilter = new OrgFilter();

	public TrustedOrgAdapter(Context context) {
		mContext = context;
		visibleOrgs = new ArrayList<TrustedRegisteredOrg>();
		// Both lists start as the same object, until a filter result shows a separate list.
		// setItems and removeOrg change allOrgs, the full list the filter reads, and the rows shown.
		allOrgs = visibleOrgs;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onResponse(String apiName, String tag, String message, JSONObject jObj, String key) {
		Logger.logMessage("ACTION:" + apiName + "  " + tag + ":" + message + "\n" + (jObj != null ? jObj.toString() : null));
		// Every response's message is shown to the user before the per-API handling below; a
		// trustee connect response needs nothing beyond that.
		MessageUtils.showMessage(mContext, message);

		switch (apiName) {
			case "api/request/marknotification":
				// Broadcasts this exact action string, so only receivers whose intent filter uses
				// the same spelling are reached.
				mContext.sendBroadcast(new Intent("com.bribedex.bribedex.app.UDPATE_USER_DETAILS"));
				break;
			case "api/request/trustee/connect":
				break;
		}
	}

	@Override
	public void onError(String apiName, String tag, String errMessage) {
		// Errors are only logged; the user sees nothing.
		Logger.logMessage(tag + ":" + errMessage);
	}

	@Override
	public void onMessage(String apiName, String message) {
		Logger.logMessage(message);
	}

	@Override
	public void onRequestFinish() {

	}


	@Override
	public OrgViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return createHolder(parent, position);
	}

	@Override
	public void onBindViewHolder(OrgViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public OrgViewHolder createHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trusted_org_registered, parent, false);
		return new OrgViewHolder(view);
	}

	/**
	 * Binds a row from visibleOrgs, the possibly filtered list, so position counts within the
	 * filtered rows. Each bind sets fresh click listeners that capture that row's org.
	 */
	public void bindHolder(OrgViewHolder holder, int position) {
		try {

			final TrustedRegisteredOrg org = visibleOrgs.get(position);

			holder.nameText.setText(org.getOrgName());
			holder.infoText.setText(org.getTypeDisplayName());
			holder.avatar.setImageUrl(org.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());

			holder.shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.logEmpty();

					((BribedexBaseActivity) mContext).showDetailFragment(OrgProfileInfoFragment.newInstance(org));
				}
			});

			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only orgs whose type name equals "schools", ignoring case, open the
					// guardians dialog; for other types a row tap does nothing.
					if (org != null && org.getTypeName() != null && org.getTypeName().equalsIgnoreCase("schools")) {
						SchoolGuardiansFragment.newInstance(org).show(((MainActivity) mContext).getSupportFragmentManager(), SchoolGuardiansFragment.class.getSimpleName());
					}
				}
			});

			holder.chatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uid is joined to an empty string so ChatActivity gets it as a String.
					ChatActivity.launch(mContext, "" + org.getUid(), org.getOrgName());
				}
			});
		} catch (Exception e) {
			// Any exception while binding, such as a position past the list end, is printed and
			// the row keeps whatever it showed before.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return visibleOrgs.size();
	}

	@Override
	public long getItemId(int position) {
		// RecyclerView uses this org id as the item id only when stable ids are turned on.
		return visibleOrgs.get(position).getOrgId();
	}


	/**
	 * The new orgs are copied into allOrgs and visibleOrgs is reset to it, so any active filter is
	 * dropped and every org shows again. A null list is ignored.
	 */
	public void setItems(List<TrustedRegisteredOrg> orgs) {
		if (orgs != null) {
			allOrgs.clear();
			allOrgs.addAll(orgs);
			visibleOrgs = allOrgs;
			notifyDataSetChanged();
		}
	}


	/**
	 * Every org in the full list whose id matches is removed, and the list is refreshed once for
	 * each removal.
	 */
	public void removeOrg(int orgId) {
		for (Iterator<TrustedRegisteredOrg> iterator = allOrgs.iterator(); iterator.hasNext(); ) {
			TrustedRegisteredOrg org = iterator.next();
			if (org.getOrgId() == orgId) {
				iterator.remove();
				visibleOrgs.remove(org);
				notifyDataSetChanged();
			}
		}
	}


	public Filter getFilter() {
		return mFilter;
	}

	private class OrgFilter extends Filter {

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// After this, visibleOrgs is a fresh list from the filter; allOrgs stays the full list.
			visibleOrgs = (ArrayList<TrustedRegisteredOrg>) results.values;
			notifyDataSetChanged();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching ignores case: constraint "Sch" becomes "sch", so "City School" is kept, and
			// an empty constraint keeps every org.
			final String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();
			// Filter runs this method off the main thread and publishResults on it, so this reads
			// allOrgs while it may still be changed from the UI thread.
			final List<TrustedRegisteredOrg> list = allOrgs;

			int count = list.size();
			final ArrayList<TrustedRegisteredOrg> nlist = new ArrayList<TrustedRegisteredOrg>(count);

			int i = 0;
			for (i = 0; i < count; i++) {
				if (list.get(i).getOrgName().toLowerCase().contains(filterString)) {
					nlist.add(list.get(i));
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}
	}

	/**
	 * Holds the row views looked up once when the row is inflated; bindHolder fills them and sets
	 * their listeners.
	 */
	public class OrgViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout layout;
		private CustomTextView nameText, infoText;
		private CircularNetworkImageView avatar;

		protected ImageButton shareButton, chatButton;

		public OrgViewHolder(View itemView) {
			super(itemView);

			layout = (RelativeLayout) itemView.findViewById(R.id.layoutListItem);
			nameText = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
			infoText = (CustomTextView) itemView.findViewById(R.id.tvInfo);
			shareButton = (ImageButton) itemView.findViewById(R.id.btnShareInfo);
			chatButton = (ImageButton) itemView.findViewById(R.id.btnChat);
			avatar = (CircularNetworkImageView) itemView.findViewById(R.id.imgTrustedPerson);
		}
	}
}
