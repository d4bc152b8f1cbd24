/*
 * Holds one employer record, with Gson filling each field from the JSON key named on it.
 */
package com.solnofen.dganefip.anefip2;

import com.google.gson.annotations.SerializedName;

public class Employeur {
@SerializedName("ID")
public int employerId;
@SerializedName("Name")
public String name;
@SerializedName("logo")
public String logo;
@SerializedName("lastcnx")
public String lastConnection;

}
