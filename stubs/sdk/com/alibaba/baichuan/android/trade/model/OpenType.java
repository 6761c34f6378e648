// Stand-in for the Alibaba trade SDK: page open types.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType { H5 }
