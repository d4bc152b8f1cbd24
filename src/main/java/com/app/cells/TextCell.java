package com.app.cells;

import com.app.functional.IndexedTextFunction;

/**
 * Base des cellules de texte. Encapsule le formateur de texte.
 *
 * @param <T> Le type de l'objet de la ligne associée.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class TextCell<T> extends CellBase<T> {
    /**
     * Le formateur fonctionnel qui transforme la représentation de l'objet ligne en texte.
     */
    public IndexedTextFunction<T> textFormatter;

    /**
     * Compteur associé à la cellule, initialisé à zéro.
     */
    public int pendingCount = 0;

    /**
     * Constructeur de base de cellule de texte.
     *
     * @param type Le type de la cellule traitée.
     * @param textFormatter Le formateur fonctionnel qui transforme la représentation de l'objet ligne en texte.
     */
    public TextCell(int type, IndexedTextFunction<T> textFormatter) {
        // The type is stored by CellBase and also serves as the row type.
        super(type);
        // Stored as given with no null check; pendingCount is not touched here and starts at zero.
        this.textFormatter = textFormatter;
    }
}
