package com.bribedex.bribedex.app.module.weather.task;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the current weather at a latitude and longitude (the two execute arguments) from
 * OpenWeatherMap and hands it to the callback on the main thread. Nothing is reported when the
 * request fails.
 */
public class WeatherTask extends AsyncTask<String, Void, String[]> {
    private static final String TAG = "WeatherTask";
    /**
     * The weather service's address is a setting, read on each request: where the tests point the
     * API's base URL at the local backend replacement, "bribedex.weather.baseUrl" points there too,
     * and the replacement answers the same path.
     */
    private static final String DEFAULT_BASE_URL = "https://api.openweathermap.org/";
    /**
     * Appended directly after the base URL, so any base URL must end with "/".
     */
    private static final String PATH = "data/2.5/weather";
    /** OpenWeatherMap API key; none is known for this app. */
    private static final String API_KEY = "";

    private final WeatherCallback callback;

    /**
     * An AsyncTask runs only once, so each request needs a new WeatherTask.
     */
    public WeatherTask(WeatherCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(String... params) {
        try {
            // params[0] is the latitude and params[1] the longitude, inserted into the query as
            // given. units=metric makes the API answer in Celsius, which celsius() assumes.
            URL url = new URL(System.getProperty("bribedex.weather.baseUrl", DEFAULT_BASE_URL) + PATH + "?lat=" + params[0] + "&lon=" + params[1] + "&units=metric&appid="
                    + API_KEY);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            StringBuilder body = new StringBuilder();
            try {
                // Lines are joined without separators; this is harmless for JSON, where line
                // breaks are only whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                reader.close();
            } finally {
                // In finally, so the connection is released even when reading fails.
                connection.disconnect();
            }
            JSONObject json = new JSONObject(body.toString());
            // Only the first entry of "weather" supplies the description and the icon.
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");
            JSONObject sys = json.getJSONObject("sys");
            return new String[]{
                    json.getString("name"),
                    weather.getString("description"),
                    celsius(main.getDouble("temp")),
                    celsius(main.getDouble("temp_max")),
                    celsius(main.getDouble("temp_min")),
                    time(sys.getLong("sunrise")),
                    time(sys.getLong("sunset")),
                    "https://openweathermap.org/img/w/" + weather.getString("icon") + ".png"};
        } catch (IOException | JSONException e) {
            // The failure is only logged; null makes onPostExecute skip the callback.
            Log.w(TAG, "weather not loaded: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] weather) {
        if (weather != null) {
            callback.onWeatherLoaded(weather[0], weather[1], weather[2], weather[3], weather[4],
                    weather[5], weather[6], weather[7]);
        }
    }

    private static String celsius(double value) {
        // Locale.US keeps the decimal point: 23.64 becomes "23.6°C".
        return String.format(Locale.US, "%.1f°C", value);
    }

    private static String time(long epochSeconds) {
        // The API gives Unix seconds, hence × 1000; the time is formatted in the phone's time
        // zone, not the city's.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(epochSeconds * 1000));
    }
}
