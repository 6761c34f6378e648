/*
 * Holds one goods entry as seven strings with plain accessors: the id, image, title, price,
 * returnfb, fnuo_id and highcommission_wap_url fields that HighReturn also has, without its cost
 * price, is_mylike or shop_id.
 */
package com.fennonex.www.enty;

public class MyFavorite {
    private String id;
    private String goods_img;
    private String goods_title;
    /**
     * The price stays as received text; nothing here parses or validates it.
     */
    private String goods_price;
    private String returnfb;
    private String fnuo_id;
    /**
     * Null until set, like every field here; none has a default value.
     */
    private String highcommission_wap_url;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getGoods_img() { return goods_img; }
    public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
    public String getGoods_title() { return goods_title; }
    public void setGoods_title(String goods_title) { this.goods_title = goods_title; }
    public String getGoods_price() { return goods_price; }
    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
    public String getReturnfb() { return returnfb; }
    public void setReturnfb(String returnfb) { this.returnfb = returnfb; }
    public String getFnuo_id() { return fnuo_id; }
    public void setFnuo_id(String fnuo_id) { this.fnuo_id = fnuo_id; }
    public String getHighcommission_wap_url() { return highcommission_wap_url; }
    public void setHighcommission_wap_url(String highcommission_wap_url) { this.highcommission_wap_url = highcommission_wap_url; }
}
