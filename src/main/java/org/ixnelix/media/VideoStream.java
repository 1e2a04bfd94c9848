package org.ixnelix.media;

/**
 * Video stream of a <code>Player</code>, exposing its video stream type.
 */
public interface VideoStream extends Stream {
	/**
	 * Codes returned by getVideoStreamType(), numbered 0x01 to 0x0A without gaps. They are
	 * numbered apart from AudioStream's codes, so the same value means a different format there.
	 */
	public static final int VIDEO_STREAM_MPEG1 = 0x01;

	public static final int VIDEO_STREAM_MPEG2 = 0x02;
	
	public static final int VIDEO_STREAM_MPEG4 = 0x03;
	
	public static final int VIDEO_STREAM_H264 = 0x04;
	
	public static final int VIDEO_STREAM_H263 = 0x05;
	
	public static final int VIDEO_STREAM_VC1 = 0x06;
	
	public static final int VIDEO_STREAM_VC1_SM = 0x07;
	
	public static final int VIDEO_STREAM_DIVX_311 = 0x08;
	
	public static final int VIDEO_STREAM_AVS = 0x09;
	
	public static final int VIDEO_STREAM_AVS_PLUS = 0x0A;

	/**
	 * Returns the type of the video stream.
	 * 
	 * @return One of the VIDEO_STREAM_* values.
	 */
	int getVideoStreamType();
}
