/*
 * Int codes for the four booking types, numbered 0 to 3.
 */
package org.galdera.ca.udrmca;

public class UDRMIppvtType {
	// 分事件
	public final static int PPVTTYPE_PPV = 0;
	// 分时间事件
	public final static int PPVTTYPE_IPPV = 1;
	// 即购预览
	public final static int PPVTTYPE_PPT = 2;
	// 即点
	public final static int PPVTTYPE_PPC = 3; 
}
