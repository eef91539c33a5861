/*
 * Holds one friend's profile and passes it between Android components as a Parcelable. Fields
 * start as empty strings, zeros or false, and the photo is kept as PNG bytes rather than a Bitmap,
 * encoded on set and decoded on get. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, with a length prefix for the optional photo and ints for the booleans, so any
 * change to one must be mirrored in the other.
 */
package com.bribedex.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

/**
 * GENERAL RULE:
 * When implementing writeToParcel and/or the Parcelable.Creator
 * remember that it is always important to follow the exact same sequence
 * so that values are written to the Parcel and can be re-assembled
 * consistently!
 */
public class AllFriendListItem implements Parcelable
{

	private int userId = 0;
	private String firstName = "";
	private String lastName = "";
	private int age = 0;
	private String email = "";
	private String phone = "";
	private int status = 0;
	private String address = "";
	private int rating = 0;
	private int score = 0;
	private String bio = "";
	private int reviews = 0;
	private String avatarUrl = "";
	private int level = 0;
	private String city = "";
	private String country = "";
	private String state = "";
	private String zip = "";
	private String note = "";
	/**
	 * PNG-encoded image bytes; null when no photo was set, which is also the state that a -1
	 * length in the parcel restores.
	 */
	private byte[] photo;
	private String displayName = "";
	private String nickname = "";
	private int distance = 0;
	private boolean visible = false;
	private boolean blocked = false;
	private boolean online = false;

	/* setters and getters */
	public String getNickname()
	{
		return nickname;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public int getUserId()
	{
		return userId;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getAddress()
	{
		return address;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getNote()
	{
		return note;
	}

	public AllFriendListItem()
	{
	};

	/**
	 * Decodes the stored bytes on every call, so each call builds a new Bitmap; returns null when
	 * no photo is stored.
	 */
	public Bitmap getPhoto()
	{
		if (photo != null)
		{
			Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			return bitmap;
		}
		else
			return null;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public void setPhoto(Bitmap bitmap)
	{
		photo = encodePng(bitmap);
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	public void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	public boolean isOnline()
	{
		return online;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect; the result is the whole
	 * compressed image as one byte array.
	 */
	public byte[] encodePng(Bitmap bMap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	/* interface methods */
	@Override
	public int describeContents()
	{
		return 0;
	}

	// pack
	@Override
	public void writeToParcel(Parcel dst, int flags)
	{
		dst.writeInt(userId);
		dst.writeString(firstName);
		dst.writeString(lastName);
		dst.writeInt(age);
		dst.writeString(email);
		dst.writeString(phone);
		dst.writeInt(status);
		dst.writeString(address);
		dst.writeInt(rating);
		dst.writeInt(score);
		dst.writeString(bio);
		dst.writeInt(reviews);
		dst.writeString(avatarUrl);
		dst.writeInt(level);
		dst.writeString(city);
		dst.writeString(country);
		dst.writeString(state);
		dst.writeString(zip);
		dst.writeString(note);

		// photo length, or -1 when there is no photo
		if (photo != null)
		{
			// The explicit length lets the reader allocate an array of exactly that size before
			// readByteArray; an empty array writes 0, which stays distinct from the -1 used for
			// null.
			dst.writeInt(photo.length);
			dst.writeByteArray(photo);
		}
		else
			dst.writeInt(-1);
		dst.writeString(displayName);
		dst.writeString(nickname);
		dst.writeInt(distance);
		// Written as 1 or 0; the reader maps only 1 back to true.
		dst.writeInt((visible) ? 1 : 0); // Boolean (T/F)
		dst.writeInt((blocked) ? 1 : 0); // Boolean (T/F)
		dst.writeInt((online) ? 1 : 0); // Boolean (T/F)
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<AllFriendListItem> CREATOR = new AllFriendListItemCreator();

	// unpack
	AllFriendListItem(Parcel src)
	{
		userId = src.readInt();
		firstName = src.readString();
		lastName = src.readString();
		age = src.readInt();
		email = src.readString();
		phone = src.readString();
		this.status = src.readInt();
		address = src.readString();
		rating = src.readInt();
		score = src.readInt();
		bio = src.readString();
		reviews = src.readInt();
		avatarUrl = src.readString();
		level = src.readInt();
		city = src.readString();
		country = src.readString();
		state = src.readString();
		zip = src.readString();
		note = src.readString();

		// Example: a 2,048-byte photo was written as 2048 followed by the bytes, so a 2,048-byte
		// array is allocated and filled; -1 leaves photo null.
		int count = src.readInt();
		if (count != -1)
		{
			photo = new byte[count];
			src.readByteArray(photo);
		}
		else
			photo = null;

		displayName = src.readString();
		nickname = src.readString();
		distance = src.readInt();
		visible = (1 == src.readInt()) ? true : false; // Boolean (T/F)
		blocked = (1 == src.readInt()) ? true : false; // Boolean (T/F)
		online = (1 == src.readInt()) ? true : false; // Boolean (T/F)
	}
}
