// Stand-in for the com.huges.util library's RAFList (not published); written from its callers.
// Layout: int size, size+1 absolute long offsets (element starts, then the end), then the elements.
package com.huges.util.raf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

public class RAFList<T> extends AbstractList<T> implements RandomAccess {

    private final RandomAccessFile raf;
    private final RAFSerializer<T> serializer;
    private final long tocStart;
    private final int size;

    private RAFList(RandomAccessFile raf, RAFSerializer<T> serializer, long startOffset) throws IOException {
        this.raf = raf;
        this.serializer = serializer;
        raf.seek(startOffset);
        size = raf.readInt();
        tocStart = raf.getFilePointer();
        raf.seek(tocStart + size * 8L);
        raf.seek(raf.readLong());
    }

    /** Leaves the file pointer at the end of the list. */
    public static <T> RAFList<T> open(RandomAccessFile raf, RAFSerializer<T> serializer, long startOffset) throws IOException {
        return new RAFList<>(raf, serializer, startOffset);
    }

    public static <T> void write(RandomAccessFile raf, Collection<T> list, RAFSerializer<T> serializer) throws IOException {
        raf.writeInt(list.size());
        long toc = raf.getFilePointer();
        raf.seek(toc + (list.size() + 1) * 8L);
        int i = 0;
        for (T t : list) {
            writeOffset(raf, toc + i++ * 8L);
            serializer.write(raf, t);
        }
        writeOffset(raf, toc + i * 8L);
    }

    private static void writeOffset(RandomAccessFile raf, long tocEntry) throws IOException {
        long position = raf.getFilePointer();
        raf.seek(tocEntry);
        raf.writeLong(position);
        raf.seek(position);
    }

    @Override
    public T get(int i) {
        synchronized (raf) {
            try {
                raf.seek(tocStart + i * 8L);
                raf.seek(raf.readLong());
                return serializer.read(raf);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public int size() {
        return size;
    }
}
