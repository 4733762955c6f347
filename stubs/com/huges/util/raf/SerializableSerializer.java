// Stand-in for the com.huges.util library's SerializableSerializer (not published); written from its callers.
// Layout: int length, then that many bytes of Java serialization.
package com.huges.util.raf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class SerializableSerializer<T> implements RAFSerializer<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T read(RandomAccessFile raf) throws IOException {
        byte[] bytes = new byte[raf.readInt()];
        raf.readFully(bytes);
        try {
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(RandomAccessFile raf, T t) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(t);
        out.close();
        raf.writeInt(bytes.size());
        raf.write(bytes.toByteArray());
    }
}
