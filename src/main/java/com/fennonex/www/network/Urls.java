/*
 * Holds, as string constants, the endpoint URLs the app calls, all on one host and grouped by
 * query-string family: mod=appapi goes through FNROOT, mod=wap goes through WAPROOT, act=api goes
 * through ROOT, and others such as mod=qp&act=sfk and act=fxapi are written out after DIS. Callers
 * read a constant and send their parameters to it; no request is made here. Some entries, such as
 * ROOT, search_goods and the address constants, repeat the host as a full literal instead of
 * deriving it from DIS, so a change to DIS does not move them.
 */
package com.fennonex.www.network;

public class Urls {
    /**
     * Base for every DIS-derived URL. It is final with a literal value, so it is a compile-time
     * constant. The final constants built from it by concatenation are constants too and get
     * inlined into the classes that use them, so those classes must be recompiled when it changes.
     */
    public static final String DIS="https://shop.example/";
    /**
     * Unlike its neighbours this field is not final, so its value is read when Urls is
     * initialised. share_url, shake_url and webfanli keep the value they saw at that moment, and a
     * later assignment to WAPROOT reaches only code that reads WAPROOT itself.
     */
    public static String WAPROOT=DIS+"?mod=wap&act=";
    /**
     * Ends in act=, so each user appends an action followed by &ctrl= and a controller name.
     */
    public static final String FNROOT=DIS+"?mod=appapi&act=";
    public static final String RULE=DIS+"?mod=wap&act=help&ctrl=fenxiao";
    /**
     * Example of the FNROOT pattern: appending register&ctrl=doing gives DIS followed by
     * ?mod=appapi&act=register&ctrl=doing.
     */
    public static final String NEWREGISETR=FNROOT+"register&ctrl=doing";
    public static final String NET=FNROOT+"register&ctrl=GetDot";
    public static final String MYORDER=FNROOT+"user&ctrl=order";
    /**
     * MYORDER, SUREORDER and SENDORDER use three different actions (user, settlement, tborder)
     * under the same FNROOT prefix.
     */
    public static final String SUREORDER=FNROOT+"settlement&ctrl=ConfirmReceipt";
    public static final String SENDORDER=FNROOT+"tborder&ctrl=recordA";
    //APP首页轮播图/活动图
    public static final String pmd=FNROOT+"index&ctrl=getindex";
    /**
     * TRANSFER and the other mod=qp&act=sfk entries are appended to DIS directly rather than
     * through FNROOT or WAPROOT, and they differ only in the ctrl value (zz, skzd, lssr, skm,
     * hdMoney, dhje).
     */
    public static final String TRANSFER=DIS+"?mod=qp&act=sfk&ctrl=zz";
    //交易记录
    public static final String CASHLIST=DIS+"?mod=qp&act=sfk&ctrl=skzd";
    //收款记录（大掌柜）？mod=qp&act=sfk&ctrl=lssr
    public static final String CASHHIS=DIS+"?mod=qp&act=sfk&ctrl=lssr";

    //收款码（大掌柜）
    public static final String PAYCODE=DIS+"?mod=qp&act=sfk&ctrl=skm";

    //订单支付（大掌柜）
    public static final String ORDERPAY=FNROOT+"settlement&ctrl=payment";
    //弹框余额获取
    public static final String SHOWMONEY=DIS+"?mod=qp&act=sfk&ctrl=hdMoney";
    //兑换显示积分金额
    public static final String SHOWINTEGREAL=DIS+"?mod=qp&act=sfk&ctrl=dhje";
    //取消订单
    public static final String CANCELORDER=FNROOT+"user&ctrl=CancelOrder";


    //注册
    public static final String ROOT = "https://shop.example/?act=api&ctrl=";
    /**
     * ROOT already ends in ctrl=, so each act=api entry appends just a controller name; register,
     * for example, is ROOT followed by register. search_goods uses the same ctrl=getgoods as goods
     * but under act=atbapi, so the two hit different actions.
     */
    public static final String register = ROOT + "register";

    //登录
    public static final String login = ROOT + "login";

    //三方登录
    public static final String three_login = ROOT + "threelogin";

    //验证码
    public static final String get_code = ROOT + "getcode";

    //验证验证码
    public static final String check_code = ROOT + "checkcode";

    //重置密码
    public static final String reset_pass = ROOT + "forgetPwd";

    //获取海报&规则
    public static final String invitate = ROOT + "getpic";

    //获取商品
    public static final String goods = ROOT + "getgoods";

    //搜索商品
    public static final String search_goods = "https://shop.example/?act=atbapi&ctrl=getgoods";

    //淘宝口令转链
    public static final String taobao_return = ROOT + "gettaobaoUrl";

    //微商画分享标题
    public static final String share_title = ROOT + "getShareInfo";

    //首页广告图
    public static final String advertise = ROOT + "getstartpic";

    //我的收藏
    public static final String my_favorite = ROOT + "getmylike";

    //我的邀请好友
    public static final String my_invaite = ROOT + "getFirendOrder";

