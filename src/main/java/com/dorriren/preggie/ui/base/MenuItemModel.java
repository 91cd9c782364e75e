/*
 * Holds the settings for one menu item: an icon given as a resource id or a Drawable, enabled and
 * visible flags, an optional title and a click listener. The icon constructors set textOnly false,
 * while the title constructor sets it true and leaves the click listener null. Flags default to
 * true in every constructor that does not take them.
 */
package com.dorriren.preggie.ui.base;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class MenuItemModel {

    public int iconResId;
    public Drawable iconDrawable;
    public String title;
    public boolean enabled;
    public boolean visible;
    /**
     * Final, so whether an item is text-only is fixed by the constructor chosen; the other fields
     * stay public and mutable.
     */
    private final boolean textOnly;
    public MenuItem.OnMenuItemClickListener clickListener;

    public MenuItemModel(int iconResId, boolean enabled, boolean visible,
                         MenuItem.OnMenuItemClickListener clickListener) {
        this.iconResId = iconResId;
        this.enabled = enabled;
        this.visible = visible;
        this.textOnly = false;
        this.clickListener = clickListener;
    }

    public MenuItemModel(Drawable iconDrawable, boolean enabled, boolean visible,
                         MenuItem.OnMenuItemClickListener clickListener) {
        this.iconDrawable = iconDrawable;
        this.enabled = enabled;
        this.visible = visible;
        this.textOnly = false;
        this.clickListener = clickListener;
    }

    public MenuItemModel(int iconResId, MenuItem.OnMenuItemClickListener clickListener) {
        this.iconResId = iconResId;
        this.enabled = true;
        this.visible = true;
        this.textOnly = false;
        this.clickListener = clickListener;
    }

    public MenuItemModel(Drawable iconDrawable, MenuItem.OnMenuItemClickListener clickListener) {
        this.iconDrawable = iconDrawable;
        this.enabled = true;
        this.visible = true;
        this.textOnly = false;
        this.clickListener = clickListener;
    }

    public MenuItemModel(String title) {
        this.title = title;
        // Assigns a fixed icon resource id even though the item is text-only, so iconResId is not
        // left at its default here.
        this.iconResId = 2131231329;
        this.enabled = true;
        this.visible = true;
        this.textOnly = true;
    }

    public boolean isTextOnly() {
        return textOnly;
    }
}
