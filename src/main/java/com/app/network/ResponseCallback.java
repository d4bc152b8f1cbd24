package com.app.network;

/**
 * Abstraction du rappel de succès de requête réseau.
 */
public interface ResponseCallback {
    /**
     * Appelé lorsque la requête à l'adresse HTTP a réussie.
     *
     * @param response Le texte de la réponse.
     */
    void onSuccess(String response);
}
