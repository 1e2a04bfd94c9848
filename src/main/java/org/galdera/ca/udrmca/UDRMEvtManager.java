/*
 * Bridges native card events to a single Java UDRMListener. addListener stores the listener in a
 * static field and registers with native code. Native code then calls the private static
 * UDRMPostEvent, which sends codes at or above COMMAND_MSG_BASE to receiveCommandEvent and lower
 * codes to receiveAlarmEvent.
 */
package org.galdera.ca.udrmca;

import android.util.Log;

/**
 * <p>CA事件管理，用于获取卡的事件通知
 * <ol>
 * <li>添加各种事件的监听器</li>
 * <li>移除各种事件的监听器</li>
 * </ol>
 */
public class UDRMEvtManager {
	static {
		System.loadLibrary("media_jni");
	}
	private static UDRMEvtManager udrmManager;
	/**
	 * Static, so only one listener exists per process and each addListener replaces the previous
	 * one.
	 */
	private static UDRMListener mlistener;

	public static UDRMEvtManager getInstance() {
		if (udrmManager == null)
			udrmManager = new UDRMEvtManager();
		return udrmManager;
	}

	public void addListener(UDRMListener listener) {
		Log.i("udrm", "----------addListener------------");
		if (listener == null)
			Log.i("udrm", "----------listener == null------------");
		
		// A null listener is only logged and is still stored, so later events are dropped.
		mlistener = listener;
		native_addListener();
	}

	public void removeListener(UDRMListener listener) {
		Log.i("udrm", "----------removeListener------------");
		// Clears the listener whatever argument is passed.
		mlistener = null;
		native_removeListener();
	}

	public native void native_addListener();

	public native void native_removeListener();

	// 由native层回调，分发告警和普通事件
	private static void UDRMPostEvent(int msg, Object object) {
	    
		Log.i("udrm", "----------UDRMPostEvent------------");
		if (mlistener != null) {
			Log.i("udrm", "----------mlistener != null------------");
			// COMMAND_MSG_BASE is 300, so code 301 is a command and 105 an alarm.
			if (msg >= UDRMMsgCode.COMMAND_MSG_BASE) {
				Log.i("udrm", "----------msg >= UDRMMsgCode.COMMAND_MSG_BASE------------");
				// Only these four codes hand the native object to the listener; others, such as
				// 300 for new mail, pass null.
				switch (msg) {
				case UDRMMsgCode.COMMAND_FINGERPRINT:
				case UDRMMsgCode.COMMAND_SHOW_OSD:
				case UDRMMsgCode.COMMAND_IPPV_NOTIFY:
				case UDRMMsgCode.COMMAND_PPT_NOTIFY:
					mlistener.receiveCommandEvent(msg, object);
					break;
				default:
					mlistener.receiveCommandEvent(msg, null);
					break;
				}
			} else {
				Log.i("udrm", "----------msg < UDRMMsgCode.COMMAND_MSG_BASE------------");
			    Log.i("udrm","----------msg >= msg------------");
				// Alarm events always reach the listener with a null payload.
				mlistener.receiveAlarmEvent(msg, null);
				Log.i("udrm","----------msg >= msg------------");
			}
		}

	}
}
