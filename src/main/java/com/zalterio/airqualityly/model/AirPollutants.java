/*
 * The fields are public and the setters only assign, so filling the object either way gives the
 * same result. No setter checks or converts the value it is given.
 */
package com.zalterio.airqualityly.model;

/**
 * One pollutant of a real-time reading, built locally: iaqi is numeric ("0" when missing),
 * iaqi_real is the shown text ("--" when missing).
 */
public class AirPollutants {
	public String id;
	public String name;
	public String value;
	public String iaqi;
	public String iaqi_real;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIaqi(String iaqi) {
		this.iaqi = iaqi;
	}

	public void setIaqi_real(String iaqi_real) {
		this.iaqi_real = iaqi_real;
	}
}
