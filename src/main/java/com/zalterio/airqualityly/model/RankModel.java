/*
 * Gson-mapped ranking entry with five string fields (AQI, VAL, STNAME, STCODE, POL), none of them
 * parsed into numbers.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

public class RankModel {
    @Expose
    public String AQI;
    @Expose
    public String VAL;
    @Expose
    public String STNAME;
    @Expose
    public String STCODE;
    @Expose
    public String POL;
}
