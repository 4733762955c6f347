/*
 * Walks an in-memory list of audio items as a ring. A single position index is shared by every
 * method, and getNext and getPrevious move it one step, wrapping at either end, before returning
 * the item there.
 */
package com.norvofen.library.media;

import com.norvofen.library.media.model.AudioMediaItem;

import java.util.List;

class ListBasedAudioMediaProvider implements GenericProvider<AudioMediaItem> {
    public List<AudioMediaItem> mList;
    int mPostion = 0;

    /**
     * The list is kept by reference, so later changes to it show through here. An empty list
     * throws for position 0 or above, since no position is below size 0.
     */
    public ListBasedAudioMediaProvider(List<AudioMediaItem> list, int pos) {
        if (pos >= list.size()) {
            throw new IllegalArgumentException("Current Position shouldn't be >= size of the list");
        }
        this.mList = list;
        this.mPostion = pos;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AudioMediaItem getCurrentItem() {
        return mList.get(mPostion);
    }

    @Override
    public AudioMediaItem getNext() {
        if (getCount() == 0) {
            return null;
        }
        // With 3 items at position 2, the step gives 3, which wraps to 0.
        mPostion++;
        if (mPostion >= mList.size()) {
            mPostion = 0;
        }
        return getCurrentItem();
    }

    @Override
    public int getPosition() {
        return mPostion;
    }

    @Override
    public AudioMediaItem getPrevious() {
        if (getCount() == 0) {
            return null;
        }
        // At position 0 the step gives -1, which wraps to the last index.
        mPostion--;
        if (mPostion < 0) {
            mPostion = mList.size() - 1;
        }
        return getCurrentItem();
    }

    @Override
    public void setPosition(int pos) {
        if (pos >= mList.size()) {
            throw new IllegalArgumentException("Current Position shouldn't be >= size of the list");
        }
        this.mPostion = pos;
    }

}
