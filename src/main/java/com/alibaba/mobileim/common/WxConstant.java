/*
 * Holds the protocol constants of a mobile IM client: charset, login result codes, settings keys,
 * offline message operations, cloud message types, app IDs, and enums for input, online, login,
 * environment, password, token and message-business types. Each enum stores a numeric wire code.
 * getValue() returns that code, and a static valueOf(int) or valueOf(byte) maps a code back to a
 * constant. These overloads sit beside the compiler-generated valueOf(String). Unknown codes are
 * handled in one of two ways. WXInputState, WXPwdType and WXAppTokenType throw. WXOnLineState,
 * WXLoginState, WXEnvType, SERVER_ACTION_CODE and MsgBizType fall back to a fixed default.
 */
package com.alibaba.mobileim.common;

/**
 * 网络常量定义类<br>
 */
public class WxConstant {


	/**
	 * Charset name in the form expected by String.getBytes(String) and new String(byte[], String).
	 */
	public static final String DEFAULT_ENCODE = "UTF-8";

	public static final byte DEV_TYPE = 82;
	/** 版本升级更新用到的key（与服务端协议的key） */
	public interface UpdateAppData{
		/** 灰度跟踪 */
		public static final String KEY_TRACK = "track";
		/** 是否需要更新session */
		public static final String KEY_SESSION = "renewal_session";
        /** 连接状态 */
        public static final String KEY_CONNECT_STATUS = "connstatus";
		/** 降级H5 */
		public static final String KEY_DEGRADE2H5 = "key_degrade2H5";
        public static final String KEY_CHANNEL_USE = "ChannelUsed";
    }

	/** 登录结果码 */
	public static class LOGONTYPE {
		/** 登录成功 */
		public final static int LOGON_OK = 0;
		/** 用户名错误 */
		public final static int LOGON_FAIL_INVALIDUSER = 1;
		/** 密码错误 */
		public final static int LOGON_FAIL_INVALIDPWD = 2;
		/** 旺号被禁用 */
		public final static int LOGON_FAIL_WANGHAO_PROHIBITED = 7;
		/** 淘宝ID被禁用 */
		public final static int LOGON_FAIL_ENUID_DISABLED = 16;
		/** 不支持旺号 */
		public final static int LOGON_FAIL_NOT_SUPPORT = 10;
		/** 客户端版本过低 */
		public final static int LOGON_FAIL_OLD_VERSION = 34;
		/** 该天猫手机已经被绑定 */
		public final static int LOGON_FAIL_TB_PHONE_USED = 36;
		/** 需要二次验证 */
		public final static int LOGON_FAIL_NEED2NDAUTH = 33;
		/** 需要验证码 */
		public final static int LOGON_FAIL_NEEDAUTHCHECK = 32;
		/** 无淘宝手机 */
		public final static int LOGON_FAIL_NO_TB_PHONE = 35;
		/** 验证码输入错误 */
		public static final int LOGIN_FAIL_WRONG_AUTH = 39;
		/** 不适合登陆当前服务器 */
		public static final int LOGON_FAIL_NOT_FIT_SERVER = 37;
		/** 需要登录后验证码 */
		public final static int LOGIN_FAIL_NEED_AUTH = 38;
		/** rid错误 */
		public final static int LOGIN_FAIL_RID = 24;
		/** token失效 */
		public final static int LOGIN_FAIL_TOKEN_INVALID = 78;
		/**需要选择其中的一个登录*/
		public final static int LOGIN_FAIL_MULTIPLE_ACCOUNT = 244;
		/** trustToken失效 */
		public static final int LOGON_FAIL_TRUSTTOKEN_EXPIRED = 18;
		/** 客户端参数非法 */
		public static final int LOGON_FAIL_INVALIDPARAM = -6;
		/** 服务器无效 */
		public static final int LOGON_FAIL_INVALIDSERVER = 6;
		/** 无权限 */
		public static final int LOGON_FAIL_NOAUTHORITY = 4;
		/** ID过多 */
		public static final int LOGON_FAIL_TOOMANYID = 5;
		/** 手机号未绑定 */
		public static final int LOGON_FAIL_MOBILE_NOTBIND = 15;
		/** 手机号未激活 */
		public static final int LOGON_FAIL_MOBILE_NOTACTIVE = 14;
		/** 长ID未绑定 */
		public static final int LOGON_FAIL_LONGID_NOTBIND = 11;
		/** 长ID被禁用 */
		public static final int LOGON_FAIL_LONGID_PROHIBITED = 8;
		/** 无效旺号 */
		public static final int LOGON_FAIL_INVALID_WANGHAO = 9;
		/** 子账号已暂停 */
		public static final int LOGON_FAIL_CHILD_ACCOUNT_PAUSED = 23;
		/** 子账号已停用 */
		public static final int LOGON_FAIL_CHILD_ACCOUNT_STOPED = 22;
		/** 子账号已过期 */
		public static final int LOGON_FAIL_CHILD_ACCOUNT_EXPIRED = 21;
		/** 虚拟子账号被稽核 */
		public static final int LOGON_FAIL_CTU_PROHIBITED = 31;
		/** 用户的旺号已经被其他用户绑定*/
		public static final int LOGON_FAIL_OTHER_BINDED = 12;
		/** 已被其他用户添加 */
		public final static int LOGON_FAIL_OTHER_ADDEDLIST = 13;
		/** 密码错误，需要进行验证*/
		public static final int LOGON_FAIL_INVALIDPWD_NEEDAUTHCHECK = 40;
		/** 密码为空*/
		public static final int LOGON_FAIL_EMPTY_PWD = 41;
		/** 账号为空*/
		public static final int LOGON_FAIL_EMPTY_ACCOUNT = 42;
		/** 已弃用 */
		@Deprecated
		public static final int LOGON_FAIL_SYSBLOCK = 3;
		/**请求超时*/
		public static final int LOGIN_FAIL_TIME_OUT = -2;
		/**无效的sso*/
		public static final int LOGIN_FAIL_INVALIDSSO = -3;
		/**需要绑定旺号*/
		public static final int LOGIN_FAIL_UNBIND = -4;
		/**被其他手机登陆踢下线*/
		public static final int LOGOUT_BY_OTHER = -5;
		/**登陆失败，未知原因*/
		public static final int LOGON_FAIL_UNKNOWN = 254;
		/**登出失败，未知原因*/
		public static final int LOGOFF_FAIL_UNKNOWN = 255;
		/**登出成功*/
		public static final int LOGOFF_OK = 250;


