/*
 * Holds a dictionary's header data and its index, and reads or writes them as one record: a
 * version int, the creation time, the info text, the index and a closing marker string. The file
 * constructor must read the fields in exactly the order that write emits them. The building
 * constructor leaves the index unset, so setIndex has to run before write, which calls
 * index.write.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.raf.RAFSerializable;

import java.io.IOException;
import java.io.RandomAccessFile;

public class HPDictionary implements RAFSerializable<HPDictionary> {

    private static final int CURRENT_DICT_VERSION = 1;
    final int dictFileVersion;

    private static final String END_OF_DICTIONARY = "END OF DICTIONARY";
    private final long creationMillis;
    private final String dictInfo;
    private HPIndex index;

    public HPDictionary(RandomAccessFile raf) throws IOException {
        this.dictFileVersion = raf.readInt();
        // Only versions from 0 through CURRENT_DICT_VERSION are accepted; a value such as 2 or -1
        // stops reading here with an IOException.
        if (this.dictFileVersion < 0 || this.dictFileVersion > CURRENT_DICT_VERSION) {
            throw new IOException("Invalid dictionary version: " + this.dictFileVersion);
        }

        this.creationMillis = raf.readLong();
        this.dictInfo = raf.readUTF();
        this.index = new HPIndex(this, raf);

        // If reading the index consumed too few or too many bytes, the next UTF string will not
        // match the marker and reading fails here.
        String s = raf.readUTF();
        if (!s.equals(END_OF_DICTIONARY)) {
            throw new IOException("Dictionary seems corrupt: " + s);
        }
    }

    HPDictionary(String dictInfo) {
        this.dictFileVersion = CURRENT_DICT_VERSION;
        this.creationMillis = System.currentTimeMillis();
        this.dictInfo = dictInfo;
    }

    public HPIndex getIndex() {
        return index;
    }

    void setIndex(HPIndex index) {
        this.index = index;
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        raf.writeInt(dictFileVersion);
        raf.writeLong(creationMillis);
        raf.writeUTF(dictInfo);
        index.write(raf);
        raf.writeUTF(END_OF_DICTIONARY);
    }
}
