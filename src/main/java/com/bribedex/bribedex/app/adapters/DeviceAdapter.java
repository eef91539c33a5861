/*
 * Shows a list of devices and keeps at most one row selected. Each row has the device name, its
 * id, a fixed wear icon and a radio button. Tapping a row or its radio button stores that row's
 * adapter position in selectedPosition and rebinds every row, so only the matching row stays
 * checked. getSelectedDevice reads that position back.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomRadioButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.BribedexDevice;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
	private List<BribedexDevice> devices;
	private Context context;
	/**
	 * -1 means no row is selected. onBindViewHolder and getSelectedDevice compare against it, and
	 * setDevices does not reset it.
	 */
	public int selectedPosition = -1;
	public DeviceAdapter(Context context, List<BribedexDevice> devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_device, parent, false);
		return new DeviceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DeviceViewHolder holder, int position) {
		BribedexDevice device = devices.get(position);
		holder.nameText.setText(device.getDeviceName());
		holder.infoText.setText(device.getDeviceId());
		holder.avatar.setImageResource(R.drawable.ic_device_wear_blue);
		// Every bind sets the checked state explicitly, so a recycled holder that was checked for
		// another row gets unchecked.
		holder.radioButton.setChecked((position == selectedPosition));
	}

	@Override
	public int getItemCount() {
		return devices.size();
	}

	public class DeviceViewHolder extends RecyclerView.ViewHolder {
		private CustomTextView nameText, infoText;
		private CustomRadioButton radioButton;
		private CircularNetworkImageView avatar;
		public DeviceViewHolder(View view) {
			super(view);
			nameText = view.findViewById(R.id.tvPersonName);
			infoText = view.findViewById(R.id.tvInfo);
			radioButton = view.findViewById(R.id.customRadioButton);
			avatar = view.findViewById(R.id.imgAvatar);
			View.OnClickListener listener  = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition gives the row's position at click time, not the position
					// it was bound with.
					selectedPosition = getAdapterPosition();
					// Rebinding the whole range clears the radio on the previously selected row as
					// well as checking the new one. For example, 5 devices rebind items 0 to 4.
					notifyItemRangeChanged(0, devices.size());
				}
			};
			view.setOnClickListener(listener);
			// The radio button shares the row's listener, so tapping it directly also goes through
			// selectedPosition instead of toggling on its own.
			radioButton.setOnClickListener(listener);
		}
	}

	public void setDevices(List<BribedexDevice> newDevices) {
		// A null list is ignored and the current devices stay.
		if (newDevices != null) {
			devices = newDevices;
			notifyDataSetChanged();
		}
	}

	public BribedexDevice getSelectedDevice() {
		// If the list was replaced by a shorter one, selectedPosition can be past its end; the
		// catch then returns null.
		try {
			if (selectedPosition != -1)
				return devices.get(selectedPosition);
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
