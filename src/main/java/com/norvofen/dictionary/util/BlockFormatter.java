/*
 * Turns dictionary entries, held as trees of Block objects, into styled Android text and puts it
 * into TextViews. showKeySide styles the headword, with optional romanization and a superscript
 * homograph number. showMeaning and toPlainText walk the block tree through formatBlocks and
 * formatBlock, which call each other once per nesting level. As they go, they append text with
 * font, bold, italic and size spans. Span objects come from per-style PoolFactory instances that
 * both show methods rewind first, so each render reuses spans created by earlier calls. The
 * romanize choice is set at construction, while every showMeaning call sets showPronunciation.
 */
package com.norvofen.dictionary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.util.CommonUtil;
import com.norvofen.dictionarybuilder.util.Romanizer;
import com.norvofen.library.ui.CustomTypefaceSpan;

import java.util.List;

public class BlockFormatter {

  private static final String TAG = BlockFormatter.class.getSimpleName();

  /**
   * There is one pool per span kind because a span object can hold only one range inside a
   * Spannable: setting an object that is already attached just moves it. Each obtain within one
   * render therefore hands out a distinct object, which the Factory creates the first time it is
   * needed.
   */
  private final PoolFactory<SuperscriptSpan> superscriptPool;

  private final PoolFactory<CustomTypefaceSpan> merriweatherRegularPool;
  private final PoolFactory<CustomTypefaceSpan> merriweatherLightItalicPool;

  private final PoolFactory<CustomTypefaceSpan> robotoRegularPool;
  private final PoolFactory<CustomTypefaceSpan> muktaRegularPool;
  private final PoolFactory<CustomTypefaceSpan> dictionaryFontPool;

  private final PoolFactory<StyleSpan> boldStylePool;
  private final PoolFactory<StyleSpan> italicStylePool;

  private final PoolFactory<RelativeSizeSpan> smallSizePool;
  private final PoolFactory<RelativeSizeSpan> slightlySmallSizePool;

  /**
   * Created only when romanize is true; every use is guarded by romanize, so it stays null
   * otherwise.
   */
  private Romanizer romanizer = null;
  private boolean romanize;
  /**
   * Read by formatBlock to choose the pronunciation styling. Each showMeaning call sets it;
   * toPlainText leaves it as the last showMeaning set it.
   */
  private boolean showPronunciation;

  public BlockFormatter(final Context context, boolean romanize) {
    this.romanize = romanize;
    if (romanize) {
      this.romanizer = new Romanizer();
    }
    superscriptPool = new PoolFactory<>(new PoolFactory.Factory<SuperscriptSpan>() {
      @Override
      public SuperscriptSpan create() {
        return new SuperscriptSpan();
      }
    });

    merriweatherRegularPool = new PoolFactory<>(new PoolFactory.Factory<CustomTypefaceSpan>() {
      @Override
      public CustomTypefaceSpan create() {
        return new CustomTypefaceSpan(context.getAssets(), "fonts/Merriweather-Regular.ttf");
      }
    });
    merriweatherLightItalicPool = new PoolFactory<>(new PoolFactory.Factory<CustomTypefaceSpan>() {
      @Override
      public CustomTypefaceSpan create() {
        return new CustomTypefaceSpan(context.getAssets(), "fonts/Merriweather-LightItalic.ttf");
      }
    });

    robotoRegularPool = new PoolFactory<>(new PoolFactory.Factory<CustomTypefaceSpan>() {
      @Override
      public CustomTypefaceSpan create() {
        return new CustomTypefaceSpan(context.getAssets(), "fonts/Roboto-Regular.ttf");
      }
    });
    muktaRegularPool = new PoolFactory<>(new PoolFactory.Factory<CustomTypefaceSpan>() {
      @Override
      public CustomTypefaceSpan create() {
        return new CustomTypefaceSpan(context.getAssets(), "fonts/Mukta-Regular.ttf");
      }
    });

    dictionaryFontPool = new PoolFactory<>(new PoolFactory.Factory<CustomTypefaceSpan>() {
      @Override
      public CustomTypefaceSpan create() {
        return new CustomTypefaceSpan(context.getAssets(), "fonts/Dictionary.ttf");
      }
    });

    boldStylePool = new PoolFactory<>(new PoolFactory.Factory<StyleSpan>() {
      @Override
      public StyleSpan create() {
        return new StyleSpan(Typeface.BOLD);
      }
    });
    italicStylePool = new PoolFactory<>(new PoolFactory.Factory<StyleSpan>() {
      @Override
      public StyleSpan create() {
        return new StyleSpan(Typeface.ITALIC);
      }
    });

    smallSizePool = new PoolFactory<>(new PoolFactory.Factory<RelativeSizeSpan>() {
      @Override
      public RelativeSizeSpan create() {
        return new RelativeSizeSpan(0.75f);
      }
    });
    slightlySmallSizePool = new PoolFactory<>(new PoolFactory.Factory<RelativeSizeSpan>() {
      @Override
      public RelativeSizeSpan create() {
        return new RelativeSizeSpan(0.9f);
      }
    });
  }

