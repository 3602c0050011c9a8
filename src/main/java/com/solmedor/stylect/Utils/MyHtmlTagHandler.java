/*
 * Html.fromHtml passes each tag it does not handle itself to handleTag. This handler records where
 * the text inside <strike> starts, and on the closing tag spans from there to the current end of
 * the output.
 */
package com.solmedor.stylect.Utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Strikes through the text inside <strike> where Html.fromHtml leaves the tag to this handler.
 */
public class MyHtmlTagHandler implements Html.TagHandler {

    /**
     * The output offset at the most recent opening <strike>; only one offset is kept.
     */
    private int strikeStart;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("strike")) {
            if (opening) {
                strikeStart = output.length();
            } else {
                output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
