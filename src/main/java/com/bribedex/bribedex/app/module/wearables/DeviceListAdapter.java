/*
 * Builds the rows of a single-choice list of scanned wristbands and captures the name the user
 * types for the chosen one. The hosting fragment supplies the device list, reports taps through
 * setSelectedIndex, refreshes the list itself, and later reads getDevice and getDeviceName when
 * saving. Each bind draws the radio image and shows or hides the name field depending on whether
 * the row's position equals selectedIndex.
 */
package com.bribedex.bribedex.app.module.wearables;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference from the constructor. getItemCount, bindDevice and getDevice all index
     * into this same list.
     */
    List<WristBand> devices;


    /**
     * Returns a new  ViewHolder
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);

    }

    /**
     * Binds a particular RecyclerView.ViewHolder to a position.
     *
     * @param holder   The RecyclerView.ViewHolder to bind the data to
     * @param position The position of the RecyclerView.ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because holders only come from inflateItem, which always returns a
        // DeviceViewHolder.
        bindDevice((DeviceViewHolder) holder, position);

    }


    public DeviceListAdapter(FragmentActivity context, List<WristBand> devices) {

        this.context = context;
        this.devices = devices;


    }

    public DeviceViewHolder inflateItem(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_scanned_devices, parent, false);

        return new DeviceViewHolder(view);
    }

    /**
     * Position of the one row drawn as chosen. It starts at 0 to match the fragment picking device
     * 0 by default.
     */
    int selectedIndex = 0;


    /**
     * Only stores the index and does not redraw. The caller must call notifyDataSetChanged
     * afterwards so the old and new rows rebind.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Sets scanned device data to a specific ViewHolder
     *
     * @param holder
     * @param position
     */
    public void bindDevice(DeviceViewHolder holder, final int position) {


        holder.nameText.setText(devices.get(position).getName());


        // Both branches set the image, the visibility and the focus. A recycled holder may still
        // carry the state of the row it showed before.
        if(selectedIndex==position) {
            holder.radioButton.setImageResource(R.drawable.ic_rb_selected);
            holder.nameEdit.setVisibility(View.VISIBLE);
            holder.nameEdit.requestFocus();
        }else{
            holder.radioButton.setImageResource(R.drawable.ic_rb_non_selcted);
            holder.nameEdit.setVisibility(View.GONE);
            holder.nameEdit.clearFocus();
        }



        // A watcher is added on every bind, and all of them write the one adapter-wide deviceName
        // field. Whatever was typed last, in any row, is what getDeviceName returns.
        holder.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                deviceName = s.toString();

            }
        });


    }

    /**
     * Stays null until text changes in a name field. The save handler treats null or empty as "no
     * name entered".
     */
    String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Relies on List.get, so a position outside 0..size-1 throws.
     */
    public WristBand getDevice(int pos) {
        return devices.get(pos);
    }


    /**
     * Returns the total number of items in the data set
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {

        return devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {


        CustomTextView nameText;
        CustomEditText nameEdit;
        AppCompatImageView radioButton;

        public DeviceViewHolder(View itemView) {
            super(itemView);



            radioButton =(AppCompatImageView) itemView.findViewById(R.id.ivRadioButton);
            nameText =(CustomTextView) itemView.findViewById(R.id.tvName);
            nameEdit =(CustomEditText) itemView.findViewById(R.id.etName);


        }
    }
}
