package com.proxy.flacEncoder;

/**
 * Told when Soundrecorder ends a recording by itself: outputcode is Soundrecorder.LIMIT_REACHED
 * or Soundrecorder.RECORD_FAILED, recordlength the bytes of audio written to the WAV file.
 */
public interface StopRecordingListener {
	/**
	 * Called on the recording thread, before stopRecording writes the WAV header.
	 */
	void onFinishRecording(int outputcode, int recordlength);
}
