package org.ixnelix.media;

/**
 * Player event for data source and frontend state, with type codes 11 to 16. TYPE_FRONT_STOP is
 * 14, below TYPE_FRONT_START's 15.
 */
public class DataSourceEvent extends PlayerEvent {
	
	/**
	 * Source prepared event.
	 */
	public static final int TYPE_DATA_SOURCE_SUCCESS = 11;
	
	/**
	 * Source error event.
	 */
	public static final int TYPE_DATA_SOURCE_ERROR = 12;
	
	/**
	 * Downloading data source timeout.
	 */
	public static final int TYPE_DATA_SOURCE_TIMEOUT = 13;
	
	/**
	 * Frontend start event.
	 */
	public static final int TYPE_FRONT_START = 15;
	
	/**
	 * Frontend stop event.
	 */
	public static final int TYPE_FRONT_STOP = 14;
	
	/**
	 * Frontend state change event.
	 */
	public static final int TYPE_FRONT_CHANGE = 16;

	public DataSourceEvent(Object source) {
		super(source);
	}
	
}
