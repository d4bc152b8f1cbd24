/*
 * Holds one flat record as public fields that Gson reads from and writes to JSON, each
 * @SerializedName key spelled exactly like its field. Nothing in the class validates or converts
 * values: dates, phone numbers and similar data stay as the raw strings received, and only six
 * fields are ints. Fields sharing a stem with suffixes 2 and 3 form parallel slots, so callers
 * pick a slot by field name rather than by index. Being Serializable, a whole record can travel as
 * one object, for example in a Bundle.
 */
package com.solnofen.dganefip.anefip2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no declared serialVersionUID the JVM derives one from the class shape, so adding, removing
 * or retyping any field makes instances serialized before the change fail to deserialize with
 * InvalidClassException.
 */
@SuppressWarnings("serial")
public class Demandeurs implements Serializable {	
	@SerializedName("diplomefpfile")
	public String diplomefpfile;
	@SerializedName("diplome1file")
	public String diplome1file;
	@SerializedName("diplome2file")
	public String diplome2file;
	@SerializedName("diplome3file")
	public String diplome3file;
	@SerializedName("Permis_conduire")
	public String Permis_conduire;
	@SerializedName("Tel_mobile")
	public String Tel_mobile;
	@SerializedName("Photo")
	public String Photo;
	@SerializedName("CV")
	public String CV;
	@SerializedName("categorie")
	public String categorie;
	@SerializedName("User")
	public String User;
	@SerializedName("codeconfirmation")
	public int codeconfirmation;
	@SerializedName("codepwdlost")
	public int codepwdlost;
	@SerializedName("confirmed")
	public int confirmed;
	
	@SerializedName("age")
	public int age;
	@SerializedName("nombredemander")
	public int nombredemander;
	@SerializedName("nombreplacement")
	public int nombreplacement;
	@SerializedName("nom")
	public String nom;
	@SerializedName("etrange")
	public String etrange;
	/**
	 * Date-like fields such as this one are kept as unparsed strings, so their format is whatever
	 * the JSON supplies and any comparison or sorting must parse them first.
	 */
	@SerializedName("pdateinscription")
	public String pdateinscription;
	@SerializedName("professionrecherchee")
	public String professionrecherchee;
	@SerializedName("agecode")
	public String agecode;
	@SerializedName("adresse")
	public String adresse;
	@SerializedName("dateobtention")
	public String dateobtention;
	@SerializedName("provisor")
	public String provisor;
	@SerializedName("sexe")
	public String sexe;
	@SerializedName("etatcivil")
	public String etatcivil;
	@SerializedName("position")
	public String position;
	@SerializedName("lastcnx")
	public String lastcnx;
	/**
	 * Fields with suffixes 1, 2 and 3 form three slots; some families (etablissement_etud,
	 * diplome_etud, spécialité_etud, annéediplome_etud, paysdiplome_etud) mark the first slot with
	 * no suffix at all instead of 1, and a fourth slot would need new fields and keys.
	 */
	@SerializedName("debut1")
	public String debut1;
	@SerializedName("fin1")
	public String fin1;
	@SerializedName("employeur1")
	public String employeur1;
	@SerializedName("motif1")
	public String motif1;
	@SerializedName("profession1")
	public String profession1;
	@SerializedName("etablissement_etud")
	public String etablissement_etud;
	@SerializedName("diplome_etud")
	public String diplome_etud;
	@SerializedName("debut2")
	public String debut2;
	@SerializedName("fin2")
	public String fin2;
	@SerializedName("employeur2")
	public String employeur2;
	@SerializedName("motif2")
	public String motif2;
	@SerializedName("profession2")
	public String profession2;
	@SerializedName("etablissement_etud2")
	public String etablissement_etud2;
	@SerializedName("diplome_etud2")
	public String diplome_etud2;
	@SerializedName("debut3")
	public String debut3;
	@SerializedName("fin3")
	public String fin3;
	@SerializedName("employeur3")
	public String employeur3;
	@SerializedName("motif3")
	public String motif3;
	@SerializedName("profession3")
	public String profession3;
	@SerializedName("etablissement_etud3")
	public String etablissement_etud3;
	@SerializedName("diplome_etud3")
	public String diplome_etud3;
	@SerializedName("langues1")
	public String langues1;
	@SerializedName("niveau")
	public String niveau;
	@SerializedName("parle1")
	public String parle1;
	@SerializedName("ecrite1")
	public String ecrite1;
	@SerializedName("lue1")
	public String lue1;
	@SerializedName("langues2")
	public String langues2;
	@SerializedName("parle2")
	public String parle2;
	@SerializedName("ecrite2")
	public String ecrite2;
	@SerializedName("lue2")
	public String lue2;
	@SerializedName("langues3")
	public String langues3;
	@SerializedName("parle3")
	public String parle3;
	@SerializedName("ecrite3")
	public String ecrite3;
	@SerializedName("lue3")
	public String lue3;
	@SerializedName("handicape")
	public String handicape;
	/**
	 * Keys with accented letters must match the JSON text code point for code point; a precomposed
	 * é and an e followed by a combining accent are different keys, and a mismatch just leaves the
	 * field null.
	 */
	@SerializedName("spécifique")
	public String spécifique;
	@SerializedName("spécialité_etud")
	public String spécialité_etud;
	@SerializedName("datenaissance")
	public String datenaissance;
	@SerializedName("nationalite")
	public String nationalite;
	@SerializedName("nouveauinscription")
	public String nouveauinscription;
	@SerializedName("spécialité_etud2")
	public String spécialité_etud2;
	@SerializedName("spécialité_etud3")
	public String spécialité_etud3;
	@SerializedName("spécialité_fp")
	public String spécialité_fp;
	@SerializedName("dateinscription")
	public String dateinscription;
	@SerializedName("cin")
	public String cin;
	@SerializedName("cinrecto")
	public String cinrecto;
	@SerializedName("cinverso")
	public String cinverso;

