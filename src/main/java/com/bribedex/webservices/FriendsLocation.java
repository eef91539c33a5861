/*
 * Carries one friend's position and contact details as a Parcelable, and keeps a static Bitmap
 * cache shared by every instance. writeToParcel and the Parcel constructor use the same field
 * order, which differs from the declaration order, so both must change together.
 */
package com.bribedex.webservices;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class FriendsLocation implements Parcelable
{
	// Bitmap cache keyed by integer id
	private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	/**
	 * Empties the one cache shared by all instances, so cached bitmaps are dropped for every
	 * friend at once.
	 */
	public static void clearCache()
	{
		if (bitmapCache == null)
		{
			return;
		}
		bitmapCache.clear();
	}

	private int friendId = 0;
	private String firstName = "";
	private String lastName = "";
	private int age = 0;
	private String phoneNumber = "";
	private String email = "";
	private boolean visible = false;
	private String status = "";
	private double latitude = 0;
	private double longitude = 0;
	private String address = "";
	private String photoUrl = "";
	private String lastSeen = "";
	private String timeZone = "";
	/**
	 * Unlike the other strings this has no initializer, so it stays null until set; a null note is
	 * written and read back as null.
	 */
	private String note;
	private double accuracy = 0.0;
	private double speed = 0.0;
	private int batteryLevel = 0;

	public FriendsLocation()
	{
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	// pack
	@Override
	public void writeToParcel(Parcel dst, int flags)
	{
		dst.writeInt(friendId);
		dst.writeString(phoneNumber);
		dst.writeString(email);
		dst.writeString(address);
		dst.writeString(firstName);
		dst.writeString(lastName);
		dst.writeInt(age);
		dst.writeString(this.status);
		dst.writeString(photoUrl);
		dst.writeDouble(latitude);
		dst.writeDouble(longitude);
		dst.writeString(lastSeen);
		// visible is packed into a single byte; the reader treats any nonzero byte as true.
		dst.writeByte((byte) ((visible) ? 1 : 0));
		dst.writeString(timeZone);
		dst.writeString(note);
		dst.writeDouble(accuracy);
		dst.writeDouble(speed);
		dst.writeInt(batteryLevel);

	}

	public static final Parcelable.Creator<FriendsLocation> CREATOR = new FriendsLocationCreator();

	// unpack
	FriendsLocation(Parcel src)
	{
		friendId = src.readInt();
		phoneNumber = src.readString();
		email = src.readString();
		address = src.readString();
		firstName = src.readString();
		lastName = src.readString();
		age = src.readInt();
		status = src.readString();
		photoUrl = src.readString();
		latitude = src.readDouble();
		longitude = src.readDouble();
		lastSeen = src.readString();
		visible = src.readByte() != 0;
		timeZone = src.readString();
		note = src.readString();
		accuracy = src.readDouble();
		speed = src.readDouble();
		batteryLevel = src.readInt();
	}
}
