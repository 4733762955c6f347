/*
 * Holds one phrase the user marked as a favourite, together with category and phrase ids that are
 * kept alongside its texts. FavoriteManager stores lists of these as JSON and finds, adds and
 * removes entries by equality. Equality and hashing use only the English, Nepali and romanised
 * texts. Two favourites with the same texts but different ids therefore count as the same entry.
 */
package com.norvofen.phrases.entity;

public class Favorite {
    private String enlish;
    private String nepali;
    private String nepali_roman;

    private String categoryId;
    private String phraseId;

    /**
     * Sets only the ids and leaves all three texts null, so every favourite built this way equals
     * every other one built the same way.
     */
    public Favorite(String categoryId, String phraseId) {
        this.categoryId = categoryId;
        this.phraseId = phraseId;
    }

    /**
     * Form used by FavoriteManager.isPhraseExistAsFavorite and by the favourites list, which turns
     * each entry back into a Phrase.
     */
    public Favorite(String enlish, String nepali, String nepali_roman) {
        this.enlish = enlish;
        this.nepali = nepali;
        this.nepali_roman = nepali_roman;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getEnlish() {
        return enlish;
    }

    public String getNepali() {
        return nepali;
    }

    public String getNepali_roman() {
        return nepali_roman;
    }

    public String getPhraseId() {
        return phraseId;
    }

    /**
     * Combines the three texts with the usual 31-multiplier scheme, and a null text adds 0; the
     * ids are left out so that the hash matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((enlish == null) ? 0 : enlish.hashCode());
        result = prime * result + ((nepali == null) ? 0 : nepali.hashCode());
        result = prime * result + ((nepali_roman == null) ? 0 : nepali_roman.hashCode());
        return result;
    }

    /**
     * Compares the three texts field by field, and two nulls count as equal; List.contains and
     * List.remove in FavoriteManager depend on this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Favorite other = (Favorite) obj;
        if (enlish == null) {
            if (other.enlish != null)
                return false;
        } else if (!enlish.equals(other.enlish))
            return false;
        if (nepali == null) {
            if (other.nepali != null)
                return false;
        } else if (!nepali.equals(other.nepali))
            return false;
        if (nepali_roman == null) {
            if (other.nepali_roman != null)
                return false;
        } else if (!nepali_roman.equals(other.nepali_roman))
            return false;
        return true;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setEnlish(String enlish) {
        this.enlish = enlish;
    }

    public void setNepali(String nepali) {
        this.nepali = nepali;
    }

    public void setNepali_roman(String nepali_roman) {
        this.nepali_roman = nepali_roman;
    }

    public void setPhraseId(String phraseId) {
        this.phraseId = phraseId;
    }
}
