/*
 * Lists trustees with one action button per row, working in one of two modes fixed at
 * construction. In sharing mode the button toggles whether a trustee is shared; otherwise it
 * toggles whether the trustee is an emergency contact. A click posts the request through
 * ApiClient, tagged with the trustee's user id. onResponse finds the trustee by that tag, flips
 * the matching flag locally, sets dataChanged and refreshes. The adapter is its own ApiCallback
 * and also hands each response, error and message to a ResponseListener.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.GuardiansTrustee;

import java.util.List;

import org.json.JSONObject;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ContactViewHolder>
		implements ApiCallback {
	private List<GuardiansTrustee> trustees;
	private Context context;
	private ResponseListener apiClient;
	/**
	 * Set once any toggle response arrives and never reset in this class; callers read it through
	 * isDataChanged.
	 */
	private boolean dataChanged = false;
	private String userId;
	/**
	 * Decides, for the whole adapter, which labels the button shows and which endpoint a click
	 * posts to.
	 */
	private boolean sharing = false;

	public EmergencyContactAdapter(Context context, String userId,
								   List<GuardiansTrustee> trustees, boolean isSharing) {
		this.context = context;
		this.trustees = trustees;
		this.userId = userId;
		this.sharing = isSharing;
		// apiClient is a ResponseListener, not the ApiClient that sends the requests; the
		// callbacks below forward to it.
		apiClient = ResponseListener.create(context);
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_emergency_contact, parent, false);
		return new ContactViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ContactViewHolder holder, int position) {
		try {
			final GuardiansTrustee trustee = trustees.get(position);
			if (trustee != null) {
				holder.nameText.setText(trustee.getDisplayName());
				// tvInfo is hidden only when the layout supplies it, leaving just the name in the
				// row.
				if (holder.infoText != null)
					holder.infoText.setVisibility(View.GONE);
				// Resets to the default icon before requesting this trustee's image.
				holder.avatar.setImageResource(R.drawable.icon_default_user);
				holder.avatar.setImageUrl(trustee.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());
				// The label names the action a tap performs: a shared trustee gets UN SHARE on a
				// red button, an unshared one gets SHARE.
				if (sharing) {
					if (trustee.isShare()) {
						holder.actionButton.setText("UN SHARE");
						holder.actionButton.setBackgroundResource(R.drawable.btn_regular_red_selector);
					} else {
						holder.actionButton.setText("SHARE");
						holder.actionButton.setBackgroundResource(R.drawable.btn_sign_in_bg_selector);
					}
				} else {
					// Same pattern here: current emergency contacts get REMOVE, the others SELECT.
					if (trustee.isEmergencyContact()) {
						holder.actionButton.setText("REMOVE");
						holder.actionButton.setBackgroundResource(R.drawable.btn_regular_red_selector);
					} else {
						holder.actionButton.setText("SELECT");
						holder.actionButton.setBackgroundResource(R.drawable.btn_sign_in_bg_selector);
					}
				}
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each request asks for the opposite of the current flag. The flag itself
						// is flipped only in onResponse, so the label changes once the reply
						// arrives. The tag is the trustee id as a string.
						if (sharing)
							ApiClient.create(context, EmergencyContactAdapter.this).postWithTag("api/guardians/share", RequestBodies.dependentShareBody(userId, trustee.getUserId(), !trustee.isShare()), trustee.getUserId() + "");
						else
							updateEmergencyContact(userId, trustee.getUserId(), !trustee.isEmergencyContact());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String url, String type, String data, JSONObject response, String tag) {
		// A null tag is passed on; the local tag is still used below to find the trustee.
		apiClient.onResponse(url, type, data, response, null);
		switch (url) {
			case "api/guardians/emergencycontact":
				for (GuardiansTrustee trustee : trustees) {
					// The tag is parsed back to an int and compared with each trustee's id. The
					// first match is flipped and the loop stops.
					if (trustee.getUserId() == Integer.parseInt(tag)) {
						// Negating the flag gives the same value that the request sent.
						trustee.setEmergencyContact(!trustee.isEmergencyContact());
						dataChanged = true;
						notifyDataSetChanged();
						break;
					}
				}
				break;

			case "api/guardians/share":
				for (GuardiansTrustee trustee : trustees) {
					if (trustee.getUserId() == Integer.parseInt(tag)) {
						trustee.setShare(!trustee.isShare());
						dataChanged = true;
						notifyDataSetChanged();
						break;
					}
				}
				break;
		}
	}

	@Override
	public void onError(String url, String tag, String message) {
		apiClient.onError(url, tag, message);
	}

	@Override
	public void onMessage(String url, String message) {
		apiClient.onMessage(url, message);
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestFinish() {

	}


	/**
	 * Builds each display name as first name, a space and last name before appending, so binding
	 * can show it. For example, "Ann" and "Lee" give "Ann Lee". A null list is ignored.
	 */
	public void addTrustees(List<GuardiansTrustee> newTrustees) {
		if (newTrustees != null) {
			for (GuardiansTrustee trustee : newTrustees) {
				trustee.setDisplayName(trustee.getFirstName() + " " + trustee.getLastName());
			}
			// Appends to the existing list, so successive pages accumulate.
			trustees.addAll(newTrustees);
			notifyDataSetChanged();
		}
	}

	// Pages hold 10 items each
	public int getPageCount() {
		// Integer division plus one. For example, 25 trustees give 25 / 10 = 2, then 2 + 1 = 3.
		return (getItemCount() / 10) + 1;
	}

	@Override
	public int getItemCount() {
		return trustees.size();
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public class ContactViewHolder extends RecyclerView.ViewHolder {
		private CustomTextView nameText, infoText;
		protected Button actionButton;
		private CircularNetworkImageView avatar;

		public ContactViewHolder(View view) {
			super(view);
			nameText = view.findViewById(R.id.tvPersonName);
			infoText = view.findViewById(R.id.tvInfo);
			actionButton = (CustomButton) view.findViewById(R.id.customButton);
			avatar = view.findViewById(R.id.imgAvatar);
		}


	}

	/**
	 * Tags the add or remove request with the trustee id so onResponse can find the matching row.
	 */
	private synchronized void updateEmergencyContact(String dependentId, int trusteeId, boolean isAdd) {
		ApiClient.create(context, this).postWithTag("api/guardians/emergencycontact", RequestBodies.dependentEmergencyBody(dependentId, trusteeId, isAdd), trusteeId + "");
	}

	/**
	 * True once any share or emergency-contact flag has been flipped by a response since
	 * construction.
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}
}
