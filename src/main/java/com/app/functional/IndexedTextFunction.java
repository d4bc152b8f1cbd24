package com.app.functional;

/**
 * Foncteur évaluant un objet en une chaîne de caractères. Similaire à la fonction normale
 * excepté l'index correspondant en paramètre supplémentaire.
 *
 * @param <T> Le type décrivant une ligne de la liste.
 */
public interface IndexedTextFunction<T> {
    /**
     * Formatte pour produire une chaîne avec la ligne à l'index.
     *
     * @param object L'objet décrivant la ligne de la liste.
     * @param position La position de la ligne dans la liste.
     * @return La description associée à l'objet ligne.
     */
    String format(T object, int position);
}
