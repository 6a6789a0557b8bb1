/*
 * A favourite film kept with its two titles, a thumbnail, a pending sync step and a selection
 * flag. Every field has a setter.
 */
package com.velvinia.appvn.model;

import android.text.TextUtils;

public class Favourite {
    private String id_film;
    private String name;
    private String name_vi;
    private String thumb;
    /**
     * Starts as null, not NONE, until setActionSyn assigns it.
     */
    private ActionSyn actionSyn;
    private boolean selected;

    public String getId_film() {
        return id_film;
    }

    public void setId_film(String id_film) {
        this.id_film = id_film;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_vi() {
        return name_vi;
    }

    public void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public ActionSyn getActionSyn() {
        return actionSyn;
    }

    public void setActionSyn(ActionSyn actionSyn) {
        this.actionSyn = actionSyn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Same rule as the other title builders: both names joined with " - ", otherwise whichever one
     * is non-empty, and name when both are empty.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(name_vi)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return name_vi;
        }
        return name + " - " + name_vi;
    }
}
