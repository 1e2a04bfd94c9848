package org.galdera.ca.udrmca;

/**
 * <p>智能卡的授权信息
 * <ol>
 * <li>运营商号</li>
 * <li>扇区号</li>
 * <li>授权号</li>
 * </ol>
 */
public class UDRMProductInfo {
	// 运营商号
	public int nOperatorId;
	// 扇区号
	public int nSectorId;
	// 授权号
	public int nProductId;
}
