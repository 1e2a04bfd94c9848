package org.ixnelix.media;

import java.util.EventObject;

/**
 * Base player event, with type codes 0 to 3. The subclasses use separate ranges, so a getType()
 * value names one kind of event.
 */
public class PlayerEvent extends EventObject {

	/**
	 * Using to indicate player playing fail.
	 */
	public static final int PLAY_FAIL = 1;
	
	/**
	 * Using to indicate player playing success.
	 */
	public static final int PLAY_SUCCESS = 0;
	
	/**
	 * Using to indicate player stop fail.
	 */
	public static final int STOP_FAIL = 3;
	
	/**
	 * Using to indicate player stop success.
	 */
	public static final int STOP_SUCCESS = 2;
	
	/**
	 * Event type.
	 */
	private int eventType = -1;
	
	/**
	 * Event reason.
	 */
	private int eventReason = -1;
	
	/**
	 * Kept here so getSource() can return it. EventObject's constructor throws
	 * IllegalArgumentException on a null source, so a built event always has a non-null source.
	 */
	private Object source;

	/**
	 * Construct
	 * 
	 * @param source
	 */
	public PlayerEvent(Object source) {
		super(source);
		this.source = source;
	}

	/**
	 * Get event reason.
	 * 
	 * @return Event reason, -1 if no reason object specified.
	 */
	public int getReason() {
		return eventReason;
	}

	/**
	 * Get event source.
	 * 
	 * @return Event source, null if got no source object.
	 */
	@Override
	public Object getSource() {
		return this.source;
	}
	
	/**
	 * Get event type.
	 * 
	 * @return Type of such event.
	 */
	public int getType() {
		return eventType;
	}
}
