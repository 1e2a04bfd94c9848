/*
 * Card upgrade parameters held as public ints, returned by UDRMCASystem.getOTAInfo from native
 * data; the class has no behavior.
 */
package org.galdera.ca.udrmca;

public class UDRMCaOTAInfo {
	// 产商id
	public int nManufactureId;
	// 智能卡id
	public int nModuleId;
	// 硬件支持版本
	public int nLoaderVersion;
	// 最小支持软件版本
	public int nSoftwareVersion;
	// 升级触发方式
	public int nGlobalTriggerType;
	// EMM触发类型
	public int nEMMTriggerType;
	public int nGlobalTriggerValid;
	public int nSoftwareVersionMatchValid;
	public int nCertainSoftwareVersion;
	// 服务id
	public int nServiceId;
	// 运营商id
	public int nOperatorId;

	public int nOperatorIdMatchValid;

	public int nAreaIdMatchValid;
	// 地区id
	public int nAreaId;
}
