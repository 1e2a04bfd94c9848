/*
 * Declares the audio side of a player's streams. getAudioStreamType reports which codec the stream
 * carries, as an int code to compare against the AUDIO_STREAM_* constants.
 */
package org.ixnelix.media;

/**
 * Audio stream of a <code>Player</code>, exposing its audio stream type.
 */
public interface AudioStream extends Stream {
	
	/**
	 * Codec codes run one per format from 0x01 to 0x12 with no gaps; zero is not among them.
	 */
	public static final int AUDIO_STREAM_AC3 = 0x01;
	
	public static final int AUDIO_STREAM_DTS = 0x02;
	
	public static final int AUDIO_STREAM_MPEG1 = 0x03;
	
	public static final int AUDIO_STREAM_MPEG2 = 0x04;
	
	public static final int AUDIO_STREAM_CDDA = 0x05;
	
	public static final int AUDIO_STREAM_PCM = 0x06;
	
	public static final int AUDIO_STREAM_LPCM = 0x07;
	
	public static final int AUDIO_STREAM_MP3 = 0x08;
	
	public static final int AUDIO_STREAM_MPEG_AAC = 0x09;
	
	public static final int AUDIO_STREAM_HE_AAC = 0x0a;
	
	public static final int AUDIO_STREAM_RAW_AAC = 0x0b;
	
	public static final int AUDIO_STREAM_AAC_PLUS_ADTS = 0x0c;
	
	public static final int AUDIO_STREAM_AAC_PLUS_LOAS = 0x0d;
	
	public static final int AUDIO_STREAM_AC3_PLUS = 0x0e;
	
	public static final int AUDIO_STREAM_DTS_HD = 0x0f;
	
	public static final int AUDIO_STREAM_WMA_STD = 0x10;
	
	public static final int AUDIO_STREAM_WMA_PRO = 0x11;
	
	public static final int AUDIO_STREAM_WMA_DRA = 0x12;
	
	/**
	 * Returns a plain int, so nothing in the type limits it to the AUDIO_STREAM_* values above.
	 */
	int getAudioStreamType();
}
