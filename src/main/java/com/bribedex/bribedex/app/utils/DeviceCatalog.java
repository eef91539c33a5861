/*
 * Builds fixed lists for selection choices: device types with numeric codes, wrist-band brand
 * labels and display style labels. Each call builds a new ArrayList, so callers may change the
 * list they get.
 */
package com.bribedex.bribedex.app.utils;

import com.bribedex.bribedex.app.entities.DeviceType;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.FitpoloBandPresenter;
import com.bribedex.bribedex.app.module.fitness_band.fitpolo.presenter.WearableBandPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceCatalog {

  /**
   * Entries come back in the order added, wrist band first; each DeviceType pairs a fixed numeric
   * code with a key and a display label.
   */
  public static List<DeviceType> getDeviceTypes() {
    List<DeviceType> deviceTypes = new ArrayList<>();
    deviceTypes.add(new DeviceType(2006, "WristBand", "Fitness Band"));
    deviceTypes.add(new DeviceType(2008, "SmartWatch", "Smart Watch"));
    deviceTypes.add(new DeviceType(2009, "SmartScale", "Smart Scale"));
    return deviceTypes;
  }

  /**
   * Labels come from the presenter enums' getLabel, so changing a label there changes what these
   * lists return.
   */
  public static List<String> getWristBandBrands() {
    List<String> brands = new ArrayList<>();
    brands.add(WearableBandPresenter.BandBrand.FITPOLO.getLabel());
    brands.add(WearableBandPresenter.BandBrand.IWOWN.getLabel());
    return brands;
  }

  public static List<String> getDisplayStyles() {
    List<String> types = new ArrayList<>();
    types.add(FitpoloBandPresenter.SdkType.STANDARD.getLabel());
    types.add(FitpoloBandPresenter.SdkType.COLOR.getLabel());
    types.add(FitpoloBandPresenter.SdkType.SPORTS.getLabel());
    return types;
  }
} // end class
