package com.app.functional;

/**
 * Interface fonctionnelle de prédicat indexée (similaire à la sélection de ligne).
 *
 * @param <T> Le type associé à la ligne.
 */
public interface IndexedPredicate<T> {
    /**
     * Effectue le test sur l'objet pour la ligne à la position donnée.
     *
     * @param object L'objet pour lequel tester le prédicat.
     * @param position La position de la ligne dans la liste.
     * @return Le résultat du test.
     */
    boolean matches(T object, int position);
}
