package com.ixdevex.uplive.util;

import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds web addresses in text.
 */
public class UrlParser {

    /**
     * One span per address in the text, in order; each span's URL is the address exactly as
     * written.
     */
    public URLSpan[] findSpans(String text) {
        List<URLSpan> spans = new ArrayList<>();
        if (text != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                spans.add(new URLSpan(matcher.group()));
            }
        }
        return spans.toArray(new URLSpan[spans.size()]);
    }
}
