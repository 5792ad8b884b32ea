package com.proxy.flacEncoder;

/**
 * Encodes the recorded WAV file to FLAC for the speech-recognition service; the served
 * javaFlacEncoder does the work.
 */
public class FLAC_FileEncoder extends net.sourceforge.javaflacencoder.FLAC_FileEncoder {
}
