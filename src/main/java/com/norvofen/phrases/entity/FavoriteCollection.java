package com.norvofen.phrases.entity;

import java.util.List;

/**
 * The "user_favorites" value: {"favorites":[Favorite, ...]}, written and read only by this app.
 */
public class FavoriteCollection {
    private List<Favorite> favorites;

    public List<Favorite> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
    }
}
