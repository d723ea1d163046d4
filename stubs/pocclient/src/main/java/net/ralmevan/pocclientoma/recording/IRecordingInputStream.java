// Stand-in for the PoC client library's IRecordingInputStream: the audio of one recorded talkburst, as PCM with its format and length.
package net.ralmevan.pocclientoma.recording;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

public interface IRecordingInputStream {

	InputStream getInputStream();

	AudioFormat getAudioFormat();

	long getNumberOfFrames();

	void close() throws IOException;
}
