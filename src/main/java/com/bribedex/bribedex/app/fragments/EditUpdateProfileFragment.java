/*
 * Shows one form for either the signed-in user's own profile or a dependent, chosen by whether a
 * Guardian arrived in the arguments; only the own-profile form shows mobile number and height. For
 * the own profile the form is filled from the stored profile and then again from the server's
 * reply; save copies the fields into that profile and its MedicalDetails and posts them. For a
 * dependent, save copies them into the Guardian and posts that. Both posts carry TAG_SAVE, which
 * lets onResponse tell a save reply from a load reply and close the screen.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.Guardian;
import com.bribedex.bribedex.app.entities.UserProfile;
import com.bribedex.bribedex.app.utils.DateUtils;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MedicalDetails;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Edits a profile: the signed-in user's own (made with no arguments) or a dependent's, a new one
 * (newInstance()) or the given one (newInstance(Guardian)). The own profile is read from
 * api/user/profile and saved back there with the profile body; a dependent is saved through
 * api/guardians/update with the guardian body. A new photo, when one is picked, goes along as
 * base64 JPEG.
 */
public class EditUpdateProfileFragment extends BribedexBaseFragment {

    /**
     * Argument key under which newInstance stores the Guardian; whether one is found in onCreate
     * sets the mode of the whole form.
     */
    private static final String KEY_GUARDIAN = "Guardian";
    /**
     * Passed as extra on save posts; a reply to "api/user/profile" without it is the initial load,
     * and one with it is the save.
     */
    private static final String TAG_SAVE = "save";
    /**
     * Request code that onActivityResult matches to pick out the photo chooser's result.
     */
    private static final int REQUEST_PICK_PHOTO = 106;

    private Guardian guardian;
    /**
     * Set only by showProfile; while it is null, save refuses to run in the own-profile mode.
     */
    private UserProfile profile;
    /**
     * Milliseconds since the epoch; 0 means no date and shows as empty text.
     */
    private long dateOfBirth;
    /**
     * Stays null until a photo has been picked and encoded, and the request bodies are then given
     * null.
     */
    private String photoBase64;

    private ImageView photoView;
    private CustomEditText nameField, mobileField, addressField, heightField, bloodGroupField,
            allergiesField, medicationsField, ailmentsField, notesField;
    private CustomTextView dateOfBirthText;
    private RadioGroup genderGroup;

    /**
     * Adds a dependent: one with no dependent id yet, which the server adds.
     */
    public static Fragment newInstance() {
        Logger.logEmpty();
        // A fresh Guardian still selects dependent mode, with an empty form, never the own-profile
        // form.
        return newInstance(new Guardian());
    }

