// Working replacement of the app's backend (the …/Ajax/*.ashx services) for local runs and tests:
// an HTTP server on loopback that keeps its state in memory, seeded from /lylserver/seed.json.
package lylserver;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import digicloud.DCNEH.DCNEH;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LylServer {

	private static final int APP_ID = 4;
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final long SESSION_IDLE = 20 * 60 * 1000L;
	private static final long TIME_SKEW = 10 * 60 * 1000L;
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private static final byte[] GIF = Base64.getDecoder().decode(
			"R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

	// Session ids are unique in the JVM, so an app that keeps an id from an earlier server still
	// passes the hash check of its next login.
	private static final Set<Integer> sIssued = new HashSet<Integer>();
	private static int sNextSession = 1000 + new Random().nextInt(9000);

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final Random mRandom = new Random();
	private final Map<String, List<JsonObject>> mData = new HashMap<String, List<JsonObject>>();
	private final Map<Integer, Session> mSessions = new HashMap<Integer, Session>();
	private final Map<String, String> mCodes = new HashMap<String, String>();

	private static class Session {
		long mActive;
		JsonObject mUser;
		String mVerifiedMobile;
	}

	public static LylServer start(int port) {
		try {
			return new LylServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		LylServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(server.getPort());
	}

	private LylServer(int port) throws IOException {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				LylServer.class.getResourceAsStream("/lylserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
			mData.put(e.getKey(), list);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "lylserver");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public synchronized String lastCode(String mobile) {
		return mCodes.get(mobile);
	}

	/** The push channel the account's app last bound (AddBaiduPush), "" when none. */
	public synchronized String pushChannel(String login) {
		return str(find("users", "cLogin", login), "cBChannelID");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String file = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			byte[] out;
			String type;
			if (file.endsWith(".ashx")) {
				Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
				Map<String, String> p = new HashMap<String, String>(query);
				p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				JsonObject reply;
				synchronized (this) {
					try {
						reply = dispatch(file.substring(0, file.length() - 5), query, p);
					} catch (RuntimeException e) {
						e.printStackTrace();
						reply = result(-1, "参数错误");
					}
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (file.matches(".+\\.(png|jpg|jpeg|gif)")) {
				// Pictures of products, shops and ads are all the same tiny image.
				out = file.endsWith(".gif") ? GIF : PNG;
				type = file.endsWith(".gif") ? "image/gif" : "image/png";
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			if (ex.getRequestHeaders().getFirst("Cookie") == null) {
				ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + Long.toHexString(mRandom.nextLong()) + "; path=/; HttpOnly");
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null) return map;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String name = i < 0 ? pair : pair.substring(0, i);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private JsonObject dispatch(String file, Map<String, String> q, Map<String, String> p) {
		String action = p.containsKey("action") ? p.get("action") : "";
		String key = file + "/" + action.toLowerCase();
		long now = System.currentTimeMillis();
		if (key.equals("dccdmobileinterface/getsvrtime")) {
			JsonObject r = result(0, "");
			r.addProperty("Time", format(now));
			return r;
		}
		String time = q.containsKey("Time") ? q.get("Time") : p.get("Time");
		Integer sid = q.containsKey("Session") ? Integer.valueOf(q.get("Session")) : null;
		if (!checkHash(sid, time, q.containsKey("Hash") ? q.get("Hash") : p.get("Hash"), now)) {
			return result(-101, "校验失败");
		}
		if (key.equals("dccdmobileinterface/login")) return login(p, time, now);

		Session s = sid == null ? null : mSessions.get(sid);
		if (s != null && now - s.mActive > SESSION_IDLE) {
			mSessions.remove(sid);
			s = null;
		}
		if (s != null) s.mActive = now;
		// The register screens and the card recharge run before any user login.
		boolean open = file.equals("dccduserregister") || key.equals("dccdwebmanage/lylrecharge")
				|| key.equals("dccdmobileinterface/logout");
		if (s == null && !open) return result(-102, "请登录");
		if (key.equals("dccdmobileinterface/userlogin")) return userLogin(s, p, time);
		if (key.equals("dccdmobileinterface/checksession")) return result(0, "");
		JsonObject u = s == null ? null : s.mUser;
		if (u == null && !open) return result(-102, "请登录");

		switch (key) {
		case "dccdmobileinterface/logout":
			if (u != null) {
				u.addProperty("cBChannelID", "");
				u.addProperty("cBUserID", "");
				s.mUser = null;
			}
			return result(0, "退出成功");
		case "dccdmobileinterface/updateuser":
			return updateUser(s, u, p);
		case "dccdmobileinterface/getcontact":
			return getContact(u, p);
		case "dccdmobileinterface/getcommon":
			return getCommon(p);
		case "dccdmobileinterface/addbaidupush":
			u.addProperty("cBChannelID", p.get("cBChannelID"));
			u.addProperty("cBUserID", p.get("cBUserID"));
			return result(0, "");
		case "dccducsrestmanage/get":
			return rows(Collections.singletonList(ucsClient(u)), 1);
		case "dccduserregister/ac":
			return sendMobileCode(u, p.get("Key"));
		case "dccduserregister/cc":
			if (!checkCode(p.get("Key"), p.get("Code"))) return result(-1, "验证码错误");
			if (s != null) s.mVerifiedMobile = p.get("Key");
			return result(0, "验证成功");
		case "dccduserregister/rn":
			return register(p);
		case "dccduserregister/s":
			return sendActiveCode(p);
		case "dccduserregister/a":
			return activate(p);
		case "dccduserregister/sendcode":
			return sendPasswordCode(p);
		case "dccduserregister/repaw":
			return resetPassword(p);
		case "dccdcontactmanage/add":
			return addContacts(u, p.get("DetailData"));
		case "dccdcontactmanage/getlist":
			return rows(filter("contacts", "iUserID", str(u, "iUserID"), "iContactID", p.get("iContactID")), -1);
		case "dccduserordermanage/lylgivemoney":
			return giveMoney(u, p, "bGiveMoney", "1", "您已领取过注册赠送的话费");
		case "dccduserordermanage/lylsharemoney":
			return giveMoney(u, p, "dShareDate", format(now).substring(0, 8), "今天已领取过分享奖励，每天一次");
		case "dccduserordermanage/lylrecharge":
			return recharge(u, p.get("cPassword"));
		case "dccdwebmanage/lylrecharge":
			JsonObject target = find("users", "cMobileNO", p.get("cMobile"));
			if (target == null) return result(-1, "该手机号码还没有注册聊意聊");
			return recharge(target, p.get("cPassword"));
		case "dccdwebmanage/getproductparamlist":
			return rows(filter("productParams", "iProductID", p.get("iProductID")), -1);
		case "dccdwebmanage/serviceopen":
			return serviceOpen(u, p);
		case "dccdadmanage/getproductlist":
			return getProductList(u, p);
		case "dccdadmanage/getproductdetail":
			return rows(products(u, filter("products", "iProductID", p.get("iProductID"))), -1);
		case "dccdadmanage/getadvertiserdetail":
			return rows(filter("advertisers", "iAdvertiserID", p.get("iAdvertiserID")), -1);
		case "dccdadmanage/adpcoadd":
			return addFavor(u, p.get("iRefID"));
		case "dccdadmanage/adcodelete":
			List<JsonObject> favors = filter("favors", "iUserID", str(u, "iUserID"), "iCollectID", p.get("iCollectID"));
			if (favors.isEmpty()) return result(-1, "收藏不存在");
			mData.get("favors").removeAll(favors);
			return result(0, "取消收藏成功");
		case "dccdadmanage/getadlist":
			return rows(filter("ads", "cPositionCode", p.get("cPositionCode")), -1);
		case "dccdusersettingmanage/getlist":
			return rows(filter("settings", "iUserID", str(u, "iUserID"), "iType", p.get("iType")), -1);
		case "dccdusersettingmanage/add":
		case "dccdusersettingmanage/update":
			return saveSetting(u, p, key.endsWith("add"));
		case "dccdusermanage/updatepassword":
			if (!str(u, "cPassword").equals(p.get("cOldPassword"))) return result(-1, "旧密码错误");
			if (!validPassword(p.get("cPassword"))) return result(-1, "请输入8到30个字符的数字与字母组合的密码");
			u.addProperty("cPassword", p.get("cPassword"));
			return result(0, "修改密码成功");
		default:
			return result(-1, "未知的操作：" + action);
		}
	}

	// Hash = RequestParams.hash(app id, key, session, Time). Without a Session in the query the
	// app signs with 0 or with the last session it was given.
	private boolean checkHash(Integer sid, String time, String hash, long now) {
		if (time == null || hash == null) return false;
		try {
			if (Math.abs(new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() - now) > TIME_SKEW) return false;
		} catch (Exception e) {
			return false;
		}
		if (sid != null) return hash.equalsIgnoreCase(RequestParams.hash(APP_ID, APP_KEY, sid, time));
		if (hash.equalsIgnoreCase(RequestParams.hash(APP_ID, APP_KEY, 0, time))) return true;
		synchronized (sIssued) {
			for (int id : sIssued) {
				if (hash.equalsIgnoreCase(RequestParams.hash(APP_ID, APP_KEY, id, time))) return true;
			}
		}
		return false;
	}

	// Data = AES(androidId|appId) keyed with Time.
	private JsonObject login(Map<String, String> p, String time, long now) {
		String device = decrypt(p.get("Data"), time);
		if (device == null || !device.endsWith("|" + APP_ID)) return result(-101, "校验失败");
		int id;
		synchronized (sIssued) {
			id = sNextSession++;
			sIssued.add(id);
		}
		Session s = new Session();
		s.mActive = now;
		mSessions.put(id, s);
		JsonObject r = result(0, "");
		r.addProperty("Session", id);
		r.addProperty("Time", (int) (now / 1000));
		r.addProperty("Hash", RequestParams.hash(APP_ID, APP_KEY, id, time));
		r.addProperty("clientVer", intParam(p, "ClientVer", 0));
		r.addProperty("clientUrl", "");
		r.addProperty("forceUpdate", 0);
		r.addProperty("updateContent", "");
		return r;
	}

	// cLogin is the mobile or the login name; cPassword is AES keyed with the request's Time.
	private JsonObject userLogin(Session s, Map<String, String> p, String time) {
		String login = p.containsKey("cLogin") ? p.get("cLogin").trim() : "";
		JsonObject u = login.isEmpty() ? null : find("users", "cMobileNO", login);
		if (u == null) {
			for (JsonObject x : mData.get("users")) {
				if (u == null && str(x, "cLogin").equalsIgnoreCase(login)) u = x;
			}
		}
		if (u == null || !str(u, "cPassword").equals(decrypt(p.get("cPassword"), time))) {
			return result(-1, "用户帐号或密码错误");
		}
		s.mUser = u;
		JsonObject r = result(0, "登录成功");
		for (String f : new String[] { "iUserID", "cUserChiName", "cNickname", "cStatus", "cMobileNO" }) {
			r.addProperty(f, str(u, f));
		}
		r.addProperty("iOrgID", intParam(p, "iOrgID", 0));
		r.addProperty("cFileUrl", "");
		r.addProperty("cFileName", "");
		r.add("CompanyList", new JsonArray());
		return r;
	}

	private static String decrypt(String text, String key) {
		try {
			return text == null ? null : DCNEH.getAESDecryptStr(text, key);
		} catch (Exception e) {
			return null;
		}
	}

	private JsonObject updateUser(Session s, JsonObject u, Map<String, String> p) {
		String mobile = p.get("cMobileNO");
		if (mobile == null || !mobile.equals(s.mVerifiedMobile)) return result(-1, "请先验证手机号码");
		JsonObject other = find("users", "cMobileNO", mobile);
		if (other != null && other != u) return result(-1, "该手机号码已被其他帐号绑定");
		u.addProperty("cMobileNO", mobile);
		return result(0, "保存成功");
	}

	private JsonObject ucsClient(JsonObject u) {
		if (str(u, "cUCSClientNumber").isEmpty()) {
			u.addProperty("cUCSClientNumber", String.format("6%013d", u.get("iUserID").getAsLong()));
			u.addProperty("cUCSClientPwd", Integer.toHexString(0x10000000 + mRandom.nextInt(0x70000000)));
		}
		JsonObject c = new JsonObject();
		c.addProperty("cUCSClientNumber", str(u, "cUCSClientNumber"));
		c.addProperty("cUCSClientPwd", str(u, "cUCSClientPwd"));
		c.addProperty("cMobileNO", str(u, "cMobileNO"));
		c.addProperty("fBalance", num(u, "fBalance"));
		return c;
	}

	private JsonObject getContact(JsonObject u, Map<String, String> p) {
		String keyword = p.containsKey("keyword") ? p.get("keyword").trim() : "";
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : filter("contacts", "iUserID", str(u, "iUserID"))) {
			if (str(c, "cName").contains(keyword) || str(c, "cMobile").contains(keyword) || str(c, "cPhone").contains(keyword)) {
				list.add(c);
			}
		}
		return page(list, p);
	}

	private JsonObject getCommon(Map<String, String> p) {
		String code = p.containsKey("SettingCode") ? p.get("SettingCode") : "";
		List<JsonObject> list;
		if (code.equals("Mobile_AD_ActivityList")) {
			list = mData.get("activities");
		} else if (code.equals("Mobile_AD_ActivityDetail")) {
			list = filter("activities", "iActivityID", p.get("ActivityId"));
		} else {
			return result(-1, "未知的设置：" + code);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : list) out.add(withAdvertiser(a));
		return page(out, p);
	}

	// Products and activities carry their shop's name, phones, location and position.
	private JsonObject withAdvertiser(JsonObject item) {
		JsonObject o = item.deepCopy();
		JsonObject a = find("advertisers", "iAdvertiserID", str(item, "iAdvertiserID"));
		o.addProperty("cAdvertiserName", str(a, "cUserChiName"));
		for (String f : new String[] { "cMobileNO", "cTelNo", "cLocation" }) o.addProperty(f, str(a, f));
		o.addProperty("fLatitude", num(a, "fLatitude"));
		o.addProperty("fLongitude", num(a, "fLongitude"));
		return o;
	}

	private List<JsonObject> products(JsonObject u, List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject pr : list) {
			JsonObject o = withAdvertiser(pr);
			List<JsonObject> f = filter("favors", "iUserID", str(u, "iUserID"), "iRefID", str(pr, "iProductID"));
			o.addProperty("iCollectID", f.isEmpty() ? 0 : f.get(0).get("iCollectID").getAsInt());
			out.add(o);
		}
		return out;
	}

	// IsCollect=1 lists the user's favourites, newest first.
	private JsonObject getProductList(JsonObject u, Map<String, String> p) {
		List<JsonObject> list = mData.get("products");
		if ("1".equals(p.get("IsCollect"))) {
			list = new ArrayList<JsonObject>();
			List<JsonObject> favors = filter("favors", "iUserID", str(u, "iUserID"));
			for (int i = favors.size() - 1; i >= 0; i--) {
				list.addAll(filter("products", "iProductID", str(favors.get(i), "iRefID")));
			}
		}
		return page(products(u, list), p);
	}

	private JsonObject addFavor(JsonObject u, String productId) {
		if (find("products", "iProductID", productId) == null) return result(-1, "商品不存在");
		List<JsonObject> list = filter("favors", "iUserID", str(u, "iUserID"), "iRefID", productId);
		if (list.isEmpty()) {
			JsonObject f = new JsonObject();
			f.addProperty("iCollectID", nextId("favors", "iCollectID"));
			f.addProperty("iUserID", u.get("iUserID").getAsInt());
			f.addProperty("iRefID", Integer.parseInt(productId));
			mData.get("favors").add(f);
			list = Collections.singletonList(f);
		}
		JsonObject r = rows(list, -1);
		r.addProperty("Msg", "收藏成功");
		return r;
	}

	private JsonObject sendMobileCode(JsonObject u, String mobile) {
		if (!isMobile(mobile)) return result(-1, "手机号码格式不正确");
		JsonObject other = find("users", "cMobileNO", mobile);
		if (other != null && other != u) return result(-1, "该手机号码已被注册");
		sendCode(mobile);
		return result(0, "验证码已发送");
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = p.get("cMobileNO");
		if (!isMobile(mobile)) return result(-1, "手机号码格式不正确");
		if (find("users", "cMobileNO", mobile) != null || find("users", "cLogin", p.get("cLogin")) != null) {
			return result(-1, "该手机号码已被注册");
		}
		if (!validPassword(p.get("cPassword"))) return result(-1, "请输入8到30个字符的数字与字母组合的密码");
		if (!checkCode(mobile, p.get("cAuthCode"))) return result(-1, "验证码错误");
		mCodes.remove(mobile);
		// The code proved the mobile, so the new account is active at once.
		JsonObject u = new JsonObject();
		u.addProperty("iUserID", nextId("users", "iUserID"));
		u.addProperty("cLogin", p.get("cLogin"));
		u.addProperty("cUserChiName", p.get("cUserChiName"));
		u.addProperty("cNickname", "");
		u.addProperty("cMobileNO", mobile);
		u.addProperty("cEmail", "");
		u.addProperty("cPassword", p.get("cPassword"));
		u.addProperty("cStatus", "Y");
		u.addProperty("fBalance", 0.0);
		mData.get("users").add(u);
		return result(0, "注册成功");
	}

	private JsonObject sendActiveCode(Map<String, String> p) {
		JsonObject u = find("users", "iUserID", p.get("iUserID"));
		if (u == null) return result(-1, "用户不存在");
		if (!"N".equals(str(u, "cStatus"))) return result(-1, "该帐号已激活");
		if (!isMobile(str(u, "cMobileNO"))) return result(-1, "该帐号没有登记手机号码");
		sendCode(str(u, "cMobileNO"));
		return result(0, "激活码已发送到" + mask(str(u, "cMobileNO")));
	}

	private JsonObject activate(Map<String, String> p) {
		JsonObject u = find("users", "iUserID", p.get("iUserID"));
		if (u == null) return result(-1, "用户不存在");
		if (!checkCode(str(u, "cMobileNO"), p.get("cAuditCode"))) return result(-1, "激活码错误，请重新输入");
		mCodes.remove(str(u, "cMobileNO"));
		u.addProperty("cStatus", "Y");
		return result(0, "激活成功");
	}

	// The account is named by cMobileNO, cEmail or cLoginName.
	private JsonObject accountOf(Map<String, String> p) {
		if (p.containsKey("cMobileNO")) return find("users", "cMobileNO", p.get("cMobileNO"));
		if (p.containsKey("cEmail")) return find("users", "cEmail", p.get("cEmail"));
		JsonObject u = find("users", "cLogin", p.get("cLoginName"));
		return u != null ? u : find("users", "cMobileNO", p.get("cLoginName"));
	}

	private JsonObject sendPasswordCode(Map<String, String> p) {
		JsonObject u = accountOf(p);
		if (u == null) return result(-1, "该帐号不存在");
		if (!isMobile(str(u, "cMobileNO"))) return result(-1, "该帐号没有绑定手机号码，无法找回密码");
		sendCode(str(u, "cMobileNO"));
		return result(0, "验证码已发送到手机" + mask(str(u, "cMobileNO")) + "，请查收");
	}

	private JsonObject resetPassword(Map<String, String> p) {
		JsonObject u = accountOf(p);
		if (u == null) return result(-1, "该帐号不存在");
		if (!checkCode(str(u, "cMobileNO"), p.get("cCode"))) return result(-1, "验证码错误");
		if (!validPassword(p.get("cNPwd"))) return result(-1, "请输入8到30个字符的数字与字母组合的密码");
		mCodes.remove(str(u, "cMobileNO"));
		u.addProperty("cPassword", p.get("cNPwd"));
		return result(0, "密码重置成功，请使用新密码登录");
	}

	// Records are joined by char31 "," char31; fields by char31: name, mobile, phone, then fax,
	// organisation, email and address in the full form.
	private JsonObject addContacts(JsonObject u, String detail) {
		int count = 0;
		String sep = String.valueOf((char) 31);
		for (String record : (detail == null ? "" : detail).split(sep + "," + sep)) {
			String[] f = record.split(sep, -1);
			String name = f[0].trim(), mobile = field(f, 1), phone = field(f, 2);
			if (mobile.isEmpty() && phone.isEmpty()) continue;
			JsonObject c = new JsonObject();
			c.addProperty("iContactID", nextId("contacts", "iContactID"));
			c.addProperty("iUserID", u.get("iUserID").getAsInt());
			c.addProperty("cName", name.isEmpty() ? (mobile.isEmpty() ? phone : mobile) : name);
			c.addProperty("cMobile", mobile);
			c.addProperty("cPhone", phone.equals(mobile) && isMobile(mobile) ? "" : phone);
			c.addProperty("bIsEdit", 1);
			c.addProperty("cEmail", field(f, 5));
			for (String e : new String[] { "dBirthday", "cDepartment", "cDuty", "cQQ", "cWeibo", "cProvinceName", "cCityName", "cDistrictName" }) {
				c.addProperty(e, "");
			}
			c.addProperty("cAddress", field(f, 6));
			c.addProperty("cFax", field(f, 3));
			c.addProperty("cCompany", field(f, 4));
			mData.get("contacts").add(c);
			count++;
		}
		if (count == 0) return result(-1, "没有可导入的联系人");
		return result(0, "成功导入" + count + "个联系人");
	}

	private static String field(String[] f, int i) {
		return i < f.length && !f[i].equals("null") ? f[i].trim() : "";
	}

	// flag holds the value that marks the reward as taken (once ever, or once a day).
	private JsonObject giveMoney(JsonObject u, Map<String, String> p, String flag, String value, String takenMsg) {
		if (value.equals(str(u, flag))) return result(-1, takenMsg);
		double money = Double.parseDouble(p.get("cMoney"));
		if (money <= 0) return result(-1, "金额错误");
		u.addProperty(flag, value);
		addBalance(u, money);
		return result(0, "成功获得" + money + "元话费");
	}

	// A card works once, for the account it is charged to.
	private JsonObject recharge(JsonObject u, String password) {
		JsonObject card = find("cards", "cPassword", password);
		if (card == null) return result(-1, "充值卡密码错误");
		if (card.has("iUsedBy")) return result(-1, "该充值卡已经使用过了");
		card.addProperty("iUsedBy", u.get("iUserID").getAsInt());
		card.addProperty("dUsed", format(System.currentTimeMillis()));
		addBalance(u, num(card, "fValue"));
		return result(0, "充值成功，充值金额" + num(card, "fValue") + "元");
	}

	private static void addBalance(JsonObject u, double money) {
		u.addProperty("fBalance", Math.round((num(u, "fBalance") + money) * 100) / 100.0);
	}

	private JsonObject serviceOpen(JsonObject u, Map<String, String> p) {
		List<JsonObject> params = filter("productParams", "iProductID", p.get("iProductID"), "iID", p.get("iParamID"));
		if (params.isEmpty()) return result(-1, "充值产品不存在");
		int length = intParam(p, "iLength", 1);
		if (length < 1) return result(-1, "购买数量错误");
		JsonObject pp = params.get(0);
		JsonObject order = new JsonObject();
		order.addProperty("iID", 100001 + mData.get("orders").size());
		order.addProperty("cTitle", "聊意聊" + str(pp, "cPayTypeDesc"));
		order.addProperty("fTotalMoney", Math.round(num(pp, "fPrice") * length * 100) / 100.0);
		order.addProperty("iUserID", u.get("iUserID").getAsInt());
		order.addProperty("iParamID", pp.get("iID").getAsInt());
		order.addProperty("iLength", length);
		order.addProperty("iStatus", 0);
		mData.get("orders").add(order);
		JsonObject r = result(0, "订单已创建");
		for (String f : new String[] { "iID", "cTitle", "fTotalMoney" }) r.add(f, order.get(f));
		return r;
	}

	// Add and Update both answer the saved row; Add of an existing iType/iValue1 updates it.
	private JsonObject saveSetting(JsonObject u, Map<String, String> p, boolean add) {
		String uid = str(u, "iUserID");
		List<JsonObject> list = add ? filter("settings", "iUserID", uid, "iType", p.get("iType"), "iValue1", p.get("iValue1"))
				: filter("settings", "iUserID", uid, "iSettingID", p.get("iSettingID"));
		if (list.isEmpty() && !add) return result(-1, "设置不存在");
		JsonObject st;
		if (list.isEmpty()) {
			st = new JsonObject();
			st.addProperty("iSettingID", nextId("settings", "iSettingID"));
			st.addProperty("iUserID", Integer.parseInt(uid));
			st.addProperty("iType", Integer.parseInt(p.get("iType")));
			st.addProperty("iValue1", Integer.parseInt(p.get("iValue1")));
			mData.get("settings").add(st);
		} else {
			st = list.get(0);
		}
		st.addProperty("cValue2", p.containsKey("cValue2") ? p.get("cValue2") : "");
		JsonObject r = rows(Collections.singletonList(st), -1);
		r.addProperty("Msg", "保存成功");
		return r;
	}

	private void sendCode(String mobile) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	private boolean checkCode(String mobile, String code) {
		return code != null && mobile != null && code.trim().equals(mCodes.get(mobile));
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	private static boolean validPassword(String s) {
		return s != null && s.matches("(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{8,30}");
	}

	private static String mask(String mobile) {
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
	}

	private static JsonObject result(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Result", code);
		r.addProperty("Msg", msg);
		return r;
	}

	// total < 0 means the size of the list.
	private static JsonObject rows(List<JsonObject> list, int total) {
		JsonObject r = result(0, "");
		r.addProperty("total", total < 0 ? list.size() : total);
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o);
		r.add("rows", a);
		return r;
	}

	// Sorted by "sort"/"order" when given, then page "page" of "rows" rows (all rows without it).
	private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>(all);
		final String sort = p.get("sort");
		if (sort != null && !sort.isEmpty()) {
			Comparator<JsonObject> c = Comparator.comparingDouble(o -> num(o, sort));
			list.sort("desc".equalsIgnoreCase(p.get("order")) ? c.reversed() : c);
		}
		int size = intParam(p, "rows", 0);
		if (size > 0) {
			int from = Math.min(list.size(), (Math.max(1, intParam(p, "page", 1)) - 1) * size);
			list = list.subList(from, Math.min(list.size(), from + size));
		}
		return rows(list, all.size());
	}

	// Rows of a table whose fields equal the given name/value pairs (compared as text).
	private List<JsonObject> filter(String table, String... nameValues) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		next: for (JsonObject o : mData.get(table)) {
			for (int i = 0; i < nameValues.length; i += 2) {
				if (nameValues[i + 1] == null || !matches(o.get(nameValues[i]), nameValues[i + 1])) continue next;
			}
			out.add(o);
		}
		return out;
	}

	private JsonObject find(String table, String name, String value) {
		List<JsonObject> list = filter(table, name, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private static boolean matches(JsonElement e, String value) {
		if (e == null || e.isJsonNull()) return false;
		if (e.getAsJsonPrimitive().isNumber()) {
			try {
				return e.getAsDouble() == Double.parseDouble(value);
			} catch (NumberFormatException ex) {
				return false;
			}
		}
		return !value.isEmpty() && e.getAsString().equals(value);
	}

	private int nextId(String table, String field) {
		int max = 0;
		for (JsonObject o : mData.get(table)) max = Math.max(max, o.get(field).getAsInt());
		return max + 1;
	}

	private static String str(JsonObject o, String f) {
		return o == null || !o.has(f) || o.get(f).isJsonNull() ? "" : o.get(f).getAsString();
	}

	private static double num(JsonObject o, String f) {
		return o == null || !o.has(f) || o.get(f).isJsonNull() ? 0 : o.get(f).getAsDouble();
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		String v = p.get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
	}
}
