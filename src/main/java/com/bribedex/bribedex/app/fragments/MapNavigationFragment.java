/*
 * Shows a map centred on the user and, once the location client connects, places a marker at a
 * friend's position and asks for the driving distance, time and route to it. Arguments from
 * newInstance fill userLocation and friendProfile in onCreate; onCreateView asks for the map,
 * onMapReady sets it up and builds the GoogleApiClient, and onConnected adds the friend marker and
 * calls requestDirections. That method sends two independent requests: the distance matrix answer
 * comes back through onResponse, which fills the distance row and marker icon, and the directions
 * JSON goes through FetchUrl and ParserTask, which draw the route. The map, userLocation,
 * friendProfile and friendMarker fields are shared by all these callbacks.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.DistanceMatrix;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.utils.DirectionsParser;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MarkerIconFactory;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapNavigationFragment extends BribedexBaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		OnMapReadyCallback {

	/**
	 * KEY_FRIEND_LOCATION holds the whole TrusteeProfile parcelable, not only a coordinate.
	 */
	private static final String KEY_USER_LOCATION = "key_user_location";
	private static final String KEY_FRIEND_LOCATION = "key_friend_location";

	private Context context;

	private CustomTextView distanceTextView;
	private LinearLayout distanceLayout;

	private TrusteeProfile friendProfile = null;
	/**
	 * Starts as the argument value; onConnected replaces it with the session location and
	 * onLocationChanged with the reported fix.
	 */
	private LatLng userLocation = null;
	/**
	 * Written in onPause and read once by onMapReady, which then clears it.
	 */
	private CameraPosition savedCameraPosition = null;

	/**
	 * Set when the friend marker is added; showDistance later swaps its icon for one carrying the
	 * distance text.
	 */
	private Marker friendMarker = null;

	private SupportMapFragment mapFragment;
	private GoogleMap map;
	private GoogleApiClient googleApiClient;

	/**
	 * Values go through the arguments Bundle so that Android can restore them when it recreates
	 * the fragment.
	 */
	public static MapNavigationFragment newInstance(LatLng userLocation, TrusteeProfile friendProfile) {
		MapNavigationFragment fragment = new MapNavigationFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_USER_LOCATION, userLocation);
		args.putParcelable(KEY_FRIEND_LOCATION, friendProfile);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.logEmpty();
		// The activity is cached as the context because the network callbacks and background tasks
		// use it after onCreate.
		context = getActivity();

		if (getArguments() != null) {
			userLocation = getArguments().getParcelable(KEY_USER_LOCATION);
			friendProfile = getArguments().getParcelable(KEY_FRIEND_LOCATION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logEmpty();

		View rootView = inflater.inflate(R.layout.fragment_map_navigation, container, false);

		distanceLayout = (LinearLayout) rootView.findViewById(R.id.layoutDistance);
		distanceTextView = (CustomTextView) rootView.findViewById(R.id.txtDistanceAndTimeByCar);

		// Without Play services the map is never requested, so onMapReady does not run and no
		// directions are fetched.
		if (DeviceUtils.getInstance().isGooglePlayAvailable(getActivity())) {

			try {
				// The map is a child fragment from the inflated layout; if the lookup or
				// getMapAsync throws, mapFragment may stay null, which is why the lifecycle
				// methods check it.
				mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
				mapFragment.getMapAsync(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), "Google Play services Not Available", Toast.LENGTH_SHORT).show();
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logEmpty();
		if (mapFragment != null) {
			mapFragment.onStart();
		}
	}

	@Override
	public void onResume() {
		Logger.logEmpty();
		super.onResume();
		if (mapFragment != null) {
			mapFragment.onResume();
		}
		AnalyticsTracker.trackScreen(MapNavigationFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		Logger.logEmpty();
		try {
			if (map != null) {
				// Keeps the current camera so a later onMapReady can restore it instead of jumping
				// back to the user's location.
				savedCameraPosition = map.getCameraPosition();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (mapFragment != null) {
			mapFragment.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {

		if (mapFragment != null) {
			mapFragment.onStop();
		}

		Logger.logEmpty();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Logger.logEmpty();
		// Disconnecting before super stops location client callbacks from reaching a destroyed
		// fragment.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
			googleApiClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResponse(String url, String method, String responseCode, JSONObject jsonResponse, String responseString) {
		super.onResponse(url, method, responseCode, jsonResponse, responseString);

		Logger.logEmpty();

		// Only distance matrix replies are handled; the URL must equal exactly the one
		// requestDirections posted to, which is why both build it with mapsApiUrl and the same
		// path.
		if (mapsApiUrl("maps/api/distancematrix/json").equals(url)) {
			DistanceMatrix distanceMatrixResponse = JsonUtils.fromJson(DistanceMatrix.class, jsonResponse.toString());
			if (distanceMatrixResponse != null) {
				showDistance(distanceMatrixResponse);
			}
		}
	}

	private void showDistance(DistanceMatrix distanceMatrix) {
		Logger.logEmpty();

		// The request names one origin and one destination, so the first element of the first row
		// holds that single pair.
		String time = distanceMatrix.getRows().get(0).getElements().get(0).getDuration().getText();
		String distance = distanceMatrix.getRows().get(0).getElements().get(0).getDistance().getText();

		if (time != null && distance != null) {

			// For a time of "15 mins" and a distance of "12.3 km", the row reads "15 mins" in the
			// primary colour followed by " BY CAR (12.3 km)" in black.
			Spannable spannable = new SpannableString(time);
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceTextView.setText(spannable);

			Spannable spannable2 = new SpannableString(" BY CAR (" + distance + ")");
			spannable2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceTextView.append(spannable2);
		}

		// Set marker icon
		setMarkerIcon(friendMarker, friendProfile.getImageUrl(), distance);
	}


	// Sets up the map once it is ready
	@Override
	public void onMapReady(GoogleMap googleMap) {

		Logger.logEmpty();

		if (googleMap == null) {
			Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		}
		else {
			// Clearing removes any markers or polylines left from an earlier map delivery before
			// new ones are added.
			map = googleMap;
			map.clear();

			// Padding in pixels shifts the map controls and any camera fit; the larger bottom
			// value keeps 145 px free at the bottom edge.
			map.setPadding(10, 10, 10, 145);

			// On API 23 and later the location permission must already be granted, because this
			// fragment does not ask for it; without it no client is built and onConnected never
			// adds the friend marker. Older versions grant it at install time.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					buildGoogleApiClient();
					map.setMyLocationEnabled(true);
				}
			}
			else {
				buildGoogleApiClient();
				map.setMyLocationEnabled(true);
			}

			// With location services switched off, the dialog offers the system settings screen;
			// the null listener makes Cancel only close it.
			if (!DeviceUtils.getInstance().isLocationEnabled(getActivity())) {
				DeviceUtils.getInstance().showAlertDialog(getActivity(), "Location", "Please turn on location from settings to see your current location on map.",
					"Settings", "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int id) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					}, null);
			}

			// setMyLocationEnabled throws SecurityException when the location permission is
			// missing, so this repeated call is wrapped.
			try {
				map.setMyLocationEnabled(true);
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			map.getUiSettings().setZoomControlsEnabled(true);

			// A saved camera is used once and then cleared, so a fresh map falls back to the
			// user's location.
			if (savedCameraPosition != null) {
				map.moveCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition));
				savedCameraPosition = null;
			}
			else {
				moveCameraToUserLocation();
			}
		}
	}

	private void moveCameraToUserLocation() {
		Logger.logEmpty();

		if (DeviceUtils.getInstance().isGooglePlayAvailable(getActivity())) {
			LatLng latLng = UserSession.getInstance().getCurrentLocation(getActivity());
			// A zero latitude or longitude counts as no location. For example, a session location
			// of (0, 0) falls back to the device's last known fix, and if there is none, to the
			// session's default location.
			if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
				Location location = DeviceUtils.getInstance().getLastKnownLocation(getActivity());
				latLng = null;
				if (location != null) {
					latLng = new LatLng(location.getLatitude(), location.getLongitude());
				}
			}

			if (latLng == null) {
				latLng = UserSession.getInstance().getDefaultLocation();

			}

			// Zoom level 3 is a wide view; drawRoutes later narrows it to fit both points.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 3f));
		}
	}

	/**
	 * Builds the marker icon from an avatar and the text via MarkerIconFactory. A null imagePath
	 * uses the bundled default avatar at once; otherwise the image comes through Volley's
	 * ImageLoader, whose listener can fire first with isImmediate true and a container holding no
	 * bitmap yet, then again once the image has loaded.
	 */
	private void setMarkerIcon(final Marker marker, final String imagePath, final String text) {
		Logger.logEmpty();

		try {
			if (imagePath == null) {
				Bitmap avtarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_user);
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, avtarBitmap, text)));
			}
			else {
				ImageCacheManager.getInstance().getImageLoader().get(imagePath,  new com.android.volley.toolbox.ImageLoader.ImageListener() {

					@Override
					public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer, boolean paramBoolean) {

						if (marker != null && imageContainer != null) {
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, imageContainer.getBitmap(), text)));
						}
						else if (marker != null && text != null) {
							Bitmap avtarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_user);
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, avtarBitmap, text)));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a failed image load the marker still gets the default avatar with the
						// distance text, if text is present.
						if (marker != null && text != null) {
							Bitmap avtarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_user);
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, avtarBitmap, text)));
						}

						if (error != null) {
							Logger.logMessage(error.getMessage());
						}
						else {
							Logger.logEmpty();
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	Requests the distance and the route from the user to the friend.
	*/
	private void requestDirections() {
		Logger.logEmpty();

		// Directions need the map, an origin and a friend; without any of them, or without a
		// network connection, nothing is requested.
		if (map == null || userLocation == null || friendProfile == null) {
			return;
		}

		if (!NetworkUtils.isInternetAvailable(context)) {
			return;
		}

		try {
			// The destination is built from the friend's profile coordinates.
			LatLng destination = new LatLng(friendProfile.getLatitude(), friendProfile.getLongitude());
			Logger.logMessage(destination.toString());

			String url = buildDirectionsUrl(userLocation, destination);
			Logger.logInfo("Url", url.toString());

			ApiClient apiClient = ApiClient.create(context, this);
			apiClient.setBaseUrl("");
			// The distance is posted through ApiClient and answered in onResponse, while the route
			// is fetched separately by FetchUrl; the two run independently and can finish in
			// either order.
			apiClient.post(mapsApiUrl("maps/api/distancematrix/json"), ApiParams.buildDistanceMatrixParams(userLocation, destination));

			FetchUrl FetchUrl = new FetchUrl();

			// Start downloading json data from Google Directions API
			FetchUrl.execute(url);
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any earlier client is disconnected before it is replaced, because onMapReady can run again
	 * and build another.
	 */
	protected synchronized void buildGoogleApiClient() {
		Logger.logEmpty();
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		googleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {

		Logger.logMessage("Friend Location = " + friendProfile);

		// With no friend to navigate to, the distance row is hidden and no marker or request is
		// made.
		if (friendProfile == null) {
			distanceLayout.setVisibility(View.INVISIBLE);
			return;
		}

		// The session location overrides the one passed in the arguments; when it is null, no
		// marker is added and nothing is requested.
		userLocation = UserSession.getInstance().getCurrentLocation(context);

		Logger.logMessage("User Location = " + userLocation);

		if (userLocation != null) {

			Logger.logMessage("Navigation From : " + userLocation.latitude + ", " + userLocation.longitude + "\nTo : " + friendProfile.getLatitude() + ", " + friendProfile.getLongitude());

			MarkerOptions markerOptions = new MarkerOptions();
			// The marker starts with an icon that has no avatar and no text; showDistance replaces
			// it once the distance is known.
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, null, null)));

			// Set position for the points
			markerOptions.position(new LatLng(friendProfile.getLatitude(), friendProfile.getLongitude()));

			// Add new marker to the google map
			friendMarker = map.addMarker(markerOptions);

			requestDirections();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	@Override
	public void onLocationChanged(Location location) {
		Logger.logEmpty();

		// Each update adds another friend marker and requests directions again from the new
		// position.
		userLocation = new LatLng(location.getLatitude(), location.getLongitude());

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.createMarkerBitmap(context, null, null, null)));
		markerOptions.position(new LatLng(friendProfile.getLatitude(), friendProfile.getLongitude()));
		friendMarker = map.addMarker(markerOptions);
		requestDirections();

		// Removing updates after handling one fix means later movement does not redraw the route.
		if (googleApiClient != null)
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/*
	Compose Url to get Direction between Source and Destination using Google Maps Api
	 */
	private String buildDirectionsUrl(LatLng origin, LatLng dest) {
		// For an origin (12.97, 77.59) and destination (13.0, 77.6), the result is the base URL
		// followed by
		// "maps/api/directions/json?origin=12.97,77.59&destination=13.0,77.6&sensor=false".
		Logger.logMessage("origin:" + origin.toString() + " dest:" + dest.toString());
		// Origin of route
		String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

		// Destination of route
		String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

		String sensor = "sensor=false";

		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + sensor;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = mapsApiUrl("maps/api/directions/") + output + "?" + parameters;

		return url;
	}

	/*
	The Google Maps web services' base is a setting: by default Google's host; runs and tests point
	it, like the app's own ApiRequest, at the backend's replacement through "bribedex.api.baseUrl".
	 */
	private static String mapsApiUrl(String path) {
		return System.getProperty("bribedex.api.baseUrl", "https://maps.googleapis.com/") + path;
	}

	/*
	Download a particular Url data and return in string
	 */
	private String downloadUrl(String url) throws IOException {
		Logger.logEmpty();
		// Errors inside the try are logged rather than thrown, so any failure returns the empty
		// string; only closing the stream can throw IOException to the caller.
		String urlData = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;

		try {
			java.net.URL urlO = new java.net.URL(url);

			urlConnection = (HttpURLConnection) urlO.openConnection();

			urlConnection.connect();

			// HttpURLConnection throws here for error HTTP statuses, which also ends in the empty
			// string.
			iStream = urlConnection.getInputStream();

			BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sBuffer = new StringBuffer();

			String line = "";
			// Lines are joined without separators, which leaves the JSON text valid.
			while ((line = bReader.readLine()) != null) {
				sBuffer.append(line);
			}

			urlData = sBuffer.toString();

			Logger.logInfo("downloadUrl", urlData.toString());

			bReader.close();

		}
		catch (Exception e) {
			Logger.logInfo("Exception", e.toString());
		}
		finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return urlData;
	}

	/*
	 Fetches data from url passed
	*/
	private class FetchUrl extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			Logger.logEmpty();
			// For storing data from web service
			String data = "";
			try {
				// Fetching the data from web service
				data = downloadUrl(url[0]);
				Logger.logInfo("Background Task data", data.toString());
			}
			catch (Exception e) {
				Logger.logInfo("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Invokes the thread for parsing the JSON data
			try {
				ParserTask parserTask = new ParserTask();
				// The result is passed on even when empty; ParserTask's JSONObject then throws,
				// returns null, and drawRoutes only logs.
				parserTask.execute(result);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/*
	 Parses the Google Directions JSON into routes and draws them
	*/
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

			// Stays null if the text is not valid JSON or parsing fails, which drawRoutes treats
			// as no result.
			List<List<HashMap<String, String>>> routes = null;

			try {
				JSONObject jObject = new JSONObject(jsonData[0]);

				Logger.logInfo("ParserTask", jsonData[0].toString());

				DirectionsParser parser = new DirectionsParser();
				Logger.logInfo("ParserTask", parser.toString());

				// Starts parsing data
				routes = parser.parseRoutes(jObject);
				Logger.logInfo("ParserTask", "Executing routes");
				Logger.logInfo("ParserTask", routes.toString());

			}
			catch (Exception e) {
				Logger.logInfo("ParserTask", e.toString());
				e.printStackTrace();
			}

			return routes;
		}

		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			// Runs on the UI thread, which map calls require.
			drawRoutes(result);
		}

		protected void drawRoutes(List<List<HashMap<String, String>>> result) {

			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;


			if (result == null) {
				Logger.logMessage("result is null");
			}
			else {

				// The map may have gone away while the tasks ran, so drawing stops here.
				if (map == null) {
					return;
				}

				try {
					// lineOptions is rebuilt for every route, so after the loop it holds only the
					// final route; an empty result leaves it null.
					for (int i = 0; i < result.size(); i++) {
						points = new ArrayList<LatLng>();
						lineOptions = new PolylineOptions();

						// Fetching i-th route
						List<HashMap<String, String>> path = result.get(i);

						// Fetching all the points in i-th route
						for (int j = 0; j < path.size(); j++) {
							HashMap<String, String> point = path.get(j);

							// Each point is a map with string "lat" and "lng" values from
							// DirectionsParser, parsed into doubles.
							double lat = Double.parseDouble(point.get("lat"));
							double lng = Double.parseDouble(point.get("lng"));
							LatLng position = new LatLng(lat, lng);

							points.add(position);
						}

						// Adding all the points in the route to LineOptions
						lineOptions.addAll(points);
						// Width is in pixels.
						lineOptions.width(12);
						lineOptions.color(Color.BLUE);

						Logger.logInfo("onPostExecute", "onPostExecute lineoptions decoded");

					}

					// Drawing the last decoded route and fitting both locations in view
					if (lineOptions != null) {
						map.addPolyline(lineOptions);
						// The bounds cover the friend and the current userLocation, and the camera
						// fits them with 40 px of padding.
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						builder.include(new LatLng(friendProfile.getLatitude(), friendProfile.getLongitude()));
						builder.include(new LatLng(userLocation.latitude, userLocation.longitude));
						map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
					}
					else {
						Logger.logInfo("onPostExecute", "without Polylines drawn");
					}
				}
				catch (NullPointerException e) {
					Logger.logDebug(tag, e.getMessage());
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
