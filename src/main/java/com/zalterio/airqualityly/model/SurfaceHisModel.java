/*
 * Gson-mapped history record of thirteen string fields. Under Gson's default naming each JSON key
 * must equal its field name exactly, and callers parse values such as sPH themselves.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

public class SurfaceHisModel {
    @Expose
    public String sDateTime;
    @Expose
    public String sIMN;
    @Expose
    public String sNH4;
    @Expose
    public String sNh4Stand;
    @Expose
    public String sCOD;
    @Expose
    public String sCodStand;
    @Expose
    public String sMnStand;
    @Expose
    public String sTemp;
    @Expose
    public String sPH;
    @Expose
    public String sDO;
    @Expose
    public String sEC;
    @Expose
    public String sTB;
    @Expose
    public String sLevel;
}
