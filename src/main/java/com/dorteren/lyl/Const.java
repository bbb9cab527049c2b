/*
 * Holds app-wide constants: the image directory, a push message type, web result codes, activity
 * request codes and configuration parameter keys.
 */
package com.dorteren.lyl;

// 定制属性
public class Const {

	/* 数据文件路径 */
	public static final String IMAGE_PATH = Global.getDataPath() + "images/";

	/* 推送消息类型 */
	public static final int PUSH_MSG_ADVERTISER_ACTIVITY = 30100; // 广告主营销活动查询

	/* 返回处理Code */
	public static final int WEB_CODE_NONE = 1001; // 无刷新
	public static final int WEB_CODE_OK = 1002; // 刷新界面

	/* Activity控制命令 */
	public static final int CMD_UPDATE = 8001; // 数据下载并更新
	/**
	 * These request codes share the values 1001 and 1002 with WEB_CODE_NONE and WEB_CODE_OK, so
	 * the context of use must tell them apart.
	 */
	public static final int CMD_USER_REG = 1001; // 注册用户
	public static final int CMD_USER_ACTIVE = 1002; // 用户激活
	public static final int CMD_BIND_MOBILE = 1003; // 绑定手机号
	public static final int CMD_ORDER_PAY = 2001; // 订单支付

	/* 系统配置参数 */
	public static final String PARAM_WELCOME_DESCRIPTION = "WelcomeDescription"; // 欢迎信息中的介绍说明
	public static final String PARAM_IS_FORCE_UPDATE = "IsForceUpdate"; // 是否强迫更新
	public static final String PARAM_PRODUCT_ID = "ProductId"; // 产品ID

	public static final String PARAM_INVITE_MONEY = "InviteMonry";
	public static final String PARAM_SHARE_MONEY = "ShareMoney";
	public static final String PARAM_GIVE_MONEY = "GiveMoney";

}
