/*
 * Builds a contact entry from an Android Contacts provider cursor. The display name and id come
 * from the cursor's current row, then separate queries fetch the contact's phone and email rows,
 * keeping only the first of each. getEmailOrPhone then yields one identifier for the contact: the
 * email if there is one, otherwise a phone number stripped to letters and digits.
 */
package com.bribedex.bribedex.app.entities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import com.bribedex.bribedex.app.utils.Logger;

public class ContactPerson {
    /**
     * The cursor constructor does not set this; it stays empty unless setContactId is called.
     */
    String contactId = "";
    String myName = "";
    String myNumber = "";
    String email = "";
    Bitmap bitmap = null;
    boolean isSent = false;
    private Context mContext;

    private ContactPerson() {
        this.myName = "";
        this.myNumber = "";
        this.email = "";
        this.bitmap = null;
        this.isSent = false;
    }

    /**
     * Reads the name of the contact at the cursor's row, then its first phone number and first email.
     */
    public ContactPerson(Context context, Cursor phones) {
        this.mContext = context;
        // A null cursor leaves every field at its empty value and runs no queries.
        if (phones == null) {
            this.myName = "";
            this.myNumber = "";
            this.email = "";
            this.bitmap = null;
            this.isSent = false;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            // The cursor must be positioned on a row and include DISPLAY_NAME and _ID, since
            // getColumnIndex returns -1 for a missing column.
            setName(phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            String phoneProject[] = {ContactsContract.CommonDataKinds.Phone.NUMBER};

            String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));

            Cursor ph = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProject,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
            // The break keeps only the first row. With no rows the number stays an empty string.
            while (ph.moveToNext()) {
                setPhoneNum(ph.getString(0));
                break;
            }
            ph.close();

            Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null, null);
            while (cursor.moveToNext()) {
                setEmail(cursor.getString(0)); // get the data
                break;
            }
            cursor.close();

            if ((getEmail() == null || getEmail().trim().length() == 0) && (getPhoneNum() != null && getPhoneNum().trim().length() != 0)) {
            }

        }

    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A non-empty email wins. Otherwise the phone number is logged and stripped of everything but
     * ASCII letters and digits, so "+1 (23) 45-6" becomes "123456". The null check matters because
     * setEmail may store a null read from the provider.
     */
    public String getEmailOrPhone() {
        if (getEmail() != null && getEmail().length() != 0) {
            return getEmail();
        } else if (getPhoneNum() != null && getPhoneNum().length() != 0) {
            Logger.logMessage(getPhoneNum());
            return String.valueOf(getPhoneNum().replaceAll("[^A-Za-z0-9]", ""));
        }
        // Reached only when the phone number is null or empty, so the result is that null or empty
        // string.
        return getPhoneNum();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return myName;
    }

    public void setName(String myName) {
        this.myName = myName;
    }

    public String getPhoneNum() {
        return myNumber;
    }

    public void setPhoneNum(String myNumber) {
        this.myNumber = myNumber;
    }


}
