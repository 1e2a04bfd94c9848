package org.ixnelix.media;

import com.topway.media.SubtitleLanguageControl;

import org.davic.net.Locator;

/**
 * Media player interface. Listeners get PlayerEvent objects, whose type codes are spread over
 * PlayerEvent (0-3), DataSourceEvent (11-16), DecodeEvent (20-21) and ResourceEvent (50-51).
 * addListener and removeListener declare IllegalStateException, which is unchecked, so callers are
 * not forced to catch it.
 */
public interface Player {
	/**
	 * Add a PlayerListener to read playing states.
	 * 
	 * @param listener
	 *            <code>PlayerListener</code> object.
	 */
	public void addListener(PlayerListener listener)
			throws IllegalStateException;

	/**
	 * Acquire AudioControl.
	 * 
	 * @return AudioControl object.
	 */
	public AudioControl getAudioControl();

	/**
	 * Get AudioLanguageControl.
	 * 
	 * @return AudioLanguageControl
	 */
	public AudioLanguageControl getAudioLanguageControl();

	/**
	 * Acquire AudioStream.
	 * 
	 * @return AudioStream object.
	 */
	public AudioStream getAudioStream();

	/**
	 * Get Locator of current Player
	 * 
	 * @return Current locator
	 */
	public Locator getLocator();

	/**
	 * Get SubtitleLanguageControl.
	 * 
	 * @return SubtitleLanguageControl
	 */
	public SubtitleLanguageControl getSubtitleLanguageControl();

	/**
	 * Acquire VideoControl.
	 * 
	 * @return VideoControl.
	 */
	public VideoControl getVideoControl();

	/**
	 * Acquire VideoStream.
	 * 
	 * @return VideoStream object.
	 */
	public VideoStream getVideoStream();

	/**
	 * Pause playing.
	 */
	public void pause();

	/**
	 * Remove PlayerListener.
	 * 
	 * @param listener
	 *            <code>PlayerListener</code> object.
	 */
	public void removeListener(PlayerListener listener)
			throws IllegalStateException;

	/**
	 * Resume playing.
	 */
	public void resume();

	/**
	 * Set data source locator.
	 * 
	 * @param locator
	 *            Data source locator.
	 */
	public void setDataSource(Locator locator);

	/**
	 * Start playing.
	 */
	public void start();

	/**
	 * Stop playing.
	 */
	public void stop();
}
