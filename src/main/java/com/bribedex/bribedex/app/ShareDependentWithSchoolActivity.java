/*
 * Lets the user pick a school, branch, standard and division for one dependent, choose which
 * details to share, and send that choice to the server. Every picker click opens
 * ChooseSchoolActivity with the ids picked so far. The four-way result in onActivityResult stores
 * the chosen title and id and resets every lower level. submitShare checks the network first, then
 * checks that all four titles are set, then hands a JSON request and the activity's handler to the
 * ApiClient singleton. clearForm returns all shared fields to their unpicked state.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDependentWithSchoolActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Titles come from the picker results. divisionCode is a separate string extra from the
	 * division result, and it is what the request sends as the division.
	 */
	String dependentId, schoolTitle, branchTitle, standardTitle, divisionTitle,
			divisionCode;
	CustomEditText schoolInput, branchInput, standardInput, divisionInput;
	CheckBox emergencyCheck, medicalCheck, doctorCheck;
	CustomButton shareButton, clearButton;
	ProgressBar progressBar;
	/**
	 * -1 means the level is not picked. These ids are sent to the picker on every click and are
	 * reset to -1 whenever a higher level changes.
	 */
	int schoolId = -1, branchId = -1, standardId = -1, divisionId = -1;
	/**
	 * Built once with this activity and given to ApiClient just before each request.
	 */
	Handler handler = new ShareSubmitHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logScreen("Emergency Blood Request");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_kid_with_school_layout);
		((CustomTextView) findViewById(R.id.tvTitle))
				.setText("Share Dependent With School");
		// Without the extra, dependentId stays null.
		if (getIntent() != null)
			dependentId = getIntent().getStringExtra("DependentId");
		bindViews();
	}

	void bindViews() {
		emergencyCheck = (CheckBox) findViewById(R.id.cbShareEmergency);
		emergencyCheck.setOnCheckedChangeListener(new EmergencyCheckChangeListener(this));
		medicalCheck = (CheckBox) findViewById(R.id.cbShareMedical);
		doctorCheck = (CheckBox) findViewById(R.id.cbShareDoctor);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		schoolInput = (CustomEditText) findViewById(R.id.etSchool);
		branchInput = (CustomEditText) findViewById(R.id.etBranch);
		standardInput = (CustomEditText) findViewById(R.id.etStandard);
		divisionInput = (CustomEditText) findViewById(R.id.etDivision);
		schoolInput.setOnClickListener(this);
		branchInput.setOnClickListener(this);
		standardInput.setOnClickListener(this);
		divisionInput.setOnClickListener(this);

		shareButton = (CustomButton) findViewById(R.id.buttonShare);
		shareButton.setOnClickListener(this);
		clearButton = (CustomButton) findViewById(R.id.buttonClear);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch, so it always carries the current school, branch and standard
		// ids, even for the share and clear buttons, which never use it.
		Intent loadIntent = new Intent(ShareDependentWithSchoolActivity.this, ChooseSchoolActivity.class);
		loadIntent.putExtra("schoolID", schoolId);
		loadIntent.putExtra("branchID", branchId);
		loadIntent.putExtra("standardID", standardId);
		switch (v.getId()) {
		case R.id.buttonShare:
			submitShare();
			break;

		case R.id.buttonClear:
			clearForm();
			break;

		// KEY tells the picker which level to list: 1 school, 2 branch, 3 standard, 4 division.
		// Request codes 121 to 124 pair with the same levels in onActivityResult.
		case R.id.etSchool:
			loadIntent.putExtra("KEY", 1);
			// Selected School Request
			startActivityForResult(loadIntent, 121);
			break;

		case R.id.etBranch:
			loadIntent.putExtra("KEY", 2);
			// Selected Branch Request
			startActivityForResult(loadIntent, 122);
			break;

		case R.id.etStandard:
			loadIntent.putExtra("KEY", 3);
			// Selected Standard Request
			startActivityForResult(loadIntent, 123);
			break;

		case R.id.etDivision:
			loadIntent.putExtra("KEY", 4);
			// Selected Division Request
			startActivityForResult(loadIntent, 124);
			break;
		}
	}

	/**
	 * Clear share form
	 */
	public void clearForm() {
		schoolInput.setText("");
		branchInput.setText("");
		standardInput.setText("");
		divisionInput.setText("");
		doctorCheck.setChecked(false);
		emergencyCheck.setChecked(false);
		medicalCheck.setChecked(false);
		// Titles are reset as well as texts, because validateSelection reads the titles, not the
		// fields.
		schoolTitle = branchTitle = standardTitle = divisionTitle = divisionCode = null;
		schoolId = branchId = standardId = divisionId = -1;
	}

	/**
	 * Submit the dependent share request for the selected school
	 */
	private void submitShare() {

		// When offline, only the toast shows. No validation runs and nothing is sent.
		if (ConnectivityHelper.getInstance().isNetworkAvailable(ShareDependentWithSchoolActivity.this)) {

			// Validation checks the picked titles, not the ids or the field texts; clearing the
			// form resets the titles as well.
			if (validateSelection(schoolTitle, branchTitle, standardTitle,
					divisionTitle)) {
				try {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.startAnimation(ConnectivityHelper
							.getInstance()
							.getLoadingAnimation(progressBar));
					JSONObject requestObject = new JSONObject();
					requestObject.put("Id", PrefsHelper.getInt(
							ShareDependentWithSchoolActivity.this, "UserID", -1));
					// The three upper levels are sent as int ids. The division goes as the string
					// divisionCode, and divisionId is never sent.
					requestObject.put("OrgId", schoolId);
					requestObject.put("OrgBranchId", branchId);
					requestObject.put("OrgSchoolStdId", standardId);
					requestObject.put("OrgSchoolDivId", divisionCode);
					requestObject.put("ShareEmergencyContact",
							emergencyCheck.isChecked());
					requestObject.put("ShareMedicalDetails",
							medicalCheck.isChecked());
					requestObject.put("ShareDoctorDetails",
							doctorCheck.isChecked());
					// With org.json, putting a null value drops the key, so a missing dependent id
					// leaves DependentId out of the request.
					requestObject.put("DependentId", dependentId);
					ApiClient api = ApiClient.getInstance();
					// The handler must be set before the call so that ApiClient has it when the
					// request is made.
					api.setHandler(handler);
					api.shareDependentWithSchool(
							ShareDependentWithSchoolActivity.this,
							requestObject);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		} else {
			Toast.makeText(
					ShareDependentWithSchoolActivity.this,
					getString(R.string.internet_is_not_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the levels top-down and stops at the first empty one, so each tap shows at most one
	 * toast. Example: school and branch picked, standard null: it shows "Please select standard"
	 * and returns false without looking at division.
	 */
	private boolean validateSelection(String schoolTitle, String branchTitle,
			String standardTitle, String divisionTitle) {
		boolean result = false;
		if (schoolTitle != null && schoolTitle.length() > 0) {
			if (branchTitle != null && branchTitle.length() > 0) {
				if (standardTitle != null && standardTitle.length() > 0) {
					if (divisionTitle != null && divisionTitle.length() > 0) {
						result = true;
					} else {
						Toast.makeText(this, "Please select division",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "Please select standard",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "Please select branch", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(this, "Please select school", Toast.LENGTH_SHORT)
					.show();
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 111 counts as a pick. Any other result code, such as a cancelled
		// picker, leaves every field as it was.
		if (requestCode == 121 && resultCode == 111) {
			schoolTitle = data.getStringExtra("Title");
			schoolInput.setText("School : " + schoolTitle);
			// A new school clears the lower fields, ids and titles, so validation needs the lower
			// levels picked again.
			branchInput.setText("");
			branchTitle = standardTitle = divisionTitle = divisionCode = null;
			standardInput.setText("");
			divisionInput.setText("");
			// If the picker returns no Id, the id becomes 0, not -1.
			schoolId = data.getIntExtra("Id", 0);
			branchId = -1;
			standardId = -1;
			divisionId = -1;
		} else if (requestCode == 122 && resultCode == 111) {
			branchTitle = data.getStringExtra("Title");
			branchInput.setText("Branch : " + branchTitle);
			standardInput.setText("");
			divisionInput.setText("");
			branchId = data.getIntExtra("Id", 0);
			standardTitle = divisionTitle = divisionCode = null;
			standardId = -1;
			divisionId = -1;
		} else if (requestCode == 123 && resultCode == 111) {
			standardTitle = data.getStringExtra("Title");
			standardInput.setText("Standard : " + standardTitle);
			divisionInput.setText("");
			standardId = data.getIntExtra("Id", 0);
			divisionTitle = divisionCode = null;
			divisionId = -1;
		} else if (requestCode == 124 && resultCode == 111) {
			// The division result keeps both an int id and the string code. Only the code is sent
			// on submit.
			divisionTitle = data.getStringExtra("Title");
			divisionInput.setText("Division : " + divisionTitle);
			divisionId = data.getIntExtra("Id", 0);
			divisionCode = data.getStringExtra("strdivisionID");
		}

	}
}
