package org.ixnelix.media;

/**
 * Interface used to select the audio language.
 */
public interface AudioLanguageControl extends LanguageControl {

}
