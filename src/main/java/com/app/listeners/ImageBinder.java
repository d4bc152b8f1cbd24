package com.app.listeners;

import android.widget.ImageView;

/**
 * Lieur d'image à l'objet de ligne de la liste.
 *
 * @param <T> Le type décrivant la ligne.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public interface ImageBinder<T> {
    /**
     * Appel du lieur à partir de la position donnée.
     *
     * @param object L'objet décrivant la ligne.
     * @param imageView La sous vue associée à la ligne qui recevra l'image.
     * @param position La position de la ligne dans la liste.
     */
    void bind(T object, ImageView imageView, int position);
}
