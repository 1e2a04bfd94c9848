package org.ixnelix.media;

/**
 * Player event for decoder results, with type codes 20 and 21.
 */
public class DecodeEvent extends PlayerEvent {
	/**
	 * Decode success event.
	 */
	public static final int TYPE_DECODE_SUCCESS = 20;
	
	/**
	 * Decode error event.
	 */
	public static final int TYPE_DECODE_ERROR = 21;

	public DecodeEvent(Object source) {
		super(source);
	}

}
