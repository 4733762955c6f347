/*
 * Keeps the user's favorites as one JSON FavoriteCollection under "user_favorites", and reads
 * category phrase lists from the same key-value store. Every method re-reads and re-parses the
 * stored JSON, so nothing is cached between calls. Writes replace the whole collection and pass
 * the current time along with it.
 */
package com.norvofen.phrases.fragment;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.FavoriteCollection;
import com.norvofen.phrases.entity.Phrase;
import com.norvofen.phrases.entity.PhraseCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhraseManagerImpl implements PhraseManager {

    private KeyValueAdaptor keyValueAdaptor;

    private final String USER_FAVORITE_KEY = "user_favorites";
    /**
     * Overwritten by each read or write; no method depends on its value from an earlier call.
     */
    private List<Favorite> favorites;

    public PhraseManagerImpl(Context context) {
        keyValueAdaptor = new KeyValueAdaptor(context);

    }

    private List<Favorite> findAllFavorites() {

        String json = keyValueAdaptor.getValue(USER_FAVORITE_KEY);

        Gson gson = new Gson();

        if (json != null) {
            FavoriteCollection favoriteCollection = gson.fromJson(json, FavoriteCollection.class);
            favorites = favoriteCollection.getFavorites();
            return favorites;

        } else {
            // No stored favorites gives an immutable empty list.
            return Collections.emptyList();
        }


    }


    public void addPhraseToFavorite(Favorite favorite) {

        // getting favorite list from the key-value store

        String json = keyValueAdaptor.getValue(USER_FAVORITE_KEY);

        Gson gson = new Gson();

        Log.v("test", "inside add to phrase" + json);
        FavoriteCollection favoriteCollection = null;

        // For the first favorite, a new collection holding only this entry is created.
        if (json == null) {
            favoriteCollection = new FavoriteCollection();
            favorites = new ArrayList<Favorite>();
            favorites.add(favorite);
            favoriteCollection.setFavorites(favorites);
        }
        if (json != null) {
            favoriteCollection = gson.fromJson(json, FavoriteCollection.class);
            favorites = favoriteCollection.getFavorites();

            // contains relies on Favorite's equals, so an entry equal to a stored one is not added
            // twice.
            if (!favorites.contains(favorite)) {
                favorites.add(favorite);

            }
        }

        keyValueAdaptor.put(USER_FAVORITE_KEY, gson.toJson(favoriteCollection), System.currentTimeMillis());


    }

    public List<Phrase> findAllPhrasesWithFavorites() {

        List<Phrase> allPhrases;
        List<Favorite> favorites = findAllFavorites();

        if (favorites.size() > 0) {

            allPhrases = new ArrayList<Phrase>();

            Gson gson = new Gson();
            for (int i = 0; i < favorites.size(); i++) {

                Favorite favorite = favorites.get(i);
                // Gson returns null for null input, so a favorite whose category has no stored
                // JSON yields a null collection, which is skipped below.
                PhraseCollection phraseCollection = gson.fromJson(keyValueAdaptor.getValue(favorite.getCategoryId()), PhraseCollection.class);
                // A category that is not in the store has no phrases to show.
                if (phraseCollection == null) {
                    continue;
                }

                List<Phrase> aPhraseList = phraseCollection.getPhrases();
                for (int j = 0; j < aPhraseList.size(); j++) {
                    // Only phrases whose non-null id equals the favorite's phrase id are
                    // collected, and several matches in one category are all added.
                    if (aPhraseList.get(j).getPhrase_id() != null && aPhraseList.get(j).getPhrase_id().equals(favorite.getPhraseId())) {
                        allPhrases.add(aPhraseList.get(j));
                    }
                }
            }

            return allPhrases;

        } else {
            return Collections.emptyList();
        }
    }

    public List<Phrase> findPhrasesByCategoryId(String categoryId) {
        List<Phrase> phrases;

        // get it from the key-value store


        String json = keyValueAdaptor.getValue(categoryId);
        if (json != null) {
            PhraseCollection phraseCollection = new Gson().fromJson(json, PhraseCollection.class);
            phrases = phraseCollection.getPhrases();
        } else {
            phrases = Collections.emptyList();
        }


        return phrases;
    }


    public boolean isPhraseExistAsFavorite(Phrase phrase) {

        List<Favorite> favorites = findAllFavorites();
        if (favorites.size() > 0) {

            for (int i = 0; i < favorites.size(); i++) {
                Favorite favorite = favorites.get(i);

                // A favorite without a phrase id never matches; with favorite ids null and "7", a
                // phrase with id "7" matches on the second entry.
                if (favorite.getPhraseId() != null && favorite.getPhraseId().equals(phrase.getPhrase_id())) {
                    return true;
                }

            }
        }

        return false;

    }

    public void removePhraseFromFavorite(Favorite favorite) {
        // getting favorite list from the key-value store

        String json = keyValueAdaptor.getValue(USER_FAVORITE_KEY);

        Gson gson = new Gson();

        FavoriteCollection favoriteCollection = null;

        // With nothing stored there is nothing to remove and no write. Otherwise the collection is
        // written back even when the entry was absent.
        if (json != null) {
            favoriteCollection = gson.fromJson(json, FavoriteCollection.class);
            favorites = favoriteCollection.getFavorites();

            if (favorites.contains(favorite)) {
                favorites.remove(favorite);
            }

            keyValueAdaptor.put(USER_FAVORITE_KEY, gson.toJson(favoriteCollection), System.currentTimeMillis());
        }


    }
}
