/*
 * Gson-mapped history point pairing a time string with an AQI string.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

public class HistoryDetailModel {
    @Expose
    public String DateTime;
    @Expose
    public String AQI;
}
