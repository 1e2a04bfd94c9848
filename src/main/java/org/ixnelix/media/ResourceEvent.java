package org.ixnelix.media;

/**
 * Player event for resource state, with type codes 50 and 51.
 */
public class ResourceEvent extends PlayerEvent {
	/**
	 * Resource ready event.
	 */
	public static final int TYPE_RESOURCE_READY = 50;
	
	/**
	 * Resource unavailable event.
	 */
	public static final int TYPE_RESOURCE_UNAVAILABLE = 51;

	public ResourceEvent(Object source) {
		super(source);
	}
}
