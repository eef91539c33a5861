/*
 * Builds one contact entry by inflating view_contact_info into this vertical LinearLayout and
 * keeping its four child views. Callers fill and read the fields through the setters and getters.
 * They also give the picker button their own listener, because the view does no contact picking
 * itself.
 */
package com.bribedex.bribedex.app.custom_controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.view.View;

import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;

/**
 * One phone book entry: a title, a name field, a number field and a button that lets the user
 * pick the entry from the phone's contacts.
 */
public class ContactView extends LinearLayout {

    private CustomTextView titleText;
    private CustomEditText nameField;
    private CustomEditText numberField;
    private ImageButton pickerButton;

    public ContactView(Context context) {
        super(context);
        init(context);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. Inflating with attachToRoot true makes the layout's views
     * children of this view, so the findViewById calls below must come after the inflate.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_contact_info, this, true);
        titleText = (CustomTextView) findViewById(R.id.tvContactTitle);
        nameField = (CustomEditText) findViewById(R.id.etContactName);
        numberField = (CustomEditText) findViewById(R.id.etContactNumber);
        pickerButton = (ImageButton) findViewById(R.id.btnPickContact);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String getContactName() {
        // Both getters trim, so a field holding " Ann " reads as "Ann" and a field of only spaces
        // reads as empty. The setters store the text exactly as given.
        return nameField.getText().toString().trim();
    }

    public void setContactName(String name) {
        nameField.setText(name);
    }

    public String getContactNumber() {
        return numberField.getText().toString().trim();
    }

    public void setmContactNumber(String number) {
        numberField.setText(number);
    }

    public void setOnContactPickerButtonClickListener(View.OnClickListener listener) {
        pickerButton.setOnClickListener(listener);
    }
}
