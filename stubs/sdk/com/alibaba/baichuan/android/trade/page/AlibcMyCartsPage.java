// Stand-in for the Alibaba trade SDK: the cart page, opened on the shop back end.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcPage {
    public AlibcMyCartsPage() {
        super("https://shop.example/?mod=wap&act=cart&ctrl=index");
    }
}
