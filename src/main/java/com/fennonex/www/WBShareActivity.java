/*
 * Receives Umeng Weibo share callbacks using the inherited behaviour unchanged.
 */
package com.fennonex.www;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
