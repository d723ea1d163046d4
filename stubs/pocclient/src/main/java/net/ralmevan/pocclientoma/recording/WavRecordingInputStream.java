// Stand-in for the PoC client library's WavRecordingInputStream: reads a talkburst recorded as a WAV file.
package net.ralmevan.pocclientoma.recording;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class WavRecordingInputStream implements IRecordingInputStream {

	private final AudioInputStream stream;

	public WavRecordingInputStream(File file) throws IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		try {
			stream = AudioSystem.getAudioInputStream(file);
		} catch (UnsupportedAudioFileException e) {
			throw new IOException(new StringBuilder("Not a WAV file: ").append(file).toString(), e);
		}
	}

	public InputStream getInputStream() {
		return stream;
	}

	public AudioFormat getAudioFormat() {
		return stream.getFormat();
	}

	public long getNumberOfFrames() {
		return stream.getFrameLength();
	}

	public void close() throws IOException {
		stream.close();
	}
}
