/*
 * Turns a list of dictionary entries into an HPDictionary whose index holds them in sorted order.
 * buildDictionary creates the dictionary first so buildIndex can hand it to the new HPIndex, then
 * attaches the finished index back to it. buildIndex sorts the entries in place, then walks them
 * once. For each entry it makes an index entry that records the entry's sorted position, makes a
 * meaning entry from its meaning side, and feeds its keyword to the character mapping.
 */
package com.norvofen.dictionarybuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DictionaryBuilder {

    private void addToCharacterMapping(CharacterMapping characterMapping, DictionaryEntry entry) {
        characterMapping.add(entry.getKeySide().keyword);
        characterMapping.add(entry.getKeySide().keyword);
    }

    private HPIndex buildIndex(HPDictionary dictionary, String headwordSeparator, String headwordSeparatorExceptions, Set<String> multiwordLenientIndices, List<DictionaryEntry> entries) {
        CharacterMapping characterMapping = new CharacterMapping();
        // Sorting must come before the loop because the counter i becomes each index entry's start
        // row, so the index entry and the meaning entry at position i describe the same sorted
        // entry. The caller's list is reordered as well, since Collections.sort works in place.
        Collections.sort(entries, new Comparator<DictionaryEntry>() {
            @Override
            public int compare(DictionaryEntry o1, DictionaryEntry o2) {
                return compareKeywords(o1, o2);
            }

            public int compareKeywords(DictionaryEntry l, DictionaryEntry r) {
                // Case is ignored, so "Apple" and "apple" tie here, and their order is then
                // decided by the homograph number, for example 1 before 2.
                int c = l.getKeySide().normalizedKeyword.compareToIgnoreCase(r.getKeySide().normalizedKeyword);
                // Homographs follow their number, as findExact searches keyword + number.
                return c != 0 ? c : l.getKeySide().homographNumber - r.getKeySide().homographNumber;
            }
        });
        HPIndex index = new HPIndex(dictionary, characterMapping, multiwordLenientIndices);
        List<HPIndexEntry> indexEntries = new ArrayList<>(entries.size());
        List<MeaningEntry> meaningEntries = new ArrayList<>(entries.size());
        int i = 0;
        for (DictionaryEntry entry : entries) {
            entry.setIndex(index);
            HPIndexEntry indexEntry = new HPIndexEntry(index, entry.getKeySide(), i);
            indexEntries.add(indexEntry);
            MeaningEntry meaningEntry = new MeaningEntry(entry.getMeaningSide());
            meaningEntry.setIndex(index);
            meaningEntries.add(meaningEntry);
            addToCharacterMapping(characterMapping, entry);
            i++;
        }

        System.out.println("Total Character Mapping:" + characterMapping.getSize());

        index.setSortedIndexEntries(indexEntries);
        index.setMeanings(meaningEntries);
        return index;
    }

    public HPDictionary buildDictionary(String dictInfo, String headwordSeparator, String headwordSeparatorExceptions,
                                        Set<String> multiwordLenientIndices,
                                        List<DictionaryEntry> entries) {
        //Now build the dictionary
        HPDictionary dictionary = new HPDictionary(dictInfo);
        // The dictionary is passed into buildIndex before it has an index; the setIndex call is
        // what completes it.
        dictionary.setIndex(buildIndex(dictionary, headwordSeparator, headwordSeparatorExceptions, multiwordLenientIndices, entries));
        return dictionary;
    }

}
