/*
 * Gson-mapped site entry of four strings: SID, SName, RiverName and SAreaName.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

public class SurfaceWaterModel {
    @Expose
    public String SID;
    @Expose
    public String SName;
    @Expose
    public String RiverName;
    @Expose
    public String SAreaName;
}
