/*
 * Carries a reading for each pollutant as parallel groups: the concentration (…value), the
 * sub-index (…Iaqi), and the pollutant's display name and id, all kept as text.
 * CityRealTimeAdapter picks the largest sub-index and takes the name from the same pollutant, so
 * each name must pair with its own sub-index.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * Real-time readings of a site or area; field names match the JSON keys exactly, and a missing key
 * leaves its field null.
 */
public class AirRealTimeModel {
	@Expose
	public String SubID;
	@Expose
	public String pName;
	@Expose
	public String KZJB;
	@Expose
	public Date time;
	@Expose
	public String PM2_5value;
	@Expose
	public String PM10value;
	@Expose
	public String SO2value;
	@Expose
	public String NO2value;
	@Expose
	public String COvalue;
	@Expose
	public String O3_1value;
	@Expose
	public String PM2_5Iaqi;
	@Expose
	public String PM10Iaqi;
	@Expose
	public String SO2Iaqi;
	@Expose
	public String NO2Iaqi;
	@Expose
	public String COIaqi;
	@Expose
	public String O3_1Iaqi;
	/**
	 * Has no matching value, name or id field.
	 */
	@Expose
	public String O3_8Iaqi;
	@Expose
	public String AirPM2_5Name;
	@Expose
	public String AirPM10Name;
	@Expose
	public String AirSO2Name;
	@Expose
	public String AirNO2Name;
	@Expose
	public String AirCOName;
	@Expose
	public String AirO3_1Name;
	@Expose
	public String AirPM2_5Id;
	@Expose
	public String AirPM10Id;
	@Expose
	public String AirSO2Id;
	@Expose
	public String AirNO2Id;
	@Expose
	public String AirCOId;
	@Expose
	public String AirO3_1Id;
}
