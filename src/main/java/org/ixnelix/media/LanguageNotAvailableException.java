package org.ixnelix.media;

/**
 * The constructors are package-private, so only org.ixnelix.media code can create it.
 */
public class LanguageNotAvailableException extends Exception {

	LanguageNotAvailableException() {
		super();
	}
	
	LanguageNotAvailableException(String reason) {
		super(reason);
	}
}
