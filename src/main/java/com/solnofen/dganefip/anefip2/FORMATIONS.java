/*
 * Holds one Gson-mapped record of an int id and three strings, with JSON keys spelled exactly as
 * the field names.
 */
package com.solnofen.dganefip.anefip2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FORMATIONS implements Serializable {
    @SerializedName("Id_formation")
    public int Id_formation;
    @SerializedName("Nom_formation")
    public String Nom_formation;
    @SerializedName("Url_formation")
    public String Url_formation;
	@SerializedName("Icon_formation")
	public String Icon_formation;
}
