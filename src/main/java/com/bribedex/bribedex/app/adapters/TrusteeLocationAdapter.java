/*
 * Shows trustee locations as circular avatars in a BaseAdapter, reusing rows through convertView
 * with a holder kept in the view's tag. Each avatar loads the trustee's image and takes a border
 * colour from its location category. A tap sends the Handler given through setHandler a Message
 * carrying code 101 and that location's latitude and longitude.
 */
package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.LocationCategory;
import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class TrusteeLocationAdapter extends BaseAdapter {

	private ArrayList<TrusteeLocation> locations;
	private LayoutInflater inflater;
	private Handler handler;
	private Context context;
	public TrusteeLocationAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		locations = new ArrayList<>();
		this.context = context;
	}

	/**
	 * Must be called before any avatar is tapped, because the click listener uses handler
	 * directly.
	 */
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Keeps the passed list as its own and redraws every row.
	 */
	public void setLocations(ArrayList<TrusteeLocation> locations) {
		this.locations = locations;
		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return locations.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TrusteeLocation.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder=null;
		TrusteeLocation location = locations.get(position);
		if(convertView == null)
		{
			// Inflated with a null parent, so the row gets no layout params from the list.
			convertView = inflater.inflate(R.layout.listinflate, null);
			holder = new LocationViewHolder();
			holder.avatarImage = convertView.findViewById(R.id.ivUserFriend);
			// The holder is stored in the tag so a reused convertView skips findViewById.
			convertView.setTag(holder);
		}
		else
			holder = (LocationViewHolder)convertView.getTag();

		if(location != null && holder.avatarImage != null)
		{
			Logger.logMessage(location.toString());
			// The default icon is set before this location's image is loaded into the same view.
			holder.avatarImage.setImageResource(R.drawable.icon_default_user);
			UiHelper.loadImage(location.getImageUrl(), holder.avatarImage);
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putInt("MSG", 101);
					// Reads the list by position at tap time, so the coordinates come from
					// whatever list is current then.
					data.putDouble("key_latitude", locations.get(position).getLatitude());
					data.putDouble("key_longitude", locations.get(position).getLongitude());
					msg.setData(data);
					handler.sendMessage(msg);
				}
			});
			// The border colour comes from the location's category, so trustees in different
			// categories are told apart.
			holder.avatarImage.setBorderColor(LocationCategory.getCategoryColorForImageBorder(context,location.getCategory()));
		}
		return convertView;
	}

	class LocationViewHolder{
		private CircularImageView avatarImage;
	}

}
