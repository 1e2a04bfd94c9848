package org.galdera.ca.udrmca;

/**
 * <p>指纹
 * <ol>
 * <li>指纹显示内容</li>
 * </ol>
 */
public class UDRMFingerPrint {
	/**
	 * Public field with no accessors; it is read and written directly.
	 */
	public String fpContent;
}
