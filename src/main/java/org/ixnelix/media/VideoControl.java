package org.ixnelix.media;

import java.awt.Rectangle;

/**
 * Interface used to control video presentation, i.e., position, size,
 * 3D mode and stop mode.
 */
public interface VideoControl {
	/**
	 * Stop mode codes for setStopMode and getStopMode. They start at 0x01, so 0 is none of them.
	 */
	public static final int STOP_MODE_BLACK = 0x01;

	public static final int STOP_MODE_FREEZE = 0x02;

	public static final int STOP_MODE_TRANSITION = 0x03;

	public boolean setOSD3DMode(int mode);

	public boolean set3DMode(int mode, int type);
	
	public boolean isDispDeviceSupport3DMode();
	
	public boolean closeVideo();
	
	public boolean isVideoOpen();
	
	public boolean openVideo();
	
	public int getStopMode();
	
	public boolean setStopMode(int mode);

	public void setBounds(Rectangle bounds);
	
	public Rectangle getBounds();
	
	public void resetBounds();
}
