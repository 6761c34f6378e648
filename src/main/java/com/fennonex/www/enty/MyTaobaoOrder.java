/*
 * Holds one order as ten strings with plain accessors. FindOrderActivity turns each row of the
 * find-order reply's data array into one of these with fastjson and hands the list to
 * MyTaobaoOrderAdapter, so property names must match the reply's keys, which mix camelCase such as
 * orderId with snake_case such as goods_img.
 */
package com.fennonex.www.enty;

public class MyTaobaoOrder {
    private String orderId;
    private String ads_name;
    private String createDate;
    private String goods_img;
    /**
     * A String rather than a boolean; its values are whatever the reply sends.
     */
    private String is_daozhang;
    private String returnfb;
    private String goodsInfo;
    private String gid;
    private String highcommission_wap_url;
    /**
     * goodsId and gid are two separate fields, each filled only from its own key.
     */
    private String goodsId;
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getAds_name() { return ads_name; }
    public void setAds_name(String ads_name) { this.ads_name = ads_name; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getGoods_img() { return goods_img; }
    public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
    public String getIs_daozhang() { return is_daozhang; }
    public void setIs_daozhang(String is_daozhang) { this.is_daozhang = is_daozhang; }
    public String getReturnfb() { return returnfb; }
    public void setReturnfb(String returnfb) { this.returnfb = returnfb; }
    public String getGoodsInfo() { return goodsInfo; }
    public void setGoodsInfo(String goodsInfo) { this.goodsInfo = goodsInfo; }
    public String getGid() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public String getHighcommission_wap_url() { return highcommission_wap_url; }
    public void setHighcommission_wap_url(String highcommission_wap_url) { this.highcommission_wap_url = highcommission_wap_url; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
}
