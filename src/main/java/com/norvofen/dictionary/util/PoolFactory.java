package com.norvofen.dictionary.util;

import java.util.ArrayList;
import java.util.List;

// Reuses created objects between passes; reset() rewinds to the start of the pool
public class PoolFactory<S> {

  private List<S> pool = new ArrayList<S>();


  private Factory<S> factory;
  private int nextIndex = 0;

  public interface Factory<S> {
    public S create();
  }

  public PoolFactory(Factory<S> factory) {
    this.factory = factory;
  }

  public void reset() {
    nextIndex = 0;
  }

  /**
   * Creates a new object only when every pooled one has been handed out since the last reset. The
   * pool never shrinks.
   */
  public S obtain() {
    if (pool.size() == nextIndex) {
      pool.add(factory.create());
    }
    return pool.get(nextIndex++);
  }
}
