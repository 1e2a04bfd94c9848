package org.galdera.ca.udrmca;

/**
 * <p>卡告警消息
 * <ol>
 * <li>业务也可以序号</li>
 * <li>不可用</li>
 * <li>非法卡序号</li>
 * <li>运营商未知</li>
 * <li>NVRAM存取失败</li>
 * <li>无信号</li>
 * <li>节目异常</li>
 * <li>退订</li>
 * <li>未授权</li>
 * <li>观看级别限制</li>
 * <li>地区限制</li>
 * <li>用户未录入</li>
 * <li>智能卡被锁死</li>
 * <li>密码重置</li>
 * <li>购买数超过上限</li>
 * <li>正在预览节目</li>
 * <li>已经预定</li>
 * </ol>
 */
public class UDRMMsgCode {
	// 告警消息基类
	public final static int ALARM_MSG_BASE = 100;
	
	// 业务也可以序号
	public final static int ALARM_SERVFREE = 100;
	
	// 不可用
	public final static int ALARM_SECURE_CHIPSET_ERROR = 101;
	
	// 非法卡序号
	public final static int ALARM_SECURE_CHIPSET_INVALID = 102;
	
	// 运营商未知
	public final static int ALARM_NO_OPERTOR = 103; // 没有运营商.
	
	// NVRAM存取失败
	public final static int ALARM_NVRAM_ERROR = 104; // NVRAM存取失败，无法记录Ippv信息.
	
	// 无信号
	public static final int ALARM_NO_SIGNAL = 105;

	// 节目异常
	public final static int ALARM_PROGRAM_ABNORMITY = 106;
	
	// 退定
	public final static int ALARM_CANCEL = 108;
	
	// 未授权
	public final static int ALARM_NOENTITLE = 107;
	
	// 观看级别限制
	public final static int ALARM_WATCHLEVEL = 110;
	
	// 地区限制
	public final static int ALARM_PROGRAM_AREA_LIMIT = 109;
	
	// 用户未录入
	public static final int ALARM_NOT_ACCOUNT    = 116;
	
	// 智能卡被锁死
	public static final int ALARM_BLACKOUT       = 117;
	
	// 密码重置
	public static final int ALARM_PWD_RESET      = 118;
	
	// 正在预览节目
	public static final int ALARM_PROGRAM_PREVIEW=113;
	
	// 购买数超过上限
	public static final int ALARM_AUTHOR_NUMBER_MAX=115;
	
	// 指纹显示
	public static final int ALARM_SHOW_FINGER=111;
	
	// 已经预定
	public static final int ALARM_PRODUCT_ORDERED=114;
	
	// 连接服务器错误
	public static final int ALARM_LINK_SERVER_FAIL = 119; 
	
	// EMM产品超过卡额度导致节目受限
	public static final int ALARM_ORDER_LIMIT  = 112; 
	
	/**
	 * UDRMEvtManager routes by value alone. Every code below COMMAND_MSG_BASE goes to
	 * receiveAlarmEvent, so alarm codes must stay under 300. COMMAND_EMAIL shares the value 300
	 * with COMMAND_MSG_BASE, so it is routed as a command and reaches listeners with a null
	 * object.
	 */
	public static final int ALARM_PROGRAM_PROTECT_BYDRM = 120;
	
	// 智能卡锁卡
	public static final int ALARM_SECURE_CHIPSET_LOCK = 121;

	//智能卡解锁
	public static final int ALARM_SECURE_CHIPSET_UNLOCK = 122;
	
	//服务器其它错误
	public static final int ALARM_SERVOTHER = 123; 
	
	// 普通事件消息基类
	public final static int COMMAND_MSG_BASE = 300;
	// 指纹显示
	public final static int COMMAND_FINGERPRINT = 301;
	// 指纹隐藏
	public static final int COMMAND_FINGERPRINT_HIDE = 302; 
	// 消息显示
	public static final int COMMAND_SHOW_OSD = 303;
	// 消息隐藏
	public static final int COMMAND_HIDE_OSD = 304;
	// 分时事件购买即购预览时间提示
	public static final int COMMAND_IPPV_NOTIFY = 305;
	// 分事件，购买即点时间提示
	public static final int COMMAND_PPT_NOTIFY = 306;
	// 分事件，购买即点时，规定时间内未会收看，消息通知CA退款.
	public final static int COMMAND_IPPV_CANCEL = 307;
	// 即购预览，如果规定时间内没有购买，消息通知CA退款
	public final static int COMMAND_PPT_CANCEL = 308;

	// 新邮件
	public final static int COMMAND_EMAIL = 300;
	//升级相关信息
	public static final int COMMAND_OTA_INFO = 309;
}
