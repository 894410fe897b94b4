package com.tencent.ysdk.module.pay;

/**
 * One game item to buy: its id, name and description, the unit price and the number of units.
 */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int unitPrice = 0;
    public int num = 0;
}
