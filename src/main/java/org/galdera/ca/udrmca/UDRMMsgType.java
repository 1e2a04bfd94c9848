/*
 * Message-type codes 1 to 5 for alarm, command, info, MMI and status messages.
 */
package org.galdera.ca.udrmca;

/**
 * <p>卡消息类型
 * <ol>
 * <li>告警消息类型</li>
 * <li>普通事件消息类型</li>
 * </ol>
 */
public class UDRMMsgType {
	public final static int CA_ALARM   = 1;
	public final static int CA_COMMAND = 2;
	public final static int CA_INFO    = 3;
	public final static int CA_MMI     = 4;
	public final static int CA_STATUS  = 5;
}
