/*
 * Holder for one push-message group. The ten-argument constructor sets every field except id,
 * which stays 0 until setId is called.
 */
package com.dorteren.lyl.model;

/**
 * 推送消息分组
 */
public class MsgGroup {

	private int id;
	private String userId;
	private int type;
	/**
	 * A string id, kept separately from the int id.
	 */
	private String msgId;
	private String title;
	private String content;
	private String date;
	private String ex1;
	private String ex2;
	private String ex3;
	/**
	 * 未读数
	 */
	private int count;

	/**
	 * Leaves every field at its default value, for filling through the setters.
	 */
	public MsgGroup() {
	}

	public MsgGroup(String userId, int type, String msgId, String title, String content, String date,
			String ex1, String ex2, String ex3, int count) {
		this.userId = userId;
		this.type = type;
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.date = date;
		this.ex1 = ex1;
		this.ex2 = ex2;
		this.ex3 = ex3;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public String getEx2() {
		return ex2;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public String getEx3() {
		return ex3;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
