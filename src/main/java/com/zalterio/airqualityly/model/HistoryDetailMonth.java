/*
 * Gson-mapped monthly history row: a time string plus six level fields, all kept as strings and
 * left for callers to parse.
 */
package com.zalterio.airqualityly.model;

import com.google.gson.annotations.Expose;

public class HistoryDetailMonth {
    @Expose
    public String DateTime;
    @Expose
    public String level1;
    @Expose
    public String level2;
    @Expose
    public String level3;
    @Expose
    public String level4;
    @Expose
    public String level5;
    @Expose
    public String level6;
}
