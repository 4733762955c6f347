/*
 * Cursor-style navigation over a sequence of items: count, position, current item, stepping
 * forward and back.
 */
package com.norvofen.library.media;

public interface GenericProvider<T> {

    public int getCount();

    public T getCurrentItem();

    public T getNext();

    public int getPosition();

    public T getPrevious();

    public void setPosition(int position);

}
