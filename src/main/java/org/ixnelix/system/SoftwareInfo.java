/*
 * Answers software queries by name and writes some of them back through a JNI library. Loading the
 * class loads media_jni and runs native_init once, before any native_getProperty or
 * native_setProperty call can happen. getProperty returns fixed strings, Android build or system
 * property values, a CA version from UDRMCASystem, or native values, and throws
 * IllegalArgumentException for unknown names. setProperty accepts only the area code, user id and
 * server-address names and hands them to the native layer.
 */
package org.ixnelix.system;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import org.galdera.ca.udrmca.UDRMCASystem;
import org.galdera.ca.udrmca.UDRMCaInfo;

public class SoftwareInfo
{	
	private static final String TAG = "SoftwareInfo";
	
	/**
	 * CA name.
	 */
	public static final String CA_NAME = "ca_name";
	
	/**
	 * CA provider.
	 */
	public static final String CA_PROVIDER = "ca_provider";
	
	/**
	 * CA version.
	 */
	public static final String CA_VERSION = "ca_version";
	
	/**
	 * Driver version.
	 */
	public static final String DRIVER_VERSION = "driver_version";
	
	/**
	 * Loader name.
	 */
	public static final String LOADER_NAME = "loader_name";
	
	/**
	 * Loader provider.
	 */
	public static final String LOADER_PROVIDER = "loader_provider";
	
	/**
	 * Loader size.
	 */
	public static final String LOADER_SIZE = "loader_size";
	
	/**
	 * Loader version.
	 */
	public static final String LOADER_VERSION = "loader_version";
	
	/**
	 * OS name.
	 */
	public static final String OS_NAME = "os_name";
	
	/**
	 * OS provider.
	 */
	public static final String OS_PROVIDER = "os_provider";
	
	/**
	 * OS version.
	 */
	public static final String OS_VERSION = "os_version";
	
	public static final String AREA_CODE = "area_code";
	
	/**
	 * Android version.
	 */
	public static final String ANDROID_VERSION = "android_version";
	
 	public static final String CITV_ITVTOKEN = "citv_itvtoken";
	
	public static final String NETWORK_ID = "network_id";
	
	public static final String PORTALMS_SERVER_ADDRESS = "portalMS_server_addr";
	
	public static final String SEARCH_ENGINE_SERVER_ADDRESS = "search_engine_server_addr";
	
	public static final String VOD_SERVER_ADDRESS = "vod_server_addr";
	
	public static final String DTV_BUSINESS_SERVER_ADDRESS = "dtv_business_server_addr";
	
	public static final String DTV_DESCRIPTION_SERVER_ADDRESS = "dtv_description_server_addr";
	
	public static final String APPLICATION_UPGRADE_SERVER_ADDRESS = "application_upgrade_server_addr";
	
	public static final String NTP_SERVER_ADDRESS = "ntp_server_addr";
	
	public static final String CPE_SERVER_ADDRESS = "cpe_server_addr";
	
	public static final String MSG_SERVER_ADDRESS = "msg_server_addr";
		
	public static final String USER_ID = "user_id";
	
	public static final String USER_PASSWORD = "user_password";
	
	static {
		// Runs once at class initialization; if loading fails, initialization fails and later uses
		// of the class raise errors.
		System.loadLibrary("media_jni");
		// Must come after loadLibrary, since native methods are bound only once the library is
		// loaded.
		native_init();
	}

	public SoftwareInfo()
	{
		Log.i(TAG, "----------SoftwareInfo.java------------");
	}
	
