package org.galdera.ca.udrmca;

/**
 * <p>智能卡的钱包信息
 * <ol>
 * <li>运营商号</li>
 * <li>扇区号</li>
 * <li>钱包额度</li>
 * </ol>
 */
public class UDRMWalletInfo {
	// 运营商号
	public int nOperatorId;
	// 扇区号
	public int nSectorId;
	// 钱包额度
	public int nValue;
}
