/*
 * Gson wrappers that turn JSON text into one object, a fixed-size List or a modifiable ArrayList.
 * Each builds a fresh Gson that reads dates as day/month/year and returns null instead of throwing
 * when parsing fails.
 */
package com.bribedex.bribedex.app.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

  public static <T> T fromJson(Class<T> className, String json) {
    T t = null;
    try {
      com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
      gsonBuilder.setDateFormat("dd/MM/yyyy");
      com.google.gson.Gson gson = gsonBuilder.create();
      t = gson.fromJson(json, className);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return t;
  }

  public static <T> List<T> fromJsonList(Class<T[]> className, String json) {
    List<T> list = null;
    try {
      com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
      gsonBuilder.setDateFormat("dd/MM/yyyy");
      com.google.gson.Gson gson = gsonBuilder.create();
      T[] t = gson.fromJson(json, className);
      // Arrays.asList wraps the array, so this list cannot grow or shrink. JSON null makes Gson
      // return null, Arrays.asList then throws, and the catch turns that into a null result.
      list = Arrays.asList(t);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return list;
  }

  public static <T> ArrayList<T> fromJsonArrayList(Class<T[]> className, String json) {
    ArrayList<T> list = null;
    try {
      com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
      gsonBuilder.setDateFormat("dd/MM/yyyy");
      com.google.gson.Gson gson = gsonBuilder.create();
      T[] t = gson.fromJson(json, className);
      // Copying into a new ArrayList gives a list the caller can add to and remove from.
      list = new ArrayList<>(Arrays.asList(t));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return list;
  }

} // end class
