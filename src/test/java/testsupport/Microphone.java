/*
 * speak writes the given bytes to the recorder's voice path, then reads RecognitionDataMan's
 * private listener field by reflection and calls its onRecognized with that path and the heard
 * text. The file is written first, so the listener finds the take on disk.
 */
package testsupport;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.publish.view.PublishAudioRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Robolectric has no microphone and there is no recogniser: during a recording, puts the take's
 * bytes where the recorder writes them and fires the recogniser's callback with what it heard.
 */
public final class Microphone {

	private Microphone() {
	}

	public static void speak(PublishAudioRecorder recorder, byte[] voice, String heard) throws Exception {
		Files.write(new File(recorder.getVoicePath()).toPath(), voice);
		// getDeclaredField throws if the field does not exist, which fails the test instead of
		// quietly skipping the callback.
		Field field = RecognitionDataMan.class.getDeclaredField("listener");
		field.setAccessible(true);
		((RecognitionDataMan.RecognitionListener) field.get(RecognitionDataMan.getDataMan()))
				.onRecognized(recorder.getVoicePath(), heard);
	}
}
