package com.app.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

/**
 * Abstraction des erreurs de protocoles de la requête réseau HTTP.
 */
public interface ErrorCallback {
    /**
     * Appelé lorsqu'une erreur de protocole a lieu.
     *
     * @param nue L'exception en rapport avec l'erreur.
     */
    void onError(MalformedURLException nue);

    /**
     * Appelé lorsqu'une erreur de protocole a lieu.
     *
     * @param pe L'exception en rapport avec l'erreur.
     */
    void onError(ProtocolException pe);

    /**
     * Appelé lorsqu'une erreur de protocole a lieu.
     *
     * @param ioe L'exception en rapport avec l'erreur.
     */
    void onError(IOException ioe);

    /**
     * Appelé lorsqu'une erreur de protocole a lieu.
     *
     * @param uee L'exception en rapport avec l'erreur.
     */
    void onError(UnsupportedEncodingException uee);
}
