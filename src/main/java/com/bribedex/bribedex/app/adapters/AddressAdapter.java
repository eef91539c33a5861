/*
 * Shows geocoder Address results in a RecyclerView, one row per address with its first line above
 * its second, and hands the tapped Address to the SearchAddressDialog.OnAddressSelectedListener
 * given at construction. The adapter owns its list: setAddresses swaps the contents and refreshes
 * the rows, onBindViewHolder reads rows from that list, and each view holder's click handler reads
 * from the same list, so rows and clicks follow the latest call to setAddresses.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.fragments.dialog.SearchAddressDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context context;
    /**
     * Created empty in the constructor and only changed in place, so the list that binding and
     * clicks read is never replaced.
     */
    private List<Address> addresses;
    private SearchAddressDialog.OnAddressSelectedListener listener;

    public AddressAdapter(Context context, SearchAddressDialog.OnAddressSelectedListener listener) {
        this.context = context;
        this.addresses = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_item_search_address, viewGroup, false);
        return new AddressViewHolder(view);
    }

    /**
     * Copies the given addresses into the adapter's own list, so later changes to the caller's
     * list are not seen; a null or empty argument leaves the list empty, and a full refresh
     * follows in every case.
     */
    public void setAddresses(List<Address> newAddresses)
    {
        addresses.clear();

        if (newAddresses != null &&
            newAddresses.size() > 0)
        {
            addresses.clear();
            addresses.addAll(newAddresses);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AddressViewHolder viewHolder, int position) {
        try {
            Address address = addresses.get(position);

            if (address != null) {
                // Android's Address reports -1 here when it holds no lines, so neither view is
                // set; an index of 0 fills only the main line, while 1 or more fills both.
                int addressLineIndex = address.getMaxAddressLineIndex();

                if (addressLineIndex >= 0) {
                    String addressLine = address.getAddressLine(0);
                    if (addressLine != null) {
                        viewHolder.addressView.setText(addressLine);
                    }
                    else
                    {
                        viewHolder.addressView.setText("");
                    }
                }

                if (addressLineIndex >= 1) {
                    String addressLine = address.getAddressLine(1);
                    if (addressLine != null) {
                        viewHolder.subAddressView.setText(addressLine);
                    }
                    else
                    {
                        viewHolder.subAddressView.setText("");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Non-static inner class so the click handler can read the adapter's current list and
     * listener.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView addressView;
        private CustomTextView subAddressView;

        public AddressViewHolder(final View itemView) {
            super(itemView);

            addressView = (CustomTextView) itemView.findViewById(R.id.tvAddress);
            subAddressView = (CustomTextView) itemView.findViewById(R.id.tvSubAddress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // holder reused for another row reports the row it now shows.
                    int adapterPosition = getAdapterPosition();
                    listener.onAddressSelected(addresses.get(adapterPosition));
                }
            });
        }
    }
}