    //商品口令分享
    public static final String share_url = WAPROOT + "other&ctrl=invfriends1&name=";

    //商品口令分享
    public static final String shake_url = WAPROOT + "other&ctrl=invfriends1&name=";

    //加入收藏
    public static final String add_like = ROOT + "addmylike";

    //删除收藏
    public static final String delete_like = ROOT + "deletemylike";

    //添加足迹
    public static final String add_foot = ROOT + "addfootmark";

    //获取订单
    public static final String get_order = ROOT + "getOrder";

    //绑定订单
    public static final String bind_order = ROOT + "bindfourOrder";

    //意见反馈
    public static final String feedback = ROOT + "setideasBox";

    //绑定手机号
    public static final String updateuser = ROOT + "updateUser";

    //订单筛选
    public static final String find_order = ROOT + "reorder";

    //我的历史足迹
    public static final String his_baby = ROOT + "getfootmark";

    //分享商品
    public static final String send_order = ROOT + "updateOrder";

    //商品/首页一级分类
    public static final String classify = ROOT + "getCates";

    //商品/首页一级二级分类
    public static final String second_classsify = ROOT + "getCatesChild";

    //商品分类/top品牌库
    public static final String brand = ROOT + "getDp";

    //首页banner
    public static final String banner = ROOT + "getSlides";

    //猜你喜欢
    public static final String helper = ROOT + "gethelper";

    //app升级
    public static final String version = ROOT + "checkversion";

    //查询VIP等级
    public static final String vip_level = ROOT + "getUserLevel";

    //查询积分
    public static final String integration = ROOT + "getIntegral";

    //查询用户信息
    public static final String info = ROOT + "getUserInfo";

    //热搜词
    public static final String hot_search = ROOT + "getkeyword";

    //摇一摇商品
    public static final String shake = ROOT + "shake";

    //摇一摇历史记录
    public static final String shakehis = ROOT + "shakerecord";

    //消息接口
    public static final String message = ROOT + "getMsg";

    //消息详情
    public static final String message_detail = ROOT + "getMsgDetail";

    //每次摇一摇剩余次数
    public static final String shakemessage = ROOT + "shakemessage";

    //查询已邀请好友人数
    public static final String invited_count = ROOT + "InvitationAward";

    //查询首页几个子分类
    public static final String home_grid = ROOT + "getIcon";

    //查询最新3站点
    public static final String top3 = ROOT + "getExtendtopthree";

    //查询五大联盟
    public static final String mall = ROOT + "getmallalliance";

    //分销商咨询
    public static final String webfanli = WAPROOT + "help&ctrl=course";

    //城市查询接口
    public static final String city = FNROOT + "city&ctrl=getCity";
    /**
     * province and area share act=city with the city entry and differ only in ctrl; area's ctrl is
     * getDistrict.
     */
    public static final String province = FNROOT + "city&ctrl=getProvince";
    public static final String area = FNROOT + "city&ctrl=getDistrict";
    
    
    //查询五大联盟二级分类
    public static final String mallclassify = ROOT + "getmallalliancecates";
    
    //查询访问是否审核
    public static final String app_url = ROOT + "is_app";
    
    //订单消息页面
    public static final String web_view_url = DIS + "?mod=base&act=ordermessage&ctrl=getOrderMsg";
    
  //************************分销******************************
    //个人中心
    public static final String dis_center = DIS + "?act=fxapi&ctrl=fxzx";
    
    //分销订单
    public static final String dis_order = DIS + "?act=fxapi&ctrl=order";

    //分销获取佣金
    public static final String dis_commission = DIS + "?act=fxapi&ctrl=yjly";

    //分销我的佣金
    public static final String dis_money = DIS + "?act=fxapi&ctrl=wdyj";

    //分销收益统计
    public static final String dis_income = DIS + "?act=fxapi&ctrl=sytj";

    //分销队伍成员
    public static final String dis_team = DIS + "?act=fxapi&ctrl=qdcy";

    //分销二维码
    public static final String dis_qr = DIS + "?act=fxapi&ctrl=qrcode";
    
  //************************地址管理******************************
    //地址列表    
    //参数token
    public static final String ADDRESS = "https://shop.example/?mod=appapi&act=user&ctrl=Receiptaddress";
    //添加地址
    //ProvinceID,CityID,DistrictID,name,mobile,address
    public static final String ADDADDRESS = "https://shop.example/?mod=appapi&act=user&ctrl=AddReceiptaddress";
   //修改地址
    //id, ProvinceID,CityID,DistrictID,name,mobile,address
    public static final String EDITADDRESSS = "https://shop.example/?mod=appapi&act=user&ctrl=UpdateReceiptaddress";
  //设置默认地址
    //参数  id
    public static final String DEFAULTADDRESS = "https://shop.example/?mod=appapi&act=user&ctrl=ReceiptaddressDefault";
    
  //删除地址
    public static final String DELETEADDRESS = "https://shop.example/?mod=appapi&act=user&ctrl=DeleteReceiptaddress";
}
