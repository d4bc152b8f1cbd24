package com.app.cells;

import com.app.listeners.ImageBinder;

/**
 * Cellule d'image encapsulant le lieur d'image fonction de l'index de la ligne et de son objet.
 *
 * @param <T> Le type de l'objet associé à la ligne.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ImageCell<T> extends CellBase<T> {
    /**
     * Le lieur d'image associé.
     */
    public ImageBinder<T> imageBinder;

    /**
     * Le constructeur de la cellule.
     *
     * @param type Le type de cellule traitée.
     * @param imageBinder Le lieur d'image associé.
     */
    public ImageCell(int type, ImageBinder<T> imageBinder) {
        super(type);
        // Kept as given with no null check; bind takes the object, then the view, then the row
        // position, unlike the other functors.
        this.imageBinder = imageBinder;
    }
}
