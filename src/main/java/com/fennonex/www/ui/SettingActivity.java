/*
 * Acts as a settings hub: opens the favourites and address screens, checks for updates and logs
 * out. The update check posts the app's signed versionCode to Urls.version and shows a toast with
 * either the new version or a message that the app is current. Logout blanks five stored
 * preference keys, shows a message and closes the screen, without making a server call.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.network.Urls;
import com.fennonex.www.utils.Pkey;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.T;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("设置");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.set_favorite).clicked(this);
        mq.id(R.id.set_address).clicked(this);
        mq.id(R.id.update_ly).clicked(this);
        mq.id(R.id.logout).clicked(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_favorite:
                startActivity(new Intent(this, MyFavoriteActivity.class));
                break;
            case R.id.set_address:
                startActivity(new Intent(this, AddressManagerActivity.class));
                break;
            case R.id.update_ly:
                // Stays "0" if the package lookup fails, and then version 0 is sent to the server.
                String version = "0";
                try {
                    version = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("version", version);
                map.put("sign", Sign.getSign("version" + version));
                // This is the only request that reports to onAccessComplete, so no flag is set.
                mq.request().setParams(map).byPost(Urls.version, this);
                break;
            case R.id.logout:
                // Each key is set to an empty string rather than removed from the preferences.
                for (String k : new String[]{Pkey.token, Pkey.nickname, Pkey.tid, Pkey.user_img, Pkey.share_url})
                    SPUtils.setPrefString(this, k, "");
                T.showMessage(this, "已退出登录");
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, object, error)) {
            JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
            // An is_new of "1" shows the new-version message with the server's version string. Any
            // other value, including a missing one, shows the up-to-date message.
            T.showMessage(this, "1".equals(data.getString("is_new")) ? "发现新版本 " + data.getString("version") : "已是最新版本");
        }
    }
}
