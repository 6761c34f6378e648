// Stand-in for the Alibaba trade SDK: a goods detail page, opened on the shop back end.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcPage {
    public AlibcDetailPage(String id) {
        super("https://shop.example/?mod=wap&act=goods&ctrl=detail&id=" + id);
    }
}