		/** 当前端口不支持异步登录 */
		public static final int LOGIN_FAIL_WAP_NOT_SUPPORT = 259;
		/** 无网络连接 */
		public static final int LOGIN_FAIL_NET_NULL = 258;
		/** 同一个用户已经登录了，不能再重复登录*/
		public static final int LOGIN_FAIL_OTHER_ALREADY_LOGIN = 261;
		/**自动登录获取密文key失败*/
		public static final int LOGIN_FAIL_GET_PREFIX_FAILED = 262;
		/** ssotoken非法，需要更换*/
		public static final int LOGON_FAIL_SSOTOKEN_INVALID_PARAMETER = 128;
	}

	/**
	 * 客户端输入状态枚举
	 */
	public enum WXInputState {

		/** 输入停止（无状态） */
		inputStop(0),

		/** 文本状态 */
		inputText(1),

		/** 音频状态 */
		inputAudio(2),

		/** 图片状态 */
		inputPicture(4),

		/** 视频状态 */
		inputVideo(3);

		/**
		 * Numeric code for the wire. It differs from ordinal(): inputVideo (3) is declared after
		 * inputPicture (4), so their ordinals are 4 and 3.
		 */
		private final int value;

		/**
		 * Each constant passes its code here once, when the enum class is initialised.
		 */
		WXInputState ( int value ) {
			this.value = value;
		}

		/**
		 * Use this rather than ordinal() when encoding. For example, inputPicture.getValue() is 4,
		 * while its ordinal() is 3.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * Overloads the generated valueOf(String) with a lookup by code, written out by hand so
		 * declaration order does not matter. For example, 3 returns inputVideo and 4 returns
		 * inputPicture.
		 */
		public static WXInputState valueOf ( int value ) {
			switch ( value ) {
			case 0:
				return WXInputState.inputStop;
			case 1:
				return WXInputState.inputText;
			case 2:
				return WXInputState.inputAudio;
			case 3:
				return WXInputState.inputVideo;
			case 4:
				return WXInputState.inputPicture;
			}
			// Any code outside 0..4, such as 5 or -1, ends here as an unchecked RuntimeException.
			// A caller decoding untrusted input has to catch it.
			throw new RuntimeException("bad input state:"+value);
		}

	}

	/**
	 * 客户端上下线状态枚举
	 */
	public enum WXOnLineState {
		/** 离线 */
		offline(0),
		/** 在线 */
		online(1),
		/** 隐身 */
		stealth(2);

		private final int state;

		WXOnLineState ( int state ) {
			this.state = state;
		}

		public int getValue() {
			return state;
		}

