package com.norvofen.library.activities;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.norvofen.dictionarybuilder.util.Romanizer;

import java.util.HashMap;
import java.util.Locale;

public class TTSAwareActivity extends AdAwareActivity {

    private static final String TAG = TTSAwareActivity.class.getSimpleName();

    protected volatile boolean    ttsReady;
    protected          TextToSpeech textToSpeech;
    private Romanizer romanizer = new Romanizer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttsReady = false;
        textToSpeech = new TextToSpeech(TTSAwareActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ttsReady = status == TextToSpeech.SUCCESS;
                updateTTSLanguage();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    public void speakWord(String text) {
        speakWord(text, Locale.US, TextToSpeech.QUEUE_FLUSH);
    }

    public void speakWord(String text, int queueMode) {
        try {
            if (!ttsReady || textToSpeech == null) {
                Toast.makeText(this, "Text To Speech not present", Toast.LENGTH_SHORT).show();
            } else {
                textToSpeech.speak(text, queueMode, new HashMap<String, String>());
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error while doing Speech out.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Will speak the given non-English text in the given language
     *
     * @param text   non-English text to speak
     * @param locale language of text to be spoken
     */
    public void speakWord(String text, Locale locale) {
        speakWord(text, locale, TextToSpeech.QUEUE_FLUSH);
    }
    
    /**
     * Will speak the given Nepali text in the given language. Will have to
     * convert to roman script to ensure some kind of speech availability
     *
     * @param text      text to speak
     * @param locale    language of text to be spoken
     * @param queueMode TTS queueing strategy
     */
    public void speakWord(String text, Locale locale, int queueMode) {

        boolean canSpeakInLocale = updateTTSLanguage(locale);

        if (!Locale.US.equals(locale) && !canSpeakInLocale) {
            Log.w(TAG, "Could not initialize TTS for non-US locale " + locale.getLanguage()
                    + ", speaking romanized word");
            // convert to roman
            text = romanizer.convertToRoman(text);
        }

        // speaks irrespective
        speakWord(text, queueMode);
    }

    /**
     * Update the default language that can be spoken by the TTS engine.
     * Return true only if language can be initialized for TTS.
     *
     * @return boolean flag indicating whether or not TTS can be spoken in the
     * default US locale
     */
    protected boolean updateTTSLanguage() {
        return updateTTSLanguage(Locale.US);
    }

    protected boolean updateTTSLanguage(Locale locale) {
        boolean result = false;
        try {
            if (!ttsReady || textToSpeech == null) {
                Log.d(TAG, "Can't updateTTSLanguage.");
            } else {
                final int ttsResult = textToSpeech.setLanguage(locale);
                // negative results (missing data, not supported) mean the language is unusable
                if (ttsResult < TextToSpeech.LANG_AVAILABLE) {
                    result = false;
                    Log.e(TAG, "TTS not available in this language: ttsResult = " + ttsResult);
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            sendEvent("MainActivity", "exception", "dictionary_fragment", e.getMessage(), 1L);
        }
        return result;
    }
}
