package com.norvofen.dictionarybuilder;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/*
 * Represents the rows of the dictionary in the order of the sorted index entries, pairing each
 * index entry with the meaning entry at the same position.
 *
 * This is a read-only list.
 */
public class DictionaryEntryList extends AbstractList<DictionaryEntry>
        implements RandomAccess {

    private final List<HPIndexEntry> indexEntryList;
    private final List<MeaningEntry> meaningEntryList;

    DictionaryEntryList(List<HPIndexEntry> indexEntryList, List<MeaningEntry> meaningEntryList) {
        this.indexEntryList = indexEntryList;
        this.meaningEntryList = meaningEntryList;
    }

    @Override
    public DictionaryEntry get(int index) {
        HPIndexEntry indexEntry = indexEntryList.get(index);
        MeaningEntry meaningEntry = meaningEntryList.get(index);
        return new DictionaryEntry(indexEntry.getKeySide(), meaningEntry.getBlocks());
    }

    @Override
    public int size() {
        return indexEntryList.size();
    }

}
