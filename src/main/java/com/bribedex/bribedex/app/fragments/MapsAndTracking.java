/*
 * Shows friends' locations as photo markers on a Google Map, with a horizontal list of the same
 * friends below it. onCreate prepares the broadcast filter and empty marker and friend
 * collections. onCreateView wires the list adapter and requests the map, which arrives in
 * onMapReady. onStart registers the receiver and binds FriendsLocationsService, whose broadcasts
 * drive camera moves, icon updates and friend syncing through updateFriendMarkers. The map, root
 * view, selected marker, friend list and id-to-marker map are static, so they are shared across
 * instances and reset together by clearMap. Each marker's tag is its friend's index in the friend
 * list, which onMarkerClick relies on.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.g_2;
import com.b.a.h.b.c_2;
import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bribedex.analytics.AnalyticsHelper;
import com.bribedex.common.AppUtils;
import com.bribedex.common.PermissionUtils;
import com.bribedex.common.PreferenceUtils;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.adapters.TrusteeLocationAdapter;
import com.bribedex.bribedex.app.custom_controls.CustomImageTextView;
import com.bribedex.bribedex.app.custom_controls.TriangleView;
import com.bribedex.bribedex.app.entities.TrusteeCategory;
import com.bribedex.bribedex.app.entities.TrusteeLocation;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.location.FriendsLocationsService;
import com.bribedex.bribedex.app.utils.AppLog;
import com.bribedex.bribedex.app.utils.DistanceCalculator;
import com.bribedex.bribedex.app.utils.DistanceUtils;
import com.bribedex.bribedex.app.utils.LocationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registered as the map's ready callback by getMapAsync in onCreateView, and as the marker click
 * listener once the map is ready.
 */
