package org.galdera.ca.udrmca;

import java.util.GregorianCalendar;

/**
 * <p>智能卡的每封邮件数据
 * <ol>
 * <li>邮件ID</li>
 * <li>邮件标题</li>
 * <li>邮件内容</li>
 * <li>邮件创建时间</li>
 * <li>邮件是否已读</li>
 * <li>邮件重要级别</li>
 * </ol>
 */
public class UDRMMail {
	// 邮件id
	public int emailId;
	// 邮件标题
	public String title;
	// 邮件内容
	public String content;
	// 邮件创建时间
	public GregorianCalendar utc;
	// true:未读 false:已读
	public boolean isNewMail;
	// 重要级别[1..4] 1最低，4最高
	public int importanceLevel;
}
