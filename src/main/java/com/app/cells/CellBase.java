package com.app.cells;

import com.app.listeners.ClickListener;

/**
 * Cellule de base. Ne fait qu'encapsuler le type de cellule.
 *
 * @param <T> Le type de l'objet de la ligne associée.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CellBase<T> {
    /**
     * Le type associé à la cellule, sert de type de la ligne également.
     */
    public int type;

    /**
     * L'écouteur de clic associé.
     */
    public ClickListener<T> clickListener;


    /**
     * Constructeur de base.
     *
     * @param type Le type de la cellule traitée.
     */
    public CellBase(int type) {
        // The type is kept as given with no check; the protected cell constructors all pass 0.
        this.type = type;
    }
}
