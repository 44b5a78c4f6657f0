package com.tr.dalbedor.wrappers;

/**
 * An order as the server lists it back: the placed Order with its id and payment state.
 */
public class MyOrder extends Order {
    private Integer id;
    private String paymentMode, paymentStatus;

    public Integer getId() {
        return id;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
