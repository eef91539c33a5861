/*
 * Shows the user's trustees as markers on a Google map and in a horizontal list, and keeps both in
 * step with a local greenDAO table of TrusteeLocation rows. While the fragment is started, a
 * countdown timer asks the server every 90 seconds for rows changed since the newest stored update
 * time. onResponse then deletes the listed rows, upserts the returned ones and redraws the markers
 * and the list. Each marker starts with a placeholder picture and gets the trustee's image once it
 * loads through the shared image cache. A broadcast receiver copies sharing and emergency flag
 * changes into both the TrusteeLocation and Trustee tables, and messages from the list's adapter
 * move the camera to a trustee. The map and the id-to-marker table are static, so all instances
 * share them.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PermissionHelper;
import com.bribedex.bribedex.app.BribedexApplication;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.TrusteeLocationAdapter;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.custom_controls.CustomImageTextView;
import com.bribedex.bribedex.app.custom_controls.TriangleView;
import com.bribedex.bribedex.app.entities.LocationCategory;
import com.bribedex.bribedex.app.entities.StatusLocationSharedWithTrustee;
import com.bribedex.bribedex.app.entities.StatusMarkedAsEmergency;
import com.bribedex.bribedex.app.entities.Trustee;
import com.bribedex.bribedex.app.entities.TrusteeDao;
import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.entities.TrusteeLocationDao;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.LocationHelper;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsAndTrackingFragment extends BribedexBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Action the receiver listens for; a sender must use this exact string and attach a
     * "sharedStatus" or "emergencyStatus" parcelable for anything to change.
     */
    private static final String BROADCAST_ACTION = "com.bribedex.bribedex.app.UPDATED_TRUSTEE_DETAILS";
    /**
     * Static so that the static clearMap can reach it; it is set in onMapReady and set back to
     * null in onDestroyView, which is why each use checks for null first.
     */
    private static GoogleMap googleMap = null;
    /**
     * In this class it is only reset to null, by clearMap.
     */
    public static Marker selectedMarker;
    /**
     * Maps a trustee id to its marker. Keeping one entry per id is what lets updateMarkers move an
     * existing marker instead of adding a second one; removeMarkers and clearMap must remove
     * entries along with the markers themselves.
     */
    private static HashMap<String, Marker> markers = null;
    private TrusteeLocationAdapter trusteeAdapter;
    private TrusteeLocationDao trusteeLocationDao;
    /**
     * Captured in onPause and applied once in onMapReady, so a rebuilt map reopens where the user
     * left it instead of jumping to the current location.
     */
    private CameraPosition cameraPosition = null;
    /**
     * Drives server polling; created and restarted by startLocationPolling, cancelled by
     * stopLocationPolling.
     */
    private CountDownTimer refreshTimer;
    private GoogleApiClient googleApiClient;
    private SupportMapFragment mapFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps updating the tables while
     * the fragment is stopped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays -1 unless a status extra is present, and together with a null trusteeLocation
            // it makes the final check skip the Trustee table update.
            int userId = -1;
            TrusteeLocation trusteeLocation = null;
            if (BROADCAST_ACTION.equals(intent.getAction())) {
                if (intent.getExtras() != null) {
                    // Scans every stored row for the friend's user id and updates only the first
                    // match.
                    if (intent.getExtras().containsKey("sharedStatus")) {
                        StatusLocationSharedWithTrustee statusLocationSharedWithTrustee = intent.getExtras().getParcelable("sharedStatus");
                        List<TrusteeLocation> trustees = trusteeLocationDao.loadAll();
                        if (trustees != null) {
                            for (TrusteeLocation item : trustees) {
                                userId = statusLocationSharedWithTrustee.getFriendUserId();
                                if (item.getUserId() == userId) {
                                    trusteeLocation = item;
                                    trusteeLocation.setLocationShared(statusLocationSharedWithTrustee.isShare());
                                    trusteeLocationDao.update(trusteeLocation);
                                    break;
                                }
                            }
                        }
                    }
                    // Handled the same way as the sharing block, but sets the emergency-contact
                    // flag; when both extras are sent, this block runs second.
                    if (intent.getExtras().containsKey("emergencyStatus")) {
                        StatusMarkedAsEmergency emergencyStatus = intent.getExtras().getParcelable("emergencyStatus");
                        List<TrusteeLocation> trustees = trusteeLocationDao.loadAll();
                        if (trustees != null) {
                            for (TrusteeLocation item : trustees) {
                                userId = emergencyStatus.getFriendUserId();
                                if (item.getUserId() == userId) {
                                    trusteeLocation = item;
                                    trusteeLocation.setEmergencyContact(emergencyStatus.isEmergency());
                                    trusteeLocationDao.update(trusteeLocation);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Mirrors both flags into every Trustee row with the same user id so readers of
                // that table see the change. Example: a sharedStatus for user 42 with share false
                // sets LocationShared false on the matching TrusteeLocation row and on each
                // Trustee row whose UserId is 42.
                if (userId != -1 && trusteeLocation != null) {
                    // Update the trustee info in Database also
                    TrusteeDao dao = BribedexApplication.getInstance().getDaoSession().getTrusteeDao();
                    List<Trustee> trusteeList = dao.queryBuilder().where(TrusteeDao.Properties.UserId.eq(userId)).list();
                    if (trusteeList != null) {
                        for (Trustee trustee : trusteeList) {
                            trustee.setLocationShared(trusteeLocation.getLocationShared());
                            trustee.setEmergencyContact(trusteeLocation.getEmergencyContact());
                            dao.update(trustee);
                        }
                    }
                }
            }
        }
    };
    /**
     * The adapter posts messages here; only a bundle whose "MSG" value is 101 is acted on, the
     * rest are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (b.getInt("MSG")) {
                case 101:
                    // Reads "key_latitude" and "key_longitude" from the same bundle; a missing key
                    // reads as 0.0.
                    LatLng latlng = new LatLng(msg.getData().getDouble("key_latitude"), msg.getData().getDouble("key_longitude"));
                    if (googleMap != null) {
                        // Animates to the trustee at zoom 15 over 3000 ms; the message is ignored
                        // until the map is ready.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15), 3000, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static android.support.v4.app.Fragment newInstance() {
        return new MapsAndTrackingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = MapsAndTrackingFragment.class.getSimpleName();
        setScreenTitle(hostActivity.getString(R.string.text_map_and_tracking));
        Logger.logEmpty();
        // Runs before markers is replaced, removing markers left on the shared static map by an
        // earlier instance.
        clearMap();
        trusteeLocationDao = BribedexApplication.getInstance().getDaoSession().getTrusteeLocationDao();
        hostActivity = getActivity();
        markers = new HashMap<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        hostActivity.registerReceiver(receiver, intentFilter);
        // Connecting leads to onConnected, which checks the device's location settings.
        buildApiClient();
    }

    /**
     * Builds a Play services client for the location API with this fragment handling both
     * connection callbacks, and connects at once; onDestroy disconnects it.
     */
    private void buildApiClient() {
        googleApiClient = new GoogleApiClient.Builder(hostActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Logger.logEmpty();
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            // The base fragment's view is built first and the home page layout is inflated into
            // its stub, so the list and map lookups below depend on both.
            inflateStub(R.layout.fragment_home_page, R.id.layoutOuter);
            HorizontalListView listview = (HorizontalListView) rootView.findViewById(R.id.hlistview);
            trusteeAdapter = new TrusteeLocationAdapter(hostActivity);
            // Giving the adapter the handler is what lets a list selection post message 101 and
            // move the camera.
            trusteeAdapter.setHandler(handler);
            listview.setAdapter(trusteeAdapter);
            // Without Play services no map is requested, googleMap stays null and marker code does
            // nothing, but polling replies still fill the list.
            if (DeviceUtils.getInstance().isGooglePlayAvailable(getActivity())) {
                try {
                    mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
                    // The map arrives later in onMapReady; until then marker updates are skipped.
                    mapFragment.getMapAsync(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Google Play services Not Available", Toast.LENGTH_SHORT).show();
            }
            return rootView;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the view threw.
        return null;
    }

    /*
 * Fetching updated TrusteeLocations from Server .
 * Replacing the existing TrusteeLocation data by new one .
 * Deleting Trustees whose ids are in the delete list.
 */
    private void replaceTrustees(ArrayList<TrusteeLocation> trustees, List<String> deleteTrusteesIdList) {

        // Deletion runs before the upsert, so an id that appears in both lists ends up stored
        // again. The rows are loaded before deleting so that removeMarkers can find their markers
        // by id.
        if (deleteTrusteesIdList != null) {
            QueryBuilder<TrusteeLocation> trusteeDeleteBuilder = trusteeLocationDao.queryBuilder();
            trusteeDeleteBuilder.where(TrusteeLocationDao.Properties.Id.in(deleteTrusteesIdList));
            List<TrusteeLocation> deleteTrusteeList = trusteeDeleteBuilder.list();
            trusteeLocationDao.deleteInTx(deleteTrusteeList);
            removeMarkers(deleteTrusteeList);
        }


        // Writes all returned rows in one transaction, replacing any stored row with the same key
        // and adding the rest.
        trusteeLocationDao.insertOrReplaceInTx(trustees);
        // Only the returned rows get markers added or moved; markers of rows the server did not
        // send stay as they are.
        updateMarkers(trustees);
        // The list is reloaded from the whole table, not just the changed rows, so it shows every
        // stored trustee.
        ArrayList<TrusteeLocation> trusteeLocations = (ArrayList<TrusteeLocation>) trusteeLocationDao.loadAll();
        trusteeAdapter.setLocations(trusteeLocations);
        // An empty table after the update shows the error text; otherwise any earlier alert is
        // cleared.
        if (trusteeAdapter.getCount() == 0) {
            showError("No Trustees to show on Map");
        } else {
            clearAlert();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapFragment != null) {
            // Forwards the lifecycle call to the child map fragment, as the other lifecycle
            // methods here also do.
            mapFragment.onStart();
        }
        Logger.logEmpty();
        // Request code 1 is matched in onRequestPermissionsResult; polling below starts whether or
        // not permission is granted.
        if (!PermissionHelper.getInstance().hasLocationPermission(getActivity())) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
        // Restarting here resumes the polling that onStop cancelled and resets the one-hour limit
        // of the timer.
        startLocationPolling();
        ((BribedexBaseActivity) getActivity()).moveFabToTop();
    }

    @Override
    public void onResume() {
        Logger.logEmpty();
        super.onResume();
        try {
            if (mapFragment != null) {
                mapFragment.onResume();
            }
            AnalyticsTracker.trackScreen("Home Page");
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Logger.logEmpty();
        try {
            if (googleMap != null) {
                // Saved so that onMapReady can restore this view after the map is rebuilt.
                cameraPosition = googleMap.getCameraPosition();
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        if (mapFragment != null) {
            mapFragment.onPause();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search control is hidden whenever the menu is prepared for this screen.
        setSearchVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapFragment != null) {
            mapFragment.onStop();
        }
        Logger.logEmpty();
        // Stops server requests while the fragment is not visible; onStart starts them again.
        stopLocationPolling();
        ((BribedexBaseActivity) getActivity()).moveFabToBottom();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapFragment != null) {
            // The layout's <fragment> tag adds a new map each time the view is built; a reply that
            // comes before then puts no marker on the old one.
            clearMap();
            googleMap = null;
            // Removes the child map at once rather than later, and allows state loss so the
            // removal also goes through after the activity's state has been saved.
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        Logger.logEmpty();
        super.onDestroy();
        // Pairs with the registration in onCreate.
        hostActivity.unregisterReceiver(receiver);
        // Pairs with the connect call in buildApiClient.
        googleApiClient.disconnect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.logEmpty();
        switch (requestCode) {
            case 1: {
                // grantResults[0] belongs to coarse location, the first permission asked for in
                // onStart; the fine-location result is not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant this only sends the broadcast; whatever handles that action does
                    // the GPS binding.
                    Intent intentGPS = new Intent("com.bribedex.bribedex.app.BIND_GPS_SERVICE");
                    getActivity().sendBroadcast(intentGPS);
                } else {
                    // The rationale dialog, also using request code 1, appears only when the
                    // system says it should; after the user chooses not to be asked again this
                    // returns false and nothing more happens.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PermissionHelper.getInstance().showRationaleDialog(getActivity(), 1,
                                getResources().getString(R.string.location_permission_msg1), Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
                break;
            }
            default: {
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResponse(String category, String requestId, String tag, JSONObject data, String errorMsg) {
        super.onResponse(category, requestId, tag, data, errorMsg);
        if (data != null)
            Logger.logMessage("Trustee Status: Data = " + data.toString());
        try {
            // Both the "trustee" and "ids" arrays are required: if data is null or either array is
            // missing, the exception is caught and printed, nothing is stored, and the call to
            // setLoadingEnabled(false) is not reached.
            ArrayList<TrusteeLocation> trustees = JsonUtils.fromJsonArrayList(TrusteeLocation[].class, data.getJSONArray("trustee").toString());
            ArrayList<String> deleteTrusteesList = JsonUtils.fromJsonArrayList(String[].class, data.getJSONArray("ids").toString());

            // A null trustee list also skips the deletions.
            if (trustees != null) {
                replaceTrustees(trustees, deleteTrusteesList);
            }
            setLoadingEnabled(false);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.logEmpty();
        if (googleMap == null) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
            try {
                this.googleMap = googleMap;
                // Padding in pixels; the larger bottom value keeps map controls and the camera
                // center clear of the bottom edge.
                googleMap.setPadding(10, 10, 10, 145);
                try {
                    // This throws SecurityException without location permission; catching it here
                    // lets the rest of the map setup still run.
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // A saved camera wins over the current location and is cleared so it is applied
                // only once.
                if (cameraPosition != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    cameraPosition = null;
                } else {
                    moveCameraToCurrentLocation();
                }
                this.googleMap.setOnMarkerClickListener(this);
                // Draws markers for rows already stored, since polling replies that arrived before
                // the map was ready added none.
                refreshTrustees();
            } catch (SecurityException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads every stored row into both the list and the markers; called once the map is ready.
     */
    private void refreshTrustees() {
        Logger.logEmpty();
        ArrayList<TrusteeLocation> trusteeLocations = (ArrayList<TrusteeLocation>) trusteeLocationDao.loadAll();
        trusteeAdapter.setLocations(trusteeLocations);
        updateMarkers(trusteeLocations);
    }

    /*
* Moving Google Map to current location of user .
*/
    private void moveCameraToCurrentLocation() {
        Logger.logEmpty();
        if (googleMap != null && DeviceUtils.getInstance().isGooglePlayAvailable(getActivity())) {
            LatLng currentLocation = UserSession.getInstance().getCurrentLocation(getActivity());
            // A latitude or longitude of exactly 0 counts as no fix. Example: a session value of
            // (0, 77.5) falls through to the device's last known location and, if there is none,
            // to the session's default location.
            if (currentLocation == null || currentLocation.latitude == 0 || currentLocation.longitude == 0) {
                Location location = DeviceUtils.getInstance().getLastKnownLocation(getActivity());
                if (location != null) {
                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    currentLocation = null;
                }
            }
            if (currentLocation == null) {
                currentLocation = UserSession.getInstance().getDefaultLocation();
            }
            // Jumps to zoom 3 first and then animates to zoom 10 over 2000 ms, so the user sees
            // the map zoom in.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 3));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.logEmpty();
        // The tag is the trustee id set in updateMarkers; a marker without a tag is ignored.
        String markerTrusteeId = (String) marker.getTag();
        if (markerTrusteeId != null) {
            QueryBuilder<TrusteeLocation> trusteeLocationQueryBuilder = trusteeLocationDao.queryBuilder();
            trusteeLocationQueryBuilder.where(TrusteeLocationDao.Properties.Id.eq(markerTrusteeId));
            List<TrusteeLocation> matchedList = trusteeLocationQueryBuilder.list();
            if (matchedList != null && matchedList.size() > 0) {
                // Only the first matching row is used.
                TrusteeLocation selectedLocation = matchedList.get(0);
                TrusteeProfile trusteeProfile = new TrusteeProfile(selectedLocation.getUserId(), selectedLocation.getDisplayName(),
                        selectedLocation.getMobileNumber(), selectedLocation.getLatitude(), selectedLocation.getLongitude(), selectedLocation.getBatterylevel(),
                        selectedLocation.getAccuracy(), selectedLocation.isEmergencyContact(), selectedLocation.isLocationShared(),
                        true, selectedLocation.getStatus(), selectedLocation.getImageUrl());
                // These four values are not constructor arguments, so they are copied onto the
                // profile afterwards.
                trusteeProfile.setSpeed(selectedLocation.getSpeed());
                trusteeProfile.setLastUpdateTime(selectedLocation.getLastUpdateTime());
                trusteeProfile.setHeartRate(selectedLocation.getHeartRate());
                trusteeProfile.setCategory(selectedLocation.getCategory());
                ((BribedexBaseActivity) getActivity()).showFriendsProfile(trusteeProfile);
            }
        }
        // Returning true tells the map the click is handled, so it shows no info window and does
        // not recenter.
        return true;
    }


    /**
     * Takes the deleted rows themselves rather than ids, and removes each row's marker from both
     * the map and the table. Nothing happens when either list is empty or the map is not ready.
     */
    private void removeMarkers(List<TrusteeLocation> deleteTrusteesIdList) {
        if (deleteTrusteesIdList != null && markers != null && deleteTrusteesIdList.size() != 0 && markers.size() != 0 && googleMap != null) {
            Logger.logMessage(deleteTrusteesIdList.toString());
            for (TrusteeLocation trusteeLocation : deleteTrusteesIdList) {
                if (markers.containsKey(trusteeLocation.getId())) {
                    Marker marker = markers.get(trusteeLocation.getId());
                    if (marker != null) {
                        marker.remove();
                        markers.remove(trusteeLocation.getId());
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void updateMarkers(ArrayList<TrusteeLocation> trusteeLocations) {
        Logger.logEmpty();
        Marker marker;
        try {
            if (googleMap != null && trusteeLocations != null && trusteeLocations.size() != 0) {
                Logger.logMessage("Total Marker Count = " + markers.size() + "Updated locations Count = " + trusteeLocations.size());
                for (TrusteeLocation trusteeLocation : trusteeLocations) {
                    if (!markers.containsKey(trusteeLocation.getId())) {
                        // A new marker first gets the placeholder drawing, and loadMarkerIcon
                        // swaps in the real picture later.
                        marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(trusteeLocation.getLatitude(),
                                trusteeLocation.getLongitude())).title(trusteeLocation.getDisplayName())
                                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(trusteeLocation, null))));
                        markers.put(trusteeLocation.getId(), marker);
                        loadMarkerIcon(marker, trusteeLocation);
                    } else {
                        marker = markers.get(trusteeLocation.getId());
                        marker.setPosition(new LatLng(trusteeLocation.getLatitude(), trusteeLocation.getLongitude()));
                        marker.setTitle(trusteeLocation.getDisplayName());
                    }
                    // The tag is what onMarkerClick uses to find the row again.
                    marker.setTag(trusteeLocation.getId());
                }
            }
        } catch (Exception ex) {
            // An exception here also skips every remaining row.
            ex.printStackTrace();
        }
    }

    /**
     * Draws the marker layout offscreen into a bitmap. With no icon it shows the default
     * rectangular picture and the first name; with both a row and an icon it shows the icon with
     * the distance from the user, using the row's category colour for the label and the pointer
     * triangle.
     */
    private Bitmap createMarkerBitmap(TrusteeLocation item, Bitmap icon) {
        Logger.logMessage("Item: " + item + " Bitmap:" + icon);
        Bitmap bitmap = null;
        try {
            LayoutInflater li = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.custom_marker_layout, null);
            ImageView markerImage = (ImageView) view.findViewById(R.id.thumbnail);
            if (icon != null) {
                markerImage.setImageBitmap(icon);
            } else {
                // Set Default Image while Loading
                markerImage.setImageResource(R.drawable.icon_default_user_rect);
            }
            LocationHelper locationHelper = LocationHelper.getInstance();
            boolean isLocationEnabled = locationHelper.isLocationEnabled(hostActivity);
            CustomImageTextView markerText = (CustomImageTextView) view.findViewById(R.id.imgDistance);
            if (item != null && icon != null) {
                Logger.logMessage(item.toString());
                String formatedDistance = null;
                // The distance is shown only when device location is on and a current location is
                // stored; otherwise the label is left blank.
                if (isLocationEnabled) {
                    LatLng myCurrentLatLng = UserSession.getInstance().getCurrentLocation(hostActivity);
                    if (myCurrentLatLng != null) {
                        formatedDistance = locationHelper.formatDistance(myCurrentLatLng.latitude, myCurrentLatLng.longitude, item.getLatitude(), item.getLongitude());
                    }
                }
                markerText.backgroundColor = LocationCategory.getCategoryColorForMarkerBg(hostActivity, item.getCategory());
                if (formatedDistance != null) {
                    markerText.text = formatedDistance;
                } else {
                    markerText.text = "";
                }
                markerText.invalidate();
                TriangleView markerViewTriangle = (TriangleView) view.findViewById(R.id.markerViewTriangle);
                markerViewTriangle.setColor(markerText.backgroundColor);
            } else if (item != null) {
                if (item.getFirstName() != null) {
                    markerText.text = item.getFirstName();
                    markerText.invalidate();
                }
            }
            // The view is never attached to a window, so it must be measured without limits and
            // laid out at that size before drawing; a zero size would make createBitmap throw.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            }
            view.draw(canvas);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when any step above threw.
        return bitmap;
    }


    /*
* Loads the trustee's image and sets it as the marker icon through createMarkerBitmap() .
*/
    private void loadMarkerIcon(final Marker marker, final TrusteeLocation item) {
        Logger.logEmpty();
        if (marker != null && item != null) {
            try {
                if (item.getImageUrl() == null) {
                    Bitmap bmImg = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.icon_default_user);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(item, bmImg)));
                } else {
                    ImageCacheManager.getInstance().getImageLoader().get(item.getImageUrl(), new com.android.volley.toolbox.ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                            try {
                                if (response != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(item, response.getBitmap())));
                                } else {
                                    Bitmap bmImg = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.icon_default_user);
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(item, bmImg)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // On a load error the marker still gets the default user picture,
                                // drawn with the distance label.
                                Bitmap bmImg = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.icon_default_user);
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(item, bmImg)));
                                if (error != null) {
                                    Logger.logMessage(error.getMessage());
                                } else {
                                    Logger.logEmpty();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static so it works without an instance: it removes every marker from the shared map, empties
     * the id table and resets selectedMarker.
     */
    public static void clearMap() {
        Logger.logEmpty();
        if (googleMap != null) {
            googleMap.clear();
        }
        if (markers != null) {
            markers.clear();
        }
        selectedMarker = null;
    }

    private void startLocationPolling() {
        Logger.logEmpty();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // 60*60*1000 = 3,600,000 ms in total with a tick every 450*200 = 90,000 ms, so roughly 40
        // requests per run, the first one at start. onFinish does nothing, so after an hour
        // polling stops until onStart runs again.
        refreshTimer = new CountDownTimer(60 * 60 * 1000, 450 * 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Looks the DAO up again if it is still null when a tick arrives.
                    if (trusteeLocationDao == null && BribedexApplication.getInstance() != null) {
                        trusteeLocationDao = BribedexApplication.getInstance().getDaoSession().getTrusteeLocationDao();
                    }
                    // Becomes the newest LastUpdateTime among stored rows, found by sorting in
                    // descending order and taking one; stays 0 when the table is empty.
                    double maxUpdateTime = 0;
                    if (trusteeLocationDao != null) {
                        QueryBuilder<TrusteeLocation> trusteeLocationQueryBuilder = trusteeLocationDao.queryBuilder();
                        trusteeLocationQueryBuilder.orderDesc(TrusteeLocationDao.Properties.LastUpdateTime).limit(1);
                        List<TrusteeLocation> trusteeLocationList = trusteeLocationQueryBuilder.list();
                        if (trusteeLocationList != null && trusteeLocationList.size() >= 1) {
                            maxUpdateTime = trusteeLocationList.get(0).getLastUpdateTime();
                        }
                    }
                    JSONObject tempObj = new JSONObject();
                    int userId = LoginPrefs.getInt2(hostActivity, "UserID", 0);
                    tempObj.put("Id", userId);
                    // The reply is delivered to onResponse, which stores the rows.
                    ApiClient.create(hostActivity, MapsAndTrackingFragment.this).get("api/user/trusteelocations", ApiParams.lastUpdateTimeParams((double) maxUpdateTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        refreshTimer.start();
    }

    private void stopLocationPolling() {
        Logger.logEmpty();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void requestLocationSettings() {
        Logger.logEmpty();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Result result) {
                final LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
                handleSettingsResult(locationSettingsResult);
            }

            public void handleSettingsResult(LocationSettingsResult result) {
                try {
                    final Status status = result.getStatus();
                    if (status != null) {
                        switch (status.getStatusCode()) {
                            // Only RESOLUTION_REQUIRED is acted on, and the system dialog is shown
                            // only when device location is off, with request code 1; other codes,
                            // and a failure to show the dialog, are ignored.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    if (!(DeviceUtils.getInstance().isLocationEnabled(hostActivity)))
                                        status.startResolutionForResult(getActivity(), 1);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        // The request is built and sent by LocationHelper against the connected client.
        LocationHelper.requestLocationSettings(googleApiClient, callback);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.logEmpty();
        // Runs once the client connected in buildApiClient is ready, which is the only point where
        // the location settings check is started.
        requestLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.logEmpty();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logEmpty();
    }

}
