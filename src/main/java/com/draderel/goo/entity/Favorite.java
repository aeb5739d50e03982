/*
 * Serializable holder of one String FavoriteId, which stays null until its setter is called.
 */
package com.draderel.goo.entity;

import java.io.Serializable;

public class Favorite implements Serializable {
    private String FavoriteId;

    public String getFavoriteId() {
        return FavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        FavoriteId = favoriteId;
    }
}
