/*
 * Receives player events through one callback, registered via Player.addListener.
 */
package org.ixnelix.media;

import java.util.EventListener;

public interface PlayerListener extends EventListener {
	void onPlayerEvent(PlayerEvent event);
}
