/*
 * Holds one published offer exactly as given to its constructor. The fields are read through
 * getters and have no setters.
 */
package com.solnofen.dganefip.anefip2;

/**
 * An offer published by the employer, with its candidates as ",candidate:application" pairs and
 * their count.
 */
public class OffrePubliee {
    private String offre;
    private String candidats;
    /**
     * The count is stored as passed. It is not derived from the candidats string, so the two come
     * straight from the caller.
     */
    private int nombreCandidats;
    private int numeroOffre;
    private String etat;

    public OffrePubliee(String offre, String candidats, int nombreCandidats, int numeroOffre, String etat) {
        this.offre = offre;
        this.candidats = candidats;
        this.nombreCandidats = nombreCandidats;
        this.numeroOffre = numeroOffre;
        this.etat = etat;
    }

    public String getOffre() {
        return offre;
    }

    public String getCandidats() {
        return candidats;
    }

    public int getNombreCandidats() {
        return nombreCandidats;
    }

    public int getNumeroOffre() {
        return numeroOffre;
    }

    public String getEtat() {
        return etat;
    }
}
