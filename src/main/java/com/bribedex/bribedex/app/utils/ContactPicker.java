/*
 * Lets a fragment pick a phone contact through one shared instance. pickContact either asks for
 * contacts permission or opens the system picker over phone-number rows. When the fragment gets
 * the picker's result, getContactNumber2 queries the returned URI for its number.
 */
package com.bribedex.bribedex.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.bribedex.common.PermissionHelper;

public class ContactPicker {

  private static final ContactPicker instance = new ContactPicker();

  public static ContactPicker getInstance() {
    return instance;
  }

  private ContactPicker() {

  }

  public void pickContact(Fragment targetFragment, int requestCode) {
    if (!PermissionHelper.getInstance().hasPermission(targetFragment.getActivity(),
        Manifest.permission.READ_CONTACTS)) {
      // Without the permission, only the request is made and no picker opens, so pickContact has
      // to be called again once permission is granted.
      PermissionHelper.getInstance().requestContactsPermission(targetFragment.getActivity(), 2);
    } else {
      // Picking from Phone.CONTENT_URI returns a URI for a single phone data row, which is why
      // getContactNumber2 can read the NUMBER column directly from the first row.
      Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
      targetFragment.startActivityForResult(contactPickerIntent, requestCode);
    }
  }

  /**
   * Only the first row is read. The result is null when the query returns no row, or when any
   * exception is thrown; the exception is printed, not rethrown.
   */
  public String getContactNumber2(Context context, Intent data) {
    String phoneNumber = null;
    try {
      Uri contactData = data.getData();
      Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
      if (c != null && c.moveToFirst()) {

        int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        phoneNumber = c.getString(phoneIndex);
        Logger.logDebug("getContactNumber()", phoneIndex + " " + phoneNumber);
        c.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return phoneNumber;
  }

} // end class
