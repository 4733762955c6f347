/*
 * Runs the main methods of NepaliTransliteration and DateConverter with System.out captured as
 * UTF-8, then checks the printed text.
 */
package com.norvofen;

import static org.junit.Assert.assertTrue;

import com.norvofen.dictionarybuilder.util.NepaliTransliteration;
import com.norvofen.library.nepcal.DateConverter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MainEntryPointsTest {

    @Test
    public void bothCommandLineEntryPointsPrintTheirResults() throws Exception {
        // Kept so the finally block restores the console even if a main throws.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            NepaliTransliteration.main(new String[0]);
            DateConverter.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        // Decoding with the same charset used for printing keeps the Devanagari output intact for
        // the first check.
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.startsWith("\u091F"));
        assertTrue(printed, printed.contains("NepaliDate : 2062/8/24"));
        assertTrue(printed, printed.contains("December  9, 2005, Friday"));
    }
}
