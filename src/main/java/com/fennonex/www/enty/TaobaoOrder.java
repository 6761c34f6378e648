/*
 * Holds one order as five strings, orderId, goods_img, goodsInfo, o_price and returnfb, each with
 * a plain accessor; o_price stays text as received, so totals need it parsed first.
 */
package com.fennonex.www.enty;

public class TaobaoOrder {
    private String orderId;
    private String goods_img;
    private String goodsInfo;
    private String o_price;
    private String returnfb;
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getGoods_img() { return goods_img; }
    public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
    public String getGoodsInfo() { return goodsInfo; }
    public void setGoodsInfo(String goodsInfo) { this.goodsInfo = goodsInfo; }
    public String getO_price() { return o_price; }
    public void setO_price(String o_price) { this.o_price = o_price; }
    public String getReturnfb() { return returnfb; }
    public void setReturnfb(String returnfb) { this.returnfb = returnfb; }
}
