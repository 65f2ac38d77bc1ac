/*
 * Filled by FuQianActivity.hdkparseJsonUs. Only id and name can be read back; the other setters
 * just store their values.
 */
package com.test.sdk.appserver;

import android.text.TextUtils;

/** The signed-in player, as the game's app server describes them. */
public class QihooUserInfo {
	private String id, name, avatar, sex, area, nick;

	/**
	 * A null or empty id counts as invalid, and nothing else is checked.
	 */
	public boolean isValid() { return !TextUtils.isEmpty(id); }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setSex(String sex) { this.sex = sex; }
	public void setArea(String area) { this.area = area; }
	public void setNick(String nick) { this.nick = nick; }
}
