/*
 * Wraps a main block so that its key side and its child blocks can be read as a keyword and a
 * meaning, and remembers the index the entry was placed in.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.TransformingList;

import java.util.ArrayList;
import java.util.List;

public class DictionaryEntry {

    private HPIndex index;
    private Block.MainBlock mainBlock;

    /**
     * Any children the new main block starts with are cleared first, so the meaning list becomes
     * its only children, in the given order.
     */
    public DictionaryEntry(Block.KeySide keySide, List<Block> meaning) {
        this.mainBlock = new Block.MainBlock(null, keySide);
        mainBlock.getChildren().clear();
        mainBlock.getChildren().addAll(meaning);
    }

    public DictionaryEntry(Block.MainBlock mainBlock) {
        this.mainBlock = mainBlock;
    }

    /**
     * The ArrayList constructor copies the transformed view right away, creating one
     * DictionaryEntry per block in the same order.
     */
    public static List<DictionaryEntry> copyFromBlockList(List<Block.MainBlock> blocks) {
        return new ArrayList<DictionaryEntry>(TransformingList.create(blocks, new TransformingList.Transformer<Block.MainBlock, DictionaryEntry>() {
            @Override
            public DictionaryEntry transform(Block.MainBlock in) {
                return new DictionaryEntry(in);
            }
        }));
    }

    public HPIndex getIndex() {
        return index;
    }

    public Block.KeySide getKeySide() {
        return mainBlock.getKeySide();
    }

    public Block.MainBlock getMainBlock() {
        return mainBlock;
    }

    /**
     * Returns the main block's children list itself, not a copy.
     */
    public List<Block> getMeaningSide() {
        return mainBlock.getChildren();
    }

    public void setIndex(HPIndex index) {
        this.index = index;
    }
}
