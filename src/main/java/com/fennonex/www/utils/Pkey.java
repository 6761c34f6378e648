/*
 * Gathers key names as string constants whose values equal their field names, so a typo becomes a
 * compile error. Token reads the stored token with the token key; all the other constants are
 * simple key names.
 */
package com.fennonex.www.utils;

public class Pkey {

    /**
     * 分类
     */
    public static final String classify = "classify";

    /**
     * 分类一级标题名称
     */
    public static final String classify_one = "classify_one";

    /**
     * 分类一级标题数组
     */
    public static final String classify_two = "classify_two";

    /**
     * 首页banner图
     */
    public static final String banner = "banner";

    public static final String class_one = "class_one";

    public static final String high_title = "high_title";

    public static final String tid = "tid";
    /**
     * Key that Token passes to SPUtils to read the login token.
     */
    public static final String token = "token";
    public static final String user_id = "user_id";
    public static final String nickname = "nickname";
    public static final String user_img = "user_img";
    public static final String share_tv = "share_tv";
    public static final String share_url = "share_url";
    public static final String share_img = "share_img";
    public static final String my_version = "my_version";
    public static final String is_taobao = "is_taobao";
    public static final String home_grid = "home_grid";
    public static final String home_high = "home_high";
    public static final String home_find = "home_find";
}
