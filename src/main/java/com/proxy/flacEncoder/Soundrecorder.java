package com.proxy.flacEncoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.proxy.voiceanswerfree.VoiceAnswerApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit audio from the microphone on a background thread into a WAV file at
 * the app's files/voiceanswer_paid/speech.wav, where SparklingSpeechRecognizer reads it. The
 * constructor has no Context, so the files directory is the running application's.
 */
public class Soundrecorder {
	/**
	 * Codes passed to StopRecordingListener. LIMIT_REACHED is also the code when the loop ends
	 * without an error.
	 */
	public static final int LIMIT_REACHED = 0;
	public static final int RECORD_FAILED = 1;

	private static final int SAMPLE_RATE = 16000;
	private static final int HEADER_SIZE = 44;

	private final long maxBytes;
	private StopRecordingListener stopRecordingListener;
	private AudioRecord audioRecord;
	private RandomAccessFile wavFile;
	private Thread recordThread;
	/**
	 * Volatile because stopRecording clears it on the caller's thread while the recording loop
	 * reads it.
	 */
	private volatile boolean recording;
	/**
	 * Written by the recording thread. stopRecording reads it after join, or on that same thread.
	 */
	private long dataBytes;

	public Soundrecorder(long maxBytes) {
		this.maxBytes = maxBytes;
	}

	public void setStopRecordingListener(StopRecordingListener listener) {
		stopRecordingListener = listener;
	}

	public void startRecording() {
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recording = true;
		recordThread = new Thread() {
			public void run() {
				int outputcode = LIMIT_REACHED;
				try {
					File dir = new File(VoiceAnswerApplication.getInstance()
							.getFilesDir(), "voiceanswer_paid");
					// The result is ignored. If the directory cannot be made, opening the file
					// throws and the recording ends as RECORD_FAILED.
					dir.mkdirs();
					wavFile = new RandomAccessFile(new File(dir, "speech.wav"), "rw");
					// Truncates an older, longer recording so its tail does not follow the new
					// audio.
					wavFile.setLength(0);
					// Reserves the 44 header bytes. writeHeader fills them once the data size is
					// known, so audio starts at byte 44.
					wavFile.write(new byte[HEADER_SIZE]);
					dataBytes = 0;
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize);
					audioRecord.startRecording();
					byte[] buffer = new byte[bufferSize];
					// Whole 2-byte samples only.
					long limit = maxBytes & ~1L;
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read < 0)
							throw new IOException("AudioRecord read error " + read);
						// Clips the last read so dataBytes never passes limit.
						int count = (int) Math.min(read, limit - dataBytes);
						wavFile.write(buffer, 0, count);
						dataBytes += count;
						if (dataBytes >= limit)
							break;
					}
				} catch (Exception e) {
					// No microphone or no permission: the listener's stopRecording then fails.
					Log.e("Soundrecorder", "recording failed", e);
					outputcode = RECORD_FAILED;
				}
				// Reported only when the loop ended by itself (limit or failure). After
				// stopRecording has cleared recording, no callback is made.
				if (recording && stopRecordingListener != null)
					stopRecordingListener.onFinishRecording(outputcode, (int) dataBytes);
			}
		};
		recordThread.start();
	}

	/**
	 * Ends the recording, waits for the recording thread and writes the WAV header with the sizes of
	 * what was recorded. Calling it again does nothing. Throws when the microphone could not be
	 * used.
	 */
	public void stopRecording() {
		if (recordThread == null)
			return;
		recording = false;
		try {
			// The listener may call stopRecording on the recording thread itself, where join would
			// wait forever.
			if (Thread.currentThread() != recordThread)
				recordThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// A second call then returns at once.
		recordThread = null;
		try {
			if (wavFile != null) {
				writeHeader();
				wavFile.close();
				wavFile = null;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Null when the failure came before the AudioRecord was made, for example when the file
		// could not be opened.
		if (audioRecord == null)
			throw new IllegalStateException("no microphone");
		try {
			// Throws IllegalStateException when the recorder never initialised.
			audioRecord.stop();
		} finally {
			audioRecord.release();
			audioRecord = null;
		}
	}

	private void writeHeader() throws IOException {
		int channels = 1, bits = 16;
		// RandomAccessFile writes big-endian, and WAV fields are little-endian, hence every
		// reverseBytes.
		wavFile.seek(0);
		wavFile.writeBytes("RIFF");
		// RIFF size is the file length minus 8: 32000 data bytes give 32036.
		wavFile.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
		wavFile.writeBytes("WAVE");
		wavFile.writeBytes("fmt ");
		wavFile.writeInt(Integer.reverseBytes(16));
		wavFile.writeShort(Short.reverseBytes((short) 1));
		wavFile.writeShort(Short.reverseBytes((short) channels));
		wavFile.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// Byte rate 16000 * 1 * 16 / 8 = 32000. Block align below is 2.
		wavFile.writeInt(Integer.reverseBytes(SAMPLE_RATE * channels * bits / 8));
		wavFile.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
		wavFile.writeShort(Short.reverseBytes((short) bits));
		wavFile.writeBytes("data");
		wavFile.writeInt(Integer.reverseBytes((int) dataBytes));
	}
}
