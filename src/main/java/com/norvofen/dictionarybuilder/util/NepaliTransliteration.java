/*
 * Converts a romanized Nepali word into Devanagari using a table of Latin keys held in the
 * instance map unicodeMapping, and init must fill that table before any conversion. translateWords
 * can rewrite certain word endings, then inserts an 'a' before the first '*' that follows a
 * non-vowel, and passes the word to getAllUnicode. getAllUnicode lowercases the word but keeps the
 * capitals T, D, N and Sh. It then repeatedly takes the longest prefix found in the table,
 * emitting its Devanagari value, or the single raw character when nothing matches. getUnicode
 * drops a trailing halanta from the word's last segment, and replaceDobleEndingHalanta merges
 * doubled halanta signs.
 */
package com.norvofen.dictionarybuilder.util;

import java.util.HashMap;
import java.util.Map;

public class NepaliTransliteration {

  /**
   * Key-to-Devanagari table read by getAllUnicode. It is empty until init runs, and an empty table
   * copies every character through after case folding. Keys are lowercase except capital T, D, N
   * and Sh, because lookups happen after folding that preserves only those capitals. The map is
   * public and mutable, and put on an existing key replaces its value.
   */
  public Map<String, String> unicodeMapping = new HashMap<>();
  /**
   * 2381 is U+094D, the Devanagari virama (halanta), the same sign the backslash key maps to;
   * getUnicode and replaceDobleEndingHalanta compare characters against it.
   */
  private static final int HALANTA_CODE_POINT = 2381;

  /**
   * Greedy longest-prefix conversion. Trace "gara": "gara" and "gar" miss, moving "a" then "r"
   * into queue. "ga" hits "ग" with "ra" still queued, so it is not the last segment. Then "ra"
   * hits "र" as the last segment, giving "गर".
   */
  private String getAllUnicode(String s) {
    // The input before case folding, returned only when the loop produces nothing.
    String original = s;
    String retVal = "";
    String queue = "";
    // Carries the capitals that select retroflex letters and ष through toLowerCase by swapping
    // them for ^^-wrapped placeholders and restoring them afterwards. "SHa" becomes "^^sh^^a",
    // stays that way when lowercased, then becomes "Sha" and maps to "ष", while "sha" maps to "श"
    // and "KA" simply becomes "ka". T, D and N are wrapped first, so "THA" ends as "Tha" and maps
    // to "ठ".
    s = s.replace("T", "^^t^^")
        .replace("D", "^^d^^")
        .replace("N", "^^n^^")
        .replace("SH", "^^sh^^")
        .replace("Sh", "^^sh^^")
        .toLowerCase()
        .replace("^^t^^", "T")
        .replace("^^d^^", "D")
        .replace("^^n^^", "N")
        .replace("^^sh^^", "Sh");
    // Each pass either shortens s by one character, moving it into queue, or consumes s entirely
    // and restarts on queue, so the loop ends once both are empty. The lookup is an exact match on
    // all of s, so the first hit is the longest prefix the table knows.
    while (s.length() > 0) {
      // e.g. if s = gara
      String unicode = unicodeMapping.get(s); // e.g. unicode = ।, if s = "."
      // Only strings longer than one character are shortened; a single character with no entry
      // goes to the final branch instead, so the lookup key never becomes empty.
      if (unicode == null && s.length() > 1) {
        // कदाचित equivalent string not found in dictionary
        queue = s.charAt(s.length() - 1) + queue; // move the last character to the front of the queue and try the lookup again
        s = s.substring(0, s.length() - 1);
      } else if (unicode != null) {
        // पाएको
        retVal += getUnicode(unicode, queue.trim().length() <= 0);
        // Resumes with the deferred tail, which begins exactly where the matched prefix ended.
        s = queue;
        queue = "";
      } else {
        // पाएन
        retVal += s;
        s = queue;
        queue = "";
      }
    }
    // retVal is empty only for an empty input, because every table value has at least one
    // character and getUnicode shortens only values of two or more. That case returns the original
    // string.
    if (retVal.length() != 0) {
      retVal = replaceDobleEndingHalanta(retVal);
    } else {
      retVal = original;
    }
    return retVal;
  }

  /**
   * Removes the halanta from a segment only when it is the word's last segment and its value is
   * longer than one character ending in halanta. A word-final "r" therefore yields "र" instead of
   * "र्". Mid-word the halanta stays to form conjuncts: "karma" gives "क", then "r" as "र्" with
   * "ma" queued, then "म", so "कर्म". The length test leaves the one-character value of the
   * backslash key alone, so a word ending in a backslash keeps its halanta.
   */
  private String getUnicode(String unicode, boolean isLast) {
    if (isLast &&
        unicode.length() > 1 &&
        unicode.charAt(unicode.length() - 1) == HALANTA_CODE_POINT) {
      return unicode.substring(0, unicode.length() - 1);
    }
    return unicode;
  }