		/**
		 * Unlike WXInputState, this lookup never throws. A code such as 7 or -1 goes to the
		 * default branch and is read as online, not offline.
		 */
		public static WXOnLineState valueOf ( int state ) {
			switch ( state ) {
			case 0:
				return offline;
			case 1:
				return online;
			case 2:
				return stealth;
			default:
				return online;
			}
		}
	}

	/**
	 * 客户端登录状态枚举
	 */
	public enum WXLoginState {
		/** 离线，即当前未登录的状态 */
		idle(0),
		/** 正在登录 */
		logining(1),
		/** 登录成功后状态 */
		success(2),
		/** 登录失败。 */
		fail(3);

		private final int state;

		WXLoginState ( int state ) {
			this.state = state;
		}

		public int getValue() {
			return state;
		}

		/**
		 * Codes 0..3 map one to one. Any other code, for example 9, falls to the default branch
		 * and yields success.
		 */
		public static WXLoginState valueOf ( int state ) {
			switch ( state ) {
			case 0:
				return idle;
			case 1:
				return logining;
			case 2:
				return success;
			case 3:
				return fail;
			default:
				return success;
			}
		}
	}

	/**
	 * 远程客户端环境类型枚举
	 */
	public enum WXEnvType {
		/** 线上环境 */
		online((byte) 0),
		/** 日常环境 */
		daily((byte) 1),
		/** 预发布环境 */
		pre((byte) 2);

		/**
		 * Environment code stored as a byte. The constructor takes byte, so each constant casts
		 * its literal.
		 */
		private final byte type;

		WXEnvType ( byte type ) {
			this.type = type;
		}

		public byte getValue() {
			return type;
		}
		
		/** 通用的环境判断：0线上，1日常，2预发*/
		public static WXEnvType valueOf (int type ) {
			switch ( type ) {
			case 0:
				return WXEnvType.online;
			case 1:
				return WXEnvType.daily;
			case 2:
				return WXEnvType.pre;
			default:
				return WXEnvType.online;
			}
		}
		
		/** 淘宝环境值转换：0线上，1预发，2日常*/
		public static WXEnvType valueOfTaobaoEnv (int type ) {
			switch ( type ) {
			case 0:
				return WXEnvType.online;
			case 1:
				return WXEnvType.pre;
			case 2:
				return WXEnvType.daily;
			default:
				return WXEnvType.online;
			}
		}

	}

	/**
	 * 登录密码类型枚举
	 */
	public enum WXPwdType {

		/** 密码 */
		password(0),

		/** token */
		token(1),

		/** trust-token */
		trust_token(2),

		/** havanaToken*/
		havana_token(3),

		/** 认证模式 */
		auth(0x80),
		/** SSO认证模式 */
		ssoToken(0x81);

		/**
		 * Kept as int because auth (0x80 = 128) and ssoToken (0x81 = 129) lie outside the signed
		 * byte range of -128..127.
		 */
		private final int value;

		WXPwdType ( int value ) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Covers exactly the six declared codes: 0..3, 0x80 and 0x81. Any other value, such as 4
		 * or 0x82, falls through the switch to the exception below.
		 */
		public static WXPwdType valueOf ( int value ) {
			switch ( value ) {
			case 0:
				return WXPwdType.password;
			case 1:
				return WXPwdType.token;
			case 2:
				return WXPwdType.trust_token;
			case 3:
				return WXPwdType.havana_token;
			case 0x80:
				return WXPwdType.auth;
			case 0x81:
				return ssoToken;
			}
			throw new RuntimeException("bad WXPwdType value:"+value);
		}
	}
	/**
	 * 通道类型
	 */
	public interface ChannelType {
		/** tcp通道 */
		int				TCP_CHANNEL				        = 2;
		/** 云通道 */
		int				TCMS_CHANNEL			        = 1;
	}
	
	/**
	 * AsyncCall添加ACK消息的标志位
	 */
	public interface ASYNC_CALL_ACK_FLAG {
		/** SendMsgCall发送消息 */
		int	SEND_MSG                    =  0;
		/** AckMsgCall发送消息 */
		int	ACK_MSG                     =  1;

	}

	/**
	 * 用户设置相关常量值
	 * 
	 */
	public static class CommonSettings {
		/** 用户设置项 */
		public static final String			QUERY_KEY    = "common";
		/** 提醒未读消息设置项key */
		public static final String			SETTINGS_KEY = "set";
		/** 设置push的时候特殊参数 当pc在线提醒与否 */
		public static final String PUSH_WHEN_PC_OL = "pushWwPcOL";
		/** 设置push方式，免打扰 */
		public static final String MSG_REMIND_NO_DISTURB = "msgRemindNoDisturb";
		/** pc在线不提醒 */
		public static final int NOT_PUSH_PC_ONLINE = 0;
		/** pc在线提醒 */
		public static final int PUSH_PC_ONLINE = 1;
		/** 接收消息提醒：正常提醒 */
		public static final int RECEIVE_MSG_REMIND = 0;
		/** 接收消息提醒：某段时间免打扰 */
		public static final int RECEIVE_MSG_REMIND_NO_DISTURB_SOMETIME = 1;
	}

