/*
 * Runs the home screen of a shopping app: one header-and-footer grid shows a header (banner, paged
 * icon grid, featured categories, scrolling text) above a paged goods list for the chosen category
 * tab. Every request goes through MQuery with a string flag, and all replies come back to
 * onAccessComplete, which branches on that flag. The branches depend on each other: the "title"
 * reply builds the tabs and starts the first "high" load, and "add" pages append to the list that
 * "high" created. Shared fields such as page, add_id, is_refresh, is_remove and goods_load carry
 * state between the scroll, tab, pull-to-refresh and popup handlers and the network callback.
 */
package com.fennonex.www.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fennonex.www.MainActivity;
import com.fennonex.www.R;
import com.fennonex.www.adapter.HomeFindAdapter;
import com.fennonex.www.adapter.HomeGridAdapter;
import com.fennonex.www.adapter.HomeGridAdapter2;
import com.fennonex.www.adapter.HomeHighAdapter;
import com.fennonex.www.adapter.HotBrandGridAdapter;
import com.fennonex.www.adapter.UpdateAdapter;
import com.fennonex.www.dao.BaseFragment;
import com.fennonex.www.enty.Banner;
import com.fennonex.www.enty.HighReturnGrid;
import com.fennonex.www.enty.HomeFind;
import com.fennonex.www.enty.HomeGrid;
import com.fennonex.www.enty.HomeHigh;
import com.fennonex.www.enty.Marquee;
import com.fennonex.www.enty.Update;
import com.fennonex.www.network.MQuery;
import com.fennonex.www.network.NetAccess;
import com.fennonex.www.network.NetResult;
import com.fennonex.www.ui.HighReturnActivity;
import com.fennonex.www.ui.MessageActivity;
import com.fennonex.www.ui.SearchActivity;
import com.fennonex.www.ui.WebActivity;
import com.fennonex.www.ui.pay.QRCodeActivity;
import com.fennonex.www.utils.DensityUtil;
import com.fennonex.www.utils.L;
import com.fennonex.www.utils.SPUtils;
import com.fennonex.www.utils.Sign;
import com.fennonex.www.utils.Token;
import com.fennonex.www.widget.GridViewWithHeaderAndFooter;
import com.fennonex.www.widget.ImageViewPager;
import com.fennonex.www.widget.NOScrollGridView;
import com.fennonex.www.widget.ScrollTextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener for the header and top-bar buttons, and
 * NetAccess.NetAccessListener so that every MQuery request posted with this as listener reports
 * back to onAccessComplete.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {
    private View view;
    private MQuery mq;
    private MQuery head_mq;


    private ImageViewPager bannerimage;
    PtrClassicFrameLayout mPtrFrame;
    private PopupWindow popWindow;
    private TextView top_btn;

    private ArrayList<Banner> banner;
    //分类数据
    private ArrayList<HomeGrid> grid_list;
    //精品数据
    private List<HomeFind> find_list;
    //优选数据
    private List<HomeHigh> goods_list;
    private List<HighReturnGrid> high_list;
    private GridViewWithHeaderAndFooter home_high;
    private NOScrollGridView home_grid;
    private NOScrollGridView home_grid2;
    private NOScrollGridView home_find;
    private HomeGridAdapter grid_adapter;
    private HotBrandGridAdapter high_adapter;
    private HomeFindAdapter find_adapter;
    private HomeHighAdapter goods_adapter;
    private RadioGroup group;
    private HorizontalScrollView hScrollView;
    private GridView high_grid;
    //头部
    private View head_view;

    private ScrollTextView scrollText;
    private ImageView find_img1;
    private ImageView find_img2;
    private ImageView find_img3;
    private ImageView find_img4;
    private LinearLayout scrollLinearLayout;
    private LinearLayout returnLayout;
    private ImageView change_img;
    /**
     * Id of the tab whose goods are shown. It is passed as "cid" when the next page is loaded on
     * scroll.
     */
    private int add_id;
    /**
     * Number of tab entries in the last "title" reply. It bounds the loops that restyle the tabs
     * in the RadioGroup.
     */
    private int radio_size;

    private PopupWindow update_pop;
    private ListView update_list;
    private View loadMoreView;
    private TextView u_title;
    private Button cancel, ok;
    private UpdateAdapter u_adapter;
    private List<Update> u_list;

    private List<Marquee> tv_list;
    /**
     * Loop condition for the scrolling-text thread. It is set to true each time a "pmd" reply
     * arrives.
     */
    private boolean isContinue;
    private Thread myThread;
    private RadioButton tempButton;
    private View pop_main;
    /**
     * Bottom edge of the header's scroll_layout, refreshed on every global layout. The list's
     * scroll offset is compared against it to decide when the pinned bar appears.
     */
    private int layoutTop;
    /**
     * Page number of the goods list. getHighReturn resets it to 1, and addHighReturn increments it
     * before each request.
     */
    private int page;
    /**
     * Counts successful "high" loads since the last getData. A value above 1 makes the list jump
     * to position 2 after a tab change.
     */
    private int goods_load;

    //版本更新
    private int version;
    MainActivity.MyOnTouchListener myOnTouchListener;
    private GestureDetector mGestureDetector;
    /**
     * Touch coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2) from the
     * activity-wide touch listener. Only the vertical pair is used to set can_top.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Set by a downward drag of more than 50 px and cleared by an upward one. The scroll listener
     * shows top_btn only while it is true.
     */
    private boolean can_top = false;
    /**
     * True while the load-more footer is detached because the last page came back short. Tab
     * switches, refresh and popup picks check it to re-add the footer before loading again.
     */
    private boolean is_remove = false;
    /**
     * True from the start of a pull-to-refresh until the next getHighReturn. While it is set,
     * requests are sent without showDialog(false).
     */
    private boolean is_refresh=false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);
        head_view = inflater.inflate(R.layout.home_header, container, false);
        return view;

    }

    /**
     * Index of the next scrolling text to show. Because count is one ahead of the displayed item,
     * the click handler uses (count - 1) % size to find the shown entry.
     */
    private int count = 1;

    /**
     * Pages for the icon ViewPager. The first grid is always added, and the second only when the
     * icon reply has more than 10 entries.
     */
    private List<NOScrollGridView> grid_pages = new ArrayList<NOScrollGridView>();

    @Override
    public void initData() {
        // Requires createView to have run first, because mq wraps the fragment layout and head_mq
        // wraps the separately inflated header.
        mq = new MQuery(view);
        head_mq = new MQuery(head_view);
        mq.id(R.id.message_icon).clicked(this);
        mq.id(R.id.message_tv).clicked(this);
        mq.id(R.id.search_ly).clicked(this);
        top_btn = (TextView) view.findViewById(R.id.top_btn);
        mq.id(R.id.scan_img).clicked(this);
        mq.id(R.id.scan_tv).clicked(this);
        mq.id(R.id.change_item).clicked(this);
        head_mq.id(R.id.h1).clicked(this);
        head_mq.id(R.id.h2).clicked(this);
        head_mq.id(R.id.high_tv_more).clicked(this);
        scrollText = (ScrollTextView) head_view.findViewById(R.id.home_tv);
        find_img1 = (ImageView) head_view.findViewById(R.id.find_img1);
        find_img2 = (ImageView) head_view.findViewById(R.id.find_img2);
        find_img3 = (ImageView) head_view.findViewById(R.id.find_img3);
        find_img4 = (ImageView) head_view.findViewById(R.id.find_img4);
        // The two icon grids are created in code rather than found in a layout, because they
        // become pages of the header ViewPager once the "home_grid" reply arrives.
        home_grid = new NOScrollGridView(getActivity());
        home_grid2 = new NOScrollGridView(getActivity());
        home_find = (NOScrollGridView) head_view.findViewById(R.id.home_find_grid);
        home_high = (GridViewWithHeaderAndFooter) view.findViewById(R.id.home_return_grid);

        bannerimage = (ImageViewPager) head_view.findViewById(R.id.home_banner);
        pop_main = view.findViewById(R.id.pop_main);

        hScrollView = (HorizontalScrollView) view.findViewById(R.id.h_scrollview);
        home_grid.setFocusable(false);
        home_find.setFocusable(false);
        home_high.setFocusable(false);
        group = (RadioGroup) view.findViewById(R.id.hot_radio);

        scrollLinearLayout = (LinearLayout) head_view.findViewById(R.id.scroll_layout);
        returnLayout = (LinearLayout) view.findViewById(R.id.return_title);

        // A global layout listener keeps layoutTop current as the header's content loads and
        // resizes, so the pinned-bar threshold follows the real layout.
        scrollLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutTop = scrollLinearLayout.getBottom();
            }
        });
        // Banner positions index into the banner list filled by the "banner" reply. Each tapped
        // slide opens its URL in WebActivity.
        bannerimage.setOnclick(new ImageViewPager.OnItemClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", banner.get(position).getUrl());
                startActivity(intent);
            }
        });
        // Scrolls the goods list back to its first position, which is the header view.
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_high.setSelection(0);
            }
        });
        // Runs when a tab is checked, whether by a tap or by setChecked from checkTab. It restores
        // the footer if paging had ended, then styles the checked tab large and red and the others
        // small and grey. It also loads page 1 for the checked tab and records its id in add_id.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The footer is detached from any parent before being added again, so
                // addFooterView never gets a view that already has a parent.
                if (is_remove) {
                    is_remove = false;
                    removeInParent(loadMoreView);
                    home_high.addFooterView(loadMoreView);
                }
                for (int i = 0; i < radio_size; i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        if (re.getId() == checkedId) {
                            re.setTextSize(16);
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                            getHighReturn(re.getId());
                            add_id = re.getId();
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        }
                    }

                }


            }
        });
        // The header must be added before the adapter is set in the "high" branch. The footer
        // shows while more pages may exist.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        home_high.addHeaderView(head_view);
        home_high.addFooterView(loadMoreView);
        home_high.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and footer, so this fires when the last row,
                    // normally the footer, is visible after scrolling stops. It requests the next
                    // page for the current tab.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        addHighReturn(add_id);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the pinned returnLayout once the estimated scroll offset passes the bottom
                // of scroll_layout, or once the header is off screen. top_btn also requires a
                // recent downward drag.
                if (getScrollY() > layoutTop || firstVisibleItem > 0) {
                    returnLayout.setVisibility(View.VISIBLE);
                    if (can_top)
                        top_btn.setVisibility(View.VISIBLE);
                } else {
                    returnLayout.setVisibility(View.GONE);
                    top_btn.setVisibility(View.GONE);
                }
            }
        });


        // The pull-to-refresh frame must be found before initPullToRefresh configures it.
        mPtrFrame=(PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();
    }

    /**
     * Builds the icon pager and one indicator dot per page. It is called once, from the first
     * "home_grid" reply, after grid_pages is filled.
     */
    private void initViewPager() {
        LinearLayout group=(LinearLayout) head_view.findViewById(R.id.viewGroup);
        viewPager=(ViewPager) head_view.findViewById(R.id.viewPager);
        viewpageradapter=new TodayAdapter(grid_pages);
        viewPager.setAdapter(viewpageradapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets page_indicator_unfocused, and every other dot gets
                // page_indicator_focused. This is the same pairing used for page 0 when the dots
                // are built.
                for (int i = 0; i < grid_pages.size(); i++) {
                    imageViews[position].setBackgroundResource(R.drawable.page_indicator_unfocused);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots are sized by the 12×12 px params with 8 px side margins that are passed to addView.
        // These replace the 8×8 params set on each ImageView.
        imageViews = new ImageView[grid_pages.size()];
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(12, 12);
        p.setMargins(8, 0, 8, 0);
        for (int i = 0; i < grid_pages.size(); i++) {
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
            group.addView(imageViews[i], p);
        }
    }

    /**
     * Sets up pull-to-refresh. A refresh restores the footer, marks is_refresh and re-runs
     * getData. The "high" reply calls refreshComplete to close the header.
     */
    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (is_remove) {
                    is_remove = false;
                    removeInParent(loadMoreView);
                    home_high.addFooterView(loadMoreView);
                }
                // Must be set before getData, so that the banner, icon, classify and title
                // requests and the next goods load are sent without showDialog(false).
                is_refresh=true;
                getData();
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only allowed when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Drag resistance of 1.7 and a trigger at 1.2 times the header height. With
        // setPullToRefresh(false), refresh starts on release rather than as soon as that distance
        // is reached.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Estimates the list's vertical scroll offset from the first visible child, assuming every row
     * is as tall as that child. For example, with the header first and its top at -120 px, it
     * returns 120. With position 3 first, rows 200 px tall and top -50, it returns 650.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = home_high.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = home_high.getFirstVisiblePosition();
            int top = c.getTop();
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }

        return scrollY;
    }

    //发货
    public void sendOrder(String order_id) {
        // Posts the order id with the user token and a signature built from the concatenated
        // key/value strings. The "send_order" reply only logs the server message.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("order_id", order_id);
        map.put("sign", Sign.getSign("token" + Token.getToken(getActivity()), "order_id" + order_id));
        mq.request().setParams(map).setFlag("send_order")
                .byPost("http://mall.example/?act=api&ctrl=updateOrder", this);
    }

    @Override
    public void initView() {
        getData();
        // The detector uses a listener that does nothing; it only supplies the return value of the
        // activity-wide touch hook.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
        // Registered with MainActivity, so it sees touches anywhere on the screen. A vertical move
        // of more than 50 px between down and up sets can_top (finger moved down) or clears it and
        // hides top_btn (finger moved up).
        myOnTouchListener = new MainActivity.MyOnTouchListener() {

            @Override
            public boolean onTouch(MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = ev.getX();
                    y1 = ev.getY();
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    x2 = ev.getX();
                    y2 = ev.getY();
                    if (y1 - y2 > 50) {
                        can_top = false;
                        top_btn.setVisibility(View.GONE);
                    } else if (y2 - y1 > 50) {
                        can_top = true;
                    }
                }
                return mGestureDetector.onTouchEvent(ev);
            }
        };

        ((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
        //版本升级
        PackageManager packageManager = getActivity().getPackageManager();
        // Reads this app's versionCode and sends it to checkVersion. The "update" reply decides
        // whether the update popup is shown.
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packInfo.versionCode;
        checkVersion("" + version);
    }

    /**
     * 获取首页网络数据
     */
    private void getData() {
        // Resets the load counter, so the first "high" reply after a full load or refresh does not
        // jump the list.
        goods_load = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", Sign.getSign());
        // On first load, requests pass showDialog(false). During a pull-to-refresh they leave
        // MQuery's default dialog behaviour.
        if(!is_refresh){
            mq.request().setParams(map).setFlag("banner").showDialog(false)
                    .byPost("http://mall.example/?act=api&ctrl=getSlides", this);
            mq.request().setParams(map).setFlag("home_grid").showDialog(false)
                    .byPost("http://mall.example/?act=api&ctrl=getIcon", this);
        }else {
            mq.request().setParams(map).setFlag("banner")
                    .byPost("http://mall.example/?act=api&ctrl=getSlides", this);
            mq.request().setParams(map).setFlag("home_grid")
                    .byPost("http://mall.example/?act=api&ctrl=getIcon", this);

        }
        // getClassify and getTitle follow the same is_refresh rule. getPmd always uses the
        // default, and the goods list loads only after the "title" reply.
        getClassify();
        getTitle();
        getPmd();
    }
    /**
     * 获取分类
     */
    private void getClassify() {
        // Requests the category entries of type 5. The first two fill the fixed cards in the
        // header, and the rest fill the home_find grid.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "5");
        map.put("sign", Sign.getSign("type5"));
        if(!is_refresh){
            mq.request().setParams(map).setFlag("classify").showDialog(false)
                    .byPost("http://mall.example/?act=api&ctrl=getCates", this);
        }else {
            mq.request().setParams(map).setFlag("classify")
                    .byPost("http://mall.example/?act=api&ctrl=getCates", this);

        }
    }
    /**
     * 获取标题分类
     */
    private void getTitle() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sign", Sign.getSign("type3"));
        if(!is_refresh){
            mq.request().setParams(map).setFlag("title").showDialog(false)
                    .byPost("http://mall.example/?act=api&ctrl=getCates", this);
        }else {
            mq.request().setParams(map).setFlag("title")
                    .byPost("http://mall.example/?act=api&ctrl=getCates", this);
        }
    }

    /**
     * 获取滚动文字
     */
    private void getPmd() {
        HashMap<String, String> map = new HashMap<>();
        // Requests the scrolling-text entries with no parameters. The reply is read from data.pmd.
        mq.request().setParams(map).setFlag("pmd")
                .byPost("http://mall.example/?mod=appapi&act=index&ctrl=getindex", this);
    }


    /**
     * 获取精品优选数据
     */
    private void getHighReturn(int id) {
        // Starts the given category from page 1 with 20 items per page and the user's token. Its
        // reply replaces the adapter rather than appending.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", "1");
        map.put("type", "1");
        map.put("p", page + "");
        map.put("num", "20");
        map.put("cid", id + "");
        map.put("is_index", "1");
        map.put("token", Token.getToken(getActivity()));
        // The refresh flag is cleared here, so only the first goods load after a pull-to-refresh
        // skips showDialog(false).
        if(is_refresh){
            is_refresh=false;
            mq.request().setParams(map).setFlag("high")
                    .byPost("http://mall.example/?act=api&ctrl=getgoods", this);
        }else{
            mq.request().setParams(map).setFlag("high").showDialog(false)
                    .byPost("http://mall.example/?act=api&ctrl=getgoods", this);
        }
    }

    /**
     * 选中该分类的标签，与点击一样只回调一次、加载一次；已选中的标签重新加载
     */
    private void checkTab(int id) {
        RadioButton re = (RadioButton) group.findViewById(id);
        if (re.isChecked()) {
            getHighReturn(id);
        } else {
            re.setChecked(true);
        }
    }

    /**
     * 加载更多精品优选数据
     */
    private void addHighReturn(int id) {
        // For example, after page 1 has loaded, the first scroll to the bottom requests p=2, then
        // p=3, in steps of 20. Unlike the first page, this request carries no token.
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", "1");
        map.put("type", "1");
        map.put("p", page + "");
        map.put("num", "20");
        map.put("cid", id + "");
        map.put("is_index", "1");
        mq.request().setParams(map).setFlag("add")
                .byPost("http://mall.example/?act=api&ctrl=getgoods", this);
    }

    @Override
    public void onClick(View view) {
        // Several ids open the same screen, so the scan and message icons and their labels behave
        // alike.
        switch (view.getId()) {
            case R.id.change_item:
                showPop();
                break;
            case R.id.scan_img:
                startActivity(new Intent(getActivity(), QRCodeActivity.class));
                break;
            case R.id.scan_tv:
                startActivity(new Intent(getActivity(), QRCodeActivity.class));
                break;
            case R.id.message_icon:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.message_tv:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            //搜索
            case R.id.search_ly:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("temp", "0");
                intent.putExtra("title", "");
                intent.putExtra("type", "2");
                intent.putExtra("cid", "");
                startActivity(intent);
                break;
            case R.id.home_tv:
                Intent intent6 = new Intent(getActivity(), WebActivity.class);
                // (count - 1) picks the text currently shown. For example, with 3 entries and
                // count 2 after one tick, it opens entry 1.
                intent6.putExtra("url", tv_list.get((count - 1) % tv_list.size()).getUrl());
                startActivity(intent6);
                break;
            case R.id.h1:
                Intent intent4 = new Intent(getActivity(), HighReturnActivity.class);
                intent4.putExtra("item", "1");
                intent4.putExtra("title", "精品优选");
                intent4.putExtra("type_one", "3");
                intent4.putExtra("type_two", "1");
                startActivity(intent4);
                break;
            case R.id.h2:
                Intent intent5 = new Intent(getActivity(), HighReturnActivity.class);
                intent5.putExtra("item", "2");
                intent5.putExtra("title", "精品优选");
                intent5.putExtra("type_one", "3");
                intent5.putExtra("type_two", "1");
                startActivity(intent5);
                break;
            case R.id.high_tv_more:
                Intent intentmore = new Intent(getActivity(), HighReturnActivity.class);
                intentmore.putExtra("title", "精品优选");
                intentmore.putExtra("type_one", "3");
                intentmore.putExtra("type_two", "1");
                intentmore.putExtra("item", "0");
                startActivity(intentmore);
                break;
            default:
                break;
        }
    }

    //切换分类
    private void showPop() {
        // Opens a drop-down grid of all title categories below pop_main. Picking one dismisses it,
        // loads that category through checkTab and scrolls the tab bar to it.
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        high_grid = (GridView) pop_view.findViewById(R.id.high_return_popgrid);
        high_grid.setAdapter(high_adapter);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        // For a 1080 px wide screen this is 360. The chosen tab is scrolled so that its left edge
        // sits 360 px from the left of the bar.
        final int screenThird = d.getWidth() / 3;
        high_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popWindow.dismiss();
                if (is_remove) {
                    is_remove = false;
                    removeInParent(loadMoreView);
                    home_high.addFooterView(loadMoreView);
                }
                // Category ids arrive as strings and are parsed to match the RadioButton ids that
                // were set from the same "title" reply.
                checkTab(Integer.parseInt(high_list.get(position).getId()));
                for (int i = 0; i < radio_size; i++) {
                    RadioButton re = (RadioButton) group.getChildAt(i);
                    if (re.getId() == Integer.parseInt(high_list.get(position).getId())) {
                        re.setTextSize(16);
                        re.setTextColor(getActivity().getResources().getColor(R.color.red));
                        // Example: scrollX 200 and tab left 900 give leftScreen 700, so the bar
                        // scrolls by 700 - 360 = 340 px.
                        int scrollX = hScrollView.getScrollX();
                        int left = re.getLeft();
                        int leftScreen = left - scrollX;
                        hScrollView.smoothScrollBy(leftScreen - screenThird, 0);
                        add_id = re.getId();
                    } else {
                        re.setTextSize(14);
                        re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                    }
                }
            }
        });
        change_img = (ImageView) pop_view.findViewById(R.id.change_img);
        change_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A non-null background lets the popup close on outside touches and Back on older platform
        // versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(pop_main);

    }

    /**
     * Dispatches each reply by its flag. For most flags the branch runs only when
     * NetResult.isSuccess passes; "high" closes the refresh header first and then checks success.
     */
    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Any parse or lookup failure in a branch is caught here and only printed. The rest of
        // that callback is skipped.
        try {
            JSONObject json = JSONObject.parseObject(object);
            JSONArray jsarr;
            // The first reply parses the banners and stores the raw JSON under "banner". Later
            // replies rebuild the slides only when the JSON differs from that stored string.
            if (flag.equals("banner") && NetResult.isSuccess(getActivity(), success, object, error)) {
                jsarr = json.getJSONArray("data");
                if (banner == null) {
                    banner = (ArrayList<Banner>) JSON.parseArray(jsarr.toJSONString(), Banner.class);
                    bannerimage.setImages(banner, 0);
                    SPUtils.setPrefString(getActivity(), "banner", jsarr.toJSONString());
                } else if (!SPUtils.getPrefString(getActivity(), "banner", "").equals(jsarr.toJSONString())) {
                    banner = (ArrayList<Banner>) JSON.parseArray(jsarr.toJSONString(), Banner.class);
                    bannerimage.setImages(banner, 0);
                }

            }
            // Reads the first two entries for the fixed cards, so a reply with fewer than two
            // entries ends in the catch.
            if (flag.equals("classify") && NetResult.isSuccess(getActivity(), success, object, error)) {
                jsarr = json.getJSONArray("data");
                JSONObject j = jsarr.getJSONObject(0);
                head_mq.id(R.id.find_title1).text(j.getString("category_name"));
                head_mq.id(R.id.find_detail1).text(j.getString("title"));
                Glide.with(this).load(j.getString("img1")).dontAnimate().into(find_img1);
                Glide.with(this).load(j.getString("img2")).dontAnimate().into(find_img2);
                JSONObject j2 = jsarr.getJSONObject(1);
                head_mq.id(R.id.find_title2).text(j2.getString("category_name"));
                head_mq.id(R.id.find_detail2).text(j2.getString("title"));
                Glide.with(this).load(j2.getString("img1")).dontAnimate().into(find_img3);
                Glide.with(this).load(j2.getString("img2")).dontAnimate().into(find_img4);
                find_list = new ArrayList<>();
                // Entries from index 2 onward go to the grid. For these, "title" becomes the title
                // and "category_name" the detail, the reverse of the two fixed cards.
                for (int i = 2; i < jsarr.size(); i++) {
                    HomeFind h = new HomeFind();
                    JSONObject j3 = jsarr.getJSONObject(i);
                    h.setTitle(j3.getString("title"));
                    h.setDetail(j3.getString("category_name"));
                    h.setImg(j3.getString("img1"));
                    find_list.add(h);
                }

                // The grid adapter is rebuilt on the first reply, or when the data differs from
                // the previous reply stored under "classify". The store is then updated every
                // time.
                if (find_adapter == null) {
                    find_adapter = new HomeFindAdapter(find_list, getActivity());
                    home_find.setAdapter(find_adapter);
                } else if (!SPUtils.getPrefString(getActivity(), "classify", "").equals(jsarr.toJSONString())) {
                    find_adapter = new HomeFindAdapter(find_list, getActivity());
                    home_find.setAdapter(find_adapter);
                }
                SPUtils.setPrefString(getActivity(), "classify", jsarr.toJSONString());

            }
            // Only the first icon reply builds the pages, because grid_list stays non-null
            // afterwards. A refresh therefore never adds duplicate pages or dots.
            if (flag.equals("home_grid") && NetResult.isSuccess(getActivity(), success, object, error)) {
                jsarr = json.getJSONArray("data");
                home_grid.setNumColumns(5);
                home_grid2.setNumColumns(5);
                home_grid.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 10));
                home_grid2.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 10));

                if (grid_list == null) {
                    grid_list = (ArrayList<HomeGrid>) JSON.parseArray(jsarr.toJSONString(), HomeGrid.class);
                    grid_adapter = new HomeGridAdapter(grid_list, getActivity());
                    home_grid.setAdapter(grid_adapter);
                    grid_pages.add(home_grid);
                    // Icons past the tenth go to a second page. For example, 13 entries put 3 on
                    // home_grid2, and the first grid still receives the whole list.
                    if(jsarr.size()>10){
                        List<HomeGrid> temp=new ArrayList<HomeGrid>();
                        for (int i=10;i<jsarr.size();i++){
                            JSONObject j= jsarr.getJSONObject(i);
                            HomeGrid h=new HomeGrid();
                            h.setName(j.getString("name"));
                            h.setImg(j.getString("img"));
                            h.setUrl(j.getString("url"));
                            temp.add(h);
                        }
                        System.out.println("快速入口 "+temp.size());
                        home_grid2.setAdapter(new HomeGridAdapter2(temp, getActivity()));
                        grid_pages.add(home_grid2);
                    }
                    initViewPager();
                }
            }
            // The first reply builds one RadioButton per entry, with the entry's id as view id.
            // Later replies take the else branch, which keeps the existing tabs.
            if (flag.equals("title") && NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr1 = json.getJSONArray("data");
                radio_size = jsarr1.size();
                if (tempButton == null) {
                    for (int i = 0; i < jsarr1.size(); i++) {
                        JSONObject value = jsarr1.getJSONObject(i);
                        tempButton = new RadioButton(getActivity());
                        // A transparent button drawable hides the radio circle, so each tab shows
                        // only its text.
                        tempButton.setButtonDrawable(android.R.color.transparent);
                        tempButton.setPadding(25, 0, 25, 0);
                        tempButton.setText(value.getString("category_name"));
                        tempButton.setTextSize(14);
                        tempButton.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        if (i == 0) {
                            tempButton.setTextSize(16);
                            tempButton.setTextColor(getActivity().getResources().getColor(R.color.red));
                            tempButton.setChecked(true);
                        }
                        tempButton.setId(value.getInteger("id"));
                        group.addView(tempButton);
                    }
                    // The first entry's goods are loaded here with its id, and that id becomes
                    // add_id for paging.
                    JSONObject v = jsarr1.getJSONObject(0);
                    getHighReturn(v.getInteger("id"));
                    add_id = v.getInteger("id");
                    // The same entries are kept as high_list for the category popup, so popup
                    // positions line up with the tab ids.
                    high_list = JSON.parseArray(jsarr1.toJSONString(), HighReturnGrid.class);
                    high_adapter = new HotBrandGridAdapter(high_list, getActivity());
                } else {
                    checkTab(0);
                    for (int i = 0; i < radio_size; i++) {
                        RadioButton re = (RadioButton) group.getChildAt(i);
                        if (re.getId() == 0) {
                            re.setTextSize(16);
                            re.setTextColor(getActivity().getResources().getColor(R.color.red));
                            add_id = re.getId();
                        } else {
                            re.setTextSize(14);
                            re.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                        }
                    }
                }
            }
            if (flag.equals("high")) {
                // Called before the success check, so the pull header closes even when the goods
                // request fails.
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONArray jsarr1 = json.getJSONArray("data");
                    goods_list = JSON.parseArray(jsarr1.toJSONString(), HomeHigh.class);
                    goods_adapter = new HomeHighAdapter(goods_list, getActivity());
                    home_high.setAdapter(goods_adapter);
                    // On the first load after getData no jump happens and goods_load becomes 2.
                    // Any later load, such as a tab change, sets the selection to position 2.
                    if (goods_load > 1) {
                        home_high.setSelection(2);
                    }
                    goods_load++;
                }
            }
            // Appends a page to goods_list, so it relies on a prior "high" reply having created
            // the list and adapter. Success is read from the reply's "success" field instead of
            // NetResult.
            if (flag.equals("add") && json.getString("success").equals("1")) {
                JSONArray jsarr1 = json.getJSONArray("data");
                // An empty page or one shorter than the 20 requested means no more pages, so the
                // footer is removed and is_remove set. For example, 7 items are appended and then
                // the footer goes.
                if (jsarr1.size() == 0) {
                    home_high.removeFooterView(loadMoreView);
                    is_remove = true;
                } else {
                    goods_list.addAll(JSON.parseArray(jsarr1.toJSONString(), HomeHigh.class));
                    if (jsarr1.size() < 20) {

                        home_high.removeFooterView(loadMoreView);
                        is_remove = true;
                    }
                    goods_adapter.notifyDataSetChanged();
                }
            }
            if (flag.equals("send_order") && NetResult.isSuccess(getActivity(), success, object, error)) {
                L.i(json.getString("msg"));
            }
            // Shows the update popup when the server reports a new version that differs from the
            // one stored under "my_version" by the "later" checkbox.
            if (flag.equals("update")) {
                JSONObject data = json.getJSONObject("data");
                if (data.getString("is_new").equals("1")) {
                    if (!data.getString("version").equals(SPUtils.getPrefString(getActivity(), "my_version", ""))) {
                        JSONArray jsarr1 = data.getJSONArray("con");
                        u_list = JSON.parseArray(jsarr1.toJSONString(), Update.class);
                        u_adapter = new UpdateAdapter(u_list, getActivity());
                        showUpdate(data.getString("url"));
                    }
                }
            }
            if (flag.equals("pmd")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject j = json.getJSONObject("data");
                    JSONArray tv = j.getJSONArray("pmd");
                    tv_list = JSON.parseArray(tv.toJSONString(), Marquee.class);
                    // Shows the first entry at once. Later entries are advanced by the thread
                    // below via handler message 0.
                    isContinue = true;
                    scrollText.setText(tv_list.get(0).getTitle());
                    if (myThread != null) {
                        myThread.interrupt();//刷新时停下上一个滚动线程
                    }
                    // Every 15 s the thread posts message 0 to the handler, which runs the text
                    // change on the main thread. SystemClock.sleep keeps the interrupt flag, so an
                    // interrupted thread exits after its current sleep.
                    myThread = new Thread() {
                        @Override
                        public void run() {
                            while (isContinue) {
                                SystemClock.sleep(15000);
                                if (isInterrupted()) {
                                    break;
                                }
                                handler.sendEmptyMessage(0);
                            }
                        }

                    };
                    myThread.start();
                    // The scrolling text is only clickable once tv_list is filled, so the home_tv
                    // case in onClick has entries to index.
                    scrollText.setOnClickListener(this);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scrolling-text thread when the view is destroyed. It ends after its current 15
        // s sleep.
        if (myThread != null) {
            myThread.interrupt();
        }
    }

    /**
     * Handles message 0 from the scrolling-text thread: it advances the ScrollTextView and shows
     * the next entry, wrapping with modulo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //当前文字
                    scrollText.next();
                    // With 3 entries, the ticks show entries 1, 2, 0, 1 in turn as count goes 1,
                    // 2, 3, 4.
                    scrollText.setText(tv_list.get((count) % tv_list.size()).getTitle());
                    count++;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Detaches a view from its current parent if it has one, so it can be added to a new container
     * again.
     */
    private void removeInParent(View child) {
        if (child.getParent() != null) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.removeView(child);
        }
    }

    /**
     * 版本升级
     */
    private void checkVersion(String version) {
        // Sends the installed versionCode, signed over the concatenated key and value, and handles
        // the reply under flag "update".
        HashMap<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("sign", Sign.getSign("version" + version));
        mq.request().setParams(map).setFlag("update")
                .byPost("http://mall.example/?act=api&ctrl=checkversion", this);
    }

    /**
     * Shows the update dialog centred over pop_like, listing u_adapter's change notes, and dims
     * the window to 70% while it is open.
     */
    private void showUpdate(final String url) {
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_update, null);
        update_pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        update_pop.setFocusable(true);
        final LinearLayout update_ly = (LinearLayout) pop_view.findViewById(R.id.update_ly);
        final CheckBox check = (CheckBox) pop_view.findViewById(R.id.update_check);
        update_ly.setVisibility(View.VISIBLE);
        cancel = (Button) pop_view.findViewById(R.id.cancel);
        ok = (Button) pop_view.findViewById(R.id.ok);
        u_title = (TextView) pop_view.findViewById(R.id.pop_title);
        update_list = (ListView) pop_view.findViewById(R.id.update_list);
        u_title.setText("发现新版本，是否立即更新？");
        u_title.getPaint().setFakeBoldText(true);
        update_list.setAdapter(u_adapter);
        cancel.setText("以后再说");
        ok.setText("马上更新");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_pop.dismiss();
                if (check.isChecked()) {
                    // The int sum is done before the string conversion. For example, versionCode 7
                    // stores "8", and a later reply reporting version "8" is skipped.
                    SPUtils.setPrefString(getActivity(), "my_version", version + 1 + "");
                }

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_pop.dismiss();
                // Opens the download URL from the reply with a VIEW intent.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // The activity window's alpha is lowered while the popup is open, and the dismiss listener
        // below restores it to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        update_pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        update_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // The background also makes the update popup close on outside touches and Back on older
        // platform versions.
        update_pop.setBackgroundDrawable(new BitmapDrawable());
        update_pop.showAtLocation((View) view.findViewById(R.id.pop_like),Gravity.CENTER, 0, 0);
    }

    /**
     * Pager state for the icon grids, assigned in initViewPager. imageViews holds one indicator
     * dot per page in grid_pages.
     */
    private ViewPager viewPager;
    private TodayAdapter viewpageradapter;
    private ImageView[] imageViews = null;
    private ImageView imageView = null;

    /**
     * Pages the prebuilt icon grids. Each grid view is its own page key, so isViewFromObject
     * compares by identity.
     */
    public class TodayAdapter extends PagerAdapter {

        List<NOScrollGridView> viewLists;

        public TodayAdapter(List<NOScrollGridView> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));

        }

        /**
         * Adds the existing grid for the position to the pager and returns that same view as the
         * key. destroyItem removes it again.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }
    }

}
