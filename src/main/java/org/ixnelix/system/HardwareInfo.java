/*
 * Answers hardware queries by name: getProperty matches the name against the string constants in
 * an if-else chain. It returns either a fixed string or a value read at call time from Android
 * system properties. Several recognized names, and every unknown one, yield null. The class holds
 * no state and its constructor only logs.
 */
package org.ixnelix.system;

import android.os.SystemProperties;
import android.util.Log;

public class HardwareInfo
{
	private static final String TAG = "HardwareInfo";
	
	public static final String DEFINITION_TYPE = "definition_type";
		
	public static final String FLASH_SIZE = "flash_size";
	
	/**
	 * Hardware version.
	 */
	public static final String HW_VERSION = "hw_version";
	
	/**
	 * RAM size.
	 */
	public static final String RAM_SIZE = "ram_size";
	
	/**
	 * RAM type.
	 */
	public static final String RAM_TYPE = "ram_type";

	/**
	 * Smartcard id.
	 */
	public static final String SMARTCARD_ID = "smartcard_id";
	

	public static final String SOC_FREQUENCY = "soc_frequency";
	
	public static final String SOC_MODEL = "soc_model";
	
	public static final String SOC_PROVIDER = "soc_provider";
	
	/**
	 * Trademark of STB.
	 */
	public static final String STB_BRAND = "stb_brand";
	
	/**
	 * STB model.
	 */
	public static final String STB_MODEL = "stb_model";
	
	/**
	 * STB provider.
	 */
	public static final String STB_PROVIDER = "stb_provider";
	
	/**
	 * STB id.
	 */
	public static final String STB_SERIAL_NUMBER = "stb_serial_number";
	
	/**
	 * STB type.
	 */
	public static final String STB_TYPE = "stb_type";
	
	public static final String TRANSPORT_TYPE = "transport_type";
	
	/**
	 * Creating an instance is not needed to query, since getProperty is static.
	 */
	public HardwareInfo()
	{
		Log.i(TAG, "----------HardwareInfo.java------------");
	}
	
	/**
	 * Get System propertity.
	 * 
	 * @param property Property name @see HardwareInfo on page.
	 * @return The value of <code>property</code>, or <code>null</code> if the
	 *         propertity is not supported.
	 */
	public static String getProperty(String property)
		throws IllegalArgumentException {
		// Stays null unless a branch assigns it; SOC_*, SMARTCARD_ID and STB_TYPE also end as
		// null, so null means unsupported rather than an error.
		String value = null;
		// property must be non-null because equals is called on it; matching is exact and
		// case-sensitive.
		if (property.equals(FLASH_SIZE)) {
			value = "4096 MB";
		} else if (property.equals(RAM_SIZE)) {
			value = "2048 MB";
		} else if (property.equals(RAM_TYPE)) {
			value = "DDR";
		} else if(property.equals(SOC_MODEL) || property.equals(SOC_FREQUENCY) || property.equals(SOC_PROVIDER)) {
			value = null;
		} else if(property.equals(DEFINITION_TYPE)) {
			value = "HD";
		} else if(property.equals(HW_VERSION)) {
			// Read from ro.deviceinfo.* keys on each call; SystemProperties.get yields an empty
			// string, not null, for an unset key.
			value = SystemProperties.get("ro.deviceinfo.hwversion");
		} else if(property.equals(STB_BRAND)) {
			value = "ExampleStbMaker";
		} else if(property.equals(STB_MODEL)) {
			value = SystemProperties.get("ro.deviceinfo.hwmodel");
		} else if(property.equals(STB_PROVIDER)){
			value = "ExampleStbMaker";
		} else if(property.equals(STB_SERIAL_NUMBER)) {
			value = SystemProperties.get("ro.deviceinfo.stbid");
		} else if(property.equals(TRANSPORT_TYPE)) {
			value = "DVB-C";
		} else if(property.equals(SMARTCARD_ID)) {
			value = null;
		} else if(property.equals(STB_TYPE)) {
			value = null;
		} else {
			value = null;
		}

		// Unknown names arrive here as null instead of raising an exception, unlike
		// SoftwareInfo.getProperty.
		return value;
	}
}