  /**
   * Only lowercase a, e, i, o and u count, so uppercase vowels and 'y' are treated as consonants.
   * This matters because the ending rules and the '*' insertion in translateWords run on the raw
   * input, before case folding.
   */
  private boolean isVowel(char character) {
    return character == 'a' || character == 'e' || character == 'i' || character == 'o' || character == 'u';
  }

  /**
   * Builds an instance, fills the table and prints one converted word.
   */
  public static void main(String[] args) {
    NepaliTransliteration test = new NepaliTransliteration();
    test.init();
    // "Ta" has fewer than four characters, so no spelling rule applies. Folding keeps the capital
    // T, the whole string matches "Ta", and "ट" is printed.
    System.out.println(test.translateWords("Ta", true));
  }

  private boolean rashwaAtEnd(char lastCharacter, char secondLastCharacter, char thirdLastCharacter) {
    return false;
  }

  /**
   * Replaces every adjacent pair of halanta signs with a single one. A pair appears when the
   * backslash key follows a key whose value already ends in halanta: "k\a" gives "क्", "्" and
   * "अ", which merge to "क्अ". Results of two characters or fewer are returned untouched.
   */
  private String replaceDobleEndingHalanta(String word) {
    String halanta = String.valueOf((char) HALANTA_CODE_POINT);
    if (word.length() > 2) {
      // collapse doubled halanta into a single one
      String possibleDoubleEndHalanta = halanta + halanta;
      return word.replace(possibleDoubleEndHalanta, halanta);
    }
    return word;
  }

