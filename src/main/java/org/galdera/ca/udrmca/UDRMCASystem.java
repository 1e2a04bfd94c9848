/*
 * Java front end to the smart-card system's native layer. Operator count, version info, mailbox,
 * mail read and delete, upgrade info, wallet and last error code are each fetched by a native call
 * whose Object result is cast to the matching data class. Sector objects come from getSector,
 * which caches one UDRMCASector.
 */
package org.galdera.ca.udrmca;

import android.util.Log;

/**
 * <p>智能卡系统对象
 * <ol>
 * <li>获取operator个数</li>
 * <li>获取sector（m卡）个数</li>
 * <li>获取扩展版本相关信息</li>
 * <li>读取cas中的邮件</li>
 * <li>删除cas中的邮件</li>
 * </ol>
 */
public class UDRMCASystem {
	private final static String TAG = "UDRMCASystem";
	private int mNativeContext;
	private UDRMCASector sector;

	public int getOperatorCount() {
		return native_getOperatorCount();
	}

	public int getSectorCount(int operatorIndex) {
		// Returns 1 for every operator index without asking native code.
		return 1;
	}

	public UDRMCASector getSector(int operatorIndex,int sectorIndex){
		// The first call fixes the indices: getSector(0,0) followed by getSector(1,2) returns the
		// same sector built with 0 and 0.
		if(sector == null){
			sector = new UDRMCASector(operatorIndex, sectorIndex);
		}
		return sector;
	}
	// 返回智能卡版本号
	public UDRMCaInfo getCaInfo() {
		UDRMCaInfo info = (UDRMCaInfo) native_getCaInfo();
		// The log reads fields of info, so a null native result throws NullPointerException here
		// instead of reaching the caller.
		Log.i(TAG, "info.userSerialNumber="+info.userSerialNumber+",info.majorVersion"+info.majorVersion+",info.subVersion"+info.subVersion);
		return info;
	}

	// 获取当前邮箱信息
	public UDRMMailBox getMailBoxInfo() {
		return (UDRMMailBox) native_getMailBoxInfo();
	}

	// 根据mailid取邮件
	public UDRMMail getMailByEmailId(int mailId) {
		return (UDRMMail) native_getMailByEmailId(mailId);
	}

	// 根据索引取邮件
	public UDRMMail getMailByIndex(int indexMail) {
		return (UDRMMail) native_getMailByIndex(indexMail);
	}

	// 删除邮件
	public int deleteMail(int mailid) {
		return native_deleteMail(mailid);
	}

	// 删除所有邮件
	public boolean delAllMail() {
		return native_delAllMail();
	}

	// 设置已读标志
	public boolean setMailReadedFlag(int nIndex, boolean bReaded) {
		return native_setMailReadedFlag(nIndex, bReaded);
	}

	// 获取智能卡升级信息
	public UDRMCaOTAInfo getOTAInfo() {
		return (UDRMCaOTAInfo) native_getOTAInfo();
	}

	// 获取智能卡最后一个错误代码，当调用某个接口时，告警代码会返回-1，则再调用此接口返回接口内部自定义错误码。
	public int getLastErrorCode() {
		return native_getLastErrorCode();
	}

	/**
	 * Takes operator and sector indexes directly rather than going through a UDRMCASector.
	 */
	public UDRMWalletInfo getWalletInfo(int operatorIndex, int SectorIndex) {
		return (UDRMWalletInfo) native_getWalletInfo(operatorIndex, SectorIndex);
	}
	
	private native int native_getSectorCount(int operatorIndex);

	private native int native_getOperatorCount();

	private native Object native_getCaInfo();

	private static final native void native_init();

	private final native void native_setup(Object obj)
			throws IllegalStateException;

	private native Object native_getMailBoxInfo();

	private native Object native_getMailByEmailId(int mailId);

	private native Object native_getMailByIndex(int idxMail);

	private native int native_deleteMail(int mailId);

	private native boolean native_delAllMail();

	private native boolean native_setMailReadedFlag(int nIndex, boolean bReaded);

	private native Object native_getWalletInfo(int operatorIndex, int SectorIndex);

	private native Object native_getOTAInfo();

	private native int native_getLastErrorCode();
}
