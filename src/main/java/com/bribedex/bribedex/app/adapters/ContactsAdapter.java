package com.bribedex.bribedex.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the device contacts that the phone book's loader finds, one display name a row. The cursor
 * is handed over with swapCursor, which leaves closing the old one to the loader.
 */
public class ContactsAdapter extends CursorAdapter {

    public ContactsAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The loader asks for DISPLAY_NAME_PRIMARY, or DISPLAY_NAME on releases before Honeycomb.
        int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
        if (nameColumn < 0) {
            nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        nameView.setText(nameColumn >= 0 ? cursor.getString(nameColumn) : null);
    }
}
