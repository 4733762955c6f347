/*
 * Keeps the user's favourite phrases as one JSON document stored under the "user_favorites" key
 * through KeyValueAdaptor. Each call reads the stored string afresh and nothing is cached in
 * memory. Reads parse it into a FavoriteCollection. toggleFavoritePhrase writes the whole
 * collection back after adding or removing one entry. Entries are matched by Favorite.equals,
 * which compares only the three phrase texts.
 */
package com.norvofen.phrases.fragment;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.FavoriteCollection;
import com.norvofen.phrases.entity.Phrase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteManager {
    private static FavoriteManager INSTANCE = null;
    private static final String USER_FAVORITE_KEY = "user_favorites";

    private FavoriteManager() {
        //do nothing
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static FavoriteManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE =  new FavoriteManager();
        }

        return INSTANCE;
    }

    /**
     * Returns the parsed list when a value is stored; with nothing stored it returns
     * Collections.emptyList(), which cannot be modified.
     */
    public List<Favorite> findAllFavorites(Context context) {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
        String favoritejsonStr = adaptor.getValue(USER_FAVORITE_KEY);
        Gson gson = new Gson();

        if (favoritejsonStr != null) {
            FavoriteCollection favCollection = gson.fromJson(favoritejsonStr, FavoriteCollection.class);
            return favCollection.getFavorites();
        } else {
            return Collections.emptyList();
        }
    }

    public boolean isPhraseExistAsFavorite(Context context, Phrase phrase) {
        List<Favorite> favList = findAllFavorites(context);

        // Built from the phrase's three texts, so matching uses exactly the fields that
        // Favorite.equals compares.
        Favorite favorite = new Favorite(phrase.getEnglish(), phrase.getNepali(), phrase.getNepali_roman());

        return (favList.size() > 0) && (favList.contains(favorite));
    }

    /**
     * Adds the favourite if no equal entry exists and removes it if one does, then saves the
     * result. For example, stored [A] with A toggled becomes [] and is saved; with nothing stored,
     * the result is [A].
     */
    public void toggleFavoritePhrase(Context context, Favorite newFav) {
        KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
        String strInfo = adaptor.getValue(USER_FAVORITE_KEY);
        Gson gson = new Gson();
        FavoriteCollection favCollection = null;
        Log.v("test","inside add to phrase current data"+strInfo);
        if(strInfo==null){
            favCollection =new FavoriteCollection();
            List<Favorite> favorites = new ArrayList<Favorite>();
            favorites.add(newFav);
            favCollection.setFavorites(favorites);
            Log.v("test","words added to db value ==null");
        }
        if (strInfo != null) {
            favCollection = gson.fromJson(strInfo, FavoriteCollection.class);

            List<Favorite> favorites = favCollection.getFavorites();
            if (!favorites.contains(newFav)) {
                favorites.add(newFav);
                Log.v("test","words added to db value!=null");
            } else {
                // List.remove removes only the first equal entry.
                favorites.remove(newFav);
            }
        }
        // Saves the whole collection, stamped with the current time in milliseconds.
        adaptor.put(USER_FAVORITE_KEY, gson.toJson(favCollection), System.currentTimeMillis());
    }
}
