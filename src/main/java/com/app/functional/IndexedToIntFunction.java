package com.app.functional;

/**
 * Foncteur évaluant un objet en un entier. Similaire à la fonction normale excepté l'index
 * correspondant en paramètre supplémentaire.
 *
 * @param <T> Le type décrivant une ligne de la liste.
 */
public interface IndexedToIntFunction<T> {
    /**
     * Évalue la ligne à l'index en entier.
     *
     * @param object L'objet décrivant la ligne de la liste.
     * @param position La position de la ligne dans la liste.
     * @return La valeur entière associée à l'objet ligne.
     */
    int measure(T object, int position);
}
