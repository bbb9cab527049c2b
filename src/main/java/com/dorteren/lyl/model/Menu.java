/*
 * Menu entry whose number, group and icon are fixed at construction; only the name can change
 * afterwards.
 */
package com.dorteren.lyl.model;

/**
 * 菜单项，group不同的菜单之间留有间隔
 */
public class Menu {

	private String no;
	private String group;
	private String name;
	private int icon;

	public Menu(String no, String group, String name, int icon) {
		this.no = no;
		this.group = group;
		this.name = name;
		this.icon = icon;
	}

	public String getNo() {
		return no;
	}

	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is the only setter.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}
}
