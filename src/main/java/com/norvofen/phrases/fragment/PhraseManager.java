/*
 * Declares favorite and category lookups over phrases, which PhraseManagerImpl implements on the
 * key-value store.
 */
package com.norvofen.phrases.fragment;

import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.Phrase;

import java.util.List;

public interface PhraseManager {

    public void addPhraseToFavorite(Favorite favorite);

    public List<Phrase> findAllPhrasesWithFavorites();

    public List<Phrase> findPhrasesByCategoryId(String categoryId);


    public boolean isPhraseExistAsFavorite(Phrase phrase);

    public void removePhraseFromFavorite(Favorite favorite);

}
