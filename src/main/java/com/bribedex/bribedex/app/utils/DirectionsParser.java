/*
 * Turns a directions JSON response into lists of points held as string maps. parseRoutes walks
 * routes, then legs, then steps, and decodes each step's encoded polyline with decodePolyline. It
 * emits every decoded point as a map with "lat" and "lng" keys. No state is kept between calls.
 */
package com.bribedex.bribedex.app.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsParser {

  /**
   * Returns whatever was collected before a parse failure. A JSONException is printed and other
   * exceptions are ignored, so a malformed response yields a partial or empty list rather than an
   * exception.
   */
  public List<List<HashMap<String, String>>> parseRoutes(JSONObject jRoutes) {

    List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
    JSONArray jRoutesArray;
    JSONArray jLegsArray;
    JSONArray jStepsArray;
    try {
      jRoutesArray = jRoutes.getJSONArray("routes");
      for (int i = 0; i < jRoutesArray.length(); i++) {
        jLegsArray = ((JSONObject) jRoutesArray.get(i)).getJSONArray("legs");
        // One point list per route gathers the points of all steps in all of its legs, in order.
        List<HashMap<String, String>> currentLegPathPoints = new ArrayList<HashMap<String, String>>();
        for (int j = 0; j < jLegsArray.length(); j++) {
          jStepsArray = ((JSONObject) jLegsArray.get(j)).getJSONArray("steps");
          for (int k = 0; k < jStepsArray.length(); k++) {
            String polyline = "";
            polyline = (String) ((JSONObject) ((JSONObject) jStepsArray.get(k)).get("polyline")).get("points");
            List<LatLng> stepPathPoints = decodePolyline(polyline);
            for (int l = 0; l < stepPathPoints.size(); l++) {
              HashMap<String, String> hm = new HashMap<String, String>();
              // Coordinates are stored as Double.toString text, so a reader has to parse them back
              // with Double.parseDouble.
              hm.put("lat", Double.toString((stepPathPoints.get(l)).latitude));
              hm.put("lng", Double.toString((stepPathPoints.get(l)).longitude));
              currentLegPathPoints.add(hm);
            }
          }
          routes.add(currentLegPathPoints);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
    }
    return routes;
  }

  /**
   * Decodes an encoded polyline string into a list of points.
   */

  private List<LatLng> decodePolyline(final String encodedPolyline) {
    int shift;
    int result;
    List<LatLng> path = new ArrayList<>();
    // lat and lng are running sums in units of 1e-5 degrees; each encoded pair is a delta from the
    // previous point, starting from zero.
    int lat = 0, lng = 0;
    // i advances only inside the two inner loops. A string that ends partway through a pair makes
    // charAt throw, and parseRoutes catches that.
    for (int i = 0; i < encodedPolyline.length(); ) {
      shift = 0;
      result = 0;
      while (true) {// compute next latitude
        // Each character minus 63 carries 5 data bits, with the lowest chunk first and each later
        // chunk shifted 5 bits further; bit 0x20 set means more chunks follow.
        int b = encodedPolyline.charAt(i++) - 63;
        result |= (b & 0x1f) << shift;
        shift += 5;
        if (b < 0x20) {
          break;
        }
      }
      // The lowest bit holds the sign: an odd result is negative and is inverted after dropping
      // that bit. For example, 'A' gives b=2, result 2, delta +1; '@' gives b=1, result 1, delta
      // ~0 = -1; '?' gives 0.
      int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      lat += dlat;

      shift = 0;
      result = 0;
      while (true) {// compute next longitude
        int b = encodedPolyline.charAt(i++) - 63;
        result |= (b & 0x1f) << shift;
        shift += 5;
        if (b < 0x20) {
          break;
        }
      }
      int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      lng += dlng;

      // Dividing by 1E5 turns the sums back into degrees, so a delta of 1 moves the point 0.00001
      // degrees.
      LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
      path.add(p);
    }
    return path;
  } // end decodePolyline()
} // end class
