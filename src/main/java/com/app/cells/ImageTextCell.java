package com.app.cells;

import com.app.functional.IndexedTextFunction;
import com.app.listeners.ImageLoader;

/**
 * Cellule de texte avec affichage d'image liée encapsulant le chargeur d'image.
 *
 * @param <T> Le type de l'objet associé à la ligne.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ImageTextCell<T> extends TextCell<T> {
    /**
     * Le chargeur d'image associé à l'affichage dans la cellule.
     */
    public ImageLoader imageLoader;

    /**
     * Le constructeur complet de la cellule.
     *
     * @param type Le type de cellule traitée.
     * @param textFormatter Le formateur fonctionnel pour la représentation textuelle.
     * @param imageLoader Le chargeur d'image.
     */
    public ImageTextCell(int type, IndexedTextFunction<T> textFormatter, ImageLoader imageLoader) {
        // The parent constructor runs first and stores the type and the text formatter.
        super(type, textFormatter);
        // The loader is kept as given, null included; nothing in this class calls it.
        this.imageLoader = imageLoader;
    }
}
