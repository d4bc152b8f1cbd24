package com.app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Convertisseur d'un texte au format JSON d'une collection d'éléments en tableau listé.
 *
 * @param <T> Le type d'élément de la collection.
 */
public class JsonListParser<T> {
    /**
     * Le constructeur par défaut.
     */
    public JsonListParser() { }

    /**
     * Parse un texte Json correspondant à une liste d'éléments en un tableau listé.
     *
     * @param jsonText Le texte au format JSON.
     * @param type La classe correspondant à l'élément de la collection.
     * @return Le tableau listé de la collection convertie.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> parse(String jsonText, Class<T> type) {
        // A hand-built ParameterizedType stands for ArrayList<T>, so Gson builds elements of the
        // given class rather than generic maps.
        ListTypeToken typeToken = new ListTypeToken(type);
        GsonBuilder builder = new GsonBuilder();

        // Date fields in the JSON must match day/month/two-digit year followed by 24-hour time
        // with seconds.
        builder.setDateFormat("dd/MM/yy HH:mm:ss");

        Gson gson = builder.create();

        // The cast is unchecked; Gson returns null for null or empty input, so callers may get
        // null.
        return (ArrayList<T>) gson.fromJson(jsonText, typeToken);
    }

    private static class ListTypeToken implements ParameterizedType {
        private Type elementType;

        private ListTypeToken(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {
            // Null because ArrayList is a top-level class with no owner type.
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }
    }
}
