// Stand-in for the Android support library (design NavigationView): a scrolling column with the
// header layout (app:headerLayout) on top and one row per item of the menu (app:menu) below.
// The menu is a framework Menu (from a PopupMenu); a row is a TextView with the item's title and
// icon and the item's id, and tapping it (or menu.performIdentifierAction(id, 0)) goes to the
// OnNavigationItemSelectedListener. The rows are made again from the menu each time the view is
// shown (the drawer opens) and when the icon tint changes.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout rows;
    private View header;
    private ColorStateList iconTint;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuRes = 0;
        int headerRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            } else if ("headerLayout".equals(attrs.getAttributeName(i))) {
                headerRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setClickable(true); // touches on the open drawer do not reach the content below

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        if (headerRes != 0) {
            header = LayoutInflater.from(context).inflate(headerRes, column, false);
            column.addView(header);
        }
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        column.addView(rows);

        PopupMenu popupMenu = new PopupMenu(context, this);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }
        });
        menu = popupMenu.getMenu();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        refreshMenuView();
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        return index == 0 ? header : null;
    }

    /** null shows the icons in their own colours. */
    public void setItemIconTintList(ColorStateList tint) {
        iconTint = tint;
        refreshMenuView();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Unless the layout gives an exact width, the drawer is 280dp wide (less on a narrow screen). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = dp(280);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && rows != null) {
            refreshMenuView();
        }
    }

    /** Makes the rows again from the menu's items as they are now. */
    private void refreshMenuView() {
        rows.removeAllViews();
        addRows(menu, false);
    }

    private void addRows(Menu items, boolean indented) {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(16);
            row.setPadding(indented ? 2 * padding : padding, padding / 2, padding, padding / 2);
            row.setCompoundDrawablePadding(padding);
            rows.addView(row);
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu(), true);
                continue;
            }
            row.setId(item.getItemId());
            row.setEnabled(item.isEnabled());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            if (iconTint != null) {
                row.setCompoundDrawableTintList(iconTint);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
