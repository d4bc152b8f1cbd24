package com.app.cells;

import com.app.functional.IndexedPredicate;
import com.app.listeners.SelectionListener;

/**
 * Cellule à sélection unique (similaire au switch) encapsulant le prédicat d'éléments à filtrer
 * et l'écouteur de modification.
 *
 * @param <T> Le type de valeurs associé à la cellule.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ToggleCell<T> extends CellBase<T> {
    /**
     * Le prédicat des éléments à filtrer via la cellule.
     */
    public IndexedPredicate<T> filter;

    /**
     * L'écouteur de modification sur la cellule.
     */
    public SelectionListener<T> selectionListener;

    /**
     * Le constructeur protégé pour contrôler l'instanciation.
     */
    protected ToggleCell() {
        // The type is always 0; filter and selectionListener stay null until assigned after
        // construction.
        super(0);
    }
}
