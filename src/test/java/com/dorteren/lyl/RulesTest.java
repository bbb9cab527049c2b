/*
 * Checks the app's plain rules by calling their static helpers directly and comparing the results
 * with fixed expectations. The rules covered are phone, email and password checks, area codes and
 * area names of numbers, Chinese initials, relative Chinese dates and day arithmetic, platform
 * error messages, and the parsing of list replies into models. The area test first initialises
 * Global with the Robolectric application, and the foreground test uses that application too. Date
 * expectations for today and yesterday are built from the current clock, so they follow the run
 * date.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.DateUtils;
import com.dorteren.lyl.model.Advertiser;
import com.dorteren.lyl.model.AdvertiserActivity;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.Product;
import com.dorteren.lyl.ucs.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: input checks, number areas, initials, dates, codes, list replies. */
public class RulesTest extends AppTestBase {

	@Test
	public void mobileEmailAndPasswordFollowTheMessages() {
		assertTrue(CommValidate.isMobile("13800138000"));
		// Each case probes one edge: one digit short (10), one too many (12), a first digit other
		// than 1, a letter, a leading space, empty text and null; each must give false.
		for (String s : new String[] { "1380013800", "138001380001", "23800138000", "1380013800a", " 13800138000", "", null })
			assertFalse(s, CommValidate.isMobile(s));

		assertTrue(CommValidate.isEmail("zhang.san@example.com.cn"));
		// The rejected cases have no at sign, no local part, no domain or an inner space, and null
		// must give false rather than throw.
		for (String s : new String[] { "zhangsan", "@example.com", "zhangsan@", "zhang san@example.com", null })
			assertFalse(s, CommValidate.isEmail(s));

		// 请输入8到30个字符的数字与字母组合的密码
		assertTrue(CommValidate.checkPassword("abc12345"));
		// Upper bound: "A1" plus 28 repeats is 30 characters, the longest accepted, and the first
		// failing case below with 29 repeats is 31.
		assertTrue(CommValidate.checkPassword("A1" + "x".repeat(28)));
		// The failing cases are 7 characters, 31 characters, letters only, digits only, a space, a
		// punctuation mark and null.
		for (String s : new String[] { "abc1234", "A1" + "x".repeat(29), "abcdefgh", "12345678", "abc 12345", "abc1234!", null })
			assertFalse(s, CommValidate.checkPassword(s));
	}

	@Test
	public void areaCodeAndAreaNameOfNumbers() {
		Global.init(RuntimeEnvironment.getApplication());
		// A leading 01 or 02 gives a three-digit code (010, 020), while 0755 is taken as four
		// digits.
		assertEquals("010", CommFunc.getAreaCode("01012345678"));
		assertEquals("020", CommFunc.getAreaCode("02087654321"));
		assertEquals("0755", CommFunc.getAreaCode("075512345678"));
		// A mobile number, a number without a leading 0, a seven-digit 0 number and a three-digit
		// service number each give empty text, not null.
		for (String s : new String[] { "13800138000", "87654321", "0101234", "110" })
			assertEquals(s, "", CommFunc.getAreaCode(s));

		// mobiles by their first seven digits, landlines by the code without its 0 (PhoneArea.db)
		assertEquals("北京", CommFunc.getAreaName("13800138000"));
		assertEquals("深圳", CommFunc.getAreaName("13507551234"));
		assertEquals("上海", CommFunc.getAreaName("02112345678"));
		assertEquals("杭州", CommFunc.getAreaName("057187654321"));
		// A prefix missing from the table gives empty text, whether it is a mobile prefix, a
		// landline code or a number too short to look up.
		assertEquals("", CommFunc.getAreaName("13312345678"));
		assertEquals("", CommFunc.getAreaName("087612345678"));
		assertEquals("", CommFunc.getAreaName("12345"));
	}

	@Test
	public void firstSpellGivesTheInitial() {
		// Only the first character counts: Chinese characters give an uppercase initial, with 啊
		// (A) and 座 (Z) at the edges. Latin letters and digits come back as typed, so abc gives a
		// lowercase a, and anything else gives #, including a leading space and full-width
		// punctuation.
		String[][] cases = { { "啊", "A" }, { "蔡文", "C" }, { "陈", "C" }, { "李四", "L" }, { "欧阳", "O" },
				{ "王五", "W" }, { "张三", "Z" }, { "座", "Z" }, { "abc", "a" }, { "9号", "9" }, { "@x", "#" }, { " 张", "#" }, { "！", "#" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], CommFunc.getFirstSpell(c[0]));
	}

