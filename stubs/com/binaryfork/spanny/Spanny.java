/*
 * Stand-in for the Spanny text library (the maker's own): a SpannableStringBuilder whose
 * constructor and append take a text and any number of spans, each set over that text.
 */
package com.binaryfork.spanny;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text, Object... spans) {
        super("");
        append(text, spans);
    }

    /**
     * Appends the text and sets every span over exactly that text. A null text appends nothing.
     */
    public Spanny append(CharSequence text, Object... spans) {
        if (text == null) {
            return this;
        }
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        return append(text, new Object[0]);
    }
}