	/**
	 * 离线消息操作方式
	 */
	public interface OfflineMsgOperation {
		/** 离线消息获取方式 */
		String GET         = "get";
		/** 离线消息反馈已收到方式 */
		String ACK_GET     = "ackGet";
		/** 私有离线消息获取方式 */
		String GET_PRIVATE = "get2";
		/** 私有离线消息反馈已收到方式 */
		String ACK_PRIVATE = "ackGet2";
	}

	/**
	 * 云消息类型
	 * 
	 */
	public static class CloudMsgType{
		/** 文本云消息标记 */
		public static final int  TEXT = 0;
		/** 透传云消息标记 */
		public static final int  PRIVATE_MSG = 1;
		/** 模板云消息标记 */
		public static final int  TEMPLATE_MSG = 2;
		/** 我的手机云消息标记 */
		public static final int  MY_DEVICE_MSG = 3;
		/** 自定义云消息 */
		public static final int CUSTOM_MSG = 4;
		/** 撤回消息 */
		public static final int WITHDRAW_MSG = 5;
		/** 富文本消息标记*/
		public static final int RICH_TEXT_FORMAT = 6;
	}
	
	public static final int MSG_TIME_OUT = 120;
	
	public static final int TIME_OUT = 10;
	
	/**
	 * Holds the same byte, 82, as DEV_TYPE at the top of the class. Code reading either constant
	 * gets an identical value.
	 */
	public static final byte DEVICE_TYPE = 82;
	
	/**
	 * Negative codes for failures that occur before or during a server exchange. Each code comes
	 * with a Chinese description in info.
	 */
	public enum SERVER_ACTION_CODE {
		/** 网络断开  */
		NET_FAIL(-1, "网络断开"),
		/** 连接断开  */
		CONNECTION_LOST(-2, "连接断开"),
		/** 连接失败  */
		CONNECTION_FAIL(-3, "连接失败"),
		/** 超时  */
		TIMEOUT(-4, "超时"),
		/** io异常  */
		IO_ERROR(-5, "IO异常"),
		/** 其它未知错误*/
		ERROR_OTHER(-6, "其它未知错误");

		/**
		 * Assigns code and info. These fields are declared after the constants, which Java allows
		 * inside an enum body.
		 */
		SERVER_ACTION_CODE(int code, String info) {
			this.code = code;
			this.info = info;
		}

		/**
		 * Maps -1..-5 to their constants. -6 and every other code, for example 0 or -7, return
		 * ERROR_OTHER, so this lookup never throws.
		 */
		public static SERVER_ACTION_CODE valueOf(int code) {
			switch ( code ) {
			case -1:
				return NET_FAIL;
			case -2:
				return CONNECTION_LOST;
			case -3:
				return CONNECTION_FAIL;
			case -4:
				return TIMEOUT;
			case -5:
				return IO_ERROR;
			default:
				return ERROR_OTHER;
			}
		}
		/**
		 * Read directly as fields, since this enum has no getters. Each constant is a single
		 * shared instance, so code and info are the same object state for every caller.
		 */
		public int code;
		public String info;
	}
	
	/**
	 * 云端同步应用ut token类型
	 */
	public enum WXAppTokenType {
		/** 云端同步  */
		cloudSync((byte) 0x14),
		/** 一次性token，用于打开web页面 */
		onceToken((byte) 0x01),
		/** 网页轻量级token */
		webToken((byte) 0x02),
		/** qn token */
		qnToken((byte) 0x16),
		/** signToken,基于hash的sign-token */
		signToken((byte) 0x0a),
		/** mtop sid */
		mtopSid((byte) 0x1F),
		/** h5 autologin需要的sid */
		h5AutoSid((byte) 0x17),
		/**sso服务需要的token*/
		ssoToken((byte) 0x20),
		/** 集成音视频token（旧） */
		wantuToken((byte) 0x23),
		/** 集成音视频转码token */
		wantuTranscodeToken((byte) 0x24),
		
		/** 集成音视频token（新） */
		videoChatToken((byte) 0x25),
		/** buc SSO token */
		bucToken((byte) 0x26);

