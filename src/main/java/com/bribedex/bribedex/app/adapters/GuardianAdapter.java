/*
 * Backs a list view of guardians, inflating one row per guardian and binding its name, address and
 * photo. Two lists are kept: allGuardians holds every guardian added, and guardians holds what the
 * view shows. Both names refer to the same list object until the filter publishes a result. The
 * filter matches lowercase text against each guardian's display name, which getView sets from the
 * first and last names, and its result becomes the shown list.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.utils.UiHelper;

import java.util.ArrayList;

public class GuardianAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<Guardian> guardians;
	private ArrayList<Guardian> allGuardians;
	/**
	 * One filter instance serves every getFilter call, and its results always replace this
	 * adapter's shown list.
	 */
	private GuardianFilter filter = new GuardianFilter();

	public GuardianAdapter(Context context) {
		this.context = context;
		guardians = new ArrayList<Guardian>();
		// guardians and allGuardians start as one list; addGuardians always fills the list the
		// filter searches, even after a filter result replaces guardians.
		allGuardians = guardians;
	}

	@Override
	public int getCount() {
		return guardians.size();
	}

	@Override
	public Object getItem(int position) {
		return getGuardian(position);
	}

	public Guardian getGuardian(int position) {
		return guardians.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardianViewHolder holder;
		// Rows are inflated and their child views looked up only when no recycled view is given. A
		// recycled row carries its GuardianViewHolder as its tag, so the lookups run once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_trusted_guardian,
					null);
			holder = new GuardianViewHolder();
			holder.nameView = (CustomTextView) convertView.findViewById(R.id.tvName);
			holder.infoView = (CustomTextView) convertView
					.findViewById(R.id.tvInfo1);
			holder.trackButton = (CustomButton) convertView
					.findViewById(R.id.btnTrack);

			holder.photoView = (CircularNetworkImageView) convertView
					.findViewById(R.id.imgTrustedPerson);

			convertView.setTag(holder);
		} else {
			holder = (GuardianViewHolder) convertView.getTag();
		}
		final Guardian guardian = guardians.get(position);


        // The name is rebuilt on every bind, so first "Ann" and last "Lee" give "Ann Lee". The
        // filter matches against this stored value.
        guardian.setDisplayName(guardian.getFirstName() + " " + guardian.getLastName());
		holder.nameView.setText(guardian
				.getDisplayName());

		holder.infoView.setText(guardian.getAddress());

		holder.trackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// The default image is set on every bind, before the load, because the row may be a
		// recycled one.
		holder.photoView.setDefaultImageResId(R.drawable.icon_default_user);
		UiHelper.loadImage(guardian.getImageUrl(), holder.photoView);
		return convertView;
	}

	public void addGuardians(ArrayList<Guardian> guardians) {
		if (guardians != null) {
			// The identity check tells whether a filter result is being shown. If so, the new
			// guardians go to both lists: with 2 of 5 shown, adding 3 leaves 5 shown and 8 in all.
			// If not, the single add below covers both names. A null argument only triggers a
			// refresh.
			if (this.guardians != allGuardians) {
				this.guardians.addAll(guardians);
			}
			allGuardians.addAll(guardians);

		}
		notifyDataSetChanged();
	}

	/**
	 * GET a filter object from this class You can perform the filtering once
	 * you receive the filter object
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Filter helper object
	 * 
	 */
	private class GuardianFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {

			// Lowercasing both sides makes the match case-insensitive, so "an" matches "Ann Lee".
			// An empty string is contained in every name, so it keeps all guardians.
			String filterString = charSequence.toString().toLowerCase();

			FilterResults results = new FilterResults();

			// The full list is always searched, so widening the text brings back guardians that
			// the previous result dropped.
			final ArrayList<Guardian> filteredList = allGuardians;

			int count = filteredList.size();
			final ArrayList<Guardian> nlist = new ArrayList<Guardian>(
					count);


			for (int i = 0; i < count; i++) {
				Guardian guardian = filteredList.get(i);

				if (guardian.getDisplayName().toLowerCase().contains(
						filterString)) {
					nlist.add(filteredList.get(i));
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The filtered list replaces guardians, and after that addGuardians adds both to this
			// copy and to allGuardians.
			guardians=(ArrayList<Guardian>) results.values;
			notifyDataSetChanged();

		}
	}

	static class GuardianViewHolder {
		private CircularNetworkImageView photoView;
		private CustomTextView nameView;
		private CustomTextView infoView;
		private Button trackButton;

	}
}
