// Stand-in for the Umeng social SDK: platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, QQ }