  /**
   * Fills the table. Each consonant has a family of keys: the base plus "a" gives the bare letter.
   * The base plus "aa", "i", "ee", "u", "oo", "ri", "e", "ai", "o" or "au" adds the vowel sign,
   * and the base alone gives the letter with halanta. Because getAllUnicode tries the longest key
   * first, multi-letter entries such as "kshaa" and the whole-word entries win over
   * letter-by-letter spelling. Calling init again writes the same values.
   */
  public void init() {
    // "**" outranks "*" under longest-prefix matching, so two stars give the candrabindu rather
    // than two anusvara signs.
    unicodeMapping.put("*", "ं");
    unicodeMapping.put("**", "ँ");
    unicodeMapping.put(".", "।");
    unicodeMapping.put("\\", "्");
    unicodeMapping.put("0", "०");
    unicodeMapping.put("1", "१");
    unicodeMapping.put("2", "२");
    unicodeMapping.put("3", "३");
    unicodeMapping.put("4", "४");
    unicodeMapping.put("5", "५");
    unicodeMapping.put("6", "६");
    unicodeMapping.put("7", "७");
    unicodeMapping.put("8", "८");
    unicodeMapping.put("9", "९");
    // Independent vowel forms apply when a vowel starts a word or follows another matched segment:
    // "ai" alone gives "ऐ", while "kai" is one key and gives the sign form "कै".
    unicodeMapping.put("a", "अ");
    unicodeMapping.put("aa", "आ");
    unicodeMapping.put("ai", "ऐ");
    unicodeMapping.put("am", "अ्");
    unicodeMapping.put("au", "औ");
    unicodeMapping.put("aum", "ॐ");
    unicodeMapping.put("e", "ए");
    unicodeMapping.put("i", "इ");
    unicodeMapping.put("ii", "ई");
    unicodeMapping.put("o", "ओ");
    unicodeMapping.put("om", "ॐ");
    unicodeMapping.put("oo", "ऊ");
    // "ri^" matches only when the caret is typed literally; "rr" yields र् followed by U+200D, the
    // zero-width joiner.
    unicodeMapping.put("ri^", "्रि");
    unicodeMapping.put("rr", "र्\u200d");
    unicodeMapping.put("rree", "ॠ");
    unicodeMapping.put("rri", "ऋ");
    unicodeMapping.put("u", "उ");

    // The "c", "k" and "q" families map to the same letters, as do "ph" and "f", "z" and "j", and
    // "v" and "w". These are distinct keys, so none replaces another.
    unicodeMapping.put("ca", "क");
    unicodeMapping.put("caa", "का");
    unicodeMapping.put("ci", "कि");
    unicodeMapping.put("cee", "की");
    unicodeMapping.put("cu", "कु");
    unicodeMapping.put("coo", "कू");
    unicodeMapping.put("cri", "कृ");
    unicodeMapping.put("ce", "के");
    unicodeMapping.put("cai", "कै");
    unicodeMapping.put("co", "को");
    unicodeMapping.put("cau", "कौ");
    unicodeMapping.put("c", "क्");
    unicodeMapping.put("sha", "श");
    unicodeMapping.put("shaa", "शा");
    unicodeMapping.put("shi", "शि");
    unicodeMapping.put("shee", "शी");
    unicodeMapping.put("shu", "शु");
    unicodeMapping.put("shoo", "शू");
    unicodeMapping.put("shri", "शृ");
    unicodeMapping.put("she", "शे");
    unicodeMapping.put("shai", "शै");
    unicodeMapping.put("sho", "शो");
    unicodeMapping.put("shau", "शौ");
    unicodeMapping.put("sh", "श्");
    unicodeMapping.put("Da", "ड");
    unicodeMapping.put("Daa", "डा");
    unicodeMapping.put("Di", "डि");
    unicodeMapping.put("Dee", "डी");
    unicodeMapping.put("Du", "डु");
    unicodeMapping.put("Doo", "डू");
    unicodeMapping.put("Dri", "डृ");
    unicodeMapping.put("De", "डे");
    unicodeMapping.put("Dai", "डै");
    unicodeMapping.put("Do", "डो");
    unicodeMapping.put("Dau", "डौ");
    unicodeMapping.put("D", "ड्");
    unicodeMapping.put("pha", "फ");
    unicodeMapping.put("phaa", "फा");
    unicodeMapping.put("phi", "फि");
    unicodeMapping.put("phee", "फी");
    unicodeMapping.put("phu", "फु");
    unicodeMapping.put("phoo", "फू");
    unicodeMapping.put("phri", "फृ");
    unicodeMapping.put("phe", "फे");
    unicodeMapping.put("phai", "फै");
    unicodeMapping.put("pho", "फो");
    unicodeMapping.put("phau", "फौ");
    unicodeMapping.put("ph", "फ्");
    unicodeMapping.put("dha", "ध");
    unicodeMapping.put("dhaa", "धा");
    unicodeMapping.put("dhi", "धि");
    unicodeMapping.put("dhee", "धी");
    unicodeMapping.put("dhu", "धु");
    unicodeMapping.put("dhoo", "धू");
    unicodeMapping.put("dhri", "धृ");
    unicodeMapping.put("dhe", "धे");
    unicodeMapping.put("dhai", "धै");
    unicodeMapping.put("dho", "धो");
    unicodeMapping.put("dhau", "धौ");
    unicodeMapping.put("dh", "ध्");
    unicodeMapping.put("za", "ज");
    unicodeMapping.put("zaa", "जा");
    unicodeMapping.put("zi", "जि");
    unicodeMapping.put("zee", "जी");
    unicodeMapping.put("zu", "जु");
    unicodeMapping.put("zoo", "जू");
    unicodeMapping.put("zri", "जृ");
    unicodeMapping.put("ze", "जे");
    unicodeMapping.put("zai", "जै");
    unicodeMapping.put("zo", "जो");
    unicodeMapping.put("zau", "जौ");
    unicodeMapping.put("z", "ज्");
    unicodeMapping.put("Tha", "ठ");
    unicodeMapping.put("Thaa", "ठा");
    unicodeMapping.put("Thi", "ठि");
    unicodeMapping.put("Thee", "ठी");
    unicodeMapping.put("Thu", "ठु");
    unicodeMapping.put("Thoo", "ठू");
    unicodeMapping.put("Thri", "ठृ");
    unicodeMapping.put("The", "ठे");
    unicodeMapping.put("Thai", "ठै");
    unicodeMapping.put("Tho", "ठो");
    unicodeMapping.put("Thau", "ठौ");
    unicodeMapping.put("Th", "ठ्");
    unicodeMapping.put("cha", "च");
    unicodeMapping.put("chaa", "चा");
    unicodeMapping.put("chi", "चि");
    unicodeMapping.put("chee", "ची");
    unicodeMapping.put("chu", "चु");
    unicodeMapping.put("choo", "चू");
    unicodeMapping.put("chri", "चृ");
    unicodeMapping.put("che", "चे");
    unicodeMapping.put("chai", "चै");
    unicodeMapping.put("cho", "चो");
    unicodeMapping.put("chau", "चौ");
    unicodeMapping.put("ch", "च्");
    unicodeMapping.put("ga", "ग");
    unicodeMapping.put("gaa", "गा");
    unicodeMapping.put("gi", "गि");
    unicodeMapping.put("gee", "गी");
    unicodeMapping.put("gu", "गु");
    unicodeMapping.put("goo", "गू");
    unicodeMapping.put("gri", "गृ");
    unicodeMapping.put("ge", "गे");
    unicodeMapping.put("gai", "गै");
    unicodeMapping.put("go", "गो");
    unicodeMapping.put("gau", "गौ");
    unicodeMapping.put("g", "ग्");
    // "gyn" must be typed in full to get ज्ञ; "gya" instead falls back to "g" then "ya", giving
    // "ग्य".
    unicodeMapping.put("gyna", "ज्ञ");
    unicodeMapping.put("gynaa", "ज्ञा");
    unicodeMapping.put("gyni", "ज्ञि");
    unicodeMapping.put("gynee", "ज्ञी");
    unicodeMapping.put("gynu", "ज्ञु");
    unicodeMapping.put("gynoo", "ज्ञू");
    unicodeMapping.put("gynri", "ज्ञृ");
    unicodeMapping.put("gyne", "ज्ञे");
    unicodeMapping.put("gynai", "ज्ञै");
    unicodeMapping.put("gyno", "ज्ञो");
    unicodeMapping.put("gynau", "ज्ञौ");
    unicodeMapping.put("gyn", "ज्ञ्");
    unicodeMapping.put("ra", "र");
    unicodeMapping.put("raa", "रा");
    unicodeMapping.put("ri", "रि");
    unicodeMapping.put("ree", "री");
    unicodeMapping.put("ru", "रु");
    unicodeMapping.put("roo", "रू");
    unicodeMapping.put("re", "रे");
    unicodeMapping.put("rai", "रै");
    unicodeMapping.put("ro", "रो");
    unicodeMapping.put("rau", "रौ");
    unicodeMapping.put("r", "र्");
    // Whole-word entries for "nepal" with each ending; longest-prefix matching lets "nepali" win
    // over "ne", "pa" and "li". "nepali" and "nepalee" share a value, so the i-to-ee spelling rule
    // leaves this word's output unchanged.
    unicodeMapping.put("nepala", "नेपाल");
    unicodeMapping.put("nepalaa", "नेपाला");
    unicodeMapping.put("nepali", "नेपाली");
    unicodeMapping.put("nepalee", "नेपाली");
    unicodeMapping.put("nepalu", "नेपालु");
    unicodeMapping.put("nepaloo", "नेपालू");
    unicodeMapping.put("nepalri", "नेपालृ");
    unicodeMapping.put("nepale", "नेपाले");
    unicodeMapping.put("nepalai", "नेपालै");
    unicodeMapping.put("nepalo", "नेपालो");
    unicodeMapping.put("nepalau", "नेपालौ");
    unicodeMapping.put("nepal", "नेपाल्");
    unicodeMapping.put("ma", "म");
    unicodeMapping.put("maa", "मा");
    unicodeMapping.put("mi", "मि");
    unicodeMapping.put("mee", "मी");
    unicodeMapping.put("mu", "मु");
    unicodeMapping.put("moo", "मू");
    unicodeMapping.put("mri", "मृ");
    unicodeMapping.put("me", "मे");
    unicodeMapping.put("mai", "मै");
    unicodeMapping.put("mo", "मो");
    unicodeMapping.put("mau", "मौ");
    unicodeMapping.put("m", "म्");
    unicodeMapping.put("ta", "त");
    unicodeMapping.put("taa", "ता");
    unicodeMapping.put("ti", "ति");
    unicodeMapping.put("tee", "ती");
    unicodeMapping.put("tu", "तु");
    unicodeMapping.put("too", "तू");
    unicodeMapping.put("tri", "तृ");
    unicodeMapping.put("te", "ते");
    unicodeMapping.put("tai", "तै");
    unicodeMapping.put("to", "तो");
    unicodeMapping.put("tau", "तौ");
    unicodeMapping.put("t", "त्");
    unicodeMapping.put("Sha", "ष");
    unicodeMapping.put("Shaa", "षा");
    unicodeMapping.put("Shi", "षि");
    unicodeMapping.put("Shee", "षी");
    unicodeMapping.put("Shu", "षु");
    unicodeMapping.put("Shoo", "षू");
    unicodeMapping.put("Shri", "षृ");
    unicodeMapping.put("She", "षे");
    unicodeMapping.put("Shai", "षै");
    unicodeMapping.put("Sho", "षो");
    unicodeMapping.put("Shau", "षौ");
    unicodeMapping.put("Sh", "ष्");
    unicodeMapping.put("ka", "क");
    unicodeMapping.put("kaa", "का");
    unicodeMapping.put("ki", "कि");
    unicodeMapping.put("kee", "की");
    unicodeMapping.put("ku", "कु");
    unicodeMapping.put("koo", "कू");
    unicodeMapping.put("kri", "कृ");
    unicodeMapping.put("ke", "के");
    unicodeMapping.put("kai", "कै");
    unicodeMapping.put("ko", "को");
    unicodeMapping.put("kau", "कौ");
    unicodeMapping.put("k", "क्");
    unicodeMapping.put("xa", "क्स");
    unicodeMapping.put("xaa", "क्सा");
    unicodeMapping.put("xi", "क्सि");
    unicodeMapping.put("xee", "क्सी");
    unicodeMapping.put("xu", "क्सु");
    unicodeMapping.put("xoo", "क्सू");
    unicodeMapping.put("xri", "क्सृ");
    unicodeMapping.put("xe", "क्से");
    unicodeMapping.put("xai", "क्सै");
    unicodeMapping.put("xo", "क्सो");
    unicodeMapping.put("xau", "क्सौ");
    unicodeMapping.put("x", "क्स्");
    unicodeMapping.put("va", "व");
    unicodeMapping.put("vaa", "वा");
    unicodeMapping.put("vi", "वि");
    unicodeMapping.put("vee", "वी");
    unicodeMapping.put("vu", "वु");
    unicodeMapping.put("voo", "वू");
    unicodeMapping.put("vri", "वृ");
    unicodeMapping.put("ve", "वे");
    unicodeMapping.put("vai", "वै");
    unicodeMapping.put("vo", "वो");
    unicodeMapping.put("vau", "वौ");
    unicodeMapping.put("v", "व्");
    unicodeMapping.put("nga", "ङ");
    unicodeMapping.put("ngaa", "ङा");
    unicodeMapping.put("ngi", "ङि");
    unicodeMapping.put("ngee", "ङी");
    unicodeMapping.put("ngu", "ङु");
    unicodeMapping.put("ngoo", "ङू");
    unicodeMapping.put("ngri", "ङृ");
    unicodeMapping.put("nge", "ङे");
    unicodeMapping.put("ngai", "ङै");
    unicodeMapping.put("ngo", "ङो");
    unicodeMapping.put("ngau", "ङौ");
    unicodeMapping.put("ng", "ङ्");
    unicodeMapping.put("gha", "घ");
    unicodeMapping.put("ghaa", "घा");
    unicodeMapping.put("ghi", "घि");
    unicodeMapping.put("ghee", "घी");
    unicodeMapping.put("ghu", "घु");
    unicodeMapping.put("ghoo", "घू");
    unicodeMapping.put("ghri", "घृ");
    unicodeMapping.put("ghe", "घे");
    unicodeMapping.put("ghai", "घै");
    unicodeMapping.put("gho", "घो");
    unicodeMapping.put("ghau", "घौ");
    unicodeMapping.put("gh", "घ्");
    unicodeMapping.put("Na", "ण");
    unicodeMapping.put("Naa", "णा");
    unicodeMapping.put("Ni", "णि");
    unicodeMapping.put("Nee", "णी");
    unicodeMapping.put("Nu", "णु");
    unicodeMapping.put("Noo", "णू");
    unicodeMapping.put("Nri", "णृ");
    unicodeMapping.put("Ne", "णे");
    unicodeMapping.put("Nai", "णै");
    unicodeMapping.put("No", "णो");
    unicodeMapping.put("Nau", "णौ");
    unicodeMapping.put("N", "ण्");
    unicodeMapping.put("jha", "झ");
    unicodeMapping.put("jhaa", "झा");
    unicodeMapping.put("jhi", "झि");
    unicodeMapping.put("jhee", "झी");
    unicodeMapping.put("jhu", "झु");
    unicodeMapping.put("jhoo", "झू");
    unicodeMapping.put("jhri", "झृ");
    unicodeMapping.put("jhe", "झे");
    unicodeMapping.put("jhai", "झै");
    unicodeMapping.put("jho", "झो");
    unicodeMapping.put("jhau", "झौ");
    unicodeMapping.put("jh", "झ्");
    unicodeMapping.put("da", "द");
    unicodeMapping.put("daa", "दा");
    unicodeMapping.put("di", "दि");
    unicodeMapping.put("dee", "दी");
    unicodeMapping.put("du", "दु");
    unicodeMapping.put("doo", "दू");
    unicodeMapping.put("dri", "दृ");
    unicodeMapping.put("de", "दे");
    unicodeMapping.put("dai", "दै");
    unicodeMapping.put("do", "दो");
    unicodeMapping.put("dau", "दौ");
    unicodeMapping.put("d", "द्");
    unicodeMapping.put("ba", "ब");
    unicodeMapping.put("baa", "बा");
    unicodeMapping.put("bi", "बि");
    unicodeMapping.put("bee", "बी");
    unicodeMapping.put("bu", "बु");
    unicodeMapping.put("boo", "बू");
    unicodeMapping.put("bri", "बृ");
    unicodeMapping.put("be", "बे");
    unicodeMapping.put("bai", "बै");
    unicodeMapping.put("bo", "बो");
    unicodeMapping.put("bau", "बौ");
    unicodeMapping.put("b", "ब्");
    unicodeMapping.put("ya", "य");
    unicodeMapping.put("yaa", "या");
    unicodeMapping.put("yi", "यि");
    unicodeMapping.put("yee", "यी");
    unicodeMapping.put("yu", "यु");
    unicodeMapping.put("yoo", "यू");
    unicodeMapping.put("yri", "यृ");
    unicodeMapping.put("ye", "ये");
    unicodeMapping.put("yai", "यै");
    unicodeMapping.put("yo", "यो");
    unicodeMapping.put("yau", "यौ");
    unicodeMapping.put("y", "य्");
    unicodeMapping.put("yna", "ञ");
    unicodeMapping.put("ynaa", "ञा");
    unicodeMapping.put("yni", "ञि");
    unicodeMapping.put("ynee", "ञी");
    unicodeMapping.put("ynu", "ञु");
    unicodeMapping.put("ynoo", "ञू");
    unicodeMapping.put("ynri", "ञृ");
    unicodeMapping.put("yne", "ञे");
    unicodeMapping.put("ynai", "ञै");
    unicodeMapping.put("yno", "ञो");
    unicodeMapping.put("ynau", "ञौ");
    unicodeMapping.put("yn", "ञ्");
    unicodeMapping.put("fa", "फ");
    unicodeMapping.put("faa", "फा");
    unicodeMapping.put("fi", "फि");
    unicodeMapping.put("fee", "फी");
    unicodeMapping.put("fu", "फु");
    unicodeMapping.put("foo", "फू");
    unicodeMapping.put("fri", "फृ");
    unicodeMapping.put("fe", "फे");
    unicodeMapping.put("fai", "फै");
    unicodeMapping.put("fo", "फो");
    unicodeMapping.put("fau", "फौ");
    unicodeMapping.put("f", "फ्");
    unicodeMapping.put("kha", "ख");
    unicodeMapping.put("khaa", "खा");
    unicodeMapping.put("khi", "खि");
    unicodeMapping.put("khee", "खी");
    unicodeMapping.put("khu", "खु");
    unicodeMapping.put("khoo", "खू");
    unicodeMapping.put("khri", "खृ");
    unicodeMapping.put("khe", "खे");
    unicodeMapping.put("khai", "खै");
    unicodeMapping.put("kho", "खो");
    unicodeMapping.put("khau", "खौ");
    unicodeMapping.put("kh", "ख्");
    unicodeMapping.put("qa", "क");
    unicodeMapping.put("qaa", "का");
    unicodeMapping.put("qi", "कि");
    unicodeMapping.put("qee", "की");
    unicodeMapping.put("qu", "कु");
    unicodeMapping.put("qoo", "कू");
    unicodeMapping.put("qri", "कृ");
    unicodeMapping.put("qe", "के");
    unicodeMapping.put("qai", "कै");
    unicodeMapping.put("qo", "को");
    unicodeMapping.put("qau", "कौ");
    unicodeMapping.put("q", "क्");
    unicodeMapping.put("ha", "ह");
    unicodeMapping.put("haa", "हा");
    unicodeMapping.put("hi", "हि");
    unicodeMapping.put("hee", "ही");
    unicodeMapping.put("hu", "हु");
    unicodeMapping.put("hoo", "हू");
    unicodeMapping.put("hri", "हृ");
    unicodeMapping.put("he", "हे");
    unicodeMapping.put("hai", "है");
    unicodeMapping.put("ho", "हो");
    unicodeMapping.put("hau", "हौ");
    unicodeMapping.put("h", "ह्");
    unicodeMapping.put("Ta", "ट");
    unicodeMapping.put("Taa", "टा");
    unicodeMapping.put("Ti", "टि");
    unicodeMapping.put("Tee", "टी");
    unicodeMapping.put("Tu", "टु");
    unicodeMapping.put("Too", "टू");
    unicodeMapping.put("Tri", "टृ");
    unicodeMapping.put("Te", "टे");
    unicodeMapping.put("Tai", "टै");
    unicodeMapping.put("To", "टो");
    unicodeMapping.put("Tau", "टौ");
    unicodeMapping.put("T", "ट्");
    unicodeMapping.put("na", "न");
    unicodeMapping.put("naa", "ना");
    unicodeMapping.put("ni", "नि");
    unicodeMapping.put("nee", "नी");
    unicodeMapping.put("nu", "नु");
    unicodeMapping.put("noo", "नू");
    unicodeMapping.put("nri", "नृ");
    unicodeMapping.put("ne", "ने");
    unicodeMapping.put("nai", "नै");
    unicodeMapping.put("no", "नो");
    unicodeMapping.put("nau", "नौ");
    unicodeMapping.put("n", "न्");
    unicodeMapping.put("pa", "प");
    unicodeMapping.put("paa", "पा");
    unicodeMapping.put("pi", "पि");
    unicodeMapping.put("pee", "पी");
    unicodeMapping.put("pu", "पु");
    unicodeMapping.put("poo", "पू");
    unicodeMapping.put("pri", "पृ");
    unicodeMapping.put("pe", "पे");
    unicodeMapping.put("pai", "पै");
    unicodeMapping.put("po", "पो");
    unicodeMapping.put("pau", "पौ");
    unicodeMapping.put("p", "प्");
    unicodeMapping.put("tha", "थ");
    unicodeMapping.put("thaa", "था");
    unicodeMapping.put("thi", "थि");
    unicodeMapping.put("thee", "थी");
    unicodeMapping.put("thu", "थु");
    unicodeMapping.put("thoo", "थू");
    unicodeMapping.put("thri", "थृ");
    unicodeMapping.put("the", "थे");
    unicodeMapping.put("thai", "थै");
    unicodeMapping.put("tho", "थो");
    unicodeMapping.put("thau", "थौ");
    unicodeMapping.put("th", "थ्");
    unicodeMapping.put("sa", "स");
    unicodeMapping.put("saa", "सा");
    unicodeMapping.put("si", "सि");
    unicodeMapping.put("see", "सी");
    unicodeMapping.put("su", "सु");
    unicodeMapping.put("soo", "सू");
    unicodeMapping.put("sri", "सृ");
    unicodeMapping.put("se", "से");
    unicodeMapping.put("sai", "सै");
    unicodeMapping.put("so", "सो");
    unicodeMapping.put("sau", "सौ");
    unicodeMapping.put("s", "स्");

    // The "ksh" keys outrank "k" followed by "sh": "kshaa" is a single entry, so it yields "क्षा"
    // rather than "क्" plus "शा".
    unicodeMapping.put("ksha", "क्ष");
    unicodeMapping.put("kshaa", "क्षा");
    unicodeMapping.put("kshi", "क्षि");
    unicodeMapping.put("kshee", "क्षी");
    unicodeMapping.put("kshu", "क्षु");
    unicodeMapping.put("kshoo", "क्षू");
    unicodeMapping.put("kshri", "क्षृ");
    unicodeMapping.put("kshe", "क्षे");
    unicodeMapping.put("kshai", "क्षै");
    unicodeMapping.put("ksho", "क्षो");
    unicodeMapping.put("kshau", "क्षौ");
    unicodeMapping.put("ksh", "क्ष्");

    // D survives case folding, so "Dha" gives "ढ" while "dha" gives "ध".
    unicodeMapping.put("Dha", "ढ");
    unicodeMapping.put("Dhaa", "ढा");
    unicodeMapping.put("Dhi", "ढि");
    unicodeMapping.put("Dhee", "ढी");
    unicodeMapping.put("Dhu", "ढु");
    unicodeMapping.put("Dhoo", "ढू");
    unicodeMapping.put("Dhri", "ढृ");
    unicodeMapping.put("Dhe", "ढे");
    unicodeMapping.put("Dhai", "ढै");
    unicodeMapping.put("Dho", "ढो");
    unicodeMapping.put("Dhau", "ढौ");
    unicodeMapping.put("Dh", "ढ्");

    unicodeMapping.put("chha", "छ");
    unicodeMapping.put("chhaa", "छा");
    unicodeMapping.put("chhi", "छि");
    unicodeMapping.put("chhee", "छी");
    unicodeMapping.put("chhu", "छु");
    unicodeMapping.put("chhoo", "छू");
    unicodeMapping.put("chhri", "छृ");
    unicodeMapping.put("chhe", "छे");
    unicodeMapping.put("chhai", "छै");
    unicodeMapping.put("chho", "छो");
    unicodeMapping.put("chhau", "छौ");
    unicodeMapping.put("chh", "छ्");

    unicodeMapping.put("la", "ल");
    unicodeMapping.put("laa", "ला");
    unicodeMapping.put("li", "लि");
    unicodeMapping.put("lee", "ली");
    unicodeMapping.put("lu", "लु");
    unicodeMapping.put("loo", "लू");
    unicodeMapping.put("lri", "लृ");
    unicodeMapping.put("le", "ले");
    unicodeMapping.put("lai", "लै");
    unicodeMapping.put("lo", "लो");
    unicodeMapping.put("lau", "लौ");
    unicodeMapping.put("l", "ल्");

    unicodeMapping.put("bha", "भ");
    unicodeMapping.put("bhaa", "भा");
    unicodeMapping.put("bhi", "भि");
    unicodeMapping.put("bhee", "भी");
    unicodeMapping.put("bhu", "भु");
    unicodeMapping.put("bhoo", "भू");
    unicodeMapping.put("bhri", "भृ");
    unicodeMapping.put("bhe", "भे");
    unicodeMapping.put("bhai", "भै");
    unicodeMapping.put("bho", "भो");
    unicodeMapping.put("bhau", "भौ");
    unicodeMapping.put("bh", "भ्");

    unicodeMapping.put("wa", "व");
    unicodeMapping.put("waa", "वा");
    unicodeMapping.put("wi", "वि");
    unicodeMapping.put("wee", "वी");
    unicodeMapping.put("wu", "वु");
    unicodeMapping.put("woo", "वू");
    unicodeMapping.put("wri", "वृ");
    unicodeMapping.put("we", "वे");
    unicodeMapping.put("wai", "वै");
    unicodeMapping.put("wo", "वो");
    unicodeMapping.put("wau", "वौ");
    unicodeMapping.put("w", "व्");

    unicodeMapping.put("ja", "ज");
    unicodeMapping.put("jaa", "जा");
    unicodeMapping.put("ji", "जि");
    unicodeMapping.put("jee", "जी");
    unicodeMapping.put("ju", "जु");
    unicodeMapping.put("joo", "जू");
    unicodeMapping.put("jri", "जृ");
    unicodeMapping.put("je", "जे");
    unicodeMapping.put("jai", "जै");
    unicodeMapping.put("jo", "जो");
    unicodeMapping.put("jau", "जौ");
    unicodeMapping.put("j", "ज्");

    // Whole-word entries still act as prefixes: "hamrolai" matches "hamro" first and then "lai",
    // giving "हाम्रोलै".
    unicodeMapping.put("paani", "पानी");
    unicodeMapping.put("tapai", "तपाईं");
    unicodeMapping.put("hamro", "हाम्रो");
    unicodeMapping.put("ramro", "राम्रो");
  }


