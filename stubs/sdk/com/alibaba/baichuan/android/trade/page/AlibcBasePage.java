// Stand-in for the Alibaba trade SDK: a page, known by its URL.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String getUrl();
}
