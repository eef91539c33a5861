/*
 * Builds a form for adding a dependent, collects the entries and sends them to the server as one
 * JSON object. onCreateView inflates the layout, and bindViews wires the fields and click targets
 * to onClick. onClick opens a date picker, the country, state, city and relationship choosers or
 * the image picker, or fills the address from the device location. Chooser and image results come
 * back through onActivityResult into shared fields (relationshipId, countryId, stateId,
 * photoBase64), which submitDependent reads later. submitDependent checks the network, validates,
 * then hands the JSON to ApiClient along with resultHandler, whose result code decides the toast
 * and any navigation.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.utils.BloodGroupProvider;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.ChooseCountryActivity;
import com.bribedex.bribedex.app.ChooseRelationshipActivity;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so a single onClick switch on the view id serves every
 * clickable widget registered in bindViews.
 */
public class AddDependentFragment extends Fragment implements View.OnClickListener {
    /**
     * Held per instance, so the inflated view does not outlive this fragment;
     * onCreateView detaches it from its old parent before reusing it.
     */
    private View rootView;
    CustomEditText firstName;
    CustomEditText lastName;
    CustomEditText dateOfBirth;
    CustomEditText country;
    CustomEditText state;
    CustomEditText city;
    CustomEditText relationship;
    CustomEditText message;
    CustomEditText medicalDetails;
    Spinner bloodTypeSpinner;
    RadioGroup genderGroup;
    CustomButton addButton;
    ImageView photoButton;
    ProgressBar progressBar;
    LinearLayout locationLayout;
    /**
     * Last photo chosen, either the uncropped file or the cropped bitmap; it is shown rounded on
     * photoButton.
     */
    Bitmap photoBitmap;
    /**
     * Label of the chosen blood group, set by the spinner listener; bloodGroupId holds its
     * position in the BloodGroupProvider list, and both are sent.
     */
    String bloodGroup = "select";
    int bloodGroupId = 0;
    /**
     * Only ever holds its initial value, because the relationship text goes straight into the
     * relationship field and the chosen id into relationshipId.
     */
    String selectedRelationship = "select";
    /**
     * -1 means no relationship has been picked yet, and validateInput refuses to submit while it
     * is -1.
     */
    int relationshipId = -1;
    /**
     * Base64 PNG of the chosen photo; it stays at its initial value, and is sent as is, when no
     * photo was picked.
     */
    String photoBase64 = "";
    /**
     * Date shared by the date picker and the date of birth field; it starts at the current date
     * and time.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Month is zero-based in both DatePicker and Calendar, so it is stored unchanged before the
     * field is reformatted.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            updateDateField();
        }

    };
    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment (the UI thread), which lets this code touch views and show toasts. It stops the
     * progress spinner first, then acts on the RESULT int in the message data; any code other than
     * -111, 111 or 401 only hides the spinner.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            switch (msg.getData().getInt("RESULT")) {
                case -111:
                    // getActivity() is null once the fragment is detached while the request is
                    // running, so each toast is guarded.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),
                            "Unable to Add Dependent. Please try again later.", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 111:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                "Dependent added successfully.", Toast.LENGTH_SHORT).show();
                        ((MainMenuActivity) getActivity()).onMenuItemSelected(5, false,1);
                    }
                    // Runs even when the activity is gone, so the dependents held by
                    // ViewDependentsFragment are cleared on every successful add.
                    ViewDependentsFragment.clearDependents();
                    break;
                case 401:
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // STATS
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Add Dependent Screen");
    }

    /**
     * Formats the calendar as zero-padded day-month-year in Locale.US, so the digits stay ASCII; 5
     * March 2010 becomes "05-03-2010", the string later sent as strDOB.
     */
    final void updateDateField() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateOfBirth.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so a view kept from an earlier call is removed from its
        // old container before it can be returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView
                    .getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // On InflateException, rootView keeps the view from the previous call, and bindViews then
        // rebinds that view's widgets.
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_addkid, container, false);
        } catch (InflateException e) {
            /* keep the previously inflated view */
        }
        bindViews();
        return rootView;
    }

    /**
     * Looks up every widget in rootView, sets the defaults (a rounded default icon of size 140,
     * spinner position 0, male checked) and registers this fragment as the click listener. It must
     * run after rootView is assigned.
     */
    void bindViews() {
        photoButton = ((ImageView) rootView.findViewById(R.id.btnphoto));
        photoButton.setOnClickListener(this);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_default_user);
        photoButton.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(icon, 140));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        firstName = ((CustomEditText) rootView.findViewById(R.id.firstname));
        firstName.setOnClickListener(this);
        lastName = (CustomEditText) rootView.findViewById(R.id.lastname);
        dateOfBirth = ((CustomEditText) rootView
                .findViewById(R.id.dateofbirth));
        bloodTypeSpinner = (Spinner) rootView.findViewById(R.id.bloodType);
        // The spinner position doubles as the BloodGroupId sent to the server, so the order of
        // this list matters.
        List list = BloodGroupProvider.getBloodGroups();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item,list);
        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        bloodTypeSpinner.setAdapter(dataAdapter);
        bloodTypeSpinner.setSelection(0);
        relationship = (CustomEditText) rootView.findViewById(R.id.relationship);
        relationship.setOnClickListener(this);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // Male is checked by default; submitDependent maps the index of the checked button, so
        // male must be the first child of the group.
        genderGroup.check(R.id.radioMale);
        bloodTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                bloodGroup = parent.getItemAtPosition(position).toString();
                bloodGroupId = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dateOfBirth.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        // Tapping the location row fills the address fields from the device location; see the
        // etLocationLayout case in onClick.
        locationLayout= (LinearLayout)rootView.findViewById(R.id.etLocationLayout);
        locationLayout.setOnClickListener(this);
        country = (CustomEditText) rootView.findViewById(R.id.etCountry);
        country.setOnClickListener(this);
        state = (CustomEditText) rootView.findViewById(R.id.etState);
        state.setOnClickListener(this);
        city = (CustomEditText) rootView.findViewById(R.id.etCity);
        city.setOnClickListener(this);
        message = (CustomEditText) rootView.findViewById(R.id.etMessage);
        message.setOnClickListener(this);
        medicalDetails = (CustomEditText) rootView.findViewById(R.id.etMedicalDetails);
        addButton = ((CustomButton) rootView.findViewById(R.id.addButton));
        addButton.setOnClickListener(this);

    }

    /**
     * Reads every field trimmed and maps the gender. It checks the network before validating, so
     * an offline tap only shows the connectivity toast. It then builds the JSON and starts the
     * request; the spinner started here is stopped in resultHandler.
     */
    private void submitDependent() {
        String fName = firstName.getText().toString().trim();
        String lName = lastName.getText().toString().trim();
        String dOb = dateOfBirth.getText().toString().trim();
        String bloodGroup = this.bloodGroup;
        int relID = relationshipId;
        // Index of the checked radio button among the group's children: 0 gives "male", and any
        // other index gives "female".
        int genderID = genderGroup.indexOfChild(genderGroup.findViewById(genderGroup.getCheckedRadioButtonId()));
        String gender = "";
        if(genderID==0){
            gender = "male";
        }else{
            gender = "female";
        }
        String country = this.country.getText().toString().trim();
        String state = this.state.getText().toString().trim();
        String city = this.city.getText().toString().trim();
        String message = this.message.getText().toString().trim();
        String medicalDetails = this.medicalDetails.getText().toString().trim();
        String photo = photoBase64;
        if (ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {
            if (validateInput(fName, lName,country,dOb,relID)) {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startAnimation(ConnectivityHelper.getInstance().getLoadingAnimation(
                            progressBar));

                    JSONObject jDependent = new JSONObject();
                    // UserID comes from preferences, defaulting to -1 when none is stored.
                    jDependent.put("UserID",PrefsHelper.getInt(getActivity(),
                            "UserID", -1));
                    jDependent.put("FirstName",fName );
                    jDependent.put("LastName",lName );
                    jDependent.put("strDOB",dOb );
                    jDependent.put("Gender",gender );
                    jDependent.put("BloodGroupId",bloodGroupId );
                    jDependent.put("BloodGroup",bloodGroup );
                    jDependent.put("RelationShipId",relID );
                    jDependent.put("Photo",photo );
                    jDependent.put("MedicalDetails",medicalDetails );
                    jDependent.put("City",city );
                    jDependent.put("State",state );
                    jDependent.put("Country",country );
                    // The free-text message field is sent under the key "address", the same key
                    // the location lookup in onClick copies into it.
                    jDependent.put("address",message );

                    ApiClient dataPump = ApiClient.getInstance();
                    // The handler is set on the shared ApiClient instance before the call, so the
                    // response is delivered to this fragment's resultHandler.
                    dataPump.setHandler(resultHandler);
                    dataPump.addDependent(getActivity(), jDependent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.internet_is_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order (first name, last name, relationship, country) and toasts
     * only the first one that is missing. Date of birth, state, city, message and medical details
     * are optional. Inputs arrive trimmed, so whitespace-only entries count as empty.
     */
    private boolean validateInput(String fn, String ln,String country,String dob,int relId) {
        boolean status = false;
        if (fn.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Please enter first name.",
                    Toast.LENGTH_SHORT).show();
        } else if (ln.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Please enter last name.",
                    Toast.LENGTH_SHORT).show();
        } else if(relId==-1){
            Toast.makeText(getActivity(), "Please select relationship with Dependent",
                    Toast.LENGTH_SHORT).show();
        } else if(country.equalsIgnoreCase("")){
            Toast.makeText(getActivity(), "Please enter country",
                    Toast.LENGTH_SHORT).show();
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker opens at the date held in calendar, which is today until a date has been
            // chosen.
            case R.id.dateofbirth:
                new DatePickerDialog(getActivity(), dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)).show();
                break;
            case R.id.etCountry:
                Intent i = new Intent(getActivity(), ChooseCountryActivity.class);
                // KEY 1, 2 or 3 pairs with request code 121, 122 or 123, whose result fills
                // country, state or city respectively. The current countryID and stateID go along,
                // and each is -1 until that level has been chosen.
                i.putExtra("KEY",1);
                i.putExtra("countryID",countryId);
                i.putExtra("stateID",stateId);
                startActivityForResult(i, 121);
                break;
            case R.id.etState:
                Intent i1 = new Intent(getActivity(), ChooseCountryActivity.class);
                i1.putExtra("KEY",2);
                i1.putExtra("countryID",countryId);
                i1.putExtra("stateID",stateId);
                startActivityForResult(i1, 122);
                break;
            case R.id.etCity:
                Intent i2 = new Intent(getActivity(), ChooseCountryActivity.class);
                i2.putExtra("KEY",3);
                i2.putExtra("countryID",countryId);
                i2.putExtra("stateID",stateId);
                startActivityForResult(i2, 123);
                break;
            case R.id.btnphoto:
                // Opens the gallery; the result returns with request code 1001 and may lead to a
                // crop step with code 1002.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 1001);
                break;
            case R.id.relationship:
                Intent relationshipIntent = new Intent(getActivity(), ChooseRelationshipActivity.class);
                // The chooser's answer arrives with request code 222 and result code 111, and sets
                // relationshipId and the field text.
                startActivityForResult(relationshipIntent, 222);
                break;
            case R.id.etLocationLayout:
                // When location is on, the four address fields are overwritten from
                // getLocationDetails; countryId and stateId are not changed here.
                if(ConnectivityHelper.getInstance().isLocationEnabled(getActivity())){
                    try {
                        JSONObject loctObj = ConnectivityHelper.getInstance().getLocationDetails(getActivity());
                        country.setText(loctObj.getString("Country"));
                        state.setText(loctObj.getString("State"));
                        city.setText(loctObj.getString("City"));
                        message.setText(loctObj.getString("address"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getActivity(),
                            "Location is turned off.",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.addButton:
                submitDependent();
                break;
        }
    }

    /**
     * Ids of the chosen country and state, -1 until picked. They are passed to each chooser and
     * reset as a higher level changes.
     */
    private int countryId = -1;
    private int stateId = -1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole body sits inside a catch-all, so a missing extra or null data leaves the form
        // unchanged without any message.
        super.onActivityResult(requestCode, resultCode, data);
        try{

        // The relationship chooser signals success with result code 111 rather than RESULT_OK. The
        // id defaults to 0 when the ID extra is absent, and the choice is stored only while the
        // network is available.
        if(requestCode ==222 && resultCode == 111){
            if(ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())){
                relationshipId = data.getIntExtra("ID",0);
                relationship.setText(data.getStringExtra("VALUE"));
            }else{
                Toast.makeText(getActivity(),
                        "No Internet Connection",
                        Toast.LENGTH_SHORT).show();
            }

        }else if (requestCode == 1001&& resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column; the no-crop branch decodes that path.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver()
                        .query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                // Looks for any activity that answers the camera crop action; when none is
                // installed, the full image is used uncropped.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setType("image/*");
                List list = getActivity().getPackageManager().queryIntentActivities(
                        intent, 0);
                int size = list.size();
                if (size == 0) {
                    Toast.makeText(getActivity(),
                            "Can not find image crop app", Toast.LENGTH_SHORT)
                            .show();
                    Bitmap photo = BitmapFactory.decodeFile(filePath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored; Base64 flag 0 is
                    // DEFAULT, which breaks the output into lines.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    String photoString = Base64.encodeToString(baos.toByteArray(), 0);
                    photoBitmap = photo;
                    photoBase64 = photoString;
                    photoButton.setImageBitmap(photoBitmap);
                    photoButton.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(
                            photoBitmap, 140));
                } else {
                    intent.setData(selectedImage);
                    // Asks the crop activity for a square 200 by 200 image, returned inline as the
                    // "data" extra that the 1002 branch reads.
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", true);
                    if (size >= 1) {
                        Intent i = new Intent(intent);
                        // Launches the first matching crop activity explicitly, so no app chooser
                        // is shown.
                        ResolveInfo res = (ResolveInfo) list.get(0);
                        i.setComponent(new ComponentName(
                                res.activityInfo.packageName,
                                res.activityInfo.name));
                        startActivityForResult(i, 1002);
                    }
                }

            }
        } else if (requestCode == 1002
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropped bitmap from the crop activity's return-data extra is encoded the
                    // same way as in the uncropped path.
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    String photoString = Base64.encodeToString(baos.toByteArray(), 0);
                    photoBitmap = photo;
                    photoBase64 = photoString;
                    photoButton.setImageBitmap(ConnectivityHelper.getInstance().getRoundedBitmap(
                            photoBitmap, 140));

                }
            }
        }if(requestCode == 121 && resultCode == 111){
            try {
                // A new country makes the chosen state and city stale, so both fields are cleared
                // and stateId reset to -1 before the new countryId is stored.
                state.setText("");
                city.setText("");
                countryId =  data.getIntExtra("Id",0);
                stateId =  -1;
                country.setText(data.getStringExtra("Title"));
            } catch (Exception e) {

            }
        }else if(requestCode == 122 && resultCode == 111){
            try {
                // A new state clears only the city; countryId is kept.
                city.setText("");
                stateId =  data.getIntExtra("Id",0);;
                state.setText(data.getStringExtra("Title"));
            } catch (Exception e) {

            }
        }else if(requestCode == 123 && resultCode == 111){
            try {

                // Only the city text is stored; no city id is kept.
                city.setText(data.getStringExtra("Title"));
            } catch (Exception e) {

            }
        }
        }catch (Exception e){

        }

    }

}
