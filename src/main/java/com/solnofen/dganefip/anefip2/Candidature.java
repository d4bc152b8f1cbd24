/*
 * Holds one application record as Gson decodes it, each field filled from the JSON key named in
 * its annotation, with both dates kept as raw strings.
 */
package com.solnofen.dganefip.anefip2;

import com.google.gson.annotations.SerializedName;

public class Candidature {
    @SerializedName("id") public int id;
    @SerializedName("idoffre") public int offerId;
    @SerializedName("idcandidat") public int candidateId;
    @SerializedName("type") public String type;
    @SerializedName("datepreselection") public String preselectionDate;
    @SerializedName("dateselection") public String selectionDate;

}
