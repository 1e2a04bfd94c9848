/*
 * Unread and total mail counts, returned by UDRMCASystem.getMailBoxInfo.
 */
package org.galdera.ca.udrmca;

public class UDRMMailBox {
	// 未读邮件数目
	public int unReadedMail;
	// 总邮件数
	public int totalMail;
}
