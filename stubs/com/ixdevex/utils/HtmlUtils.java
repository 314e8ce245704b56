// Stand-in for the maker's text helper (com.ixdevex.utils.HtmlUtils).
package com.ixdevex.utils;

import android.text.TextUtils;

public class HtmlUtils {

    /**
     * Turns plain text into HTML that Html.fromHtml shows as the same text: special characters
     * are escaped and line breaks become &lt;br&gt;. Null gives "".
     */
    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        return TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
