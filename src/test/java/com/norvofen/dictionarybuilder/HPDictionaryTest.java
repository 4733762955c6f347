/*
 * Builds small English-Nepali dictionaries with DictionaryBuilder and checks HPIndex lookups on
 * them: exact keywords, homograph numbers and insertion points for partial or unmatched queries.
 * One dictionary is written to a file and read back through HPDictionary, so its lookups run on
 * the stored bytes. The entry helper assembles the block tree each DictionaryEntry carries. Other
 * tests round-trip a bare block list through Block.writeBlockList and readBlockList, and expect an
 * IOException for a file that starts with an unknown version number.
 */
package com.norvofen.dictionarybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvofen.dictionarybuilder.util.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HPDictionaryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An entry as the builder takes it: pronunciation, then a part of speech holding numbered
     * senses, each with Nepali text and an example. A block's children must be filled before its
     * next sibling is made, because a new block joins its parent only if no equal sibling is there.
     */
    static DictionaryEntry entry(String keyword, int homograph, String pronunciation, POS pos,
                                 String... meaningAndExample) {
        // A null parent makes this a top-level block; it reaches the entry only through the
        // meaning list built below.
        Block.PartsOfSpeechBlock posBlock = new Block.PartsOfSpeechBlock(null, pos);
        for (int i = 0; i < meaningAndExample.length; i += 2) {
            // Arguments come in meaning, example pairs, so i/2+1 numbers the senses from one: two
            // pairs give i = 0 and 2, senses 1 and 2. An odd count reads past the array at i + 1
            // and throws ArrayIndexOutOfBoundsException.
            Block.DigitEnumeratedBlock sense = new Block.DigitEnumeratedBlock(posBlock, i / 2 + 1);
            new Block.NepaliTextBlock(sense, meaningAndExample[i]);
            Block.ExampleBlock example = new Block.ExampleBlock(sense);
            new Block.EnglishTextBlock(example, meaningAndExample[i + 1]);
        }
        List<Block> meaning = Arrays.<Block>asList(new Block.PronunciationBlock(null, pronunciation), posBlock);
        // The key side carries the keyword as given, its homograph number and the form
        // CommonUtil.normalizeKeyword makes of it.
        return new DictionaryEntry(new Block.KeySide(keyword, homograph,
                CommonUtil.normalizeKeyword(keyword), null, false), meaning);
    }

    @Test
    public void writesDictionaryAndFindsEntriesInTheReopenedFile() throws IOException {
        DictionaryEntry apple = entry("Apple", 0, "ˈap(ə)l", POS.NOUN, "स्याउ", "An apple a day.");
        // The entries are given out of order, with bank 2 before bank 1, so the lookups below rely
        // on the order the builder gives them.
        List<DictionaryEntry> entries = new ArrayList<>(Arrays.asList(
                entry("zebra", 0, "ˈzebrə", POS.NOUN, "जेब्रा", "A zebra runs."),
                entry("bank", 2, "baŋk", POS.VERB_INTRANSITIVE, "भर पर्नु", "Bank on me."),
                entry("bank", 1, "baŋk", POS.NOUN, "बैंक", "The bank is shut.", "किनारा", "A river bank."),
                apple,
                entry("apply", 0, "əˈplʌɪ", POS.VERB_TRANSITIVE, "लगाउनु", "Apply paint.")));
        HPDictionary built = new DictionaryBuilder().buildDictionary("EN-NE test", null, null,
                new HashSet<>(Arrays.asList("the")), entries);
        File file = folder.newFile("EN-NE.hamrodic");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            built.write(raf);
        }

        // Reopened read-only, so the index comes from the written file rather than from the built
        // object.
        HPIndex index = new HPDictionary(new RandomAccessFile(file, "r")).getIndex();
        // One row for each of the five entries.
        assertEquals(5, index.getRows().size());
        HPIndexEntry found = index.findExact("apple");
        assertEquals("Apple", found.getKeySide().keyword);
        // The start row of the found entry indexes the rows, and its meaning must equal the block
        // list the entry was built with.
        assertEquals(apple.getMeaningSide(), index.getRows().get(found.getStartRow()).getMeaningSide());
        // The homograph number picks bank 1 out of the two bank rows.
        assertEquals(1, index.findExact("bank", 1).getKeySide().homographNumber);
        assertNull(index.findExact("banana"));

        AtomicBoolean cancelled = new AtomicBoolean();
        // A leading space and capitals still land on apply; ba lands on the first bank row, and
        // zz, past every keyword, lands on the last one, zebra.
        assertEquals("apply", index.findInsertionPoint(" APPLY", cancelled).getKeySide().keyword);
        assertEquals("bank", index.findInsertionPoint("ba", cancelled).getKeySide().keyword);
        assertEquals("zebra", index.findInsertionPoint("zz", cancelled).getKeySide().keyword);
    }

    /** Keywords with a space, a hyphen or an accent are found where the builder sorted them. */
    @Test
    public void findsKeywordsWithPunctuationAndAccents() {
        List<DictionaryEntry> entries = new ArrayList<>();
        // Keywords with a hyphen, a space and an accented first letter, so lookups must agree with
        // the builder's sort order on each.
        for (String keyword : new String[]{"ab", "ab-", "ab-c", "ice cream", "iceberg", "icy", "éclair", "zebra"}) {
            entries.add(entry(keyword, 0, "", POS.NOUN, "अ", "A."));
        }
        HPIndex index = new DictionaryBuilder().buildDictionary("EN-NE test", null, null,
                new HashSet<String>(), entries).getIndex();
        assertEquals("ab", index.findExact("ab").getKeySide().keyword);
        AtomicBoolean cancelled = new AtomicBoolean();
        assertEquals("ice cream", index.findInsertionPoint("ice cream", cancelled).getKeySide().keyword);
        assertEquals("éclair", index.findInsertionPoint("éclair", cancelled).getKeySide().keyword);
    }

    /** A parts-of-speech block with no parts of speech reads back, with its children and the blocks after it. */
    @Test
    public void readsBackAnEmptyPartsOfSpeechBlock() throws IOException {
        // An empty list of parts of speech, but with a child block, so reading must still get the
        // child and the following pronunciation block right.
        Block.PartsOfSpeechBlock empty = new Block.PartsOfSpeechBlock(null, new ArrayList<POS>());
        new Block.NepaliTextBlock(empty, "स्याउ");
        List<Block> blocks = Arrays.<Block>asList(empty, new Block.PronunciationBlock(null, "ˈap(ə)l"));
        File file = folder.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            Block.writeBlockList(blocks, raf);
        }
        // The comparison relies on Block equality over the whole tree.
        assertEquals(blocks, Block.readBlockList(new RandomAccessFile(file, "r")));
    }

    @Test(expected = IOException.class)
    public void rejectsUnknownFileVersion() throws IOException {
        File file = folder.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Only a four-byte version number of 2 is written; the HPDictionary constructor must
            // reject it with IOException.
            raf.writeInt(2);
        }
        new HPDictionary(new RandomAccessFile(file, "r"));
    }
}
