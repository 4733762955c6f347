/*
 * Assigns each distinct character a dense code in first-seen order and converts between characters
 * and one-byte codes, keeping a forward map and its inverse in step. Only the forward map is
 * serialized; the stream constructor rebuilds the inverse from it.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.raf.RAFSerializable;
import com.huges.util.raf.SerializableSerializer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class CharacterMapping implements RAFSerializable<CharacterMapping> {
    Map<Character, Integer> map = new HashMap<Character, Integer>();
    Map<Integer, Character> reverseMap = new HashMap<Integer, Character>();

    public CharacterMapping() {

    }

    public CharacterMapping(RandomAccessFile raf) throws IOException {
        map = (Map<Character, Integer>) new SerializableSerializer<>().read(raf);
        reverseMap = new HashMap<Integer, Character>();
        for(Map.Entry<Character, Integer> entry: map.entrySet()) {
            reverseMap.put(entry.getValue(), entry.getKey());
        }
    }

    void add(char c) {
        if (!map.containsKey(c)) {
            // Codes come from the current size, so the first character gets 0, the next 1, and so
            // on; repeated characters keep their code.
            int code = map.size();
            map.put(c,  code);
            reverseMap.put(code, c);
        }
    }

    void add(String string) {
        char[] cs = string.toCharArray();
        for(char c: cs) {
            add(c);
        }
    }

    byte fromChar(char c) {
        if (!map.containsKey(c)) {
            // Unknown characters return 0, the same code as the first character added.
            return 0x0;
        }
        return (byte)(map.get(c) & 0xff);
    }
    
    int getSize() {
        return map.size();
    }

    char toChar(byte b) {
        // Masks the signed byte to 0 to 255, so (byte)0xC8 looks up 200. A code with no entry
        // yields null, which throws NullPointerException when unboxed to char.
        return reverseMap.get(b & 0xff);
    }

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        // The 254-entry limit keeps every code within 0 to 253, so the one-byte codes from
        // fromChar never wrap.
        if (map.size() > 0xfe) {
            throw new IOException("Can't Export Character map with more than 254 character");
        }
        new SerializableSerializer<>().write(raf, map);
    }

}
