/*
 * Public strings for card version parts and user serial number, filled from native data.
 */
package org.galdera.ca.udrmca;

public class UDRMCaInfo {
	// caPortingVersion与majorVersion、subVersion共同组成完整的版本号。 caPortingVersion区分跟厂商有关的不同版本。
	// majorVersion主要区分身份不一样而改变。subVersion区分授权模块改变。 
	public String caPortingVersion;
	public String majorVersion;
	public String subVersion;
	public String userSerialNumber;
}
