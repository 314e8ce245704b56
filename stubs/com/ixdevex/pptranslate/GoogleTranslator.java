// Stand-in for the maker's translation client (com.ixdevex.pptranslate.GoogleTranslator). There is
// no translation service here: a text whose source and target language are the same comes back
// unchanged; any other pair is reported as an error. Answers arrive on the main thread.
package com.ixdevex.pptranslate;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class GoogleTranslator {

    public interface onResponseListener {

        void onResponse(String response);

        void onError(IOException e);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param from language code of the text, e.g. "en"
     * @param to   language code to translate to
     */
    public void translate(final String text, final String from, final String to, final onResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (from != null && from.equalsIgnoreCase(to)) {
                    listener.onResponse(text);
                } else {
                    listener.onError(new IOException("No translation service for " + from + " -> " + to));
                }
            }
        });
    }
}