		/**
		 * Token type code. Every declared literal lies in 0x01..0x26, so each (byte) cast keeps
		 * its numeric value.
		 */
		private byte value;

		/**
		 * Called once per constant with the byte literal given in its declaration.
		 */
		WXAppTokenType(byte value) {
			this.value = value;
		}

		/**
		 * Returns the same byte that valueOf(byte) accepts back, so getValue() followed by
		 * valueOf(byte) returns the original constant for every declared type.
		 */
		public byte getValue() {
			return value;
		}

		/**
		 * Package-private, so only code in com.alibaba.mobileim.common can call it. Switching on a
		 * byte with int case labels compiles because every label fits in a byte. For example, 0x1F
		 * returns mtopSid.
		 */
		static WXAppTokenType valueOf(byte typeValue) {
			switch (typeValue) {
				case 0x14:
					return cloudSync;
				case 0x01:
					return onceToken;
				case 0x02:
					return webToken;
				case 0x16:
					return qnToken;
				case 0x23:
					return wantuToken;
				case 0x24:
					return wantuTranscodeToken;
				case 0x25:
					return videoChatToken;
				case 0x0a:
					return signToken;
				case 0x1F:
					return mtopSid;
				case 0x17:
					return h5AutoSid;
				case 0x20:
					return ssoToken;
				case 0x26:
					return bucToken;
				default:
					// Unlisted codes such as 0x15 or a negative byte are rejected with
					// IllegalArgumentException, not a default. The message includes the signed
					// decimal value.
					throw new IllegalArgumentException("Bad app token type:" + typeValue);
			}
		}
	}

	/**
	 * 云端数据管理的key
	 */
	public interface CascConstants {
		/** 用户信息 key */
		String APPID_USER_PROPERTY = "userproperty";
		/** 动态消息 key*/
		String APPID_DYNAMIC_MSG = "dynamic_msg";
		/** 用户阅读动态消息 标记 key*/
		String APPID_READ_FLAG = "private_chat_readflag";
		/** 通用用户信息 key */
		String APPID_OPENIM_PROFILE = "openim_profile";
		/** 客户端数据 key */
         String APPID_CLIENT_DATA = "clientdata";

		/** 取 token 的类型 */
		@interface TokenType {
		}

		/** casc 调用的 appId */
		@interface AppId {
		}

		/** casc 调用的站点 */
		@interface Site {
		}
	}

	/**
	 * 业务id的定义
	 * 
	 */
	public interface APPID {
		/** 千牛id */
		int  APPID_DALDAFEN = 1;
		/** 旺信id */
		int  APPID_WANGXIN = 2;
		/** TB的身份ID */
		int  APPID_TB = 3;
		int  APPID_TAOLITE = 214128;
		/** PC身份ID */
		int APPID_PC = 6;
		int APPID_QN_ENTERPRISE = 164738;
		int APPID_MC = 147515;
		/** lx身份ID */
		int APPID_LX = 7;
		/** 天猫身份ID */
		int APPID_TM = 8;
        int APPID_DGB = 12;
		int APPID_ATM = 31;
        int APPID_MYT = 32;
        int APPID_SMT = 33;
        int APPID_SC = 34;
        int APPID_SWP = 35;
        int APPID_CT = 36;

		int APPID_HAITAO = 101;

		/**
		 * 大麦APP
		 */
		int APPID_DAMAI = 23781390;
		
	}
	
	/**
	 * 云端消息类型枚举
	 */
	public enum MsgBizType {
		/** 旺旺私信消息 */
		BIZ_WW_P2P(0x01),
		/** 旺信私信消息 */
		BIZ_WX_P2P(0x03),

		/**
		 * Default for valueOf(int): any code other than 0x01 or 0x03 resolves here.
		 */
		BIZ_WX_OTHER(0x0);

		/**
		 * Business type code. getValue() returns it; the constant's position in the declaration is
		 * not used.
		 */
		private final int type;

		/**
		 * Stores the code given with each constant; nothing else is set.
		 */
		MsgBizType(int type) {
			this.type = type;
		}

		public int getValue() {
			return type;
		}

		/**
		 * For example, 0x03 returns BIZ_WX_P2P and 0x01 returns BIZ_WW_P2P. Both 0 and an unknown
		 * code such as 0x02 return BIZ_WX_OTHER. For 0x02, getValue() on the result gives 0, not
		 * the input.
		 */
		public static MsgBizType valueOf(int bizType) {
			switch (bizType) {
				case 0x03:
					return BIZ_WX_P2P;
				case 0x01:
					return BIZ_WW_P2P;
				default:
					return BIZ_WX_OTHER;
			}
		}
	}
}
