package org.galdera.ca.udrmca;

import java.util.GregorianCalendar;

/**
 * <p>OSD提示
 * <ol>
 * <li>OSD显示内容</li>
 * <li>OSD显示类型</li>
 * <li>OSD创建时间</li>
 * <li>OSD持续时间</li>
 * <li>OSD显示重要等级</li>
 * </ol>
 */
public class UDRMOsd {
	// 显示内容
	public String content;
	// 显示类型
	public int showType;
	// 顶部显示
	public final static int SHOW_TYPE_TOP = 2;
	// 底部显示
	public final static int SHOW_TYPE_BOTTOM = 1;
	// 顶部底部显示
	public final static int SHOW_TYPE_TOPBOTTOM = 3;
	// 创建时间
	public GregorianCalendar utcCreateTime;
	// 持续时间
	public int during;
	// 重要等级 0-1级，1-2级。2-3级
	public int importanceLevel;
}
