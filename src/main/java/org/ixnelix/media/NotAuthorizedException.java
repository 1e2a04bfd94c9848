/*
 * IOException subtype for refused access; only this package constructs it.
 */
package org.ixnelix.media;

import java.io.IOException;

public class NotAuthorizedException extends IOException {

	NotAuthorizedException() {
		super();
	}
	
	NotAuthorizedException(String reason) {
		super(reason);
	}
}
