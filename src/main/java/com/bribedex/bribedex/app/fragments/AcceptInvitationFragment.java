/*
 * Takes a six-character invitation code through one hidden text field and mirrors each typed
 * character into six visible boxes, then posts the code to the invitation request endpoint. After
 * every edit, onTextChanged redraws the boxes. Focus on any visible box is sent back to the hidden
 * field, and onKey handles deletion. When the response carries a details object, a profile dialog
 * opens with this fragment as its target. A RESULT_OK from that dialog arrives in
 * onActivityResult, which closes this screen with a back press.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.MainActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptInvitationFragment extends BribedexBaseFragment implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {


	private CustomEditText firstPinEditText, secondPinEditText, thirdPinEditText, fourthPinEditText, fifthPinEditText, sixthPinEditText, hiddenPinEditText;
	private CustomButton submitButton;
	/**
	 * Request code that tags the profile dialog's result so onActivityResult can recognise it.
	 */
	private int requestCode = 105;


	public static AcceptInvitationFragment newInstance(){
		return new AcceptInvitationFragment();
	}


	public static AcceptInvitationFragment newInstanceWithCode (String code){
		Bundle args = new Bundle();
		// The code is stored in the fragment arguments under the key "code".
		args.putString("code", code);
		AcceptInvitationFragment fragment = new AcceptInvitationFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logEmpty();
		super.onCreate(savedInstanceState);
		// Captured here because the API client, messages, resources and keyboard service all go
		// through hostActivity.
		hostActivity = getActivity();

		setHasOptionsMenu(true);
		tag = AcceptInvitationFragment.class.getSimpleName();

		setScreenTitle("Join Circle");

	}


	private void requestInvitation(String code){

	    // The reply comes back through onResponse, which matches on this same path string.
	    ApiClient.create(hostActivity, this).post("api/invitations/request", ApiParams.invitationCodeParams(code));

    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout is inflated into the layoutOuter stub before bindViews, and bindViews must
		// run before setupListeners because the listeners are attached to the fields it fills.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		inflateStub(R.layout.fragment_accept_invitation, R.id.layoutOuter);

		bindViews();
		setupListeners();

		return rootView;

	}

    @Override
    public void onResponse(String apiName, String response, String status, JSONObject responseJson, String requestId) {
        super.onResponse(apiName, response, status, responseJson, requestId);

        // compareTo returning 0 means the strings are equal. Responses for other paths only reach
        // the superclass.
        if(apiName.compareTo("api/invitations/request") == 0) {

            if(responseJson == null) {
                return;
            }

            if(!responseJson.has("details")) {
                return;
            }

            try {

                JSONObject userJson = responseJson.getJSONObject("details");
                if(userJson == null) {
                    return;
                }

                // getInt and getString throw JSONException when user_id, display_name or image_url
                // is missing. The exception is caught below and only printed, so no dialog
                // appears.
                int userId = userJson.getInt("user_id");
                String userName = userJson.getString("display_name");
                String dp = userJson.getString("image_url");

                // Giving this fragment as the target with requestCode routes the dialog's result
                // to onActivityResult.
                JoiningCircleProfileDialog dialog = JoiningCircleProfileDialog.newInstanceWithTarget(userId, userName, dp, this, requestCode);
                ((MainActivity)getActivity()).showDialogFragment(dialog, dialog.getClass().getName());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void bindViews() {

		firstPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_first_edittext);
		secondPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_second_edittext);
		thirdPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_third_edittext);
		fourthPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_forth_edittext);
		fifthPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_fifth_edittext);
		sixthPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_sixth_edittext);

		hiddenPinEditText = (CustomEditText)rootView.findViewById(R.id.pin_hidden_edittext);
		// Focusing the hidden field makes keyboard input go into it, and the visible boxes only
		// display its characters.
		focusEditText(hiddenPinEditText);

        submitButton = (CustomButton)rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard(hiddenPinEditText);
                String code = hiddenPinEditText.getText().toString();
                // Only a code of exactly six characters is sent. For example, "12345" shows the
                // message and makes no request.
                if(TextUtils.isEmpty(code) || code.length() != 6) {
                    MessageUtils.showMessage(hostActivity, "Please Enter valid code");

                } else {

                    requestInvitation(code);

                }
            }
        });
	}


	private void setupListeners() {

		// Only the hidden field has a text watcher, so the boxes are redrawn from its contents
		// alone.
		hiddenPinEditText.addTextChangedListener(this);
		firstPinEditText.setOnFocusChangeListener(this);
		secondPinEditText.setOnFocusChangeListener(this);
		thirdPinEditText.setOnFocusChangeListener(this);
		fourthPinEditText.setOnFocusChangeListener(this);
		fifthPinEditText.setOnFocusChangeListener(this);
		sixthPinEditText.setOnFocusChangeListener(this);

		firstPinEditText.setOnKeyListener(this);
		secondPinEditText.setOnKeyListener(this);
		thirdPinEditText.setOnKeyListener(this);
		fourthPinEditText.setOnKeyListener(this);
		fifthPinEditText.setOnKeyListener(this);
		hiddenPinEditText.setOnKeyListener(this);
		sixthPinEditText.setOnKeyListener(this);

	}


	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}


	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// All six boxes are reset first, then only the box for the next character is highlighted.
		resetPinBackground(firstPinEditText);
		resetPinBackground(secondPinEditText);
		resetPinBackground(thirdPinEditText);
		resetPinBackground(fourthPinEditText);
		resetPinBackground(fifthPinEditText);
		resetPinBackground(sixthPinEditText);

		// Each branch writes only the newest character and clears the boxes after it, relying on
		// earlier calls for the boxes before it. For example, going from "ab" to "ab7" (length 3)
		// highlights box four, puts '7' in box three and clears boxes four to six.
		if (charSequence.length() == 0) {
			highlightPinBackground(firstPinEditText);
			firstPinEditText.setText("");

		} else if (charSequence.length() == 1) {

			highlightPinBackground(secondPinEditText);
			firstPinEditText.setText("" + charSequence.charAt(0));
			secondPinEditText.setText("");
			thirdPinEditText.setText("");
			fourthPinEditText.setText("");
			fifthPinEditText.setText("");
			sixthPinEditText.setText("");

		} else if (charSequence.length() == 2) {

			highlightPinBackground(thirdPinEditText);
			secondPinEditText.setText("" + charSequence.charAt(1));
			thirdPinEditText.setText("");
			fourthPinEditText.setText("");
			fifthPinEditText.setText("");
			sixthPinEditText.setText("");

		} else if (charSequence.length() == 3) {

			highlightPinBackground(fourthPinEditText);
			thirdPinEditText.setText("" + charSequence.charAt(2));
			fourthPinEditText.setText("");
			fifthPinEditText.setText("");
			sixthPinEditText.setText("");

		} else if (charSequence.length() == 4) {

			highlightPinBackground(fifthPinEditText);
			fourthPinEditText.setText("" + charSequence.charAt(3));
			fifthPinEditText.setText("");
			sixthPinEditText.setText("");

		} else if (charSequence.length() == 5) {

			highlightPinBackground(sixthPinEditText);
			fifthPinEditText.setText("" + charSequence.charAt(4));
			sixthPinEditText.setText("");

		} else if (charSequence.length() == 6) {

			// With all six characters present, no box is highlighted.
			resetPinBackground(sixthPinEditText);
			sixthPinEditText.setText("" + charSequence.charAt(5));

		}

	}


	@Override
	public void afterTextChanged(Editable editable) {

	}


	private void resetPinBackground(CustomEditText editText) {
		applyPinBackground(editText, getResources().getDrawable(R.drawable.bg_pin_default));
	}


	/**
	 * A null field is ignored. The field is made focusable before requestFocus because
	 * requestFocus does nothing on a view that cannot take focus.
	 */
	public static void focusEditText(CustomEditText editText) {
		if (editText != null) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		}
	}


	private void highlightPinBackground(CustomEditText editText) {
		applyPinBackground(editText, hostActivity.getResources().getDrawable(R.drawable.bg_pin_active));
	}


	public void applyPinBackground(View view, Drawable drawable) {

		if (view != null && drawable != null) {

			// View.setBackground exists from API 16 on. Older versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				view.setBackground(drawable);

			} else {
				view.setBackgroundDrawable(drawable);
			}
		}

	}


	public void showKeyboard(CustomEditText editText) {

		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A flags value of 0 asks for the soft keyboard with no extra flags.
			imm.showSoftInput(editText, 0);
		}
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		switch (view.getId()) {

			case R.id.pin_first_edittext:
			case R.id.pin_second_edittext:
			case R.id.pin_third_edittext:
			case R.id.pin_forth_edittext:
			case R.id.pin_fifth_edittext:
			case R.id.pin_sixth_edittext:

				// Only gaining focus is acted on. Any box that gets focus, for example from a tap,
				// passes it straight back to the hidden field.
				if (hasFocus) {
					focusEditText(hiddenPinEditText);
					showKeyboard(hiddenPinEditText);
				}

				break;

		}

	}


	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

		// Action 0 is ACTION_DOWN, so each key press is handled once and not again on key release.
		if (keyEvent.getAction() == 0) {

			switch (view.getId()) {
				case R.id.pin_hidden_edittext:

					if (keyCode == KeyEvent.KEYCODE_DEL) {
						// The visible box for the current last character is cleared. For example,
						// at length 4 box four is emptied, and trimming to three characters then
						// fires onTextChanged, which highlights box four.
						if (hiddenPinEditText.getText().length() == 6)
							sixthPinEditText.setText("");
						else if (hiddenPinEditText.getText().length() == 5)
							fifthPinEditText.setText("");
						else if (hiddenPinEditText.getText().length() == 4)
							fourthPinEditText.setText("");
						else if (hiddenPinEditText.getText().length() == 3)
							thirdPinEditText.setText("");
						else if (hiddenPinEditText.getText().length() == 2)
							secondPinEditText.setText("");
						else if (hiddenPinEditText.getText().length() == 1)
							firstPinEditText.setText("");

						if (hiddenPinEditText.length() > 0)
							hiddenPinEditText.setText(hiddenPinEditText.getText().subSequence(0, hiddenPinEditText.length() - 1));

						// Consuming the delete key stops the EditText from also deleting a
						// character, which would remove two characters per press.
						return true;
					}

				// A non-delete key on the hidden field falls through to here and is not consumed.
				default:
					break;
			}
		}

		return false;
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the search and invite menu items while this screen is shown.
		setSearchVisible(false);
		setInviteVisible(false);
	}


	@Override
	public void onActivityResult(int rc, int r, Intent data) {
		super.onActivityResult(rc, r, data);
		// The getActivity null check skips the back press when the fragment is no longer attached.
		if (rc == requestCode && r == Activity.RESULT_OK && getActivity() != null) {
			getActivity().onBackPressed();
		}

	}

}
