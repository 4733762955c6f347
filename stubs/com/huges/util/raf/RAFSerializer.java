// Stand-in for the com.huges.util library's RAFSerializer (not published); written from its callers.
package com.huges.util.raf;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface RAFSerializer<T> {
    T read(RandomAccessFile raf) throws IOException;

    void write(RandomAccessFile raf, T t) throws IOException;
}
