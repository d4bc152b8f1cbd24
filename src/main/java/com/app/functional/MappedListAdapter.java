package com.app.functional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cells.CellBase;
import com.app.cells.ImageCell;
import com.app.cells.ImageTextCell;
import com.app.cells.TextCell;

import java.util.List;

/**
 * Adaptateur de liste qui remplit chaque ligne selon les cellules de la table de liaison.
 *
 * @param <T> Le type décrivant une ligne de la liste.
 */
public class MappedListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> items;
    private final int rowLayout;
    private final ViewMap<T> viewMap;

    /**
     * @param context Le contexte de la liste.
     * @param items Les objets des lignes.
     * @param rowLayout La mise en page d'une ligne.
     * @param viewMap Les liaisons des sous-vues de la ligne.
     */
    public MappedListAdapter(Context context, List<T> items, int rowLayout, ViewMap<T> viewMap) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.rowLayout = rowLayout;
        this.viewMap = viewMap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        T item = items.get(position);
        for (int i = 0; i < viewMap.cells.size(); i++) {
            View view = row.findViewById(viewMap.cells.keyAt(i));
            CellBase<T> cell = viewMap.cells.valueAt(i);
            if (cell instanceof ImageTextCell) {
                ImageTextCell<T> imageTextCell = (ImageTextCell<T>) cell;
                imageTextCell.imageLoader.load(imageTextCell.textFormatter.format(item, position), (ImageView) view);
            } else if (cell instanceof TextCell) {
                ((TextView) view).setText(((TextCell<T>) cell).textFormatter.format(item, position));
            } else if (cell instanceof ImageCell) {
                ((ImageCell<T>) cell).imageBinder.bind(item, (ImageView) view, position);
            }
        }
        return row;
    }
}
