package org.galdera.ca.udrmca;

import java.util.GregorianCalendar;

/**
 * <p>卡节目预订数据
 * <ol>
 * <li>节目ID</li>
 * <li>节目开始时间</li>
 * <li>节目结束时间</li>
 * <li>节目单位时间价格</li>
 * <li>节目单位，分或者小时</li>
 * <li>CA传送的节目数据</li>
 * <li>预订的类型</li>
 * <li>所在扇区</li>
 * </ol>
 */
public class UDRMIppvt {
	static {
		// Loaded at class initialization; order() depends on this library.
		System.loadLibrary("media_jni");
	}
	// 节目id
	public int eventId;
	// 节目开始时间
	public GregorianCalendar utcStartTime;
	// 节目结束时间
	public GregorianCalendar utcEndTime;
	// 节目单位时间价格
	public int price;
	// 节目单位，分或者小时
	public int payUnit;
	// CA传送的节目数据
	public String eventInfo;
	// 预订的类型
	public int ippvtType;
	//所在扇区
	public int sectorIndex;
	//service Id
	public int serviceId;
	//operatorId
	public int operatorindex;
	//demuxid
	public int demuxId;

	private native int native_order(int sectorIndex, int eventId);

	/**
	 * Orders using the sectorIndex and eventId fields, so both must be set first.
	 */
	public int order(boolean isFreeOrder) {
		return native_order(sectorIndex, eventId);
	}
}
