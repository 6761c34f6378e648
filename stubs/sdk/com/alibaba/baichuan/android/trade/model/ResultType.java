// Stand-in for the Alibaba trade SDK: kinds of trade result.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType { TYPECART, TYPEPAY }
