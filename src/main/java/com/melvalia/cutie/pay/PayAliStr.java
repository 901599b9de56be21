/*
 * Plain holder pairing a payment platform string with a double amount, read and written through
 * getters and setters that do no checks or conversion.
 */
package com.melvalia.cutie.pay;

public class PayAliStr {
    String payment_platform;

    public String getPayment_platform() {
        return payment_platform;
    }

    public void setPayment_platform(String payment_platform) {
        this.payment_platform = payment_platform;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private double amount;
}
