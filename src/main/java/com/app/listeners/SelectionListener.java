package com.app.listeners;

import android.view.View;

/**
 * Écouteur de changement de sélection.
 *
 * @param <T> Le type décrivant la ligne.
 */
public interface SelectionListener<T> {
    /**
     * Appelé lorsque la sélection change sur l'élément à la ligne donnée.
     *
     * @param object L'objet décrivant la ligne.
     * @param position La position de la ligne dans la liste.
     * @param anchorView La sous-vue relative à la ligne dans la liste.
     * @param newValue La nouvelle valeur de sélection.
     */
    void onSelectionChanged(T object, int position, View anchorView, boolean newValue);
}
