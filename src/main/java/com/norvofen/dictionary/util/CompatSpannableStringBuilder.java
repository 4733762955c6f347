/*
 * Extends the platform SpannableStringBuilder so a caller can append text and then lay one or more
 * spans over exactly that text. Each append path records where the new text began, and
 * spanLastAppended reads that position.
 */
package com.norvofen.dictionary.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class CompatSpannableStringBuilder extends SpannableStringBuilder {

  // Start offset of the most recent append, used by spanLastAppended
  private int lastAppendStart = 0;

  @Override
  public CompatSpannableStringBuilder append(CharSequence text) {
    lastAppendStart = length();
    return (CompatSpannableStringBuilder) super.append(text);
  }

  public CompatSpannableStringBuilder appendSpanned(CharSequence text, Object span) {
    return text.length() == 0 ? this : appendWithSpan(text, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public CompatSpannableStringBuilder appendWithSpan(CharSequence text, Object span, int flags) {
    int spanStart = length();
    lastAppendStart = spanStart;

    append(text);
    int spanEnd = length();
    if (spanEnd > spanStart) {
      setSpan(span, spanStart, spanEnd, flags);
    }
    return this;
  }

  public CompatSpannableStringBuilder spanLastAppended(Object span) {
    return spanLastAppendedWithFlags(span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public CompatSpannableStringBuilder spanLastAppendedWithFlags(Object span, int flags) {
    // After append("cd") on "ab", lastAppendStart is 2 and the span covers 2 to 4; if the last
    // append was empty, the range is empty and no span is set.
    if (length() > lastAppendStart) {
      setSpan(span, lastAppendStart, length(), flags);
    }
    return this;
  }


  /**
   * Routes the platform's three-argument append through appendWithSpan, so it also records
   * lastAppendStart.
   */
  @Override
  public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
    return appendWithSpan(text, what, flags);
  }
}
