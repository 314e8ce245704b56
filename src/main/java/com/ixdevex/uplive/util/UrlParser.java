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
     * written, its query included: WEB_URL ends a match before a trailing "=" or "&" (an empty
     * value such as "?usertoken=&hostid="), which belongs to the address.
     */
    public URLSpan[] findSpans(String text) {
        List<URLSpan> spans = new ArrayList<>();
        if (text != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                int end = matcher.end();
                while (end < text.length() && (text.charAt(end) == '=' || text.charAt(end) == '&')) {
                    end++;
                }
                spans.add(new URLSpan(text.substring(matcher.start(), end)));
            }
        }
        return spans.toArray(new URLSpan[spans.size()]);
    }
}
