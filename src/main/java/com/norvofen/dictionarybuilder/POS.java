/*
 * Lists parts of speech, each with its written forms, where the first form is the one toString
 * shows. A static map, built once when the class loads, resolves any form back to its constant, so
 * "vt" and "transitive verb" both give VERB_TRANSITIVE.
 */
package com.norvofen.dictionarybuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum POS {

    UNKNOWN,
    // Preferred forms first.
    NOUN("noun", "n", "ns"),
    VERB_INTRANSITIVE("intransitive verb", "vi"),
    VERB_TRANSITIVE("transitive verb", "vt"),
    ADJECTIVE("adjective", "adj"),
    INTERJECTION("interjection", "interj"),
    EXCLAMATION("exclamation", "exclam"),
    ADVERB("adverb", "adv"),
    PREPOSITION("preposition", "prep"),
    SUFFIX("suffix", "suff"),
    PREFIX("prefix", "pref"),
    CONJUNCTION("conjunction", "conj"),
    PRONOUN("pronoun", "pron"),
    ARTICLE("article", "art"),
    PARTICIPLE("participle", "part"),
    PAST_PARTICIPLE("past participle", "ppl"),
    DETERMINER("determiner", "det"),
    VARIABLE("variable", "vbl"),
    INDEFINITE("indefinite", "indef"),
    PHRASE("phrase", "phr");
    /**
     * Lookups are exact and case-sensitive: "adj" finds ADJECTIVE, but "Adj" finds nothing. If two
     * constants shared a form, the later one would win.
     */
    public static Map<String, POS> reverseMap = new HashMap<String, POS>(); // From different representations of the POS to the canonical form.

    static {
        // This block runs after every constant has been constructed, so each representations list
        // is already filled.
        for (POS pos : POS.values()) {
            for (String rep : pos.representations) {
                reverseMap.put(rep, pos);
            }
        }
    }

    public List<String> representations = new ArrayList<String>();

    POS(String... representations) {
        Collections.addAll(this.representations, representations);
    }

    @Override
    public String toString() {
        // UNKNOWN has no forms, so it prints as its constant name.
        return representations.size() == 0 ? super.toString() : representations.get(0);
    }

}