	@Test
	public void chineseDatesAndDayArithmetic() throws Exception {
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = DateUtils.currentDate("yyyy-MM-dd");
		String yesterday = DateUtils.format(DateUtils.addDay(new Date(), -1), "yyyy-MM-dd");
		String older = DateUtils.format(DateUtils.addDay(new Date(), -2), "yyyy-MM-dd");
		// Today's and yesterday's times show as 今天 (today) or 昨天 (yesterday) plus HH:mm, and the
		// seconds are dropped.
		assertEquals("今天 08:05", DateUtils.strToChiDate(today + " 08:05:09"));
		assertEquals("昨天 23:59", DateUtils.strToChiDate(yesterday + " 23:59:00"));
		// From two days back, and in earlier years, only month and day are left, without leading
		// zeros, so 2020-03-05 gives 3月5日.
		assertEquals(DateUtils.format(full.parse(older + " 00:00:00"), "M月d日"), DateUtils.strToChiDate(older + " 00:00:00"));
		assertEquals("3月5日", DateUtils.strToChiDate("2020-03-05 10:00:00"));
		assertEquals("12月31日", DateUtils.strToChiDate("2019-12-31 10:00:00"));
		// Text that does not parse as a date comes back unchanged.
		assertEquals("不是日期", DateUtils.strToChiDate("不是日期"));

		// addDay keeps the time and crosses month ends: 2024 is a leap year, so 28 February plus 2
		// days is 1 March, not 2 March.
		assertEquals("2024-03-01 10:20:30", DateUtils.format(DateUtils.addDay(full.parse("2024-02-28 10:20:30"), 2), "yyyy-MM-dd HH:mm:ss"));
		// Negative days go back across the year: 7 January minus 7 days is 31 December 2023.
		assertEquals("2023-12-31", DateUtils.format(DateUtils.addDay(full.parse("2024-01-07 00:00:00"), -7), "yyyy-MM-dd"));
		// 19 is the length of a yyyy-MM-dd HH:mm:ss timestamp.
		assertEquals(19, CommFunc.getCurrentDate().length());
	}

	@Test
	public void platformCodesHaveTheirMessages() {
		// Distinct codes can share one message: 300001 and 300012 here, and 300501 and 300502
		// below.
		assertEquals("平台服务器内部错误", MessageHelper.getMessage(300001));
		assertEquals("平台服务器内部错误", MessageHelper.getMessage(300012));
		assertEquals("用户名/密码错误", MessageHelper.getMessage(300009));
		assertEquals("账号在其它地方登录,服务器强制下线", MessageHelper.getMessage(300207));
		assertEquals("余额不足", MessageHelper.getMessage(300211));
		assertEquals("回拨鉴权错误，需要重新登录", MessageHelper.getMessage(300235));
		assertEquals("网络数据读取异常", MessageHelper.getMessage(300501));
		assertEquals("网络数据读取异常", MessageHelper.getMessage(300502));
		assertEquals("连接服务器未知错误", MessageHelper.getMessage(300508));
		// Codes without a message give empty text, not null: zero, negative codes, and codes just
		// beside known ones (300206 next to 300207, 300509 next to 300508).
		for (int code : new int[] { 0, -1, 300206, 300250, 300509, 999999 })
			assertEquals(String.valueOf(code), "", MessageHelper.getMessage(code));
	}

	@Test
	public void rowsRepliesParseIntoModels() {
		// The keys use the server's casing, and the second row carries only its id, which must
		// still parse.
		JSRowsResult<Product> ok = JSRowsResult.fromJson(
				"{\"Result\":0,\"Msg\":\"\",\"total\":24,\"rows\":[{\"iProductID\":3,\"cName\":\"云南普洱\",\"fPrice\":12.5},{\"iProductID\":4}]}",
				Product.class);
		assertEquals(0, ok.getResult());
		assertEquals(24, ok.getTotal());
		assertEquals(2, ok.size());
		// get(0) and getRows().get(0) reach the same row; the price is compared with zero
		// tolerance because 12.5 is exact in binary.
		assertEquals(3, ok.get(0).getiProductID());
		assertEquals("云南普洱", ok.getRows().get(0).getcName());
		assertEquals(12.5, ok.get(0).getfPrice(), 0);

		// An error reply has no total and no rows, so size and total fall back to 0 while getRows
		// stays null.
		JSRowsResult<Product> error = JSRowsResult.fromJson("{\"Result\":-102,\"Msg\":\"请登录\"}", Product.class);
		assertEquals(-102, error.getResult());
		assertEquals("请登录", error.getMsg());
		assertEquals(0, error.size());
		assertEquals(0, error.getTotal());
		assertNull(error.getRows());
	}

	@Test
	public void recordsWithoutFileOrPhoneGiveNoUrlAndNoNumber() {
		// The single row has an empty mobile number and no file fields, and each model's URL and
		// telephone getters must give null.
		String json = "{\"Result\":0,\"total\":1,\"rows\":[{\"cMobileNO\":\"\"}]}";
		Advertiser shop = JSRowsResult.fromJson(json, Advertiser.class).get(0);
		assertNull(shop.getLogoUrl());
		assertNull(shop.getTelephone());
		AdvertiserActivity activity = JSRowsResult.fromJson(json, AdvertiserActivity.class).get(0);
		assertNull(activity.getImageUrl());
		assertNull(activity.getTelephone());
		Product product = JSRowsResult.fromJson(json, Product.class).get(0);
		assertNull(product.getImageUrl());
		assertNull(product.getTelephone());
	}

	@Test
	public void appWithNoVisibleTaskIsNotInTheForeground() {
		// No activity has been started here, so the application has no visible task.
		assertFalse(CommFunc.isRunningForeground(RuntimeEnvironment.getApplication()));
	}
}
