/*
 * Builds the account page: a header that switches between logged-out and logged-in states, a grid
 * of shortcut tiles, and several clickable header views that open other screens. Because addList
 * reads mq, initData must run before initView. On each resume, an empty stored token shows the
 * logged-out header; otherwise a signed user-info request flagged "get" is posted. Its response,
 * handled in onAccessComplete, fills the header and caches nickname, tid, bind, is_agent and
 * is_wd, which later clicks read and which decide whether an eleventh grid tile exists.
 * onHiddenChanged re-runs the resume logic when the fragment is shown again.
 */
package com.fennonex.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.Constant;
import com.fennonex.www.R;
import com.fennonex.www.RequestUtils;
import com.fennonex.www.adapter.MyGridAdapter;
import com.fennonex.www.dao.BaseFragment;
import com.fennonex.www.distrube.DistributionActivity;
import com.fennonex.www.enty.MyGrid;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.FindOrderActivity;
import com.fennonex.www.ui.HisBabyActivity;
import com.fennonex.www.ui.InvitationActivity;
import com.fennonex.www.ui.LoginActivity;
import com.fennonex.www.ui.MessageActivity;
import com.fennonex.www.ui.MyReturnActivity;
import com.fennonex.www.ui.PersonalMsgActivity;
import com.fennonex.www.ui.ServiceActivity;
import com.fennonex.www.ui.SettingActivity;
import com.fennonex.www.ui.ShakeHisActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.ui.pay.CashActivity;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {

    private View view;
    private MQuery mq;
    private ImageView user_img;
    private GridView my_grid;
    private MyGridAdapter adapter;
    private List<MyGrid> list;
    /**
     * nickname, tid and bind are copied from the last successful user-info response and passed as
     * intent extras; they stay null until that response arrives.
     */
    private String nickname = null;
    private String tid = null;
    private String bind = null;
    /**
     * is_agent picks the URL opened by the diamond view; is_wd equal to "1" means the extra
     * eleventh tile has been appended to the grid. Both start at "0".
     */
    private String is_agent = "0";
    private String is_wd = "0";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment returns the view and
        // the container attaches it.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        return view;
    }

    @Override
    public void initData() {
        // Each id(...).clicked(this) registration sends taps on that view to onClick below, which
        // switches on the view id.
        mq = new MQuery(view);
        mq.id(R.id.login).clicked(this);
        mq.id(R.id.settting).clicked(this);
        mq.id(R.id.login_settting).clicked(this);
        mq.id(R.id.message).clicked(this);
        mq.id(R.id.user_img).clicked(this);
        mq.id(R.id.user_name).clicked(this);
        mq.id(R.id.nick_icon).clicked(this);
        mq.id(R.id.tip).clicked(this);
        mq.id(R.id.add_phone).clicked(this);
        mq.id(R.id.my_integration).clicked(this);
        mq.id(R.id.my_diamond).clicked(this);
        mq.id(R.id.my_cart).clicked(this);

        user_img = (ImageView) view.findViewById(R.id.user_img);
        my_grid = (GridView) view.findViewById(R.id.my_grid);
        // The grid is made non-focusable so it does not take focus from the rest of the page.
        my_grid.setFocusable(false);
    }

    @Override
    public void initView() {
        addList();
    }

    /**
     * Builds ten fixed tiles whose list positions 0 to 9 match the if chain in onItemClick, so
     * reordering these adds changes which screen each tile opens. Index 10 only exists after
     * onAccessComplete appends a tile.
     */
    private void addList() {
        list = new ArrayList<>();
        list.add(new MyGrid(R.drawable.fanli, "我的返利"));
        list.add(new MyGrid(R.drawable.claim, "找回订单"));
        list.add(new MyGrid(R.drawable.shoppingcar, "购物车"));
        list.add(new MyGrid(R.drawable.service_me, "客服中心"));
        list.add(new MyGrid(R.drawable.zuji, "浏览足迹"));
        list.add(new MyGrid(R.drawable.intg, "积分商城"));
        list.add(new MyGrid(R.drawable.distribution, "店长中心"));
        list.add(new MyGrid(R.drawable.invite, "邀请有奖"));
        list.add(new MyGrid(R.drawable.vip, "会员等级"));
        list.add(new MyGrid(R.drawable.shake_his, "摇奖记录"));
        adapter = new MyGridAdapter(list, getActivity());
        mq.id(R.id.my_grid).adapter(adapter).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position chosen is the tile's index in list. For example, tapping the eighth
                // tile (position 7) opens InvitationActivity with nickname and tid, which are null
                // if user info has not loaded yet.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), MyReturnActivity.class);
                    intent.putExtra("bind", bind);
                    startActivity(intent);
                }
                if (position == 1) {
                    startActivity(new Intent(getActivity(), FindOrderActivity.class));
                }
                if (position == 2) {
                    RequestUtils.getInstance(getActivity()).showCart();
                }
                if (position == 3) {
                    startActivity(new Intent(getActivity(), ServiceActivity.class));
                }
                if (position == 4) {
                    startActivity(new Intent(getActivity(), HisBabyActivity.class));
                }
                if (position == 5) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The page URL is the wap root plus the path and the current token as a query
                    // value; the my_integration click builds the same URL.
                    intent.putExtra("url", Constant.getWapRoot() + "paybalance&ctrl=integral&token=" + Token.getToken(getActivity()));
                    startActivity(intent);

                }
                if (position == 6) {
                    startActivity(new Intent(getActivity(), DistributionActivity.class));
                }
                if (position == 7) {
                    Intent intent = new Intent(getActivity(), InvitationActivity.class);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("tid", tid);
                    startActivity(intent);
                }
                if (position == 8) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", Constant.getWapRoot() + "memgrade&ctrl=grade&token=" + Token.getToken(getActivity()));
                    startActivity(intent);
                }
                if (position == 9) {
                    startActivity(new Intent(getActivity(), ShakeHisActivity.class));
                }
                // Position 10 can only be tapped when the list holds eleven tiles, which happens
                // only after a response with is_wd "1".
                if (position == 10) {
                    startActivity(new Intent(getActivity(), CashActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The name, avatar, nick icon, tip and add_phone views all open PersonalMsgActivity;
        // settting and login_settting both open SettingActivity.
        switch (v.getId()) {
            case R.id.user_name:
                startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.settting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.login_settting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.user_img:
                startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.nick_icon:
                startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.tip:
                startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.add_phone:
                startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.my_integration:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", Constant.getWapRoot() + "paybalance&ctrl=integral&token=" + Token.getToken(getActivity()));
                startActivity(intent);
                break;
            case R.id.my_diamond:
                Intent diamondIntent = new Intent(getActivity(), WebActivity.class);
                // is_agent comes from the last user-info response: "1" opens the agent page on a
                // fixed host, anything else opens the member-grade page that grid position 8 also
                // opens.
                if (is_agent.equals("1")) {
					diamondIntent.putExtra("url", "http://mall.example/?mod=wap&act=agent&ctrl=agent&token=" + Token.getToken(getActivity()));
                } else {
                    diamondIntent.putExtra("url", Constant.getWapRoot() + "memgrade&ctrl=grade&token=" + Token.getToken(getActivity()));
                }
                startActivity(diamondIntent);
                break;
            case R.id.my_cart:
                // Opens the same screen as grid tile 0, passing the same bind flag.
                Intent returnIntent = new Intent(getActivity(), MyReturnActivity.class);
                returnIntent.putExtra("bind", bind);
                startActivity(returnIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty stored token means logged out. If is_wd is "1" at that point, the list holds
        // eleven tiles; the last one is removed and is_wd is reset to "0" so that a later resume
        // does not remove another tile.
        if (SPUtils.getPrefString(getActivity(), "token", "").equals("")) {
            mq.id(R.id.unlogin).visibility(View.VISIBLE);
            mq.id(R.id.logined).visibility(View.GONE);
            if (is_wd.equals("1")) {
                is_wd = "0";
                list.remove(list.size() - 1);
                adapter.notifyDataSetChanged();
            }

        } else {
            // The sign is computed over the literal key "token" followed by the token value. The
            // logged-in header is shown at once, before the response fills it.
            HashMap<String, String> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            map.put("sign", Sign.getSign("token" + SPUtils.getPrefString(getActivity(), "token", "")));
            mq.request().setParams(map).setFlag("get").byPost("http://mall.example/?act=api&ctrl=getUserInfo", this);
            mq.id(R.id.unlogin).visibility(View.GONE);
            mq.id(R.id.logined).visibility(View.VISIBLE);
        }
    }


    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // Only responses to the user-info request (flag "get") are handled. Because the whole
            // body sits in a try, malformed JSON or a missing field is printed, not thrown.
            if (flag.equals("get")) {
                JSONObject json = JSONObject.parseObject(object);

                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject j = json.getJSONObject("data");
                    mq.id(R.id.user_name).text(j.getString("nickname"));
                    // A non-empty phone hides the prompt views and shows the number in add_phone
                    // instead.
                    if (!j.getString("phone").equals("")) {
                        mq.id(R.id.add_phone).text("手机号码:" + j.getString("phone"));
                        mq.id(R.id.tip).visibility(View.GONE);
                        mq.id(R.id.phone_tv).visibility(View.GONE);
                        mq.id(R.id.add_phone).visibility(View.VISIBLE);
                    }
                    is_wd = j.getString("is_wd");
                    if (is_wd.equals("1")) {
                        // The size check keeps repeated resumes from appending the tile more than
                        // once: the tile is added only while exactly the ten base tiles are
                        // present.
                        if (list.size() == 10) {
                            list.add(new MyGrid(R.drawable.my_cash, "收付款"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    mq.id(R.id.f_coin).text(j.getString("integral"));
                    mq.id(R.id.diamond).text(j.getString("vip"));
                    // An empty or missing head_img falls back to the bundled default avatar.
                    if (j.getString("head_img") != null && !j.getString("head_img").equals("")) {
                        Glide.with(getActivity()).load(j.getString("head_img")).dontAnimate().into(user_img);
                    } else {
                        Glide.with(getActivity()).load(R.drawable.default_head).dontAnimate().into(user_img);
                    }
                    mq.id(R.id.tid).text("推广ID:" + j.getString("tid"));
                    nickname = j.getString("nickname");
                    tid = j.getString("tid");
                    // bind is read later by grid tile 0 and by the my_cart click.
                    bind = j.getString("is_bindordernum");
                    SPUtils.setPrefString(getActivity(), "user_img", j.getString("head_img"));
                    SPUtils.setPrefString(getActivity(), "nickname", j.getString("nickname"));
                    is_agent = j.getString("is_agent");
                } else {
                    mq.id(R.id.unlogin).visibility(View.VISIBLE);
                    mq.id(R.id.logined).visibility(View.GONE);
                    SPUtils.setPrefString(getActivity(), "token", "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The resume logic runs only when the fragment becomes visible, is attached to an
        // activity, and mq exists. mq is null before initData runs, and onResume dereferences it.
        if (!hidden) {
            if (getActivity() != null) {
                if (mq != null) {
                    onResume();
                }
            }
        }
    }
}
