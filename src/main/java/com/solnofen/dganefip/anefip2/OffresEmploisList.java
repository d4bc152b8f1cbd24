/*
 * Holds one record that Gson fills from JSON. Each SerializedName gives the exact key read into
 * its field, so renaming a Java field is harmless, but editing an annotation changes which key is
 * read.
 */
package com.solnofen.dganefip.anefip2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets an instance travel in an Intent or Bundle extra; with public fields and no
 * methods, callers read and write the fields directly.
 */
public class OffresEmploisList implements Serializable {
    @SerializedName("Numero_offre")
    public int Numero_offre;
    @SerializedName("Date_opperation")
    public String Date_opperation;
    @SerializedName("MyDate")
    public String MyDate;
    @SerializedName("Genre")
    public String Genre;
    /**
     * Age_de and Age_au are ints, so Gson needs numbers or numeric strings for them, and a missing
     * key leaves 0.
     */
    @SerializedName("Age_de")
    public int Age_de;
    @SerializedName("Age_au")
    public int Age_au;
    @SerializedName("cin")
    public int cin;
    @SerializedName("Offres")
    public String Offres;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Lieu")
    public String Lieu;
    @SerializedName("Duree")
    public String Duree;
    @SerializedName("Salaire")
    public String Salaire;
    @SerializedName("Experience")
    public String Experience;
    @SerializedName("Formation")
    public String Formation;
    @SerializedName("Type_contrat")
    public String Type_contrat;
    @SerializedName("Langue")
    public String Langue;
    @SerializedName("Bureautiques")
    public String Bureautiques;
    @SerializedName("Permis")
    public String Permis;
    @SerializedName("Complement")
    public String Complement;
    @SerializedName("Entreprise")
    public String Entreprise;
    @SerializedName("Secteur")
    public String Secteur;
    @SerializedName("Qualification")
    public String Qualification;
    @SerializedName("Date_limit")
    public String Date_limit;
    @SerializedName("IDentreprise")
    public int IDentreprise;
    @SerializedName("offre_validation")
    public int offre_validation;
    @SerializedName("etat")
    public String etat;
}
