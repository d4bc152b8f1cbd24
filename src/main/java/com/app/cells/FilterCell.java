package com.app.cells;

import com.app.functional.IndexedPredicate;

/**
 * Cellule de filtrage encapsulant le prédicat associé et l'index correspondant.
 *
 * @param <T> Le type d'éléments associé.
 */
public class FilterCell<T> extends CellBase<T> {
    /**
     * Le prédicat associé.
     */
    public IndexedPredicate<T> filter;

    /**
     * L'index de la ligne associée.
     */
    public int index;

    /**
     * Garde le coonstructeur protégé pour contrôle.
     */
    protected FilterCell() {
        // The type is fixed at 0; filter starts null and index starts at 0 until assigned.
        super(0);
    }
}
