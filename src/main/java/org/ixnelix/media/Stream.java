package org.ixnelix.media;

/**
 * Base type of MediaStreams implemented by <code>Player</code> object.
 */
public interface Stream {
}
