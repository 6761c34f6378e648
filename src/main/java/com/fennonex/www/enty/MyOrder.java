/*
 * Holds one order line as eight strings with plain accessors, keeping both an id and a separate
 * orderId.
 */
package com.fennonex.www.enty;

public class MyOrder {
    private String id;
    /**
     * Separate from id; the two are set independently and nothing here keeps them in step.
     */
    private String orderId;
    private String storename;
    private String status;
    private String goods_title;
    private String goods_img;
    /**
     * Price and goodsNum are both text, so a line total needs both parsed before multiplying, e.g.
     * "9.90" and "2" give 19.80.
     */
    private String goods_price;
    private String goodsNum;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getStorename() { return storename; }
    public void setStorename(String storename) { this.storename = storename; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getGoods_title() { return goods_title; }
    public void setGoods_title(String goods_title) { this.goods_title = goods_title; }
    public String getGoods_img() { return goods_img; }
    public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
    public String getGoods_price() { return goods_price; }
    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
    public String getGoodsNum() { return goodsNum; }
    public void setGoodsNum(String goodsNum) { this.goodsNum = goodsNum; }
}
