/*
 * Maps a numeric status code to a readable message string for display, with no state, so it can be
 * called from anywhere. The codes fall into 3000xx, 3002xx and 3005xx groups. Several codes share
 * one text through fall-through cases. Any code that is not listed gives an empty string rather
 * than null.
 */
package com.dorteren.lyl.ucs;

public final class MessageHelper {

	/**
	 * Returns the text for a code. For example, getMessage(300009) hits its own case, while
	 * getMessage(0) matches nothing and returns the initial empty value, so callers should test
	 * isEmpty rather than null.
	 */
	public static String getMessage(int code) {
		// This is the result when no case matches, so the method never returns null and never
		// throws for an unknown code.
		String message = "";
		switch (code) {
		// Codes 300001 to 300004 fall through to one shared text. Codes 300008 and 300010 to
		// 300012 return that same text from their own cases.
		case 300001:
		case 300002:
		case 300003:
		case 300004:
			message = "平台服务器内部错误";
			break;
		case 300005:
			message = "密码错误重试次数太多";
			break;
		case 300006:
			message = "参数不能为空";
			break;
		case 300007:
			message = "参数格式错误";
			break;
		case 300008:
			message = "平台服务器内部错误";
			break;
		case 300009:
			message = "用户名/密码错误";
			break;
		case 300010:
		case 300011:
		case 300012:
			message = "平台服务器内部错误";
			break;
		case 300013:
			message = "不支持该文件格式发送";
			break;
		case 300014:
			message = "用户ID不存在";
			break;
		case 300015:
			message = "Client状态非法";
			break;
		case 300016:
			message = "此次登录被拒绝";
			break;
		case 300017:
			message = "密文登录时Token错误";
			break;
		// The 3002xx group starts here. Gaps such as 300206, 300208 and 300209 have no case and
		// yield the empty string.
		case 300201:
			message = "连接的ConnectConfig参数没有初始化";
			break;
		case 300202:
			message = "accountSid不能为空";
			break;
		case 300203:
			message = "accountToken不能为空";
			break;
		case 300204:
			message = "ClientId不能为空";
			break;
		case 300205:
			message = "ClientPwd不能为空";
			break;
		case 300207:
			message = "账号在其它地方登录,服务器强制下线";
			break;
		case 300210:
			message = "平台服务器错误";
			break;
		case 300211:
			message = "余额不足";
			break;
		case 300212:
			message = "对方正忙";
			break;
		case 300213:
			message = "对方拒绝接听";
			break;
		case 300214:
			message = "该用户不在线";
			break;
		case 300215:
			message = "被叫号码错误";
			break;
		case 300216:
			message = "被叫号码冻结";
			break;
		case 300217:
			message = "主叫号码冻结";
			break;
		case 300218:
			message = "主叫账号过期";
			break;
		case 300219:
			message = "不能拨打自己绑定号码";
			break;
		case 300220:
			message = "呼叫请求超时";
			break;
		case 300221:
			message = "对方无人应答";
			break;
		case 300222:
			message = "对方不在线转直拨";
			break;
		case 300223:
			message = "鉴权失败，需要重新登录";
			break;
		case 300224:
			message = "未知错误";
			break;
		case 300225:
			message = "主叫挂断电话";
			break;
		case 300226:
			message = "被叫挂断电话";
			break;
		case 300227:
			message = "发送文件不能大于100M";
			break;
		case 300228:
			message = "发送文件超时";
			break;
		case 300229:
			message = "发送文件成功但反回JSON错误";
			break;
		case 300230:
			message = "网络超时，下载文件失败";
			break;
		case 300231:
			message = "消息接收者或者消息类型不能为空";
			break;
		case 300232:
			message = "消息接收者只能为数字";
			break;
		case 300233:
			message = "回拨主叫没有绑定手机号码";
			break;
		case 300234:
			message = "回拨绑定手机号码异常";
			break;
		case 300235:
			message = "回拨鉴权错误，需要重新登录";
			break;
		case 300236:
			message = "回拨IO错误";
			break;
		case 300237:
			message = "回拨请求成功但返回JSON错误";
			break;
		case 300238:
			message = "回拨请求超时";
			break;
		case 300239:
			message = "回拨平台服务器繁忙";
			break;
		case 300240:
			message = "回拨平台服务器内部错误";
			break;
		case 300241:
			message = "回拨被叫号码错误";
			break;
		case 300242:
			message = "充值后才可以拨打国际电话";
			break;
		case 300243:
			message = "回拨未知错误";
			break;
		case 300244:
			message = "消息类型冲突或不存在(自定义类型在10-29之间)";
			break;
		case 300245:
			message = "发送文件不存在或者文件不能为中文";
			break;
		case 300246:
			message = "发送消息文本过长,不能大于500";
			break;
		case 300247:
			message = "对方正在响铃";
			break;
		case 300248:
			message = "自己拒绝接听";
			break;
		case 300249:
			message = "该机器不支持视频通话";
			break;
		// Numbering jumps from 300249 to 300260, so codes 300250 to 300259 return empty.
		case 300260:
			message = "回拨寻呼不可及";
			break;
		case 300261:
			message = "回拨拒绝";
			break;
		case 300262:
			message = "回拨呼叫超时";
			break;
		case 300263:
			message = "回拨拒接或超时";
			break;
		case 300264:
			message = "回拨网络问题";
			break;
		case 300265:
			message = "回拨用户api请求挂断";
			break;
		case 300266:
			message = "回拨As错误";
			break;
		case 300267:
			message = "2G网络下进制进行回拨、直拨、智能呼叫和视频电话";
			break;
		// The 3005xx codes pair up: 300501 and 300502 share one text, and 300503 and 300504 share
		// another.
		case 300501:
		case 300502:
			message = "网络数据读取异常";
			break;
		case 300503:
		case 300504:
			message = "网络数据写入异常";
			break;
		case 300505:
			message = "服务器内部错误";
			break;
		case 300506:
			message = "连接服务器地址错误";
			break;
		case 300507:
			message = "连接服务器IO错误";
			break;
		case 300508:
			message = "连接服务器未知错误";
			break;
		}
		return message;
	}

}
