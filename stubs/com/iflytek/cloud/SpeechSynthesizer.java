package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (plays no sound): every text given to
 * startSpeaking is kept in a list getSpokenTexts() returns, and the listener is driven on the main
 * thread (onSpeakBegin, onSpeakProgress(100, ...), onCompleted(null)).
 */
public class SpeechSynthesizer {
	private static final List<String> spoken = new ArrayList<String>();
	private static SpeechSynthesizer synthesizer;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private boolean speaking;

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (synthesizer == null) {
			synthesizer = new SpeechSynthesizer();
		}
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	public static SpeechSynthesizer getSynthesizer() {
		return synthesizer;
	}

	/** Texts given to startSpeaking, oldest first, across all synthesizers. */
	public static List<String> getSpokenTexts() {
		synchronized (spoken) {
			return Collections.unmodifiableList(new ArrayList<String>(spoken));
		}
	}

	public static void clearSpokenTexts() {
		synchronized (spoken) {
			spoken.clear();
		}
	}

	/** Key "params" with a null value clears all parameters. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		synchronized (spoken) {
			spoken.add(text);
		}
		speaking = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null || !speaking) {
					speaking = false;
					return;
				}
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, text.length(), null);
				listener.onSpeakProgress(100, 0, text.length());
				speaking = false;
				listener.onCompleted(null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void stopSpeaking() {
		speaking = false;
	}

	public boolean destroy() {
		speaking = false;
		synchronized (SpeechSynthesizer.class) {
			if (synthesizer == this) {
				synthesizer = null;
			}
		}
		return true;
	}
}
