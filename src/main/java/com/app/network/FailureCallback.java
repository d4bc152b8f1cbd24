package com.app.network;

/**
 * Abstraction de l'échec de la requête réseau HTTP.
 */
public interface FailureCallback {
    /**
     * Appelé lorsqu'une erreur a été relevée, normalement une erreur réseau a eu lieu.
     * @param e L'exception en rapport avec l'échec de connexion.
     */
    void onFailure(Exception e);
}
