/*
 * Holds the list of blocks that make up one entry's meaning and writes them as a list using
 * Block's serializer. When read back, the list is opened at the current file position and wrapped
 * in a CachingList of size 5000.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.CachingList;
import com.huges.util.raf.RAFList;
import com.huges.util.raf.RAFSerializable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

class MeaningEntry implements RAFSerializable<MeaningEntry> {

    private static final int CACHE_SIZE = 5000;
    private HPIndex index;
    private List<Block> blocks;

    public MeaningEntry(HPIndex index, RandomAccessFile raf) throws IOException {
        this.index = index;
        this.blocks = CachingList.create(RAFList.open(raf, Block.rafSerializer, raf.getFilePointer()), CACHE_SIZE);
    }

    /**
     * Keeps the given list itself; index stays null until setIndex is called.
     */
    public MeaningEntry(List<Block> meaningSide) {
        this.blocks = meaningSide;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public void setIndex(HPIndex index) {
        this.index = index;
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        RAFList.write(raf, blocks, Block.rafSerializer);
    }
}
