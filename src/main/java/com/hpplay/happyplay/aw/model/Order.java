package com.hpplay.happyplay.aw.model;

/**
 * An order that a web page hands over for payment.
 */
public class Order {
    public String productId;
    public String productName;
    public String productPrice;
    public String orderId;
}
