/*
 * Describes a friend request between two users and passes it between Android components as a
 * Parcelable, with an optional photo held as PNG bytes. The writer and the Parcel constructor
 * share one field order, with the photo's length prefix placed between avatarUrl and createdAt.
 * pending is not parcelled, so an unpacked request gets false from the field initializer.
 */
package com.bribedex.webservices;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

public class UserFriendRequest implements Parcelable
{

	private int requesterId;
	private int recipientId;
	private String requesterName;
	private String recipientName;
	private String message;
	private String avatarUrl;
	private String createdAt;
	private boolean pending = false;
	private int requestType = 0;
	private String timestamp;
	private int priority = 0;
	private String note;
	private String token;
	/**
	 * Package-private and -1 by default, but both constructors overwrite it with the given or
	 * unpacked value.
	 */
	int status = -1;
	private byte[] photo = null;

	/**
	 * photo stays null here and pending is set to false, as no argument covers it; setPhoto adds
	 * an image afterwards.
	 */
	public UserFriendRequest(int requesterId, int recipientId, String requesterName, String recipientName, String message, String avatarUrl, String createdAt, int requestType, String timestamp, int priority, String note, String token, int status)
	{
		this.requesterId = requesterId;
		this.recipientId = recipientId;
		this.requesterName = requesterName;
		this.recipientName = recipientName;
		this.message = message;
		this.avatarUrl = avatarUrl;
		this.createdAt = createdAt;
		this.pending = false;
		this.requestType = requestType;
		this.timestamp = timestamp;
		this.priority = priority;
		this.note = note;
		this.token = token;
		this.status = status;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(requesterId);
		dest.writeInt(recipientId);
		dest.writeString(requesterName);
		dest.writeString(recipientName);
		dest.writeString(message);
		dest.writeString(avatarUrl);
		// photo length, or -1 when there is no photo
		if (photo != null)
		{
			// Length prefix: -1 means no photo, 0 means an empty one, and any other count sizes
			// the reader's array.
			dest.writeInt(photo.length);
			dest.writeByteArray(photo);
		}
		else
			dest.writeInt(-1);
		dest.writeString(createdAt);
		dest.writeInt(requestType);
		dest.writeString(timestamp);
		dest.writeInt(priority);
		dest.writeString(note);
		dest.writeString(token);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<UserFriendRequest> CREATOR = new UserFriendRequestCreator();

	UserFriendRequest(Parcel src)
	{
		requesterId = src.readInt();
		recipientId = src.readInt();
		requesterName = src.readString();
		recipientName = src.readString();
		message = src.readString();
		avatarUrl = src.readString();
		int count = src.readInt();
		if (count != -1)
		{
			photo = new byte[count];
			src.readByteArray(photo);
		}
		else
			photo = null;
		createdAt = src.readString();
		requestType = src.readInt();
		timestamp = src.readString();
		priority = src.readInt();
		note = src.readString();
		token = src.readString();
		status = src.readInt();
	}

	public void setPhoto(Bitmap bitmap)
	{
		// A null bitmap is ignored, leaving any earlier photo in place.
		if (bitmap != null)
		{
			this.photo = encodePng(bitmap);
		}
	}

	/**
	 * PNG is lossless, so quality 100 has no effect.
	 */
	public byte[] encodePng(Bitmap bMap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

}