	/**
	 * Get System propertity.
	 * 
	 * @param property
	 *            Propertity name @see SoftwareInfo on page.
	 * @return Propertity value; server addresses read as "null" are
	 *         returned as "0".
	 * @throws IllegalArgumentException
	 *             <code>property</code> is not a known system propertity.
	 */
	public static String getProperty(String property)
			throws IllegalArgumentException {
		
		// Recognized names assign value below; AREA_CODE returns early and unknown names throw, so
		// the final return is reached only for listed names.
		String value = null;
		
		if (property.equals(CA_NAME)) {
			value = "UDRMCA";
		} else if (property.equals(CA_PROVIDER) ){
			value = "UDRM";
		} else if (property.equals(CA_VERSION)) {
			// A new UDRMCASystem is built on every call, and only majorVersion of its CA info is
			// reported.
			UDRMCASystem mUdrmcaSystem = new UDRMCASystem();
			UDRMCaInfo info = mUdrmcaSystem.getCaInfo();
			value = info.majorVersion;
		} else if ( property.equals(DRIVER_VERSION)) {
			value = "1.1.2";
		} else if ( property.equals(LOADER_NAME)) {
			value = "Recovery";
		} else if ( property.equals(LOADER_PROVIDER)) {
			value = "ExampleStbMaker";
		} else if ( property.equals(LOADER_SIZE)) {
			value = "10MB";
		} else if ( property.equals(LOADER_VERSION)) {
			// Loader and OS versions are read from ro.deviceinfo.* system properties on each call.
			value = SystemProperties.get("ro.deviceinfo.recoveryVer");
		} else if ( property.equals(OS_NAME)) {
			value = "Android";
		} else if ( property.equals(OS_PROVIDER)) {
			value = "Google";
		} else if ( property.equals(OS_VERSION)) {
			value = SystemProperties.get("ro.deviceinfo.swversion");
		}   
		else if ( property.equals(AREA_CODE)) {
			// The native result is returned as is, without the "null" to "0" substitution the
			// server addresses get.
			return native_getProperty(property);
		}   
		else if ( property.equals(ANDROID_VERSION)) {
			value = Build.VERSION.RELEASE;
		}else if( property.equals(USER_ID)) {
			// Both come from the native layer unchanged; setProperty can write USER_ID but rejects
			// USER_PASSWORD.
			value = native_getProperty(property);
		} else if( property.equals(USER_PASSWORD)) {
			value = native_getProperty(property);
		} else if(property.equals(CITV_ITVTOKEN)) {
			// Fixed answers: the token is "0" and the network id is "1".
			value = "0";
		} else if(property.equals(NETWORK_ID)) {
			value = "1";
		} else if(property.equals(PORTALMS_SERVER_ADDRESS)) {
			// Each server-address branch reads the native value and maps the literal text "null"
			// to "0"; for example, a stored "null" for portalMS_server_addr is reported as "0".
			// The native call must return a non-null string here because equals is called on it.
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(SEARCH_ENGINE_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(VOD_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(DTV_BUSINESS_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(DTV_DESCRIPTION_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(APPLICATION_UPGRADE_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(NTP_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(CPE_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		} else if(property.equals(MSG_SERVER_ADDRESS)) {
			value = native_getProperty(property);
			if(value.equals("null")) {
				value = "0";
			}
		}
		else {
			// The offending name becomes the exception message.
			throw new IllegalArgumentException(property);
		}

		return value;
	}
	
	/**
	 * Set system propertity.
	 * 
	 * @param property
	 *            Propertity name to set. @see SoftwareInfo on page.
	 * @param value
	 *            Propertity value to write.
	 * @return True if set successful, or false if not.
	 * @throws IllegalArgumentException
	 *             <code>property</code> is not a known system property, or can't be 
	 *             wrote.
	 */
	public static boolean setProperty(String property, String value) throws IllegalArgumentException {
		// Writable names are the area code, user id and the nine server addresses; every other
		// name, including USER_PASSWORD and the fixed ones, is rejected.
		if(property.equals(AREA_CODE) || property.equals(USER_ID) || property.equals(PORTALMS_SERVER_ADDRESS) 
				|| property.equals(SEARCH_ENGINE_SERVER_ADDRESS) || property.equals(VOD_SERVER_ADDRESS) 
				|| property.equals(DTV_BUSINESS_SERVER_ADDRESS) || property.equals(DTV_DESCRIPTION_SERVER_ADDRESS) 
				|| property.equals(APPLICATION_UPGRADE_SERVER_ADDRESS) || property.equals(NTP_SERVER_ADDRESS) 
				|| property.equals(CPE_SERVER_ADDRESS) || property.equals(MSG_SERVER_ADDRESS))
		{
			// The native result is passed back; value is not checked here, so null or empty input
			// goes straight to the native layer.
			return native_setProperty(property, value);
		}
		else {
			throw new IllegalArgumentException(property);
		}
	}
	
	/**
	 * Bound from media_jni; native_init is called only from the static initializer.
	 */
	private static final native void native_init();
	
	private static final native String native_getProperty(String property);
	
	private static final native boolean native_setProperty(String property, String value);
}
