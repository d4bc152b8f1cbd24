package com.app.cells;

import com.app.functional.IndexedToIntFunction;

/**
 * Cellule contenant les fonctions évaluatrices de l'objet décrivant la ligne.
 *
 * @param <T> Le type de l'objet décrivant la ligne.
 */
public class SortedCell<T> extends CellBase<T> {
    /**
     * Évaluatrice principale de l'objet de la ligne.
     */
    public IndexedToIntFunction<T> primaryKey;

    /**
     * Évaluatrice secondaire de l'objet de la ligne.
     */
    public IndexedToIntFunction<T> secondaryKey;

    /**
     * Garde le constructeur de base protégé pour contrôle.
     */
    protected SortedCell() {
        // The type is fixed at 0; both key functions stay null until assigned, so neither is
        // usable right after construction.
        super(0);
    }
}
