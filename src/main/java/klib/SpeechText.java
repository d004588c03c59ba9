/*
 * Wraps one shared TextToSpeech engine for native code. init creates the engine and picks a locale
 * once it reports ready, speak queues text, and release shuts the engine down. Each finished or
 * failed utterance is reported to nativeSpeechTextCompleted, with the spoken text as its id.
 */
package klib;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import org.norvanex.lib.NorvanexEngine;

public class SpeechText {
	private final static int LANGUAGE_CHT = 0;
	private final static int LANGUAGE_CHS = 1;
	private final static int LANGUAGE_EN = 2;
	private final static int LANGUAGE_JA = 3;
	private static TextToSpeech s_TextToSpeech = null;
	
	private static native void nativeSpeechTextCompleted(String utteranceId);
	public static void init(final int language) {
		if (s_TextToSpeech == null) {
			// The engine starts asynchronously and this callback runs later; the null check skips
			// it if release ran first.
			s_TextToSpeech = new TextToSpeech(NorvanexEngine.getActivity(), (status) -> {
				if (s_TextToSpeech == null)
					return;
				
				final Locale locales[] = {
					Locale.TRADITIONAL_CHINESE, 
					Locale.SIMPLIFIED_CHINESE,
					Locale.ENGLISH, 
					Locale.JAPANESE
				};
				
				Locale loc = Locale.TRADITIONAL_CHINESE;
				if (status == TextToSpeech.SUCCESS) {
					// Unknown language values share the default branch with LANGUAGE_CHT.
					switch (language) {
					case LANGUAGE_CHT:
						default:
						loc = locales[LANGUAGE_CHT];
						break;
					case LANGUAGE_CHS:
						loc = locales[LANGUAGE_CHS];
						break;
					case LANGUAGE_EN:
						loc = locales[LANGUAGE_EN];
						break;
					case LANGUAGE_JA:
						loc = locales[LANGUAGE_JA];
						break;
					}
					// A negative result means the locale is missing or unsupported. The engine is
					// then shut down and cleared, as on a failed status, so the next speak starts
					// init again.
					if (s_TextToSpeech.isLanguageAvailable(loc) >= 0) {
						s_TextToSpeech.setLanguage(loc);
						return;
					}	
				}
				s_TextToSpeech.shutdown();
				s_TextToSpeech = null;
			});
			
			s_TextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
	            @Override
	            public void onStart(String utteranceId) {
	            }

	            @Override
	            public void onDone(String utteranceId) {
	            	nativeSpeechTextCompleted(utteranceId);
	            }

	            @Override
	            public void onError(String utteranceId) {
	            	nativeSpeechTextCompleted(utteranceId);
	            }
	        });
		}
	}
	
	public static void release() {
		if (s_TextToSpeech != null) {
			s_TextToSpeech.shutdown();
			s_TextToSpeech = null;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean speak(String text) {
		
		if (s_TextToSpeech == null) {
			// The first call only starts the engine and returns false without speaking, so callers
			// must retry once the engine is ready.
			init(LANGUAGE_CHT);
			return false;
		}
		
		Bundle bundle = new Bundle();
		bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
		// QUEUE_ADD appends behind any pending speech. Because the text doubles as the utterance
		// id, the completion callback receives that text.
		return (s_TextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, bundle, text) == TextToSpeech.SUCCESS);	
	}
}
