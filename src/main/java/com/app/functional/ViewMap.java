package com.app.functional;

import android.util.SparseArray;

import com.app.cells.CellBase;
import com.app.cells.ImageCell;
import com.app.cells.ImageTextCell;
import com.app.cells.TextCell;
import com.app.listeners.ImageBinder;
import com.app.listeners.ImageLoader;

/**
 * Association des identifiants de sous-vues d'une ligne à leurs cellules.
 *
 * @param <T> Le type décrivant une ligne de la liste.
 */
public class ViewMap<T> {
    /**
     * Les cellules, par identifiant de sous-vue.
     */
    final SparseArray<CellBase<T>> cells = new SparseArray<>();

    /**
     * Lie un texte à la sous-vue.
     *
     * @param viewId L'identifiant de la sous-vue (TextView).
     * @param textFormatter Le formateur du texte affiché.
     */
    public void bind(int viewId, IndexedTextFunction<T> textFormatter) {
        cells.put(viewId, new TextCell<T>(0, textFormatter) { });
    }

    /**
     * Lie une image chargée depuis une adresse à la sous-vue.
     *
     * @param viewId L'identifiant de la sous-vue (ImageView).
     * @param locatorFormatter Le formateur de l'adresse de l'image.
     * @param imageLoader Le chargeur d'image.
     */
    public void bind(int viewId, IndexedTextFunction<T> locatorFormatter, ImageLoader imageLoader) {
        cells.put(viewId, new ImageTextCell<>(0, locatorFormatter, imageLoader));
    }

    /**
     * Lie une image à la sous-vue.
     *
     * @param viewId L'identifiant de la sous-vue (ImageView).
     * @param imageBinder Le lieur d'image.
     */
    public void bind(int viewId, ImageBinder<T> imageBinder) {
        cells.put(viewId, new ImageCell<>(0, imageBinder));
    }
}