    /**
     * Edits the given dependent.
     */
    public static Fragment newInstance(Guardian guardian) {
        Logger.logEmpty();
        // The Guardian travels as a Parcelable argument, and arguments are restored when the
        // fragment is recreated.
        EditUpdateProfileFragment fragment = new EditUpdateProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_GUARDIAN, guardian);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = EditUpdateProfileFragment.class.getSimpleName();
        if (getArguments() != null) {
            // guardian stays null only when the fragment was made without arguments, which selects
            // own-profile mode.
            guardian = getArguments().getParcelable(KEY_GUARDIAN);
        }
        setScreenTitle(getString(guardian != null ? R.string.title_edit_dependent : R.string.title_edit_profile));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_edit_update_profile, R.id.layoutOuter);

        photoView = (ImageView) rootView.findViewById(R.id.imgProfile);
        nameField = (CustomEditText) rootView.findViewById(R.id.etDisplayName);
        mobileField = (CustomEditText) rootView.findViewById(R.id.etMobileNumber);
        addressField = (CustomEditText) rootView.findViewById(R.id.etAddress);
        heightField = (CustomEditText) rootView.findViewById(R.id.etHeight);
        bloodGroupField = (CustomEditText) rootView.findViewById(R.id.etBloodGroup);
        allergiesField = (CustomEditText) rootView.findViewById(R.id.etAllergies);
        medicationsField = (CustomEditText) rootView.findViewById(R.id.etMedications);
        ailmentsField = (CustomEditText) rootView.findViewById(R.id.etAilments);
        notesField = (CustomEditText) rootView.findViewById(R.id.etNotes);
        dateOfBirthText = (CustomTextView) rootView.findViewById(R.id.tvDateOfBirth);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

        // Mobile number and height belong to the user's own profile, the address to a dependent.
        ((LinearLayout) rootView.findViewById(R.id.layoutOwnProfile)).setVisibility(guardian == null ? View.VISIBLE : View.GONE);
        addressField.setVisibility(guardian != null ? View.VISIBLE : View.GONE);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.title_choose_photo)), REQUEST_PICK_PHOTO);
            }
        });

        dateOfBirthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on the stored date, or on today when none is set.
                if (dateOfBirth > 0)
                    calendar.setTimeInMillis(dateOfBirth);
                new DatePickerDialog(hostActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is 0-based in both DatePicker and Calendar; the time of day
                        // already in calendar is kept, for example the current hour when no date
                        // was set before.
                        calendar.set(year, month, dayOfMonth);
                        setDateOfBirth(calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        ((CustomButton) rootView.findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before save, which may show a message.
                hideKeyboard(nameField);
                save();
            }
        });

        if (guardian != null) {
            showGuardian(guardian);
        } else {
            // The stored profile fills the form at once; the server's copy replaces it on arrival.
            showProfile(UserSession.getInstance().loadUserProfile());
            // The reply arrives in onResponse without the save tag and refills the form through
            // showProfile.
            ApiClient.create(hostActivity, this).get("api/user/profile", ApiParams.getProfileParams());
        }
        return rootView;
    }

    /**
     * Mobile number and height are hidden for a dependent, so they are not filled here.
     */
    private void showGuardian(Guardian guardian) {
        nameField.setText(guardian.getDisplayName());
        addressField.setText(guardian.getAddress());
        showGender(guardian.getGender());
        setDateOfBirth(guardian.getDateOfBirth());
        bloodGroupField.setText(guardian.getBloodGroup());
        allergiesField.setText(guardian.getAllergies());
        medicationsField.setText(guardian.getMedicationson());
        ailmentsField.setText(guardian.getAilments());
        notesField.setText(guardian.getNotes());
        UiHelper.loadImage(guardian.getImageUrl(), photoView);
    }

    private void showProfile(UserProfile userProfile) {
        if (userProfile == null)
            return;
        // Kept so that save later edits this same object, including the MedicalDetails it returns.
        profile = userProfile;
        nameField.setText(userProfile.getDisplayName());
        mobileField.setText(userProfile.getMobileNumber());
        heightField.setText(userProfile.getHeight());
        // getMedicals may query MEDICAL_DETAILS when the profile holds a session; with no
        // medicals, the medical fields keep what they already showed.
        MedicalDetails medicals = userProfile.getMedicals();
        if (medicals != null) {
            showGender(medicals.getGender());
            setDateOfBirth(medicals.getDateOfBirth());
            bloodGroupField.setText(medicals.getBloodGroup());
            allergiesField.setText(medicals.getAllergies());
            medicationsField.setText(medicals.getMedications());
            ailmentsField.setText(medicals.getAilments());
            notesField.setText(medicals.getNotes());
        }
        UiHelper.loadImage(userProfile.getImageUrl(), photoView);
    }

    private void showGender(String gender) {
        // Matched without regard to case; any other value, null included, clears the choice.
        if ("Male".equalsIgnoreCase(gender))
            genderGroup.check(R.id.radioMale);
        else if ("Female".equalsIgnoreCase(gender))
            genderGroup.check(R.id.radioFemale);
        else
            genderGroup.clearCheck();
    }

    private String selectedGender() {
        // RadioGroup returns -1 when no button is checked.
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == -1)
            return null;
        // The button's tag, not its label, is what gets saved, so each button in the group needs a
        // tag set in the layout.
        return ((RadioButton) rootView.findViewById(checkedId)).getTag().toString();
    }

    private void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        // A value of 0 or less shows as empty text.
        dateOfBirthText.setText(dateOfBirth > 0 ? DateUtils.formatDate(dateOfBirth) : "");
    }

    private static String text(CustomEditText field) {
        // Trimmed, so a name of only spaces becomes empty and fails the check in save; "  Ann "
        // becomes "Ann".
        return field.getText().toString().trim();
    }

    private void save() {
        String name = text(nameField);
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showMessage(hostActivity, getString(R.string.error_enter_name));
            return;
        }
        // In dependent mode the address is saved, but mobile number and height are not.
        if (guardian != null) {
            guardian.setDisplayName(name);
            guardian.setAddress(text(addressField));
            guardian.setGender(selectedGender());
            guardian.setDateOfBirth(dateOfBirth);
            guardian.setBloodGroup(text(bloodGroupField));
            guardian.setAllergies(text(allergiesField));
            guardian.setMedicationson(text(medicationsField));
            guardian.setAilments(text(ailmentsField));
            guardian.setNotes(text(notesField));
            // photoBase64 is null unless a photo was picked while this form was open.
            ApiClient.create(hostActivity, this).postWithTag("api/guardians/update", RequestBodies.guardianBody(guardian, photoBase64), TAG_SAVE);
        } else {
            if (profile == null || profile.getMedicals() == null) {
                // The form has not been filled from the server yet.
                MessageUtils.showMessage(hostActivity, getString(R.string.error_profile_not_loaded));
                return;
            }
            // The loaded profile is changed in place, so the form's values stay in it even when
            // the post does not succeed.
            profile.setDisplayName(name);
            profile.setMobileNumber(text(mobileField));
            profile.setHeight(text(heightField));
            // This is the same MedicalDetails checked above; once it is set, getMedicals returns
            // the held object without querying.
            MedicalDetails medicals = profile.getMedicals();
            medicals.setGender(selectedGender());
            medicals.setDateOfBirth(dateOfBirth);
            medicals.setBloodGroup(text(bloodGroupField));
            medicals.setAllergies(text(allergiesField));
            medicals.setMedications(text(medicationsField));
            medicals.setAilments(text(ailmentsField));
            medicals.setNotes(text(notesField));
            ApiClient.create(hostActivity, this).postWithTag("api/user/profile", RequestBodies.profileBody(profile, photoBase64), TAG_SAVE);
        }
    }

    @Override
    public void onResponse(String action, String code, String responseString, JSONObject response, String extra) {
        // The base class handles each reply first.
        super.onResponse(action, code, responseString, response, extra);
        try {
            switch (action) {
                case "api/user/profile":
                    // A save reply's profile is stored in the session rather than shown, because
                    // the screen closes right after.
                    if (response != null && response.has("profile")) {
                        UserProfile userProfile = JsonUtils.fromJson(UserProfile.class, response.getJSONObject("profile").toString());
                        if (TAG_SAVE.equals(extra)) {
                            UserSession.getInstance().saveUserProfile(hostActivity, userProfile);
                        } else {
                            showProfile(userProfile);
                        }
                    }
                    // A save closes the screen even when the reply holds no profile.
                    if (TAG_SAVE.equals(extra))
                        close();
                    break;
                case "api/guardians/update":
                    // Closes the screen whatever the reply contains.
                    close();
                    break;
            }
        } catch (Exception e) {
            // A reply that does not parse, such as a "profile" value that is not an object, is
            // logged and the form stays open.
            e.printStackTrace();
        }
    }

    /**
     * The null check covers a reply that arrives after the fragment has left its activity.
     */
    private void close() {
        // Goes back as the Back key does, which also closes a screen opened on this form alone.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick from this fragment's chooser that carries a Uri; a
        // cancelled pick leaves the earlier photo in place.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = hostActivity.getContentResolver().openInputStream(data.getData());
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (in != null)
                    in.close();
                // decodeStream gives null for data it cannot decode, and nothing changes then;
                // otherwise the scaled height keeps the aspect ratio in integer math, multiplying
                // first, so a 1200x900 picture becomes 300x225.
                if (picture != null) {
                    // Sent at most 300 pixels wide.
                    if (picture.getWidth() > 300)
                        picture = Bitmap.createScaledBitmap(picture, 300, picture.getHeight() * 300 / picture.getWidth(), true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG at quality 90; NO_WRAP keeps the base64 text on one line.
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    photoBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                    // The preview shows the scaled picture, the same one whose bytes will be sent.
                    photoView.setImageBitmap(picture);
                }
            } catch (Exception e) {
                // A Uri that cannot be opened or read is logged, and the earlier photo is kept.
                e.printStackTrace();
            }
        }
    }
}
