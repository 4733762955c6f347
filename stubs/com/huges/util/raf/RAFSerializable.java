// Stand-in for the com.huges.util library's RAFSerializable (not published); written from its callers.
package com.huges.util.raf;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface RAFSerializable<T> {
    void write(RandomAccessFile raf) throws IOException;
}
