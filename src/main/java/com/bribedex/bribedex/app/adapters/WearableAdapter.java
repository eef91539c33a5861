/*
 * Lists the user's wearable devices from the local greenDAO Wearable table, sorted by device name,
 * and routes a row tap by device type: fitness bands open the band info screen, scales open the
 * fitness dashboard, and any other type opens a configuration fragment. Taps on the remove icon
 * ask for confirmation, then send a delete request to the server. When the server replies,
 * onResponse drops the device from the list and the database, and for a band also clears the saved
 * default band preferences. setWearables replaces the whole table and list with a fresh server
 * list. Band and scale taps need Bluetooth on and, for scales, a complete user profile.
 */
package com.bribedex.bribedex.app.adapters;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.FitnessDashboardActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.api.ApiCallback;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.ResponseListener;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.entities.WearableDao;
import com.bribedex.bribedex.app.fragments.DeviceConfigurationFragment;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.view.FitnessInfoActivity;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.common.PeoplePrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public class WearableAdapter extends RecyclerView.Adapter<WearableAdapter.WearableViewHolder> implements ApiCallback {

	private Activity activity;
	private List<Wearable> wearables;
	WearableDao wearableDao;
	private ResponseListener apiManager;
	/**
	 * Adapter position of the last tapped row, or -1 before any tap; the click listener sets it
	 * before using it to index wearables.
	 */
	public int selectedPosition = -1;

	public class WearableViewHolder extends RecyclerView.ViewHolder {

		private CustomTextView nameText;
		private CircularNetworkImageView avatar;
		private ImageView removeButton;

		public WearableViewHolder(View itemView) {
			super(itemView);

			nameText = (CustomTextView) itemView.findViewById(R.id.tvPersonName);
			removeButton = (ImageView) itemView.findViewById(R.id.removeDevice);
			avatar = (CircularNetworkImageView) itemView.findViewById(R.id.imgAvatar);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = getAdapterPosition();

					// One listener serves both the row and its remove icon, so the view id picks
					// the action; a row that is neither a band nor a scale opens
					// DeviceConfigurationFragment, which needs the activity to be a
					// SettingsActivity.
					if (v.getId() == R.id.removeDevice) {
						confirmRemove(wearables.get(selectedPosition));
					} else {
						if (wearables.get(selectedPosition).getDevice_type_id() == 2006) {
							if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
								// A band opens only if it is the band the presenter already holds
								// by id, ignoring case, or if no band is connected; otherwise the
								// user is asked to disconnect the other band first.
								if (wearables.get(selectedPosition).getDevice_id().equalsIgnoreCase(WearableBandPresenter.getInstance(activity.getApplicationContext()).getDeviceId()) || !WearableBandPresenter.getInstance(activity.getApplicationContext()).isConnected()) {
									Intent intent = new Intent(activity, FitnessInfoActivity.class);
									intent.putExtra("KEY_BRIBEDEX_DEVICE_ID", wearables.get(selectedPosition).getBribedex_device_id());
									intent.putExtra("KEY_MAC_ID", wearables.get(selectedPosition).getDevice_id());
									intent.putExtra("KEY_TYPE_ID", wearables.get(selectedPosition).getCategory());
									intent.putExtra("KEY_BAND_MODEL",wearables.get(selectedPosition).getModel());
									activity.startActivity(intent);
								} else {
									Toast.makeText(activity, "Please disconnect the already connected fitness band", Toast.LENGTH_SHORT).show();
								}

							} else {
								// Request code 100 comes back to the hosting activity's
								// onActivityResult; the tap itself does not retry after Bluetooth
								// is turned on.
								requestBluetoothEnable(activity, 100);
							}
						} else if (wearables.get(selectedPosition).getDevice_type_id() == 2009) {
							// Scale readings need birthdate, height and gender, so the profile is
							// checked before the Bluetooth check.
							if (isProfileComplete()) {
								if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
									// The scale screen (ScaleSettingsFragment) runs only in the fitness dashboard, which it
									// takes its host to be.
									Intent intent = new Intent(activity, FitnessDashboardActivity.class);
									intent.putExtra("KEY_BRIBEDEX_DEVICE_ID", wearables.get(selectedPosition).getBribedex_device_id());
									intent.putExtra("KEY_MAC_ID", wearables.get(selectedPosition).getDevice_id());
									intent.putExtra("KEY_TYPE_ID", "2009");
									intent.putExtra("KEY_BAND_NAME", wearables.get(selectedPosition).getDevice_name());
									activity.startActivity(intent);
								} else {
									requestBluetoothEnable(activity, 100);
								}
							} else {
								Toast.makeText(activity, "Please set birthdate & height & gender in your profile", Toast.LENGTH_SHORT).show();
							}
						} else {
							((SettingsActivity) activity).showFragment(DeviceConfigurationFragment.newInstance(wearables.get(selectedPosition)), DeviceConfigurationFragment.class.getName());
						}
					}
				}
			};
			itemView.setOnClickListener(listener);
			removeButton.setOnClickListener(listener);
		}
	}

	@Override
	public WearableViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return createHolder(parent, position);
	}

	@Override
	public void onBindViewHolder(WearableViewHolder holder, int position) {
		bindWearable(holder, position);
	}


	/**
	 * Loads the list straight from the database at construction, sorted ascending by device name,
	 * so rows show before any server refresh.
	 */
	public WearableAdapter(Activity activity) {
		this.activity = activity;
		this.apiManager = ResponseListener.create(this.activity);
		this.wearableDao = BribedexApplication.getInstance().getDaoSession().getWearableDao();

		if (this.wearableDao != null)
			this.wearables = this.wearableDao.queryBuilder().orderAsc(WearableDao.Properties.Device_name).list();

		// Falls back to an empty list when no DAO or query result is available, so getItemCount
		// and setWearables can use wearables without a null check.
		if (this.wearables == null)
			this.wearables = new ArrayList<Wearable>();
	}

	/**
	 * Types 2006, 2008 and any unknown type all show the watch icon; only 2009 shows the scales
	 * icon.
	 */
	public void bindWearable(WearableViewHolder holder, int position) {
		Wearable wearable = this.wearables.get(position);
		holder.nameText.setText(wearable.getDevice_name());
		// Device type ids: 2006 is the fitness band, 2009 the scale
		switch (wearable.getDevice_type_id()) {
			case 2006:
				holder.avatar.setImageResource(R.drawable.ic_wearable_watch);
				break;
			case 2008:
				holder.avatar.setImageResource(R.drawable.ic_wearable_watch);
				break;
			case 2009:
				holder.avatar.setImageResource(R.drawable.scales);
				break;
			default:
				holder.avatar.setImageResource(R.drawable.ic_wearable_watch);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return this.wearables.size();
	}

	public WearableViewHolder createHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.list_item_wearable, parent, false);
		return new WearableViewHolder(view);
	}

	/**
	 * Returns true only when the device has a Bluetooth adapter that is already on. If the adapter
	 * is off it starts the system enable prompt and returns false; with no adapter it returns
	 * false and asks nothing.
	 */
	public static boolean requestBluetoothEnable(Activity activity, int requestCode) {
		boolean result = false;

		BluetoothAdapter bluetoothAdapter = ((BluetoothManager) activity.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				result = false;
				activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Complete means gender is "Male" or "Female" ignoring case, age is not 0, and height parses
	 * to a non-zero integer. For example gender "female", age 30, height "170" gives true, and
	 * height "" gives 0 and so false.
	 */
	public boolean isProfileComplete() {
		boolean isComplete = false;
		String gender = UserSession.getInstance().loadUserProfile().getMedicals().getGender();

		if (gender != null && (gender.equalsIgnoreCase("Male") || gender.equalsIgnoreCase("Female")) && UserSession.getInstance().loadUserProfile().getMedicals().getAge() != 0) {
			String userHeight = UserSession.getInstance().loadUserProfile().getHeight();
			// The stored height must be a plain integer string, since Integer.parseInt throws
			// NumberFormatException on anything else.
			int height = (userHeight != null && userHeight.length() > 0) ? Integer.parseInt(userHeight) : 0;
			if (height != 0) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	private void confirmRemove(final Wearable wearable) {
		// The dialog appears only when a network connection is available and the wearable is not
		// null; otherwise the tap does nothing further here.
		if (NetworkUtils.isInternetOn3(this.activity, true) && wearable != null) {
			UiHelper.showConfirmDialog(this.activity, wearable.getDevice_name(), this.activity.getString(R.string.alert_message_remove_device), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == dialog.BUTTON_POSITIVE) {
						boolean isConnectedBand = WearableBandPresenter.getInstance(activity).isConnected();
						String currentBandDeviceId = WearableBandPresenter.getInstance(activity).getDeviceId();
						// The presenter's connect call is made only when the device being removed
						// is the band the presenter holds and it is connected, before the delete
						// request is sent.
						if (wearable.getDevice_id().equalsIgnoreCase(currentBandDeviceId) && isConnectedBand) {
							WearableBandPresenter.getInstance(activity).connect();
						}
						// The device id is passed as the request tag, and onResponse looks the
						// device up again by that value in key.
						ApiClient.create(activity, WearableAdapter.this).deleteWithTag("api/devices/delete", ApiParams.deleteDeviceParams(wearable.getBribedex_device_id()), wearable.getDevice_id());
					}
				}
			});
		}
	}

	/**
	 * A null or empty list is ignored, leaving the table and rows as they were. Otherwise the
	 * table is cleared and refilled in one transaction, then the rows are reloaded from it in name
	 * order.
	 */
	public void setWearables(List<Wearable> wearables) {
		if (wearables != null && wearables.size() != 0) {
			if (this.wearableDao != null)
				this.wearableDao.deleteAll();

			//Insert
			if (this.wearableDao != null)
				this.wearableDao.insertOrReplaceInTx(wearables);

			// The list is cleared and notified before being refilled, so the reloaded rows come in
			// sorted by the database rather than in the order given.
			this.wearables.clear();
			notifyDataSetChanged();
			this.wearables.addAll(this.wearableDao.queryBuilder().orderAsc(WearableDao.Properties.Device_name).list());
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResponse(String apiName, String tag, String message, JSONObject jObj, String key) {
		// The shared ResponseListener handles the generic response first, and is given null
		// instead of this call's key.
		apiManager.onResponse(apiName, tag, message, jObj, null);

		switch (apiName) {
			case "api/devices/delete":
				// key holds the device id sent with the delete; a null key skips both the list and
				// the database removal.
				if (key != null) {
					int deviceTypeId = 0;
					Wearable wearable = null;
					for (int index = 0; index < this.wearables.size(); index++) {
						wearable = this.wearables.get(index);
						if (key.equals(wearable.getDevice_id())) {
							deviceTypeId = wearable.getDevice_type_id();
							// Only the first list row with that device id is removed; the loop
							// stops there.
							this.wearables.remove(index);
							notifyDataSetChanged();
							break;
						}
					}

					// Every database row with that device id is deleted, even when no list row
					// matched.
					QueryBuilder<Wearable> qb = wearableDao.queryBuilder();
					qb.where(WearableDao.Properties.Device_id.eq(key), new WhereCondition[0]);
					List<Wearable> deletedReminder = qb.list();
					wearableDao.deleteInTx(deletedReminder);
					// deviceTypeId stays 0 when the device was not in the list, so the saved band
					// settings are cleared only for a band that was shown.
					if (deviceTypeId == 2006) {

						PeoplePrefs.setString(activity, "defaultBand_model", "");
						PeoplePrefs.setString(activity, "defaultBand_lifetron_deviceid", "");
						PeoplePrefs.setString(activity, "defaultBand_macid", "");
						PeoplePrefs.setString(activity, "defaultBand_model", "");
						// The static battery level is reset so no reading from the removed band
						// stays on screen.
						WearableBandPresenter.batteryLevel = 0;
						if (WearableBandPresenter.getInstance(activity).isConnected()) {
							WearableBandPresenter.getInstance(activity).connect();
						}
					}
				}

				break;
		}
	}

	@Override
	public void onError(String apiName, String tag, String errMessage) {
		// Errors and messages are only passed to the shared ResponseListener; the list and
		// database stay as they are.
		apiManager.onError(apiName, tag, errMessage);
	}

	@Override
	public void onMessage(String apiName, String message) {
		apiManager.onMessage(apiName, message);
	}

	@Override
	public void onRequestFinish() {

	}

	@Override
	public void onRequestStart() {

	}
}