public class MapsAndTracking extends BribedexBaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * True once a friends broadcast carried a non-empty list, and false after an empty one; while
     * it is false, timeout and outage broadcasts replace the info text with the connection
     * warning.
     */
    boolean hasFriends = false;


    /**
     * Null until onMapReady runs, so the receiver and the camera helper check it before use; as a
     * static field it is also what the static clearMap clears.
     */
    static GoogleMap map = null;
    /**
     * Kept across view recreations; onCreateView detaches it from its old parent before inflating
     * again, and returns it unchanged if inflation throws.
     */
    private static View rootView = null;
    /**
     * Receives the user's own profile picture as its icon on UPDATE_MARKER broadcasts; clearMap
     * resets it to null.
     */
    public static Marker selectedMarker;
    private SupportMapFragment mapFragment;
    private IntentFilter intentFilter;
    CustomTextView infoText;
    /**
     * Captured in onPause and applied once in onMapReady, then set back to null, so later
     * map-ready calls fall back to the current location.
     */
    private CameraPosition savedCameraPosition = null;

    TrusteeLocationAdapter friendsAdapter;

    /**
     * Bound in onStart and unbound in onPause; on connection it starts the service timer and,
     * without location permission, asks for it with request code 1, which
     * onRequestPermissionsResult handles.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            AppLog.trace();

            // The cast holds only while the bound service returns its local binder from this
            // process.
            FriendsLocationsService.LocalBinder binder = (FriendsLocationsService.LocalBinder) service;
            FriendsLocationsService gpsLocationsService = binder.getService();
            gpsLocationsService.startTimer();

            // Ask for location permission when it is missing
            if (!PermissionUtils.getInstance().hasLocationPermission(getActivity()))
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Every action is ignored until the map is ready, so broadcasts that arrive before onMapReady
     * have no effect.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppLog.trace();
            if (map != null) {
                // The second ready broadcast is handled as the first: the camera moves once if a
                // location is known.
                if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.READY_FOR_MARKER")
                        || intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.READY_FOR_MARKER2")) {
                    // The camera moves only when a last location exists, Play services are
                    // available and a non-empty DisplayName preference is stored.
                    Location currentLocation = AppUtils.getInstance().getLastLocation(getActivity());
                    if (currentLocation != null) {
                        if (AppUtils.getInstance().isPlayServicesAvailable(getActivity()) && !PreferenceUtils.getString(getActivity(), "DisplayName", "").equalsIgnoreCase("")) {
                            LatLng clientLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                            // Jumps to zoom 3 over the location, then animates to zoom 10 over
                            // 2000 ms, the same sequence moveCameraToCurrentLocation uses.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(clientLocation, 3.0f));
                            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.UPDATE_MARKER")) {

                    // Builds the marker layout with the user's profile picture cropped round at
                    // size 70; the picture is loaded even when no marker is selected, but only a
                    // selected marker gets the rendered icon.
                    LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View markerView = mInflater.inflate(R.layout.custom_marker_layout, null);

                    ImageView imgView = (ImageView) markerView.findViewById(R.id.thumbnail);

                    Bitmap dp = loadProfileBitmap();
                    Bitmap croppedDp = AppUtils.getInstance().getRoundedBitmap(dp, 70);
                    imgView.setImageBitmap(croppedDp);

                    if (selectedMarker != null) {
                        // The activity is passed as the context because viewToBitmap reads display
                        // metrics from its window manager.
                        Bitmap b = viewToBitmap(getActivity(), markerView);
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.UPDATE_LOCATION")) {

                } else if (intent.getAction().equalsIgnoreCase("com.bribedex.bribedex.app.FRIENDS_LOCATIONS")) {
                    // A missing extra leaves the list null and trustCount at -1, which keeps that
                    // case apart from an empty list with trustCount 0.
                    ArrayList<TrusteeLocation> trustees = intent.getParcelableArrayListExtra("trustee");
                    boolean tunnelTimeOut = intent.getBooleanExtra("TIMEOUT", false);
                    boolean networkOutage = intent.getBooleanExtra("NO_INTERNET", false);
                    int trustCount = -1;

                    if (trustees != null)
                        trustCount = trustees.size();

                    // For example, a list of three friends hides the info text, refills the
                    // adapter and syncs three markers.
                    if (trustees != null && trustees.size() != 0) {
                        if (!hasFriends) {
                            hasFriends = true;
                        }
                        infoText.setVisibility(View.INVISIBLE);
                        friendsAdapter.setItems(trustees);
                        friendsAdapter.notifyDataSetChanged();

                        updateFriendMarkers(trustees);

                    } else if (trustCount == 0) {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("No friends to show on map");
                        hasFriends = false;

                        ArrayList<TrusteeLocation> trusteeLocationArrayList = new ArrayList<>();
                        friendsAdapter.setItems(trusteeLocationArrayList);
                        friendsAdapter.notifyDataSetChanged();

                        updateFriendMarkers(trusteeLocationArrayList);

                    } else if (!hasFriends && tunnelTimeOut) {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("Poor Internet connection. Friends list will be autoloaded once connection is restored");
                        hasFriends = false;
                    }

                    // Runs after the chain above, so an empty list that also has NO_INTERNET set
                    // ends up showing the connection warning instead of the no-friends text.
                    if (!hasFriends && networkOutage) {
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setText("Poor Internet connection. Friends list will be autoloaded once connection is restored");
                        hasFriends = false;
                    }

                }
            }


        }
    };

    /**
     * Maps each friend id to its marker; paired with the friend list whose indexes are the marker
     * tags, and both are recreated in onCreate.
     */
    private static HashMap<Integer, Marker> friendMarkers = null;
    private static ArrayList<TrusteeLocation> friends = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = MapsAndTracking.class.getSimpleName();
        setTitle(context.getString(R.string.text_map_and_tracking));
        AppLog.trace();

        // Clears the map and the collections left by an earlier instance before fresh collections
        // are assigned below.
        clearMap();

        // Each action here matches a branch of updateReceiver; the filter is registered in onStart
        // and unregistered in onStop.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.bribedex.bribedex.app.UPDATE_LOCATION");
        intentFilter.addAction("com.bribedex.bribedex.app.READY_FOR_MARKER");
        intentFilter.addAction("com.bribedex.bribedex.app.READY_FOR_MARKER2");
        intentFilter.addAction("com.bribedex.bribedex.app.FRIENDS_LOCATIONS");
        intentFilter.addAction("com.bribedex.bribedex.app.UPDATE_MARKER");

        friendMarkers = new HashMap<>();
        friends = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.trace();
        // A view can have only one parent, so the reused root is removed from its previous
        // container first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
        }

        infoText = (CustomTextView) rootView.findViewById(R.id.tvInfo);

        HorizontalListView hListView = (HorizontalListView) rootView.findViewById(R.id.hlistview);

        // The adapter starts from the shared friend list and is handed messageHandler, whose code
        // 101 animates the map to a given position.
        friendsAdapter = new TrusteeLocationAdapter(this.getActivity(), friends);
        friendsAdapter.setHandler(messageHandler);
        hListView.setAdapter(friendsAdapter);

        if (AppUtils.getInstance().isPlayServicesAvailable(getActivity()))
            try {
                // Loading map
                FragmentManager fragmentManager = getChildFragmentManager();
                // getMapAsync delivers the map later through onMapReady; any failure here, such as
                // the map fragment not being found, is caught and printed, and the map then stays
                // unavailable.
                mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);


            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            Toast.makeText(getActivity(), "Google Play services Not Available", Toast.LENGTH_SHORT).show();
        
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, intentFilter);
        }
        // The child map fragment is passed onStart, onResume, onPause and onStop directly from
        // this fragment's lifecycle.
        if (mapFragment != null)
            mapFragment.onStart();

        AppLog.trace();
        // Binds only when the service is not already running and Play services are available; the
        // application context used here is also the one onPause unbinds with, and the two must
        // match.
        if (!AppUtils.getInstance().isServiceRunning(getActivity(), FriendsLocationsService.class)
                && AppUtils.getInstance().isPlayServicesAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), FriendsLocationsService.class);
            getActivity().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        ((BribedexBaseActivity) getActivity()).onTrackingStarted();
    }

    @Override
    public void onResume() {
        AppLog.trace();
        super.onResume();
        if (mapFragment != null)
            mapFragment.onResume();
 
        AnalyticsHelper.trackScreen("Home Page");
    }
 
    @Override
    public void onPause() {
 
        // Saved so onMapReady can restore the same view when the map is delivered again.
        try {
            if (map != null)
                savedCameraPosition = map.getCameraPosition();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (mapFragment != null)
            mapFragment.onPause();
        super.onPause();

        // Unbinds the connection made in onStart whenever the service is found running.
        if (AppUtils.getInstance().isServiceRunning(getActivity(), FriendsLocationsService.class)) {
            getActivity().getApplicationContext().unbindService(serviceConnection);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Passes false to the menu visibility helper every time the options menu is prepared while
        // this fragment is shown.
        setMenuItemsVisible(false);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapFragment != null)
            mapFragment.onStop();
        AppLog.trace();
        // Matches the registration in onStart, so broadcasts are not handled while the fragment is
        // stopped.
        getActivity().unregisterReceiver(updateReceiver);
        ((BribedexBaseActivity) getActivity()).onTrackingStopped();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLog.trace();
        super.onDestroy();
     }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        AppLog.trace();
        // Code 1 is the request made in serviceConnection; a grant broadcasts BIND_GPS_SERVICE, a
        // denial that still allows a rationale shows one with the same code, and any other denial
        // does nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent locationServiceIntent = new Intent("com.bribedex.bribedex.app.BIND_GPS_SERVICE");
                    getActivity().sendBroadcast(locationServiceIntent);

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity()
                        , Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    PermissionUtils.getInstance().showPermissionRationale(getActivity(), 1,
                            getResources().getString(R.string.location_permission_msg1),
                            Manifest.permission.ACCESS_COARSE_LOCATION);


                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }


    /**
     * Decodes the Base64 DP preference into a bitmap; when the preference is absent or its bytes
     * do not decode to an image, the default user drawable is used.
     */
    public Bitmap loadProfileBitmap() {
        AppLog.trace();
        Bitmap profileBitmap = null;
        String encodedProfileBitmap = PreferenceUtils.getString(getActivity(), "DP", null);

        if (encodedProfileBitmap != null) {
            byte[] byteArray = Base64.decode(encodedProfileBitmap.getBytes(), Base64.DEFAULT);
            profileBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        if (profileBitmap == null) {
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_user);
        }

        return profileBitmap;
    }

    /**
     * Handles only messages whose data holds MSG 101, animating the camera to the bundled latitude
     * and longitude at zoom 15 over 3000 ms; other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.getData().getInt("MSG")) {
                case 101:
                    Bundle bundle = msg.getData();
                    double lat = bundle.getDouble("key_latitude");
                    double lng = bundle.getDouble("key_longitude");
                    LatLng l = new LatLng(lat, lng);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(l, 15), 3000, null);

                    break;
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        AppLog.trace();
        map = googleMap;
        // Padding is in pixels; the 145 at the bottom moves the camera center and map controls up
        // by that amount.
        map.setPadding(10, 10, 10, 145);
        if (map == null) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps",
                    Toast.LENGTH_SHORT).show();
        } else {

            // When location is off, a dialog offers to open the system location settings; Cancel
            // has no listener and only closes it.
            if (!AppUtils.getInstance().isLocationEnabled(getActivity())) {
                AppUtils.getInstance().showDialog(getActivity(), "Location",
                        "Please turn on location from settings to see your current location on map.",
                        "Settings", "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }, null);
            }

            // setMyLocationEnabled throws SecurityException without location permission; catching
            // it leaves the map usable without the my-location layer.
            try {
                map.setMyLocationEnabled(true);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
            map.getUiSettings()
                    .setZoomControlsEnabled(true);


            // A position saved in onPause wins over the current location, so returning to the
            // screen keeps the earlier view.
            if (savedCameraPosition != null) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition));
                savedCameraPosition = null;
            } else {
                moveCameraToCurrentLocation();
            }

            map.setOnMarkerClickListener(this);
        }
    }

    /**
     * Picks the camera target in order: the saved position from LocationStore, then the last known
     * location, then LocationStore's default. A saved position with latitude or longitude exactly
     * 0.0 counts as missing; for example, a saved (12.9, 0.0) falls through to the last known
     * location.
     */
    private void moveCameraToCurrentLocation(){
        if (map != null && AppUtils.getInstance().isPlayServicesAvailable(getActivity())) {
            LatLng currentLocation = LocationStore.getInstance().getSavedLatLng(getActivity());
            if (currentLocation == null || currentLocation.latitude==0.0 || currentLocation.longitude==0.0) {
                Location location = AppUtils.getInstance().getLastLocation(getActivity());
                if (location != null)
                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                else
                    currentLocation = null;
            }
            if (currentLocation == null)
                currentLocation = LocationStore.getInstance().getDefaultLatLng();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 3.0f));
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
    }


    /**
     * The tag is the friend's index in the friend list, set in updateFriendMarkers; returning true
     * consumes the click, so the map's default marker behavior does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Show friend profile page here
        int selectedFriendIndex = (int) marker.getTag();

        if (selectedFriendIndex>=0) {
            TrusteeLocation t = friends.get(selectedFriendIndex);
            // Copies the tapped friend's location fields into a profile and hands it to the
            // activity to show.
            TrusteeProfile trustProfile = new TrusteeProfile(t.getId(), t.getName(), t.getPhone(), t.getLatitude(), t.getLongitude(),
                    t.getAddress(), t.getLastSeen(), t.getEmail(), t.getCountryCode(), true, t.getStatus(), t.getPhotoUrl());
            ((BribedexBaseActivity) getActivity()).showTrusteeProfile(trustProfile);
        }

        return true;
    }

    /**
     * Syncs the markers with a fresh list. New ids get a marker with the default picture and a
     * photo load; known ids are moved and renamed; ids missing from the list lose their marker.
     * For example, with markers for ids 4 and 7 and a fresh list [7, 9], marker 7 moves and gets
     * tag 0, marker 9 is added with tag 1, and marker 4 is removed.
     */
    @SuppressLint("NewApi")
    public void updateFriendMarkers(ArrayList<TrusteeLocation> freshLocations) {
        if (freshLocations == null)
            return;
        try {
            AppLog.d("Friends count = " + friends.size());

            // An empty list clears the map and both collections through clearMap before the loop,
            // which then has nothing to add.
            if (freshLocations.size() == 0) {
                clearMap();
            }

            int friendIndex = 0;
            MarkerOptions o;
            Marker m;

            // Ids of the friends in the fresh list, used to drop stale markers
            Set<Integer> allFriends = new HashSet();

            for (TrusteeLocation l : freshLocations) {
                allFriends.add(l.getId());

                if (!friendMarkers.containsKey(l.getId())) {
                    o = new MarkerOptions().position(new LatLng(l.getLatitude(), l.getLongitude())).title(l.getName()).icon(
                            BitmapDescriptorFactory.fromBitmap(createMarkerIcon(null, null)));

                    m = map.addMarker(o);
                    friendMarkers.put(l.getId(), m);

                    // The marker first shows the default picture; loadMarkerIcon replaces that
                    // icon once the friend's photo arrives.
                    loadMarkerIcon(m, l);

                } else {
                    m = friendMarkers.get(l.getId());
                    m.setPosition(new LatLng(l.getLatitude(), l.getLongitude()));
                    m.setTitle(l.getName());

                }

                // Tags follow the order of the fresh list, which becomes the friend list below, so
                // indexes stay valid for onMarkerClick.
                m.setTag(friendIndex);
                friendIndex++;
                if (TrusteeCategory.isGroup(l.getGroupType())) {
                }

            }

            // Removing through the iterator lets stale entries leave the map without a
            // ConcurrentModificationException.
            Iterator<Integer> markerIds = friendMarkers.keySet().iterator();
            while (markerIds.hasNext()) {
                int i = markerIds.next();
                if (!allFriends.contains(i)) {
                    m = (Marker) friendMarkers.get(i);
                    m.remove();
                    markerIds.remove();

                }
            }

            // Replaced only after all markers are synced; any exception stops the sync, is
            // printed, and leaves the previous list in place.
            friends = freshLocations;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the marker layout to a bitmap. A given picture or the default one is shown; when a
     * location is given, a distance label from the saved client position is added, and the label
     * and triangle take the color of the friend's group type. A null location gives only the
     * picture, as used for new markers.
     */
    private Bitmap createMarkerIcon(TrusteeLocation l, Bitmap dp) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View markerView = mInflater.inflate(R.layout.custom_marker_layout, null);

        ImageView imgView = (ImageView) markerView.findViewById(R.id.thumbnail);

        if (dp != null)
            imgView.setImageBitmap(dp);
        else
            imgView.setImageResource(R.drawable.icon_default_user);
        if (l != null) {

            CustomImageTextView distanceTextView = (CustomImageTextView) markerView
                    .findViewById(R.id.imgDistance);
            // Without a saved client position no distance is computed and the label is left empty.
            LatLng clientLocation = LocationStore.getInstance().getSavedLatLng(getActivity());
            String distance = clientLocation == null ? null : DistanceCalculator.getInstance().getDistance(clientLocation.latitude, clientLocation.longitude, l
                    .getLatitude()
                    ,
                    l.getLongitude());

            distanceTextView.color = TrusteeCategory.getColor(context, l.getGroupType());

            if (distance != null)
                distanceTextView.text = distance + "KMs";
            else
                distanceTextView.text = "";
            // Invalidate and trigger onDraw
            distanceTextView.invalidate();
            TriangleView triangle = (TriangleView) markerView
                    .findViewById(R.id.markerViewTriangle);
            triangle.setColor(distanceTextView.color);
        }

        // UNSPECIFIED lets the layout take its natural size, and the bitmap is then created at
        // exactly that measured width and height.
        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable bgDrawable = markerView.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);

        markerView.draw(c);
        return b;
    }


    /**
     * Computes the distance from the saved client position to a marker position off the UI thread
     * and writes it to distanceText; the fragment field must be set before execution, because
     * computeDistance reads the saved position through it.
     */
    class DistanceFetchingTask extends AsyncTask {
        MapsAndTracking fragment;
        private CustomTextView distanceText;

        protected String computeDistance(LatLng... params) {
            LatLng markerLocation = params[0];
            LatLng clientLocation = LocationStore.getInstance().getSavedLatLng(fragment.getActivity());
            // As in moveCameraToCurrentLocation, a latitude or longitude of exactly 0.0 counts as
            // no position, which yields an empty label.
            if (clientLocation == null || clientLocation.latitude==0.0 || clientLocation.longitude==0.0)
                return null;
            else
                return DistanceUtils.calculateDistance(clientLocation.latitude, clientLocation.longitude,
                    markerLocation.latitude, markerLocation.longitude);
        }

        protected void showDistance(String distance) {
            if (distanceText != null)
                if (distance != null) {
                    distanceText.setText(distance + " KMs");
                } else
                    distanceText.setText("");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeDistance((LatLng[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDistance((String) result);
        }
    }


    /**
     * Passes the friend's photo URL and the default user drawable to a builder chain; when its
     * callback gets a Bitmap, the marker's icon is rebuilt by createMarkerIcon with the distance
     * label, computed at that moment.
     */
    private void loadMarkerIcon(final Marker marker, final TrusteeLocation location) {

        g_2.a(this)
                .a(location.getPhotoUrl()
                ).d().a()
                .a(com.b.a.d.b.b_2.NONE)
                .a(true)
                .a(R.drawable.icon_default_user)
                .a(new c_2<Bitmap>() {
                    @Override
                    public void a(Bitmap dp, com.b.a.h.a.c_2<? super Bitmap> animation) {
                        if (marker != null)
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(location, dp)));
                    }
                });

    }


    /**
     * The context must be an Activity, since it is cast to read display metrics. The raw pixel
     * counts passed to measure are read as measure specs, and the bitmap takes the resulting
     * measured size.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        AppLog.trace();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        view.measure(displaymetrics.widthPixels, displaymetrics.heightPixels);
        view.layout(0, 0, displaymetrics.widthPixels, displaymetrics.heightPixels);

        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Each static member is checked for null, since this can run before onCreate has created the
     * collections; the list and marker map are emptied in place, and map.clear removes every
     * marker from the map.
     */
    public static void clearMap() {
        if (map != null)
            map.clear();
        if (friends != null)
            friends.clear();
        if (friendMarkers != null)
            friendMarkers.clear();
        selectedMarker = null;
    }

}
