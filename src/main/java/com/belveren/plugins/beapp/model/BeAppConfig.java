/*
 * Plain mutable generation settings; only manifestModule has a default, the string app.
 */
package com.belveren.plugins.beapp.model;

public class BeAppConfig {
    private static final String DEFAULT_MODULE = "app";

    public String name;
    public String appPackage;

    public String manifestModule = DEFAULT_MODULE;
    public String manifestName;

    public String appKey;
    public int appId;
}
