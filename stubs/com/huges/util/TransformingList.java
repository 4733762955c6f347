// Stand-in for the com.huges.util library's TransformingList (not published); written from its callers.
// A read-only view that transforms each element on get(i).
package com.huges.util;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public class TransformingList<T1, T2> extends AbstractList<T2> implements RandomAccess {

    public interface Transformer<T1, T2> {
        T2 transform(T1 in);
    }

    private final List<T1> list;
    private final Transformer<T1, T2> transformer;

    private TransformingList(List<T1> list, Transformer<T1, T2> transformer) {
        this.list = list;
        this.transformer = transformer;
    }

    public static <T1, T2> TransformingList<T1, T2> create(List<T1> list, Transformer<T1, T2> transformer) {
        return new TransformingList<>(list, transformer);
    }

    @Override
    public T2 get(int i) {
        return transformer.transform(list.get(i));
    }

    @Override
    public int size() {
        return list.size();
    }
}
