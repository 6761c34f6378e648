/*
 * Holds one receipt row from the server, with every value kept as a string.
 */
package com.fennonex.www.ui.pay;

public class CashList {
    /**
     * Unix time in seconds as a decimal string. CashListAdapter multiplies it by 1000 before
     * formatting.
     */
    private String paytime;
    private String sum;
    private String commission;
    private String count;
    public String getPaytime() { return paytime; }
    public void setPaytime(String paytime) { this.paytime = paytime; }
    public String getSum() { return sum; }
    public void setSum(String sum) { this.sum = sum; }
    public String getCommission() { return commission; }
    public void setCommission(String commission) { this.commission = commission; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
}
