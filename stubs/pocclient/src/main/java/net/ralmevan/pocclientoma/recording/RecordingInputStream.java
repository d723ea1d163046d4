// Stand-in for the PoC client library's RecordingInputStream: reads a talkburst kept as raw PCM in the recording format (8 kHz, 16-bit, mono).
package net.ralmevan.pocclientoma.recording;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

public class RecordingInputStream implements IRecordingInputStream {

	private final InputStream stream;

	private final long frames;

	public RecordingInputStream(File file) throws FileNotFoundException {
		stream = new BufferedInputStream(new FileInputStream(file));
		frames = file.length() / RecordingManager.FORMAT.getFrameSize();
	}

	public InputStream getInputStream() {
		return stream;
	}

	public AudioFormat getAudioFormat() {
		return RecordingManager.FORMAT;
	}

	public long getNumberOfFrames() {
		return frames;
	}

	public void close() throws IOException {
		stream.close();
	}
}
