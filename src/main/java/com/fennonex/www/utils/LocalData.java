/*
 * Stores user and app state in a private SharedPreferences file named by KEY. Each setter writes
 * one key and commits it synchronously, ignoring the result. Each getter returns a fixed default
 * when the key is absent: "" for most strings, null for specialty id and progress values, false
 * for flags, and 0 for ints. init caches one instance but replaces it whenever it is called with a
 * different Context, so the last Context passed is the one kept.
 */
package com.fennonex.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The constructor is public, so callers can also make instances outside the init cache.
 */
@SuppressWarnings("deprecation")
public class LocalData {

	private final String KEY = "yylearn";

	private static LocalData instance;
	private final SharedPreferences sp;

	/**
	 * Compared by reference in init; an equal but distinct Context still creates a new instance.
	 */
	private static Context preContext;

	public LocalData(Context context) {
		sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	public static LocalData init(Context context) {
		// Calls from two activities in turn create a new instance each time, but both read the
		// same preferences file.
		if (instance == null || preContext != context){
			instance = new LocalData(context);
			preContext = context;
		}
		return instance;
	}

	// 设置用户昵称
	public void setUserName(String name) {
		Editor ed = sp.edit();
		ed.putString("username", name);
		ed.commit();
	}

	// 得到用户昵称
	public String getUserName() {
		return sp.getString("username", "");
	}

	// 设置账号
	public void setAccount(String account) {
		Editor ed = sp.edit();
		ed.putString("account", account);
		ed.commit();
	}

	// 得到账号
	public String getAccount() {
		return sp.getString("account", "");
	}

	// 设置密码
	public void setPassword(String password) {
		Editor ed = sp.edit();
		ed.putString("password", password);
		ed.commit();
	}

	// 得到密码
	public String getPassword() {
		return sp.getString("password", "");
	}

	// 设置邮箱
	public void setEmail(String email) {
		Editor ed = sp.edit();
		ed.putString("email", email);
		ed.commit();
	}

	// 得到邮箱
	public String getEmail() {
		return sp.getString("email", "");
	}
	
	
	// 设置用户ID
	public void setUserId(String userId) {
		Editor ed = sp.edit();
		ed.putString("userId", userId);
		ed.commit();
	}
	
	// 得到用户ID
	public String getUserId() {
		return sp.getString("userId", "");
	}

	// 设置专业id
	public void setSpecialtyId(String userName, String specialtyId) {
		Editor ed = sp.edit();
		/*
		 * 将用户名保存进去，用作区分用户身份
		 */
		ed.putString(userName, specialtyId);
		ed.commit();
	}

	/*
	 * 根据该用户名得到对应的专业id
	 */
	public String getSpecialtyId(String userName) {
		// Returns null, not "", when nothing is stored for this user name.
		return sp.getString(userName, null);
	}

	// 更新时间
	public void setUpdateTime(String updatetime) {
		Editor ed = sp.edit();
		ed.putString("updatetime", updatetime);
		ed.commit();
	}

	public String getUpdateTime() {
		return sp.getString("updatetime", "");
	}
	
	// 设置笔记是否修改
	public void setNoteChange(boolean noteChange) {
		Editor ed = sp.edit();
		ed.putBoolean("noteChange", noteChange);
		ed.commit();
	}
	
	// 笔记是否修改
	public boolean getNoteChange() {
		return sp.getBoolean("noteChange", false);
	}
	
	// 设置收藏是否修改
	public void setBookmarkChange(boolean bookmarkChange) {
		Editor ed = sp.edit();
		ed.putBoolean("bookmarkChange", bookmarkChange);
		ed.commit();
	}
	
	// 收藏是否修改
	public boolean getBookmarkChange() {
		return sp.getBoolean("bookmarkChange", false);
	}
	
	// 设置是否在搜索
	public void setSearchFriend(boolean searchFriend) {
		Editor ed = sp.edit();
		// Stored under the key "currentPage", not a key named after the method.
		ed.putBoolean("currentPage", searchFriend);
		ed.commit();
	}
	
	public boolean getSearchFriend() {
		return sp.getBoolean("currentPage", false);
	}
	
	// 设置是否进行了重置操作
	public void setResetProgress(boolean reset) {
		Editor ed = sp.edit();
		ed.putBoolean("reset", reset);
		ed.commit();
	}
	
	public boolean getResetProgress() {
		return sp.getBoolean("reset", false);
	}

	// 设置计划学习进度
	public void setPlanProgress(String progress) {
		Editor ed = sp.edit();
		ed.putString("progress", progress);
		ed.commit();
	}

	// 得到计划学习进度
	public String getPlanProgress() {
		// Returns null when unset, unlike most string getters here.
		return sp.getString("progress", null);
	}

	// 课程学习进度接口
	public void setCourseProgress(String progress) {
		Editor ed = sp.edit();
		ed.putString("courseprogress", progress);
		ed.commit();
	}

	// 得到课程学习进度
	public String getCourseProgress() {
		return sp.getString("courseprogress", null);
	}

	public void setShelfPosition(int shelfPosition) {
		Editor ed = sp.edit();
		ed.putInt("shelfPosition", shelfPosition);
		ed.commit();
	}
	
	public int getShelfPosition() {
		return sp.getInt("shelfPosition", 0);
	}

	// 试卷 是否做错了 接口
	public void setIsWrong(boolean iswrong) {
		Editor ed = sp.edit();
		ed.putBoolean("iswrong", iswrong);
		ed.commit();
	}
	
	public boolean getIsWrong() {
		return sp.getBoolean("iswrong", false);
	}

	// 设置姓名
	public void setRealName(String name) {
		Editor ed = sp.edit();
		ed.putString("realname", name);
		ed.commit();
	}

	// 得到姓名
	public String getRealName() {
		return sp.getString("realname", "");
	}

	// 设置入学年份
	public void setEnrollmentYear(String enrollmentyear) {
		Editor ed = sp.edit();
		ed.putString("enrollmentYear", enrollmentyear);
		ed.commit();
	}

	// 得到入学年份
	public String getEnrollmentYear() {
		return sp.getString("enrollmentYear", "");
	}

	// 设置QQ
	public void setQQ(String qq) {
		Editor ed = sp.edit();
		ed.putString("qq", qq);
		ed.commit();
	}

	// 得到QQ
	public String getQQ() {
		return sp.getString("qq", "");
	}

	// 设置电话
	public void setTelephone(String telephone) {
		Editor ed = sp.edit();
		ed.putString("telephone", telephone);
		ed.commit();
	}

	// 得到电话
	public String getTelephone() {
		return sp.getString("telephone", "");
	}

	// 设置自我描述
	public void setDescription(String description) {
		Editor ed = sp.edit();
		ed.putString("description", description);
		ed.commit();
	}

	// 得到自我描述
	public String getDescription() {
		return sp.getString("description", "");
	}

	// 设置性别
	public void setGender(int gender) {
		Editor ed = sp.edit();
		ed.putInt("gender", gender);
		ed.commit();
	}

	// 得到性别
	public int getGender() {
		return sp.getInt("gender", 0);
	}
	
	//点击去选课
	public void setGoShoppingFragment(boolean isgo) {
		Editor ed = sp.edit();
		ed.putBoolean("isgo", isgo);
		ed.commit();
	}
	
	public boolean getGoShoppingFragment() {
		return sp.getBoolean("isgo", false);
	}
	
	// 设置聊天所需AccessToken
	public void setAccessToken(String accesstoken) {
		Editor ed = sp.edit();
		ed.putString("accessToken", accesstoken);
		ed.commit();
	}

	// 得到聊天所需AccessToken
	public String getAccessToken() {
		return sp.getString("accessToken", "");
	}
	
	public void setIspush(boolean s) {
		Editor ed = sp.edit();
		ed.putBoolean("ispush", s);
		ed.commit();
	}

	public boolean getIspush() {
		return sp.getBoolean("ispush", false);
	}

	public void setResourceType(String type) {
		Editor ed = sp.edit();
		// Saved under the plain key "type".
		ed.putString("type", type);
		ed.commit();
	}

	public String getResourceType() {
		return sp.getString("type", "");
	}
}
