// Stand-in for the com.huges.util library's CachingList (not published); written from its callers.
// A read-through LRU cache over get(i).
package com.huges.util;

import java.util.AbstractList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public class CachingList<T> extends AbstractList<T> implements RandomAccess {

    private final List<T> list;
    private final Map<Integer, T> cache;

    private CachingList(List<T> list, final int cacheSize) {
        this.list = list;
        this.cache = new LinkedHashMap<Integer, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, T> eldest) {
                return size() > cacheSize;
            }
        };
    }

    public static <T> CachingList<T> create(List<T> list, int cacheSize) {
        return new CachingList<>(list, cacheSize);
    }

    @Override
    public synchronized T get(int i) {
        T t = cache.get(i);
        if (t == null) {
            t = list.get(i);
            cache.put(i, t);
        }
        return t;
    }

    @Override
    public int size() {
        return list.size();
    }
}
