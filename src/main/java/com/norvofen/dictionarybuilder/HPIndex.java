package com.norvofen.dictionarybuilder;

import com.norvofen.dictionarybuilder.util.CommonUtil;
import com.huges.util.CachingList;
import com.huges.util.TransformingList;
import com.huges.util.raf.RAFList;
import com.huges.util.raf.RAFSerializable;
import com.huges.util.raf.RAFSerializer;
import com.huges.util.raf.SerializableSerializer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class HPIndex implements RAFSerializable<HPIndex> {

    private static final int CACHE_SIZE = 500;
    private static final Comparator<String> sortComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareTokens(o1, o2);
        }

        public int compareTokens(String l, String r) {
            return l.compareToIgnoreCase(r);
        }
    };
    private static final TransformingList.Transformer<HPIndexEntry, String> INDEX_ENTRY_TO_TOKEN = new TransformingList.Transformer<HPIndexEntry, String>() {
        @Override
        public String transform(HPIndexEntry in) {
            return exactToken(in.getKeySide().normalizedKeyword, in.getKeySide().homographNumber);
        }
    };

    /** NUL, then the number as one char, sorts as the builder does: by keyword, then number. */
    private static String exactToken(String keyword, int homographNumber) {
        return keyword + '\0' + (char) homographNumber;
    }

    private final RAFSerializer<HPIndexEntry> indexEntrySerializer = new RAFSerializer<HPIndexEntry>() {
        @Override
        public HPIndexEntry read(RandomAccessFile raf) throws IOException {
            return new HPIndexEntry(HPIndex.this, raf);
        }

        @Override
        public void write(RandomAccessFile raf, HPIndexEntry value) throws IOException {
            value.write(raf);
        }
    };
    private final RAFSerializer<MeaningEntry> meaningEntryRAFSerializer = new RAFSerializer<MeaningEntry>() {
        @Override
        public MeaningEntry read(RandomAccessFile raf) throws IOException {
            return new MeaningEntry(HPIndex.this, raf);
        }

        @Override
        public void write(RandomAccessFile raf, MeaningEntry value) throws IOException {
            value.write(raf);
        }
    };

    private final HPDictionary dict;
    /**
     * Maps the characters used by the strings of this index to the single bytes they are stored as.
     */
    final CharacterMapping characterMapping;
    private List<HPIndexEntry> sortedIndexEntries;
    private Set<String> stoplist;
    private List<MeaningEntry> meaningEntries;
    private List<DictionaryEntry> rows;


    public HPIndex(HPDictionary dict, CharacterMapping characterMapping, Set<String> stoplist) {
        this.dict = dict;
        this.characterMapping = characterMapping;
        this.sortedIndexEntries = new ArrayList<>();
        this.stoplist = stoplist;
        this.meaningEntries = new ArrayList<>();
    }

    public HPIndex(HPDictionary dict, RandomAccessFile raf) throws IOException {
        this.dict = dict;
        characterMapping = new CharacterMapping(raf);
        sortedIndexEntries = CachingList.create(RAFList.open(raf, indexEntrySerializer, raf.getFilePointer()),
                CACHE_SIZE
        );
        stoplist = (Set<String>) new SerializableSerializer<>().read(raf);
        meaningEntries = CachingList.create(RAFList.open(raf, meaningEntryRAFSerializer, raf.getFilePointer()),
                CACHE_SIZE);
        rows = CachingList.create(new DictionaryEntryList(sortedIndexEntries, meaningEntries), CACHE_SIZE);
    }

    private String normalizeToken(String s) {
        return CommonUtil.normalizeKeyword(s);
    }

    /**
     * Backs up while the normalized token of the previous entry is a prefix
     * of the given token. Stops early if cancelled is set.
     */
    private final int windBackCase(String token, int i, AtomicBoolean cancelled) {
        while (i > 0 && token.indexOf(sortedIndexEntries.get(i - 1).normalizedToken()) == 0) {
            --i;
            if (cancelled.get()) {
                break;
            }
        }

        return i;
    }

    public HPIndexEntry findExact(Block.KeySide key) {
        return findExact(key.normalizedKeyword == null ? key.keyword : key.normalizedKeyword,
                key.homographNumber);
    }

    public HPIndexEntry findExact(String token) {
        int i = Collections.binarySearch(TransformingList.create(sortedIndexEntries, INDEX_ENTRY_TO_TOKEN), exactToken(token, 0), sortComparator);
        return i >= 0 ? sortedIndexEntries.get(i) : null;
    }

    public HPIndexEntry findExact(String token, int homographNumber) {
        int i = Collections.binarySearch(TransformingList.create(sortedIndexEntries, INDEX_ENTRY_TO_TOKEN), exactToken(token, homographNumber), sortComparator);
        return i >= 0 ? sortedIndexEntries.get(i) : null;
    }

    /**
     * Finds the index entry at the "insertionPoint" of the given token in the
     * dictionary index, or null if the index is empty or the search was
     * cancelled.
     * <p>
     * Note: this method returns immediately when the cancelled boolean's
     * value is true. In this situation the value of this method should be
     * ignored.
     */
    public HPIndexEntry findInsertionPoint(String token, AtomicBoolean cancelled) {
        int i = findInsertionPointIndex(token, cancelled);
        return i != -1 ? sortedIndexEntries.get(i) : null;
    }

    /**
     * Finds the position of the "insertionPoint" of the given token in the
     * dictionary index, clamped to the last entry. Returns -1 if the index is
     * empty or the search was cancelled.
     * <p>
     * Note: this method returns immediately when the cancelled boolean's
     * value is true. In this situation the value of this method should be
     * ignored as it will either return -1 or some other bogus value.
     */
    public int findInsertionPointIndex(String token, AtomicBoolean cancelled) {
        token = normalizeToken(token);

        int low = 0;
        int high = sortedIndexEntries.size();

        while (low < high) {
            int mid = (low + high) / 2;
            if (cancelled.get()) {
                return -1;
            }

            String midVal = sortedIndexEntries.get(mid).normalizedToken();
            int compareToResult = sortComparator.compare(token, midVal);

            if (compareToResult == 0) {
                return windBackCase(token, mid, cancelled);
            }

            if (compareToResult < 0) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }

        // high should equal low at this point. We use the lesser
        // one because it could equal sortedIndexEntries.size()
        low = Math.min(low, sortedIndexEntries.size() - 1);

        return windBackCase(token, low, cancelled);
    }


    public List<DictionaryEntry> getRows() {
        if (rows == null) {
            rows = new DictionaryEntryList(sortedIndexEntries, meaningEntries);
        }
        return rows;
    }

    public List<HPIndexEntry> getSortedIndexEntries() {
        return sortedIndexEntries;
    }

    public void setMeanings(List<MeaningEntry> meaningEntries) {
        this.meaningEntries = meaningEntries;
    }

    public void setSortedIndexEntries(List<HPIndexEntry> indexEntryList) {
        this.sortedIndexEntries = indexEntryList;
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        characterMapping.write(raf);
        RAFList.write(raf, sortedIndexEntries, indexEntrySerializer);
        new SerializableSerializer().write(raf, stoplist);
        RAFList.write(raf, meaningEntries, meaningEntryRAFSerializer);

    }
}
