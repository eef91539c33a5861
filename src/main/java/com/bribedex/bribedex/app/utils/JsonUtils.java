package com.bribedex.bribedex.app.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

  /**
   * Dates in the JSON must be in dd/MM/yyyy form. Returns null on any parse failure instead of
   * throwing.
   */
  public static <T> T fromJson(Class<T> className, String json) {
    T t = null;
    try {
      com.google.a.g gsonBuilder = new com.google.a.g();
      gsonBuilder.a("dd/MM/yyyy");
      com.google.a.e gson = gsonBuilder.a();
      t = gson.a(json, className);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return t;
  }

  /**
   * Parses a JSON array. The returned list is fixed-size, backed by the array. It is null on
   * failure.
   */
  public static <T> List<T> fromJsonList(Class<T[]> className, String json) {
    List<T> list = null;
    try {
      com.google.a.g gsonBuilder = new com.google.a.g();
      gsonBuilder.a("dd/MM/yyyy");
      com.google.a.e gson = gsonBuilder.a();
      T[] t = gson.a(json, className);
      list = Arrays.asList(t);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return list;
  }

  /**
   * Copies into a resizable ArrayList so callers may add or remove items; null on failure.
   */
  public static <T> ArrayList<T> fromJsonArrayList(Class<T[]> className, String json) {
    ArrayList<T> list = null;
    try {
      com.google.a.g gsonBuilder = new com.google.a.g();
      gsonBuilder.a("dd/MM/yyyy");
      com.google.a.e gson = gsonBuilder.a();
      T[] t = gson.a(json, className);
      list = new ArrayList<>(Arrays.asList(t));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return list;
  }

} // end class