  /**
   * Counts by exact runtime class, so subclasses of clazz are not counted; used to tell whether a
   * parts-of-speech block has siblings of the same kind.
   */
  private int countBlocksOfType(List<Block> blocks,
      Class<? extends Block> clazz) {
    int count = 0;
    for (Block block : blocks) {
      count += (block.getClass().equals(clazz)) ? 1 : 0;
    }
    return count;
  }

  /**
   * For keyword "x" with romanize on, this yields "x (" plus the romanized form plus ")"; with
   * romanize off the suffix is empty, leaving "x ".
   */
  private String withRomanization(String text) {
    return text + " " + romanizeInParentheses(text);
  }

  /**
   * Must run once at the start of a render and never in the middle: rewinding mid-pass would hand
   * back spans already set in the builder, and setSpan would pull them off their earlier text.
   */
  private void resetPools() {
    superscriptPool.reset();
    merriweatherRegularPool.reset();
    merriweatherLightItalicPool.reset();
    robotoRegularPool.reset();
    muktaRegularPool.reset();
    dictionaryFontPool.reset();
    boldStylePool.reset();
    italicStylePool.reset();
    smallSizePool.reset();
    slightlySmallSizePool.reset();
  }

  /**
   * Appends one block's own text, then its children one level deeper; depth 0 marks top-level
   * blocks, and only the parts-of-speech case reads the sibling list. A block of any kind not
   * matched below adds nothing, not even its children.
   */
  private void formatBlock(CompatSpannableStringBuilder spannableStringBuilder, Block block, int depth,
      List<Block> blocksAtSameLevel, Object overrideStyle) {
    int start = spannableStringBuilder.length();
    if (block instanceof Block.DigitEnumeratedBlock) {
      Block.DigitEnumeratedBlock digitEnumeratedBlock = (Block.DigitEnumeratedBlock) block;
      // Number 3 gives a bold "3. ", then the children, then a line break, so each numbered sense
      // ends its own line.
      spannableStringBuilder.appendSpanned(String.valueOf(digitEnumeratedBlock.getNumber()) + ". ", boldStylePool.obtain());
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
      spannableStringBuilder.append("\n");
    } else if (block instanceof Block.LetterEnumeratedBlock) {
      Block.LetterEnumeratedBlock letterEnumeratedBlock = (Block.LetterEnumeratedBlock) block;
      // Letter b gives an italic "b) " with no line break, so lettered senses run on within the
      // current line.
      spannableStringBuilder.appendSpanned(letterEnumeratedBlock.getLetter() + ") ", italicStylePool.obtain());
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.EnglishTextBlock) {
      Block.EnglishTextBlock englishTextBlock = (Block.EnglishTextBlock) block;
      // The check stops an empty text from adding a lone space; the trailing space separates this
      // text from what the next block appends.
      if (!englishTextBlock.getText().equals("")) {
        spannableStringBuilder.appendSpanned(englishTextBlock.getText() + " ", robotoRegularPool.obtain());
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.NepaliTextBlock) {
      Block.NepaliTextBlock nepaliTextBlock = (Block.NepaliTextBlock) block;
      String text = nepaliTextBlock.getText();
      if (!text.equals("")) {
        spannableStringBuilder.appendSpanned(text + " ", muktaRegularPool.obtain());
        if (romanize) {
          spannableStringBuilder.appendSpanned(romanizeInParentheses(text) + " ", merriweatherLightItalicPool.obtain());
        }
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.PronunciationBlock) {
      Block.PronunciationBlock pronunciationTextBlock = (Block.PronunciationBlock) block;
      if (!pronunciationTextBlock.getPronunciation().equals("")) {
        spannableStringBuilder.append(pronunciationTextBlock.getPronunciation());
        // spanLastAppended targets the pronunciation just appended, so both spans cover exactly it
        // and not the space added after it. With showPronunciation the text gets the dictionary
        // font at 0.9 size; otherwise it is only shrunk to 0.75.
        if (showPronunciation) {
          spannableStringBuilder.spanLastAppended(dictionaryFontPool.obtain());
          spannableStringBuilder.spanLastAppended(slightlySmallSizePool.obtain());
        } else {
          spannableStringBuilder.spanLastAppended(smallSizePool.obtain());
        }
        spannableStringBuilder.append(" ");
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.PartsOfSpeechBlock) {
      Block.PartsOfSpeechBlock pos = (Block.PartsOfSpeechBlock) block;
      // At top level, when two or more parts-of-speech blocks are siblings, a line break goes
      // before each of them; a lone one gets none. A top-level label is also followed by a line
      // break, so its children start on a new line. The label itself is lowercased and gets italic
      // and small size over the same range.
      if (depth == 0 && countBlocksOfType(blocksAtSameLevel, Block.PartsOfSpeechBlock.class) > 1) {
        spannableStringBuilder.append("\n");
      }
      String posText = pos.getAllPartsOfSpeechString();
      if (!posText.equals("")) {
        spannableStringBuilder.appendSpanned(posText.toLowerCase(), italicStylePool.obtain()).spanLastAppended(smallSizePool.obtain());
      }
      if (depth == 0) {
        spannableStringBuilder.append("\n");
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.InflectionBlock) {
      Block.InflectionBlock inflectionBlock = (Block.InflectionBlock) block;
      String inflectionString = inflectionBlock.getKeyword().trim();
      // Because the keyword is trimmed, one made only of whitespace counts as empty. Otherwise
      // each inflection starts a new line with its keyword in bold, and romanization is added only
      // when the keyword contains Nepali script.
      if (!inflectionString.equals("")) {
        spannableStringBuilder.append("\n").appendSpanned(inflectionString, boldStylePool.obtain()).append(" ");
        if (romanize && CommonUtil.containsNepali(inflectionString)) {
          spannableStringBuilder.appendSpanned(romanizeInParentheses(inflectionString) + " ", merriweatherLightItalicPool.obtain());
        }
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.ReferenceBlock) {
      Block.ReferenceBlock referenceBlock = (Block.ReferenceBlock) block;
      String referenceString = referenceBlock.getKeyword().trim();
      if (!referenceString.equals("")) {
        // References are bold with the arrow included, and unlike inflections they stay on the
        // current line.
        spannableStringBuilder.appendSpanned("\u2192 " + referenceString, boldStylePool.obtain()).append(" ");
        if (romanize && CommonUtil.containsNepali(referenceString)) {
          spannableStringBuilder.appendSpanned(romanizeInParentheses(referenceString) + " ", merriweatherLightItalicPool.obtain());
        }
      }
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.ExampleBlock) {
      // An example always begins on a new line, even when it has no children.
      spannableStringBuilder.append("\n");
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, overrideStyle);
    } else if (block instanceof Block.WordOriginBlock) {
      // The children of a word-origin block share one span over their whole output: the incoming
      // override if one was given, else an italic span.
      Object spanToSet = overrideStyle != null ? overrideStyle : italicStylePool.obtain();
      formatBlocks(spannableStringBuilder, block.getChildren(), depth + 1, spanToSet);
    }
    int end = spannableStringBuilder.length();
    // An override given to this block covers its own prefix as well as its children; the length
    // check skips blocks that appended nothing.
    if (overrideStyle != null && end > start) {
      spannableStringBuilder.setSpan(overrideStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * Each child is formatted with a null override. overrideStyle covers only the whole range the
   * children produced, and only if one is given and they produced text.
   */
  private void formatBlocks(CompatSpannableStringBuilder spannableStringBuilder, List<Block> blocks, int depth, Object overrideStyle) {
    int spanStart = spannableStringBuilder.length();
    for (Block block : blocks) {
      formatBlock(spannableStringBuilder, block, depth, blocks, null);
    }
    int spanEnd = spannableStringBuilder.length();
    if (overrideStyle != null && spanEnd > spanStart) {
      spannableStringBuilder.setSpan(overrideStyle, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  private String romanizeInParentheses(String nepaliString) {
    // The romanize check keeps romanizer from being used when it was never created; the caller
    // then gets an empty string.
    return !romanize ? "" : "(" + romanizer.convertToRoman(nepaliString) + ")";
  }

  public String toPlainText(List<Block> blocks) {
    CompatSpannableStringBuilder spannableStringBuilder = new CompatSpannableStringBuilder();
    // Spans are still built, but toString returns only the characters, so prefixes, line breaks
    // and romanization remain while all styling is dropped.
    formatBlocks(spannableStringBuilder, blocks, 0, null);
    return spannableStringBuilder.toString();
  }

  public void showKeySide(TextView textView, Block.KeySide keySide) {
    CompatSpannableStringBuilder stringBuilder = new CompatSpannableStringBuilder();
    resetPools();
    // The script check runs once and decides both the romanization and the digit style of the
    // homograph number.
    final boolean containsNepali = CommonUtil.containsNepali(keySide.keyword);
    stringBuilder.append((romanize && containsNepali) ? withRomanization(keySide.keyword) : keySide.keyword);
    // Zero means no homograph number. For keyword "run" with number 2, the text becomes "run"
    // followed by a superscript "2" at 0.75 size. A Nepali keyword first has the digit converted
    // to Devanagari digits, and with romanize on that result is then passed through the romanizer.
    if (keySide.homographNumber != 0) {
      String superScriptText = String.valueOf(keySide.homographNumber);
      if (containsNepali) {
        superScriptText = CommonUtil.convertToDevanagariDigits(superScriptText);
      }
      stringBuilder.appendSpanned(romanize ? romanizer.convertToRoman(superScriptText) : superScriptText, superscriptPool.obtain()).spanLastAppended(smallSizePool.obtain());
    }
    // The key font covers the whole text, romanization and superscript included; the check skips
    // the case of an empty keyword with no number.
    if (stringBuilder.length() > 0) {
      stringBuilder.setSpan(merriweatherRegularPool.obtain(), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textView.setText(stringBuilder);
  }

  public void showMeaning(TextView textView, List<Block> definitions, boolean showPronunciation) {
    CompatSpannableStringBuilder stringBuilder = new CompatSpannableStringBuilder();
    resetPools();
    // Must be stored before formatting, because formatBlock reads the field rather than a
    // parameter.
    this.showPronunciation = showPronunciation;
    formatBlocks(stringBuilder, definitions, 0, null);
    textView.setText(stringBuilder);
  }
}
