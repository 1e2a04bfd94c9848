/*
 * UDRMListener that logs each alarm code and ignores command events.
 */
package org.galdera.ca.udrmca;

import android.util.Log;

public class TestListener implements UDRMListener {

	public void receiveAlarmEvent(int code, Object object) {
		Log.i("receiveAlarmEvent", "code = "+code);
	}

	public void receiveCommandEvent(int code, Object object) {
	}

}
