/*
 * Models a saved dictionary word as a key side plus a list of meaning blocks, read and written
 * through a RandomAccessFile. Single words use write and the file constructor, which put the
 * meanings as a RAFList right after the key side. Lists use writeList and readList with another
 * layout: a count, then every key side with a one-byte meaning count, then all meaning blocks in
 * order. Data must be read back by the counterpart of the method that wrote it.
 */
package com.norvofen.dictionary.entity;

import com.norvofen.dictionarybuilder.Block;
import com.huges.util.raf.RAFList;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SavedWord {
    private Block.KeySide keySide;
    private List<Block> meaningSide;

    public SavedWord(Block.KeySide keySide, List<Block> meaningSide) {
        this.keySide = keySide;
        this.meaningSide = meaningSide;
    }

    /**
     * Reads the key side at the current position, then opens a RAFList at the position just after
     * it and adds its blocks to a new list.
     */
    public SavedWord(RandomAccessFile randomAccessFile) throws IOException {
        this.keySide = new Block.KeySide(randomAccessFile);
        this.meaningSide = new ArrayList();
        this.meaningSide.addAll(RAFList.open(randomAccessFile, Block.rafSerializer, randomAccessFile.getFilePointer()));
    }

    public static List<SavedWord> readList(RandomAccessFile randomAccessFile) throws IOException {
        int i = 0;
        // A count of 0 skips both loops and returns an empty list.
        int count = randomAccessFile.readInt();
        List<SavedWord> savedWords = new ArrayList();
        List<Integer> meaningCounts = new ArrayList();
        while (true) {
            if (i >= count) {
                break;
            }
            savedWords.add(new SavedWord(new Block.KeySide(randomAccessFile), null));
            // read() yields one unsigned byte, 0 to 255, matching the writeByte in writeList.
            meaningCounts.add(Integer.valueOf(randomAccessFile.read()));
            i++;
        }
        // Meaning blocks come after all key sides, so they are read only once the first pass is
        // done; word i takes the next meaningCounts[i] blocks, e.g. counts 2 and 1 mean blocks one
        // and two go to word 0 and block three to word 1.
        for (i = 0; i < count; i++) {
            int meaningCount = meaningCounts.get(i);
            List<Block> meanings = new ArrayList<>();
            int j = 0;
            while (j < meaningCount) {
                j++;
                meanings.add(Block.read(null, randomAccessFile));
            }
            savedWords.get(i).setMeaningSide(meanings);
        }
        return savedWords;
    }

    public static void writeList(RandomAccessFile randomAccessFile, List<SavedWord> savedWords) throws IOException {
        randomAccessFile.writeInt(savedWords.size());
        for (SavedWord savedWord : savedWords) {
            savedWord.keySide.write(randomAccessFile);
            // The size goes out as a single byte, matching the read() in readList.
            randomAccessFile.writeByte(savedWord.meaningSide.size());
        }
        for (SavedWord savedWord : savedWords) {
            Block.writeBlockList(savedWord.meaningSide, randomAccessFile);
        }
    }

    /**
     * Equal when key sides are equal and meaning lists are equal, with two nulls counting as equal
     * for each field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SavedWord)) {
                return false;
            } else {
                SavedWord savedWord = (SavedWord) obj;
                if (this.keySide != null) {
                    if (!this.keySide.equals(savedWord.keySide)) {
                        return false;
                    } else if (this.meaningSide != null) {
                        return this.meaningSide.equals(savedWord.meaningSide);
                    } else if (savedWord.meaningSide != null) {
                        return false;
                    }
                } else if (savedWord.keySide != null) {
                    return false;
                } else if (this.meaningSide != null) {
                    return this.meaningSide.equals(savedWord.meaningSide);
                } else if (savedWord.meaningSide != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the key side's keyword; throws NullPointerException when keySide is null.
     */
    public String getEnglishText() {
        return this.keySide.keyword;
    }

    public Block.KeySide getKeySide() {
        return this.keySide;
    }

    public List<Block> getMeaningSide() {
        return this.meaningSide;
    }

    /**
     * Uses keySide hash times 31 plus the list hash, 0 for nulls, so equal words hash alike; e.g.
     * hashes 2 and 5 give 67.
     */
    @Override
    public int hashCode() {
        int meaningHash = 0;
        int hashCode = (this.keySide != null ? this.keySide.hashCode() : 0) * 31;
        if (this.meaningSide != null) {
            meaningHash = this.meaningSide.hashCode();
        }
        return hashCode + meaningHash;
    }

    public void setMeaningSide(List<Block> meaningSide) {
        this.meaningSide = meaningSide;
    }

    public void write(RandomAccessFile randomAccessFile) throws IOException {
        this.keySide.write(randomAccessFile);
        RAFList.write(randomAccessFile, this.meaningSide, Block.rafSerializer);
    }
}
