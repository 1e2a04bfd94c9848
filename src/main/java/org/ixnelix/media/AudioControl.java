package org.ixnelix.media;

/**
 * Interface used to control audio settings, i.e., volume.
 */
public interface AudioControl {

	/**
	 * Gets the stream type this control applies to.
	 * 
	 * @return the stream type
	 */
	public int getStreamType();

	/**
	 * Gets the current volume.
	 * 
	 * @return current volume
	 */
	public int getVolume();

	/**
	 * Changes the current volume.
	 * 
	 * @param v
	 *            the volume to set
	 * @return true if the volume was set
	 */
	public boolean setVolume(int v);
}
