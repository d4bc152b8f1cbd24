package com.app.listeners;

import android.view.View;

/**
 * Écouteur de clic sur une ligne.
 *
 * @param <T> Le type décrivant la ligne.
 */
public interface ClickListener<T> {
    /**
     * Appelé lors du clic de la ligne à la position indiquée.
     *
     * @param object L'objet décrivant la ligne dans la liste.
     * @param position La position dans la liste de la ligne.
     * @param anchorView La sous-vue autour de la ligne dans la liste.
     */
    void onClick(T object, int position, View anchorView);
}
