// Stand-in for the Alibaba trade SDK: how a page is shown (only as a URL here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}
