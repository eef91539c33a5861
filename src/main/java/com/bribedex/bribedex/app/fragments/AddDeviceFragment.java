/*
 * Dialog form that registers a device for the signed-in user. The user picks a device type, a
 * brand and a display style from DeviceCatalog lists in three spinners, and types a name and a
 * device ID. The ID can instead be filled from a Bluetooth scan dialog, or from a barcode scan for
 * type 2008. Spinner listeners keep the current choices in fields. The Add button checks those
 * fields and posts them. On the response, the target fragment gets RESULT_OK with request code
 * 101, the dialog closes, and type 2008 also shows an information alert.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.entities.DeviceType;
import com.bribedex.bribedex.app.module.wristband.DeviceScanDialog;
import com.bribedex.bribedex.app.utils.DeviceCatalog;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UserSession;
import com.melsavia.android_melsavia_ble.model.WristBand;

import java.util.List;

import org.json.JSONObject;

public class AddDeviceFragment extends BaseDialogFragment implements DeviceScanDialog.WristBandCallback {

	private Spinner deviceTypeSpinner;
	private Spinner subTypeSpinner;
    private Spinner subModelSpinner;
	/**
	 * Null until the type spinner reports a selection. The Add button checks for this before
	 * reading it.
	 */
	private DeviceType selectedDeviceType;
	private String selectedSubType;
	private String selectedSubModel;
	private CustomEditText deviceNameEditText;
	private CustomEditText deviceIdEditText;
	private CustomButton addButton;
	private ImageButton scanButton;


	public static AddDeviceFragment newInstance(Fragment fragment) {
		AddDeviceFragment frag = new AddDeviceFragment();
		// Request code 101 is what the target fragment receives in onResponse.
		frag.setTargetFragment(fragment, 101);
		return frag;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.logEmpty();
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();

		setHasOptionsMenu(false);
		tag = AddDeviceFragment.class.getSimpleName();

	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity());
		// The window has no title bar because the layout supplies its own title text and close
		// button.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}


    private void  registerDevice(final String deviceName, String deviceId, int deviceTypeId, String subType, String subModel) {

        int userId = UserSession.getInstance().getUserId();

        // The user id goes into the path with a trailing slash, so user 42 posts to
        // "api/devices/add/42/". subType and subModel may be null when their spinners reported
        // nothing.
        ApiClient.create(hostActivity, this).post("api/devices/add/" + userId + "/", RequestBodies.deviceInfoBody(deviceName, deviceId, deviceTypeId, subType, subModel));

    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The return value is ignored, and the views are looked up through the rootView field.
		super.onCreateView(inflater, container, savedInstanceState);
		inflateStub(R.layout.fragment_add_device, R.id.layoutOuter);

		addButton = (CustomButton)rootView.findViewById(R.id.btnAdd);
		scanButton = (ImageButton)rootView.findViewById(R.id.btnScan);
		deviceIdEditText = (CustomEditText)rootView.findViewById(R.id.etDeviceId);
		deviceNameEditText = (CustomEditText)rootView.findViewById(R.id.etDeviceName);

		deviceTypeSpinner = (Spinner)rootView.findViewById(R.id.spinnerDeviceTypeList);
		subTypeSpinner = (Spinner)rootView.findViewById(R.id.spinnerDeviceSubTypeList);
        subModelSpinner = (Spinner)rootView.findViewById(R.id.spinnerDeviceSubModelList);

		List<DeviceType> deviceTypes = DeviceCatalog.getDeviceTypes();

		List<String> subTypes = DeviceCatalog.getWristBandBrands();
        List<String> subModels = DeviceCatalog.getDisplayStyles();

		ArrayAdapter<DeviceType> deviceTypeAdapter = new ArrayAdapter<DeviceType>(hostActivity, R.layout.spinner_item, deviceTypes);
		deviceTypeSpinner.setAdapter(deviceTypeAdapter);

		ArrayAdapter<String> subTypeAdapter = new ArrayAdapter<String>(hostActivity, R.layout.spinner_item, subTypes);
		subTypeSpinner.setAdapter(subTypeAdapter);
        ArrayAdapter<String> subModelAdapter = new ArrayAdapter<String>(hostActivity, R.layout.spinner_item, subModels);
        subModelSpinner.setAdapter(subModelAdapter);

		// Each listener copies the current item into a field, and onNothingSelected resets it to
		// null.
		deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedDeviceType = (DeviceType) parent.getItemAtPosition(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				selectedDeviceType = null;
			}
		});

		subTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedSubType = (String) parent.getItemAtPosition(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				selectedSubType = null;
			}
		});


        subModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedSubModel = (String) parent.getItemAtPosition(pos);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                selectedSubModel = null;
            }
        });

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The checks run in order and only the first failure is shown. Brand and display
				// style are not required.
				if (selectedDeviceType == null) {

					MessageUtils.showMessage(hostActivity, "Please select device type");

				} else if (deviceIdEditText.getText().length() == 0) {

					MessageUtils.showMessage(hostActivity, "Please Enter or Scan Device Id");

				} else if (deviceNameEditText.getText().length() == 0) {

					MessageUtils.showMessage(hostActivity, "Please Enter device name");

				} else if (NetworkUtils.isInternetOn3(hostActivity, true)) {

					registerDevice(deviceNameEditText.getText().toString(), deviceIdEditText.getText().toString(), selectedDeviceType.getDeviceTypeId(), selectedSubType, selectedSubModel);

				}
			}
		});


		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// In a Java switch the order of labels does not matter, so every type id except
				// 2008 takes the Bluetooth scan branch.
				switch (selectedDeviceType.getDeviceTypeId()) {

					default:

						boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();

						// With Bluetooth off, no scan starts here. The user is only asked to
						// enable it.
						if (bluetoothEnabled) {

							// The scan dialog reports the chosen band back through
							// onDeviceSelected.
							DeviceScanDialog dialog1 = new DeviceScanDialog(AddDeviceFragment.this);
							dialog1.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "");

						} else {

							ensureBluetoothEnabled(hostActivity, 100);

						}

						break;

					// device id is read from a barcode
					case 2008:

						new MaterialBarcodeScannerBuilder().withActivity(getActivity())
								.withEnableAutoFocus(true)
								.withCenterTracker()
								.withBleepEnabled(true)
								.withBackfacingCamera()
								.withText("Scanning...")
								.withResultListener(new MaterialBarcodeScanner.OnResultListener() {
									@Override
									public void onResult(Barcode barcode) {
										// A null barcode, or a null display value, is only logged
										// and leaves the ID field unchanged.
										if (barcode == null)
											Logger.logDebug("Barcode Result", "result = null");
										else if (barcode.displayValue == null)
											Logger.logDebug("Barcode Result", "result = null");
										else
											deviceIdEditText.setText(barcode.displayValue);
									}
								})
								.build()
								.startScan();

						break;
				}

			}
		});


		ImageView closeButton = (ImageView)rootView.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});


		CustomTextView titleText = (CustomTextView) rootView.findViewById(R.id.title);
		titleText.setText("ADD DEVICE");


		return rootView;

	}


	/**
	 * Returns true only when an adapter exists and is enabled. It returns false both when there is
	 * no adapter and when the enable prompt is launched, and that prompt's result goes to the
	 * activity under reqCode.
	 */
	public static boolean ensureBluetoothEnabled(Activity activity, int reqCode) {

		BluetoothManager btManager = (BluetoothManager) activity.getSystemService(Service.BLUETOOTH_SERVICE);
		BluetoothAdapter btAdapter = btManager.getAdapter();

		if (btAdapter == null) {
			// Device does not support Bluetooth
			return false;
		} else if (!btAdapter.isEnabled()) {

			Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult( enableBTIntent, reqCode);
			return false;
		}

		return true;
	}


	@Override
	public void onResponse(String apiName, String response, String status, JSONObject responseJson, String requestId) {
		super.onResponse(apiName, response, status, responseJson, requestId);

		// The bundle is empty, so the target only learns the request code and RESULT_OK.
		if (getTargetFragment() != null) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent().putExtras(bundle);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		}

		dismiss();

        // The selected type field still holds its value after dismiss, so it can still be read
        // here.
        if(selectedDeviceType.getDeviceTypeId() == 2008) {

            final AlertDialog alertDialog = new AlertDialog.Builder(hostActivity)
                    .create();

            alertDialog.setTitle("Device added successfully");
            alertDialog.setMessage(hostActivity.getString(R.string.info_alert_on_device_added));
            // Cancelable, so back or a tap outside also closes the alert.
            alertDialog.setCancelable(true);

            alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }

	}


	@Override
	public void onDeviceSelected(WristBand band, String connectionStatus) {

		// The band's address becomes the device ID, which the user can still edit before pressing
		// Add.
		deviceIdEditText.setText(band.getAddress());

	}


	@Override
	public void onScanCancelled() {

	}

}
