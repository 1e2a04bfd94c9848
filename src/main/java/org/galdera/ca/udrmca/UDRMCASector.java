/*
 * Java handle to one smart-card sector. Each public method forwards to a native function with the
 * stored sector index, returning its status or count as is and casting Object results to the
 * card's data classes. The native library is loaded when the class is first initialized.
 */
package org.galdera.ca.udrmca;

/**
 * <p>智能卡对象
 * <ol>
 * <li>获取产品信息</li>
 * <li>获取节目预订信息</li>
 * <li>检测、设置密码</li>
 * <li>获取、设置观看级别</li>
 * </ol>
 */
public class UDRMCASector {
	static {
		// If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError
		// and no sector can be created.
		System.loadLibrary("media_jni");
	}
	
	private int mOperatorIndex = 0;
	private int mSectorIndex = 0;

	public UDRMCASector(int operatorIndex, int sectorIndex) {
		mOperatorIndex = operatorIndex;
		mSectorIndex = sectorIndex;
	}

	public int getProductCount() {
		return native_getProductCount(mSectorIndex);
	}

	// 返回产品信息
	public UDRMProductInfo getProductInfo(int indexOfProduct) {
		// A native result of another type throws ClassCastException here, while null is passed
		// through to the caller.
		return (UDRMProductInfo) native_getProductInfo(mSectorIndex,
				indexOfProduct);
	}

	public int getEventIppvtCount(int ippvtType) {
		return native_getEventIppvtCount(mSectorIndex, ippvtType);
	}

	public UDRMIppvt getEventIppvt(int indexIppvt, int ippvtType) {
		return (UDRMIppvt) native_getEventIppvt(mSectorIndex, indexIppvt,
				ippvtType);
	}

	// 检测密码
	public int checkPin(String Pin) {
		return native_checkPin(mSectorIndex, Pin);
	}

	// 设置密码
	public int setPin(String oldPin, String newPin) {
		// The old PIN goes to native code together with the new one, and the native status code is
		// returned unchanged.
		return native_setPin(mSectorIndex, oldPin, newPin);
	}

	// 返回观看级别
	public int getViewLevel() {
		return native_getViewLevel(mSectorIndex);
	}

	// 设置观看级别
	public int setViewLevel(String Pin, int viewLevel) {
		return native_setViewLevel(mSectorIndex, Pin, viewLevel);
	}

	private native int native_getProductCount(int sectorIndex);

	private native Object native_getProductInfo(int sectorIndex,
			int indexOfProduct);

	private native int native_getEventIppvtCount(int sectorIndex, int ippvtType);

	private native Object native_getEventIppvt(int sectorIndex,
			int indexIppvt, int ippvtType);

	private native int native_checkPin(int sectorIndex, String Pin);

	private native int native_setPin(int sectorIndex, String oldPin,
			String newPin);

	private native int native_getViewLevel(int sectorIndex);

	private native int native_setViewLevel(int sectorIndex, String Pin,
			int viewLevel);
}
