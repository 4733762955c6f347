/*
 * One entry of a sorted index, made of a key side plus the row number where its data starts. On
 * disk the row number comes first as an int, followed by the key side, and the reading constructor
 * consumes them in that same order.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.StringUtil;
import com.huges.util.raf.RAFSerializable;

import java.io.IOException;
import java.io.RandomAccessFile;

public class HPIndexEntry implements RAFSerializable<HPIndexEntry> {

    private final HPIndex index;
    private final Block.KeySide keySide;
    /**
     * The builder sets this to the entry's position in the sorted entry list.
     */
    private final int startRow;

    public HPIndexEntry(HPIndex index, Block.KeySide keySide, int startRow) {
        this.index = index;
        this.keySide = keySide;
        this.startRow = startRow;
    }

    public HPIndexEntry(HPIndex index, RandomAccessFile raf) throws IOException {
        this.index = index;
        startRow = raf.readInt();
        keySide = new Block.KeySide(raf);
    }

    public Block.KeySide getKeySide() {
        return keySide;
    }

    public int getStartRow() {
        return startRow;
    }

    // Falls back to the plain keyword when there is no normalized keyword.
    public String normalizedToken() {
        // An empty normalized keyword counts as missing, just like null, so the plain keyword is
        // returned in both cases.
        return StringUtil.isNullOrEmpty(keySide.normalizedKeyword)
                ? keySide.keyword
                : keySide.normalizedKeyword;
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        raf.writeInt(startRow);
        keySide.write(raf);
    }
}
