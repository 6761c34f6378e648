// Stand-in for the Alibaba trade SDK: a trade result.
package com.alibaba.baichuan.android.trade.model;

import java.util.List;

public class TradeResult {
    public ResultType resultType;
    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
        public List<String> payFailedOrders;
    }
}
