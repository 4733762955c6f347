/*
 * For each of the two keys, read parses an indented word list into entries, and write turns them
 * into a dictionary file and then opens it again to check that every headword is indexed and can
 * be found. Each stub version file is merged with a freshly read copy of the bundled entries,
 * written to a temporary file and zipped beside the version file.
 */
package com.norvofen;

import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.DictionaryBuilder;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPDictionary;
import com.norvofen.dictionarybuilder.HPIndex;
import com.norvofen.dictionarybuilder.POS;
import com.norvofen.dictionarybuilder.util.CommonUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rebuilds the bundled src/main/assets/EN-NE.hamrodic and NE-EN.hamrodic from the word lists in
 * src/main/assets/wordlist/ (their format is described at their top), and the stand-in server's
 * newer versions in stubs/data/dictionary/. Runs only by name:
 * mvn -q test -Dtest=BuildBundledDictionaries
 */
public class BuildBundledDictionaries {

    @Test
    public void build() throws IOException {
        for (String key : new String[]{"EN-NE", "NE-EN"}) {
            File wordList = new File("src/main/assets/wordlist/" + key + ".txt");
            write(key, read(wordList), new File("src/main/assets/" + key + ".hamrodic"));

            // Newer versions for the stand-in server: stubs/data/dictionary/KEY-VERSION.txt lists
            // the entries added to the bundled ones; it becomes KEY-VERSION.zip holding KEY.hamrodic.
            for (File added : new File("stubs/data/dictionary").listFiles((dir, name) -> name.matches(key + "-\\d+\\.txt"))) {
                // The bundled list is read again for each version because addAll changes it, so
                // entries added by one version never leak into the next.
                List<DictionaryEntry> entries = read(wordList);
                entries.addAll(read(added));
                File file = File.createTempFile(key, ".hamrodic");
                write(key, entries, file);
                // E.g. EN-NE-2.txt gives EN-NE-2.zip, whose single entry is named after the key
                // alone.
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(added.getPath().replace(".txt", ".zip")));
                zip.putNextEntry(new ZipEntry(key + ".hamrodic"));
                Files.copy(file.toPath(), zip);
                zip.close();
                file.delete();
            }
        }
    }

    private static void write(String key, List<DictionaryEntry> entries, File file) throws IOException {
        // RandomAccessFile in rw mode does not truncate an existing file, so without the delete a
        // shorter dictionary would keep stale bytes from the old file at its end.
        file.delete();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        new DictionaryBuilder().buildDictionary(key + " sample dictionary", " ", "", new HashSet<String>(), entries)
                .write(out);
        out.close();

        // Read back: every headword can be searched for.
        HPIndex index = new HPDictionary(new RandomAccessFile(file, "r")).getIndex();
        // The index must hold exactly one row per entry read from the list.
        assertEquals(entries.size(), index.getRows().size());
        for (DictionaryEntry entry : entries) {
            String keyword = entry.getKeySide().normalizedKeyword;
            // Passes when the row found has a normalized keyword equal to, or a prefix of, the one
            // searched; the keyword is the failure message.
            int row = index.findInsertionPointIndex(keyword, new AtomicBoolean());
            assertTrue(keyword, keyword.startsWith(index.getRows().get(row).getKeySide().normalizedKeyword));
        }
    }

    private static List<DictionaryEntry> read(File wordList) throws IOException {
        List<DictionaryEntry> entries = new ArrayList<>();
        List<Block> open = new ArrayList<>(); // open.get(d) is the latest block at depth d
        for (String line : Files.readAllLines(wordList.toPath(), StandardCharsets.UTF_8)) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            // Each two leading spaces make one level, rounding down: four spaces give depth 2 and
            // three give depth 1, while a leading tab counts nothing.
            int depth = (line.length() - line.replaceFirst("^ +", "").length()) / 2;
            // Dropping the blocks at this depth and deeper leaves the line's parent last; a line
            // more than one level deeper than the line above makes subList throw.
            open.subList(depth, open.size()).clear();
            if (depth == 0) {
                // E.g. run|1 gives keyword run, number 1 and false, while any third field,
                // whatever its text, makes the last argument true.
                String[] key = text.split("\\|");
                Block.MainBlock main = new Block.MainBlock(null, new Block.KeySide(key[0],
                        key.length > 1 ? Integer.parseInt(key[1]) : 0, CommonUtil.normalizeKeyword(key[0]), null, key.length > 2));
                entries.add(new DictionaryEntry(main));
                open.add(main);
            } else {
                open.add(block(open.get(depth - 1), text));
            }
        }
        return entries;
    }

    private static Block block(Block parent, String line) {
        // The first word picks the block kind and the rest is its text, e.g. "en to run" gives en
        // and "to run"; a bare tag gets empty text.
        String[] parts = line.split(" ", 2);
        String text = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "pron":
                return new Block.PronunciationBlock(parent, text);
            case "pos":
                List<POS> partsOfSpeech = new ArrayList<>();
                for (String name : text.split(" ")) {
                    POS pos = POS.reverseMap.get(name);
                    if (pos == null) {
                        throw new IllegalArgumentException("Unknown part of speech: " + line);
                    }
                    partsOfSpeech.add(pos);
                }
                return new Block.PartsOfSpeechBlock(parent, partsOfSpeech);
            case "num":
                return new Block.DigitEnumeratedBlock(parent, Integer.parseInt(text));
            case "letter":
                // Only the first character is kept; an empty text makes charAt throw.
                return new Block.LetterEnumeratedBlock(parent, text.charAt(0));
            case "en":
                return new Block.EnglishTextBlock(parent, text);
            case "ne":
                return new Block.NepaliTextBlock(parent, text);
            case "infl":
                return new Block.InflectionBlock(parent, text);
            case "ref":
                return new Block.ReferenceBlock(parent, text, 0);
            case "example":
                // This kind and origin take no text, so anything after the tag is dropped.
                return new Block.ExampleBlock(parent);
            case "origin":
                return new Block.WordOriginBlock(parent);
            default:
                throw new IllegalArgumentException("Unknown block: " + line);
        }
    }
}
