package org.galdera.ca.udrmca;

/**
 * <p>CA事件管理，用于获取卡事件通知的监听器
 * <ol>
 * <li>告警监听器</li>
 * <li>普通事件监听器</li>
 * </ol>
 */
public interface UDRMListener {
	/**
	 * Alarm codes lie below COMMAND_MSG_BASE and always arrive here with a null object.
	 */
	void receiveAlarmEvent(int code, Object object);	//告警监听器
	void receiveCommandEvent(int code, Object object);	//普通事件监听器
}
