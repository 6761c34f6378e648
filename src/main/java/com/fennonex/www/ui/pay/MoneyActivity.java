/*
 * Lets the user enter an amount, keeps the input to a value starting with a non-zero digit with at
 * most two decimals, and calls two server endpoints. Each accepted edit triggers showMoney (flag
 * "money"), whose response fills the integral view; pressing ok calls setMoney (flag "get"), whose
 * response returns the "erweima_one" URL to the caller as result code 2 and closes the screen.
 * Both requests read the current EditText text.
 */
package com.fennonex.www.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.fennonex.www.R;
import com.fennonex.www.dao.BaseActivity;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.utils.T;
import com.fennonex.www.utils.Token;

import java.util.HashMap;

public class MoneyActivity extends BaseActivity implements View.OnClickListener,NetAccess.NetAccessListener {

    private MQuery mq;
    private EditText money;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_money);
    }

    @Override
    public void initData() {

        mq=new MQuery(this);
        mq.id(R.id.title).text("设置金额");
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.back).clicked(this);
    }

    @Override
    public void initView() {

        money=(EditText)findViewById(R.id.money);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading point is rejected outright by clearing the field.
                if (s.toString().startsWith("."))
                {
                    money.setText("");
                }
                else
                {
                    if(s.toString().contains("."))
                    {
                        // keep at most two decimal places
                        if(s.length()-1-s.toString().indexOf(".")>2)
                        {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            // setText inside the watcher fires it again with the shortened text,
                            // which then passes this check.
                            money.setText(s);
                            money.setSelection(s.length());
                        }
                    }
                    if(s.toString().trim().substring(0).equals("."))
                    {
                        s = "0" + s;
                        money.setText(s);
                        money.setSelection(2);
                    }

                    // Any value starting with 0, including "0.5", is cleared, so an accepted
                    // amount always starts with a digit from 1 to 9.
                    if(s.toString().startsWith("0"))
                    {

                        // Clearing reruns the watcher with empty text, whose afterTextChanged
                        // clears the integral view.
                        money.setText("");
                        T.showMessage(MoneyActivity.this, "最低金额1元");
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Requests the figure for every edit that leaves a usable number; "0", empty and
                // "." are skipped.
                if(!s.toString().equals("0")&&!s.toString().equals("")&&!s.toString().equals("."))
                {
                    showMoney();
                }

                if(s.toString().equals(""))
                {
                    mq.id(R.id.integral).text("");
                }
            }
        });

    }

    private void setMoney()
    {
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        // Sent as the typed text, not converted to a number.
        map.put("money", money.getText().toString());
        mq.request().setFlag("get").setParams(map).showDialog(false).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=skm",this);
    }

    private void showMoney()
    {
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("token", Token.getNewToken());
        map.put("money", money.getText().toString());
        mq.request().setFlag("money").setParams(map).byPost("http://shop.example/?mod=qp&act=sfk&ctrl=hdMoney",this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.ok:

                // Empty or "0" does nothing, so setMoney only sends a non-empty amount.
                if(money.getText().toString().equals("0")||money.getText().toString().equals(""))
                {

                }
                else
                {
                    setMoney();
                }

                break;

            case R.id.back:

                finish();
                break;

        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String data, VolleyError error, String flag)
    {

        if (flag.equals("get"))
        {
            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                JSONObject code = JSONObject.parseObject(data).getJSONObject("data");
                Intent intent=new Intent();
                intent.putExtra("url",code.getString("erweima_one"));
                // Result code 2 with the "url" extra is what the caller receives; finish closes
                // the screen right after.
                setResult(2,intent);
                finish();
            }
        }
        if (flag.equals("money"))
        {
            if(NetResult.isSuccess(this,isSuccess,data,error))
            {
                JSONObject integral = JSONObject.parseObject(data).getJSONObject("data");
                mq.id(R.id.integral).text(integral.getString("hdMoney"));
            }
        }
    }
}
