/*
 * Holds three integer counters (general, friends, blood) that Gson fills from JSON, plus a local
 * id and total that Gson leaves alone. NotificationsDao stores an instance as one row keyed by id.
 * getCount adds all four counters. Parcelling carries only the three JSON counters.
 */
package com.bribedex.bribedex.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notifications implements Parcelable
{

    /**
     * Every instance built with the no-argument constructor has id 101 and so maps to the same
     * NotificationsDao row unless setId changes it; the Expose flags keep it out of Gson when Gson
     * honours Expose.
     */
    @Expose(serialize = false, deserialize = false)
    long id = 101l;

    @SerializedName("general")
    @Expose
    private int general = 0;

    @SerializedName("friends")
    @Expose
    private int friends = 0;

    @SerializedName("blood")
    @Expose
    private int blood = 0;

    /**
     * Excluded from Gson in the same way, so it is only set locally or read back from the
     * database.
     */
    @Expose(serialize = false, deserialize = false)
    private int total = 0;


    public Notifications(long id, int general, int friends, int blood, int total)
    {
        this.id = id;
        this.general = general;
        this.friends = friends;
        this.blood = blood;
        this.total = total;
    }

    public Notifications()
    {
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * @return The general
     */
    public int getGeneral()
    {
        return general;
    }

    /**
     * @param general The general
     */
    public void setGeneral(int general)
    {
        this.general = general;
    }

    /**
     * @return The friends
     */
    public int getFriends()
    {
        return friends;
    }

    /**
     * @param friends The friends
     */
    public void setFriends(int friends)
    {
        this.friends = friends;
    }

    /**
     * @return The blood
     */
    public int getBlood()
    {
        return blood;
    }

    /**
     * @param blood The blood
     */
    public void setBlood(int blood)
    {
        this.blood = blood;
    }

    public int getTotal()
    {
        return total;
    }

    /**
     * @param total The total
     */
    public void setTotal(int total)
    {
        this.total = total;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the three counters are written; id and total are not, so the receiving side gets
        // the defaults 101 and 0.
        dest.writeValue(general);
        dest.writeValue(friends);
        dest.writeValue(blood);
    }

    public final static Parcelable.Creator<Notifications> CREATOR = new Creator<Notifications>()
    {


        @Override
        public Notifications createFromParcel(Parcel source)
        {
            Notifications instance = new Notifications();
            // Reads follow the write order above, and the int cast unboxes the Integer written
            // there.
            instance.general = ((int) source.readValue((int.class.getClassLoader())));
            instance.friends = ((int) source.readValue((int.class.getClassLoader())));
            instance.blood = ((int) source.readValue((int.class.getClassLoader())));
            return instance;
        }

        @Override
        public Notifications[] newArray(int size)
        {
            return new Notifications[size];
        }
    };

    public int getCount()
    {
        // Adds all four counters; for example general 2, friends 1, blood 0 and total 4 gives 7.
        return general + friends + blood + total;
    }

    @Override
    public String toString()
    {
        // id and total are not included in the string.
        return "Notifications{" +
                "general=" + general +
                ", friends=" + friends +
                ", blood=" + blood +
                '}';
    }

    public void setId(int id)
    {
        // Int overload that widens into the long id.
        this.id = id;
    }

}