	@SerializedName("diplome_fp")
	public String diplome_fp;
	@SerializedName("annéediplome_fp")
	public String annéediplome_fp;
	@SerializedName("paysdiplome_fp")
	public String paysdiplome_fp;
	@SerializedName("etablissementdiplome_fp")
	public String etablissementdiplome_fp;
	@SerializedName("durée1")
	public String durée1;
	@SerializedName("durée2")
	public String durée2;
	@SerializedName("durée3")
	public String durée3;
	@SerializedName("sessiontype")
	public String sessiontype;
	@SerializedName("valider")
	public String valider;
	@SerializedName("annee_demander")
	public String annee_demander;
	@SerializedName("région")
	public String région;
	@SerializedName("localite")
	public String localite;
	@SerializedName("postal")
	public String postal;
	@SerializedName("téléphone1")
	public String téléphone1;
	@SerializedName("téléphone2")
	public String téléphone2;
	@SerializedName("e_mail")
	public String e_mail;
	@SerializedName("code")
	public String code;
	@SerializedName("pwd")
	public String pwd;
	@SerializedName("pannée")
	public String pannée;
	@SerializedName("annéediplome_etud")
	public String annéediplome_etud;
	@SerializedName("paysdiplome_etud")
	public String paysdiplome_etud;
	
	@SerializedName("ptype")
	public String ptype;
	@SerializedName("nombreannée_etud")
	public String nombreannée_etud;
	
	@SerializedName("annéediplome_etud2")
	public String annéediplome_etud2;
	@SerializedName("paysdiplome_etud2")
	public String paysdiplome_etud2;
	@SerializedName("annéediplome_etud3")
	public String annéediplome_etud3;
	@SerializedName("paysdiplome_etud3")
	public String paysdiplome_etud3;
	@SerializedName("pemployeurs")
	public String pemployeurs;

	
}
