/*
 * Turns a typed address into coordinates and region names with the platform Geocoder and returns
 * them to the caller. A search that finds a match returns result 4 carrying lat, lon, province,
 * city, district and address. The relocate button returns result 5 with no data, and back closes
 * without setting a result.
 */
package com.fennonex.www.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;

import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.T;

import java.util.List;

/** 手动输入所在地址：地址解析后返回 4（经纬度、省市区、地址），重新定位返回 5 */
public class MyLocationActivity extends BaseActivity implements View.OnClickListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_location);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("所在地区");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.loc_search).clicked(this);
        mq.id(R.id.loc_relocate).clicked(this);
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
            case R.id.loc_relocate:
                setResult(5);
                finish();
                break;
            case R.id.loc_search:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // prompt.
                String text = mq.id(R.id.loc_address).getText().toString().trim();
                if (text.equals("")) {
                    T.showMessage(this, "请输入地址");
                    return;
                }
                List<Address> list = null;
                try {
                    // The lookup asks for at most one match. Any exception, such as having no
                    // geocoder backend or no network, is logged and then handled like a lookup
                    // with no match.
                    list = new Geocoder(this).getFromLocationName(text, 1);
                } catch (Exception e) {
                    L.i(e.toString());
                }
                if (list == null || list.isEmpty()) {
                    T.showMessage(this, "未找到该地址，请输入更详细的地址");
                    return;
                }
                Address a = list.get(0);
                Intent intent = new Intent();
                // Coordinates are narrowed to float, so the caller must read them with
                // getFloatExtra.
                intent.putExtra("lat", (float) a.getLatitude());
                intent.putExtra("lon", (float) a.getLongitude());
                intent.putExtra("province", orEmpty(a.getAdminArea()));
                intent.putExtra("city", orEmpty(a.getLocality()));
                // District uses the sub-locality when it is present and the sub-admin area
                // otherwise. orEmpty turns whichever is missing into an empty string.
                intent.putExtra("district", orEmpty(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea()));
                // getMaxAddressLineIndex is -1 when the match has no address lines, and then the
                // typed text is returned instead.
                intent.putExtra("address", a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : text);
                setResult(4, intent);
                finish();
                break;
        }
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }
}
