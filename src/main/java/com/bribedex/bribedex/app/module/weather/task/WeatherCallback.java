package com.bribedex.bribedex.app.module.weather.task;

/**
 * Receives the weather WeatherTask loaded. Temperatures are text such as "23.6°C"; sunrise and
 * sunset are local "HH:mm".
 */
public interface WeatherCallback {
    /**
     * Called on the main thread, and only after a successful load.
     */
    void onWeatherLoaded(String city, String conditions, String temperature, String high, String low,
                         String sunRise, String sunSet, String iconUrl);
}
