/*
 * Edits one existing dependent, passed in as the "DEPENDENT" parcelable. The activity closes at
 * once if the extra is missing. onCreate fills the form from that object, and submitUpdate writes
 * the form back into it. Pickers for relationship and location, plus a gallery pick with an
 * optional crop, update the object and the fields as results arrive. submitUpdate sends a JSON
 * request through the ApiClient singleton. onBackPressed always returns the object, edited or not,
 * to the caller with result code 556.
 */
package com.bribedex.bribedex.app;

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
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.utils.BloodGroupProvider;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.webservices.Dependent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDependentsActivity extends Activity implements View.OnClickListener {

	CustomEditText firstNameInput, lastNameInput, dobInput, countryInput, stateInput, cityInput, relationshipInput,
		 addressInput, medicalInput;
	Spinner bloodTypeSpinner;
	RadioGroup genderGroup;
	CustomButton addButton;
	ImageView photoView;
	ProgressBar progressBar;
	Bitmap photoBitmap;
	Dependent dependent;
	/**
	 * These blood group values are sent as they are on submit. relationshipId -1 means no
	 * relationship is chosen, and validateForm rejects it.
	 */
	String bloodGroupName="select";
	int bloodGroupId=0,relationshipId=-1;
	/**
	 * Holds the photo as Base64 PNG. onCreate fills it from the dependent's photo, and a gallery
	 * pick or crop replaces it.
	 */
	String relationshipName="select",photoBase64="";
	/**
	 * Seeds the date picker. updateDobField formats it after a date is set.
	 */
	Calendar calendar=Calendar.getInstance();
	List<String> bloodGroups=new ArrayList<String>();
	DatePickerDialog.OnDateSetListener dateListener=new DobDateSetListener(this);
	Handler handler=new UpdateResultHandler(this);
	/**
	 * -1 means no country or state has been picked in this session. Both ids are passed to every
	 * location picker.
	 */
	private int countryId=-1,stateId=-1;
	/**
	 * Formats the calendar as dd-MM-yyyy. Example: 5 March 2012 becomes "05-03-2012". The same
	 * plain string goes to the dependent and the field, without the "DOB : " prefix used in
	 * onCreate.
	 */
	final void  updateDobField() {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			dependent.setDob(sdf.format(calendar.getTime()));
			dobInput.setText(sdf.format(calendar.getTime()));
	}
	@Override
	public void onResume() {
		super.onResume();
		Analytics.logScreen("Add Dependent Screen");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_addkid);
		bindViews();
		Intent intent=getIntent();
		if(intent!=null){
			dependent=intent.getParcelableExtra("DEPENDENT");
			if(dependent!=null){
				firstNameInput.setText(dependent.getFirstName());
				lastNameInput.setText(dependent.getLastName());
				dobInput.setText("DOB : "+dependent.getDob());
				// bindViews must run first so that bloodGroups holds the provider's list. Position
				// comes from an exact string match on the dependent's blood group.
				bloodTypeSpinner.setSelection(bloodGroups.indexOf(dependent.getBloodGroup()));
				relationshipInput.setText("Relation : "+dependent.getRelationship());
				relationshipId=dependent.getRelationshipId();
				// Gender code 2 checks the male radio button. Any other value checks the female
				// one.
				if(dependent.getGender()==2) {
					genderGroup.check(R.id.radioMale);
				}
				else {
					genderGroup.check(R.id.radioFemale);
				}
				addressInput.setText(dependent.getAddress());
				medicalInput.setText(dependent.getMedicalDetails());
				countryInput.setText("Country : "+dependent.getCountry());
				stateInput.setText("State : "+dependent.getState());
				cityInput.setText("City : "+dependent.getCity());
				Bitmap picture=dependent.getPhoto();
				if(picture==null){
					// The default icon is stored back in the dependent so that the encoding below
					// always has a bitmap.
					picture=BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_user);
					dependent.setPhoto(picture);
				}
				photoView.setImageBitmap(ConnectivityHelper.getInstance().resizeBitmap(picture, 150));
				ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
				dependent.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
				// Base64.DEFAULT inserts line breaks in the output. The photo is encoded even if
				// the user never picks a new one.
				photoBase64 = Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
			}
		 else {
				finish();
			}
		}
	}
	

	
	/**
	 * Reuses the add-dependent layout. It shows topLayout2 and relabels the add button "Update".
	 */
	void bindViews(){
		RelativeLayout topLayout=(RelativeLayout) findViewById(R.id.topLayout2);
		topLayout.setVisibility( View.VISIBLE);
		photoView=(ImageView) findViewById(R.id.btnphoto);
		photoView.setOnClickListener(this);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);
		firstNameInput=(CustomEditText) findViewById(R.id.firstname);
		firstNameInput.setOnClickListener(this);
		lastNameInput=(CustomEditText) findViewById(R.id.lastname);
		dobInput=(CustomEditText) findViewById(R.id.dateofbirth);
		bloodTypeSpinner=(Spinner) findViewById(R.id.bloodType);
		bloodGroups=BloodGroupProvider.getBloodGroups();
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bloodGroups);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bloodTypeSpinner.setAdapter(adapter);
		// onCreate later moves this selection to the dependent's own blood group.
		bloodTypeSpinner.setSelection(0);
		relationshipInput=(CustomEditText) findViewById(R.id.relationship);
		relationshipInput.setOnClickListener(this);
		genderGroup=(RadioGroup) findViewById(R.id.radioGroup);
		// This is the default until onCreate applies the dependent's gender.
		genderGroup.check(R.id.radioMale);
		
		bloodTypeSpinner.setOnItemSelectedListener(new BloodTypeSelectedListener(this));
		dobInput.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
		countryInput=(CustomEditText) findViewById(R.id.etCountry);
		countryInput.setOnClickListener(this);
		stateInput=(CustomEditText) findViewById(R.id.etState);
		stateInput.setOnClickListener(this);
		cityInput=(CustomEditText) findViewById(R.id.etCity);
		cityInput.setOnClickListener(this);
		addressInput=(CustomEditText) findViewById(R.id.etMessage);
		medicalInput=(CustomEditText) findViewById(R.id.etMedicalDetails);
		addButton=(CustomButton ) findViewById(R.id.addButton);
		addButton.setText("Update");
		addButton.setOnClickListener(this);
	}
	/**
	 * Writes the form into the dependent before the network check and validation. Edits are kept
	 * even when nothing is sent, and onBackPressed returns them.
	 */
	private void submitUpdate(){
		String gender="male";
		dependent.setFirstName(firstNameInput.getText().toString().trim());
		dependent.setLastName(lastNameInput.getText().toString().trim());
		dependent.setBloodGroup(bloodGroupName);
		// The date is read from the dependent, not from the field, so the "DOB : " display prefix
		// never reaches the request.
		String dob=dependent.getDob();
		dependent.setRelationshipId(relationshipId);
		 RadioButton genderRadioButton=(RadioButton) genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());
		// Gender depends on the position of the checked button in the group. Child 0 is "male",
		// and any other position is "female".
		int index=genderGroup.indexOfChild(genderRadioButton);
		gender=(index==0)?"male":"female";
		String address=addressInput.getText().toString().trim();
		dependent.setAddress(address);
		String medical=medicalInput.getText().toString().trim();
		dependent.setMedicalDetails(medical);
		if(ConnectivityHelper.getInstance().isNetworkAvailable(UpdateDependentsActivity.this)){
		if(validateForm(dependent.getFirstName(), dependent.getLastName(),dependent.getCountry() ,dob, relationshipId)){
			try{
			progressBar.setVisibility( View.VISIBLE);
			progressBar.startAnimation(ConnectivityHelper.getInstance().getLoadingAnimation(progressBar));
			JSONObject requestObject=new JSONObject();
			requestObject.put("DependentId", dependent.getDependentId());
			// Falls back to -1 if no UserID is stored.
			requestObject.put("UserID",PrefsHelper.getInt(UpdateDependentsActivity.this, "UserID", -1));
			requestObject.put("FirstName", dependent.getFirstName());
			requestObject.put("LastName", dependent.getLastName());
			requestObject.put("strDOB", dob);
			requestObject.put("Gender", gender);
			requestObject.put("BloodGroupId", bloodGroupId);
			requestObject.put("BloodGroup", bloodGroupName);
			requestObject.put("RelationShipId", relationshipId);
			requestObject.put("MedicalDetails", dependent.getMedicalDetails());
			requestObject.put("Photo",photoBase64);
			requestObject.put("Country",dependent.getCountry());
			requestObject.put("State", dependent.getState());
			requestObject.put("City", dependent.getCity());
			requestObject.put("address", dependent.getAddress());
			ApiClient api=ApiClient.getInstance();
			api.setHandler(handler);
			api.updateDependent(UpdateDependentsActivity.this, requestObject);
			}catch(JSONException ex){
				ex.printStackTrace();
			}

		}}
		else{
			Toast.makeText(UpdateDependentsActivity.this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Returns true only when the first name, last name and country are non-empty and a
	 * relationship is chosen. It stops at the first failure with one toast. Example: both names
	 * filled and relationship -1: it shows the relationship message and returns false without
	 * looking at the country.
	 */
	private boolean validateForm(String firstName, String lastName,String country, String dob,int relationship){
		boolean result=false;
		if (firstName.equalsIgnoreCase("")) {
			Toast.makeText(UpdateDependentsActivity.this,
					"Please enter first name.", Toast.LENGTH_SHORT).show();

		} else if (lastName.equalsIgnoreCase("")) {
			Toast.makeText(UpdateDependentsActivity.this,
					"Please enter last name.", Toast.LENGTH_SHORT).show();

		} else if (relationship==-1) {
			Toast.makeText(UpdateDependentsActivity.this,
					"Please select relationship with dependent", Toast.LENGTH_SHORT).show();
		}else if(country.equalsIgnoreCase("")){
			Toast.makeText(UpdateDependentsActivity.this,
					"Please enter country", Toast.LENGTH_SHORT).show();
		}
		else {
			result=true;
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		Intent loadIntent;
		switch(v.getId()){
		case R.id.dateofbirth:
			// Opens at the calendar's date. Both Calendar.MONTH and the dialog use zero-based
			// months.
			new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), 
					 calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.getLocationLayout:
			if(ConnectivityHelper.getInstance().isLocationEnabled(UpdateDependentsActivity.this)){
				try {
					// Only the three text fields change here. The dependent's country, state and
					// city, which submitUpdate sends, keep their values.
					JSONObject jsonObject=	ConnectivityHelper.getInstance().getLocationDetails(this);
					countryInput.setText(jsonObject.getString("Country"));
					stateInput.setText(jsonObject.getString("State"));
					cityInput.setText(jsonObject.getString("City"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(UpdateDependentsActivity.this, "Location is turned off.", Toast.LENGTH_SHORT).show();
				
			}
			break;
		case R.id.etCountry:
			// KEY 1, 2 and 3 ask the picker for country, state or city. Request codes 121 to 123
			// match the branches at the end of onActivityResult.
			loadIntent=new Intent(UpdateDependentsActivity.this,ChooseCountryActivity.class);
			loadIntent.putExtra("KEY", 1);
			loadIntent.putExtra("countryID", countryId);
			loadIntent.putExtra("stateID", stateId);
			startActivityForResult(loadIntent, 121);	
			break;
		case R.id.etState:
			loadIntent=new Intent(UpdateDependentsActivity.this,ChooseCountryActivity.class);
			loadIntent.putExtra("KEY", 2);
			loadIntent.putExtra("countryID", countryId);
			loadIntent.putExtra("stateID", stateId);
			startActivityForResult(loadIntent, 122);	
			break;
		case R.id.etCity:
			loadIntent=new Intent(UpdateDependentsActivity.this,ChooseCountryActivity.class);
			loadIntent.putExtra("KEY", 3);
			loadIntent.putExtra("countryID", countryId);
			loadIntent.putExtra("stateID", stateId);
			startActivityForResult(loadIntent, 123);	
			break;
		case R.id.btnphoto:
			 // Result code 1001 is handled as a gallery pick. A crop, if one runs, comes back as
			 // 1002.
			 startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
			break;
		case R.id.relationship:
			loadIntent=new Intent(UpdateDependentsActivity.this,ChooseRelationshipActivity.class);
			startActivityForResult(loadIntent, 222);
			break;
		case R.id.addButton:
			submitUpdate();
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception thrown while handling a result is caught and ignored. The state set before
		// the failure stays as it is.
		try{
		if (requestCode == 222
				&& resultCode == 111) {
			// The relationship result is applied only when the network is available. Otherwise
			// only a toast shows.
			if(ConnectivityHelper.getInstance().isNetworkAvailable(UpdateDependentsActivity.this)){
				
				relationshipId=data.getIntExtra("ID",0);
				dependent.setRelationship(data.getStringExtra("VALUE"));
				relationshipInput.setText(dependent.getRelationship());
			}else{
				Toast.makeText(UpdateDependentsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();}
		}
		
		else if(requestCode == 1001 && resultCode == RESULT_OK && null != data){
			Uri selectedImage = data.getData();
			// The file path from the DATA column is used only when no crop activity exists.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// The crop intent is resolved against installed activities. With no match, the picked
			// file is decoded and encoded directly.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0 );
			int size = list.size();
			if (size == 0) {
				// No crop app available: use the picked image as it is
				Toast.makeText(UpdateDependentsActivity.this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
				Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				String base64=Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
				photoBitmap=thumbnail;
				photoBase64=base64;
				photoView.setImageBitmap(ConnectivityHelper.getInstance().resizeBitmap(photoBitmap, 140));
			} else {
				intent.setData(selectedImage);

				// Asks for a 200×200 square, returned as a bitmap in the "data" extra, because
				// return-data is true.
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				if (size >= 1) {
					Intent i = new Intent(intent);
					ResolveInfo res = list.get(0);

					// Targets the first matching crop activity explicitly, so no chooser appears.
					i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(i, 1002);
				}
			}
		}

		else if(requestCode == 1002 && resultCode == RESULT_OK && null != data){
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap arrives in the "data" extra because of the return-data
				// request.
				Bitmap bitmap = extras.getParcelable("data");
				   ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			       bitmap.compress(Bitmap.CompressFormat.PNG, 100,
			             byteArrayBitmapStream);
			       String base64=Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
			       photoBitmap=bitmap;
			       photoBase64=base64;
			       photoView.setImageBitmap(ConnectivityHelper.getInstance().resizeBitmap(photoBitmap, 140));
			}
		}
		// This is a separate if chain, but request codes are distinct, so at most one branch of
		// the whole method runs.
		if (requestCode == 121
				&& resultCode == 111) {
			// A new country clears the state and city in the fields and in the dependent, and
			// resets stateId. The new countryId then goes to the state and city pickers.
			stateInput.setText("");
			cityInput.setText("");
			countryId=data.getIntExtra("Id",0);
			stateId=-1;
			dependent.setCountry(data.getStringExtra("Title"));
			dependent.setState("");
			dependent.setCity("");
			countryInput.setText(data.getStringExtra("Title"));
			
		}else if (requestCode == 122
				&& resultCode == 111) {
			// A new state clears the city only.
			cityInput.setText("");
			stateId=data.getIntExtra("Id",0);
		    stateInput.setText(data.getStringExtra("Title"));
			dependent.setState(data.getStringExtra("Title"));
			dependent.setCity("");
			
		}else if (requestCode == 123
				&& resultCode == 111) {
		    cityInput.setText(data.getStringExtra("Title"));
			dependent.setCity(data.getStringExtra("Title"));
			
		}
		}catch(Exception ex){
			
		}
		
	}
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		// Echoes the INDEX the caller sent (0 if absent) with the dependent, so the caller can
		// replace the matching entry. finish() closes the screen without calling super.
		intent.putExtra("INDEX",getIntent().getIntExtra("INDEX",0));
		intent.putExtra("DEPENDENT", dependent);
		setResult(556,intent );
		finish();
	}
	
	
}
