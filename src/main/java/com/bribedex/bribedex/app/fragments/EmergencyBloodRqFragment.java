/*
 * Shows a form for an emergency blood request and sends it to the server. Blood group comes from a
 * spinner, country, state and city come from a picker activity or the device location, and a
 * message is typed. On send, the input is checked, a JSON body is built and handed to the shared
 * ApiClient, and the reply comes back through resultHandler. Picker results come back through
 * onActivityResult and keep the country and state ids in step with the text fields.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.utils.BloodGroupProvider;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.ChooseCountryActivity;
import com.bribedex.bribedex.app.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyBloodRqFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Spinner bloodGroupSpinner;
    LinearLayout locationLayout;
    CustomEditText countryField, stateField, cityField, messageField;
    /**
     * Placeholder until the spinner listener stores the selected entry's text.
     */
    String bloodGroup = "select";
    /**
     * bloodGroupId is the spinner position. countryId and stateId stay -1 until a country or state
     * is picked, and a new country resets stateId to -1.
     */
    int bloodGroupId = 0, countryId = -1, stateId = -1;
    CustomButton sendButton, clearButton;
    ProgressBar progressBar;

    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("Emergency Blood Request");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the previously inflated view from its old parent before a new one replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.emergency_blood_request_layout, container, false);
        } catch (InflateException e) {
        }
        // initViews dereferences rootView, so it must run after inflation.
        initViews();
        return rootView;
    }

    void initViews(){
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.getLocationLayout);
        locationLayout.setOnClickListener(this);
        countryField = (CustomEditText) rootView.findViewById(R.id.etCountry);
        stateField = (CustomEditText) rootView.findViewById(R.id.etState);
        messageField = (CustomEditText) rootView.findViewById(R.id.etMessage);
        cityField = (CustomEditText) rootView.findViewById(R.id.etCity);
        countryField.setOnClickListener(this);
        stateField.setOnClickListener(this);
        cityField.setOnClickListener(this);
        sendButton = (CustomButton) rootView.findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(this);
        clearButton = (CustomButton) rootView.findViewById(R.id.buttonClear);
        clearButton.setOnClickListener(this);
        bloodGroupSpinner = (Spinner) rootView.findViewById(R.id.blooadType);
        // Spinner positions follow this list's order, and bloodGroupId stores that position.
        List<String> list = BloodGroupProvider.getBloodGroups();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        bloodGroupSpinner.setAdapter(dataAdapter);
        // Restores a position saved under "bloodgroupId", defaulting to the first entry; the
        // stored value is read as a spinner position.
        bloodGroupSpinner.setSelection(PrefsHelper.getInt(getActivity(), "bloodgroupId", 0));
        // The listener is attached after the initial selection is set.
        bloodGroupSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    }

    /**
     * Receives the API result. RESULT 1 means success and clears the form, -1 means failure, 401
     * means timeout; other values only hide the progress bar. A result that comes after the user
     * left the screen is dropped.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null)
                return;

            // Stops the loading animation started in submitRequest before hiding the bar.
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            int result = msg.getData().getInt("RESULT");
            switch (result) {
                case 1:
                    Toast.makeText(getActivity(), "Blood request sent successfully", Toast.LENGTH_SHORT).show();
                    resetForm();
                    break;
                case -1:
                    Toast.makeText(getActivity(), "Unable to send blood request. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
                case 401:
                    Toast.makeText(getActivity(), "Time out. Please try again later.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.buttonClear:
                resetForm();
                break;

            case R.id.getLocationLayout:
                // If location is off, only a toast appears and the fields stay unchanged.
                if(ConnectivityHelper.getInstance().isLocationEnabled(getActivity())) {
                    try {
                        JSONObject jsonObject = ConnectivityHelper.getInstance().getLocationDetails(getActivity());
                        // Fields are filled in order, so a missing "State" key throws after the
                        // country is set, leaving state and city unchanged.
                        countryField.setText(jsonObject.getString("Country"));
                        stateField.setText(jsonObject.getString("State"));
                        cityField.setText(jsonObject.getString("City"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Location is turned off.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.etCountry:
                intent = new Intent(getActivity(), ChooseCountryActivity.class);
                // KEY chooses the picker level (1 country, 2 state, 3 city). The current ids are
                // passed along, and request codes 121 to 123 are matched again in
                // onActivityResult.
                intent.putExtra("KEY", 1);
                intent.putExtra("countryID", countryId);
                intent.putExtra("stateID", stateId);
                startActivityForResult(intent, 121);
                break;

            case R.id.etState:
                intent = new Intent(getActivity(), ChooseCountryActivity.class);
                intent.putExtra("KEY", 2);
                intent.putExtra("countryID", countryId);
                intent.putExtra("stateID", stateId);
                startActivityForResult(intent, 122);
                break;

            case R.id.etCity:
                intent = new Intent(getActivity(), ChooseCountryActivity.class);
                intent.putExtra("KEY", 3);
                intent.putExtra("countryID", countryId);
                intent.putExtra("stateID", stateId);
                startActivityForResult(intent, 123);
                break;


            case R.id.buttonSend:
                InputMethodManager imm =(InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);
                // The pressed button's window token is used, so this works even when no view has
                // focus.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                submitRequest();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the visible form only; countryId and stateId keep their last values.
     */
    public void resetForm() {
        // Moving the spinner back to position 0 fires the selection listener when the position
        // changes, which updates bloodGroup and bloodGroupId.
        bloodGroupSpinner.setSelection(0);
        countryField.setText("");
        stateField.setText("");
        messageField.setText("");
        cityField.setText("");
    }

    private void submitRequest() {
        String country = countryField.getText().toString().trim();
        String state = stateField.getText().toString().trim();
        String message = messageField.getText().toString().trim();
        String city = cityField.getText().toString().trim();

        // Connectivity is checked before validation, so when offline only the internet toast
        // appears, even if the form is empty.
        if (ConnectivityHelper.getInstance().isInternetAvailable(getActivity())) {
            boolean result = validateInput(bloodGroup, country, message);
            if (result) {
                try {
                    // The bar stays visible until resultHandler hides it when the API result
                    // arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startAnimation(ConnectivityHelper.getInstance().getLoadingAnimation(progressBar));
                    JSONObject jsonObject = new JSONObject();
                    // Sends -1 when no "UserID" has been stored.
                    jsonObject.put("UserId", PrefsHelper.getInt(getActivity(), "UserID", -1));
                    jsonObject.put("BloodGroupId", bloodGroupId);
                    jsonObject.put("BloodGroup", bloodGroup);
                    jsonObject.put("Country", country);
                    jsonObject.put("State", state);
                    jsonObject.put("City", city);
                    jsonObject.put("RequestMessage", message);
                    ApiClient apiClient = ApiClient.getInstance();
                    // ApiClient is a shared instance, so the handler has to be set right before
                    // the call for this request's result to reach this fragment.
                    apiClient.setHandler(resultHandler);
                    apiClient.sendBloodRequest(getActivity(), jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks blood group, then country, then message, stopping at the first failure with one
     * toast. State and city are optional. For example, with country and message both empty, only
     * "Please enter country" is shown.
     */
    private boolean validateInput(String blood, String country, String message) {
        // The contains check is case-sensitive and only matches the text "Select".
        if (blood.equalsIgnoreCase("") || blood.contains("Select")) {
            Toast.makeText(getActivity(), "Please select blood group", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (country.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter country", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (message.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111 is accepted, so any other result code from the picker leaves the
        // fields as they were.
        if (requestCode == 121 && resultCode == 111) {
            // Choosing a new country clears state and city and resets stateId, because they belong
            // to the previous country.
            stateField.setText("");
            cityField.setText("");
            countryId = data.getIntExtra("Id", 0);
            stateId = -1;
            countryField.setText(data.getStringExtra("Title"));
        } else if (requestCode == 122 && resultCode == 111) {
            cityField.setText("");
            // Falls back to 0 when the result carries no "Id".
            stateId = data.getIntExtra("Id", 0);
            stateField.setText(data.getStringExtra("Title"));
        } else if (requestCode == 123 && resultCode == 111) {
            // A picked city only updates the text; no city id is kept.
            cityField.setText(data.getStringExtra("Title"));
        }
    }

    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Stores the entry's display text for the request and validation, and its position as
            // bloodGroupId.
            bloodGroup = parent.getItemAtPosition(position).toString();
            bloodGroupId = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

}
