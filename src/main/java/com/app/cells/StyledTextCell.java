package com.app.cells;

import android.graphics.Typeface;

import com.app.functional.IndexedPredicate;
import com.app.functional.IndexedTextFunction;

import java.util.AbstractMap;

/**
 * Cellule de texte utilisant une police particulière et encapsulant les intervalles de
 * styles ainsi que la police associée.
 *
 * @param <T> Le type de l'objet décrivant la ligne.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class StyledTextCell<T> extends TextCell<T> {
    /**
     * La police associée à la cellule. S'il n'y en a pas, ceci peut rester à nul.
     */
    public Typeface typeface;

    /**
     * L'intervalle de sélection associé à la cellule. S'il n'y en a pas, ceci peut rester à nul.
     */
    AbstractMap.SimpleEntry<IndexedPredicate<T>, Integer[]> styleEntry;

    /**
     * Le constructeur de la cellule.
     *
     * @param type Le type de cellule traitée.
     * @param textFormatter Le formateur fonctionnel de la cellule.
     */
    public StyledTextCell(int type, IndexedTextFunction<T> textFormatter) {
        // Neither typeface nor styleEntry is set here; both stay null until assigned, as their
        // field comments allow.
        super(type, textFormatter);
    }

    /**
     * Accesseur de l'intervalle associé à la cellule.
     *
     * @return Le conteneur de l'intervalle associé à la cellule.
     */
    public AbstractMap.SimpleEntry<IndexedPredicate<T>, Integer[]> getStyleEntry() {
        // Returns the stored entry itself, possibly null; the Integer array inside is shared, so
        // changes to it show through the cell.
        return styleEntry;
    }
}