  /**
   * Handles one word per call. The input is not split, so an embedded space is an unmatched
   * character and passes through unchanged. The applySpellingRules flag gates spelling fixes for words
   * longer than 3 characters. These fixes compare the raw input case-sensitively, before case
   * folding, so "CHA" does not trigger the "cha" rule.
   */
  public String translateWords(String in, boolean applySpellingRules) {
    // The word is wrapped in a one-element array, so the body runs once and output gets a single
    // trailing space, which the final trim removes.
    String[] inputStringArray = {in};
    String output = "";
    for (int i = 0; i < inputStringArray.length; i++) {
      // The ending rules read the last four characters of the raw, unfolded input once, before any
      // rewrite.
      if (applySpellingRules) {
        // At least four characters are required so that charAt(length - 4) is in range.
        if (inputStringArray[i].length() > 3) {
          char lastCharacter = inputStringArray[i].charAt(inputStringArray[i].length() - 1);
          char secondLastCharacter = inputStringArray[i].charAt(inputStringArray[i].length() - 2);
          char thirdLastCharacter = inputStringArray[i].charAt(inputStringArray[i].length() - 3);
          char fourthLastCharacter = inputStringArray[i].charAt(inputStringArray[i].length() - 4);
          // A word ending in "cha", "che" or "chu" gets "chh" in place of "ch". For example,
          // "bache" becomes "bachhe", whose last part matches the "chhe" key and gives "छे".
          if ((lastCharacter == 'a' || lastCharacter == 'e' || lastCharacter == 'u') &&
              (secondLastCharacter == 'h' && thirdLastCharacter == 'c')) {
            inputStringArray[i] = inputStringArray[i].substring(0, inputStringArray[i].length() - 3) + "chh" + lastCharacter;
          } else if (!isVowel(secondLastCharacter) && lastCharacter == 'y') {
            inputStringArray[i] = inputStringArray[i].substring(0, inputStringArray[i].length() - 1) + "ree";
          } else if ((lastCharacter == 'a' && secondLastCharacter == 'h' && thirdLastCharacter == 'h') ||
              (lastCharacter == 'a' && secondLastCharacter == 'n' && thirdLastCharacter == 'k') ||
              (lastCharacter == 'a' && secondLastCharacter == 'n' && thirdLastCharacter == 'h') ||
              (lastCharacter == 'a' && secondLastCharacter == 'n' && thirdLastCharacter == 'r') ||
              (lastCharacter == 'a' && secondLastCharacter == 'r' && thirdLastCharacter == 'd' && fourthLastCharacter == 'n') ||
              (lastCharacter == 'a' && secondLastCharacter == 'r' && thirdLastCharacter == 't' && fourthLastCharacter == 'n')) {
            // word is kept as it is
          } else if (lastCharacter == 'a' &&
              secondLastCharacter != 'm' &&
              !isVowel(secondLastCharacter) &&
              !isVowel(fourthLastCharacter) &&
              secondLastCharacter != 'y' &&
              thirdLastCharacter != 'e') {
            // word is kept as it is
          }
          // Checked independently of the rules above: a word of five or more characters ending in
          // 'i' after a non-vowel gets "ee". For example, "dhani" becomes "dhanee", which converts
          // as "dha" plus "nee" to "धनी", and the three listed words are left as typed. The
          // earlier rewrites fire only on endings a, e, u or y, so the captured characters still
          // describe this word here.
          if (!inputStringArray[i].equals("pani") &&
              !inputStringArray[i].equals("pachhi") &&
              !inputStringArray[i].equals("pachi") &&
              inputStringArray[i].length() > 4 &&
              lastCharacter == 'i' &&
              !isVowel(secondLastCharacter) &&
              !rashwaAtEnd(secondLastCharacter, thirdLastCharacter, fourthLastCharacter)) {
            inputStringArray[i] = inputStringArray[i].substring(0, inputStringArray[i].length() - 1) + "ee";
          }
        }
      }

      // Insert 'a' before * when it follows a consonant, e.g. ktm*
      for (int j = 0; j < 1; j++) {
        // Only the first '*' is examined, and only when something precedes it. For example, "ktm*"
        // becomes "ktma*", which converts as "क्", "त्", "म" and "ं" into "क्त्मं". Because
        // isVowel is lowercase-only, "A*" also gets an 'a' inserted.
        int index = inputStringArray[i].indexOf("*");
        if (index > 0) {
          if (!isVowel(inputStringArray[i].charAt(index - 1))) {
            inputStringArray[i] = inputStringArray[i].substring(0, index) + "a" + inputStringArray[i].substring(index);
          }
        }
      }

      for (int j = 0; j < 1; j++) {
        int index = inputStringArray[i].indexOf("*");
        if (index > 0) {
          if (!isVowel(inputStringArray[i].charAt(index - 1))) {
            inputStringArray[i] = inputStringArray[i].substring(0, index) + "a" + inputStringArray[i].substring(index);
          }
        }
      }
      // Empty words are skipped, so an empty input returns an empty string without reaching
      // getAllUnicode.
      String[] bakeArray = {inputStringArray[i]};
      for (int j = 0; j < bakeArray.length; j++) {
        if (!(bakeArray[j].length() == 0)) {
          output += getAllUnicode(bakeArray[j]);
        }
      }
      output += " ";
    }
    // trim strips the appended space and any whitespace that getAllUnicode copied through at
    // either end of the word.
    return output.trim().replace("", "");
  }
}
