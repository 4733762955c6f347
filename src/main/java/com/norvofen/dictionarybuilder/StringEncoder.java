/*
 * Reads and writes a string in compact form: a short holding its length, then one byte per
 * character, translated through a CharacterMapping. The same mapping must be used for reading and
 * for writing, since each stored byte is turned back into a character only through it.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.raf.RAFSerializable;

import java.io.IOException;
import java.io.RandomAccessFile;

public class StringEncoder implements RAFSerializable<String> {

    private final CharacterMapping mapping;
    private final String string;

    public StringEncoder(RandomAccessFile raf, CharacterMapping mapping) throws IOException {
        this.mapping = mapping;
        // The length is a signed 16-bit value, so strings of up to 32767 characters round-trip. A
        // longer string comes back with a negative length, and the array allocation throws.
        short length = raf.readShort();
        char[] cs = new char[length];
        for (int i = 0; i < length; i++) {
            cs[i] = mapping.toChar(raf.readByte());
        }
        string = String.valueOf(cs);
    }

    public StringEncoder(String in, CharacterMapping mapping) {
        this.string = in;
        this.mapping = mapping;
    }

    static String read(CharacterMapping mapping, RandomAccessFile raf) throws IOException {
        StringEncoder stringEncoder = new StringEncoder(raf, mapping);
        return stringEncoder.getString();
    }

    static void write(String s, CharacterMapping mapping, RandomAccessFile raf) throws IOException {
        StringEncoder se = new StringEncoder(s, mapping);
        se.write(raf);
    }

    String getString() {
        return string;
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        // For example, "cat" is written as the two-byte length 3 followed by three mapped bytes,
        // five bytes in all.
        raf.writeShort(string.length());
        char[] cs = string.toCharArray();
        for (char c : cs) {
            raf.writeByte(mapping.fromChar(c));
        }
    }
}
