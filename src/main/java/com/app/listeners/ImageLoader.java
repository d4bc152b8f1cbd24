package com.app.listeners;

import android.widget.ImageView;

/**
 * Gestionnaire de chargement d'image dans une sous-vue correspondante.
 */
public interface ImageLoader {
    /**
     * Charge l'image via l'adresse dans la sous vue donnée.
     *
     * @param locator L'adresse de l'image.
     * @param imageView La sous vue qui reçoit l'image chargée.
     */
    void load(String locator, ImageView imageView);
}
