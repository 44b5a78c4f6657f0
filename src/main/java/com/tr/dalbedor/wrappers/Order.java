/*
 * Holds the fields of one order: recipient and phone, the chosen Plans, morning and evening
 * delivery flags with an address for each, the category, the amount as text and a start date. It
 * is a mutable bean that checks nothing itself.
 */
package com.tr.dalbedor.wrappers;

public class Order {
    private String deliverTo, mobileNumber;
    /**
     * Primitive flags, so they default to false and are never null. getMorning and setMorning, and
     * getIsMorning and setIsMorning, read and write the same field; the evening pairs do the same.
     */
    private boolean isMorning, isEvening;
    /**
     * The amount is kept as text, so any arithmetic has to parse it first.
     */
    private String amountToPay,category;
    private Plans plan;
    private String deliveryAddressEvening,deliveryAddressMorning;
    private String startDate;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Plans getPlan() {
        return plan;
    }

    public void setPlan(Plans plan) {
        this.plan = plan;
    }

    /**
     * Boxes the primitive on return, so the result is never null.
     */
    public Boolean getMorning() {
        return isMorning;
    }

    public void setMorning(boolean morning) {
        isMorning = morning;
    }

    public Boolean getEvening() {
        return isEvening;
    }

    public void setEvening(boolean evening) {
        isEvening = evening;
    }

    public String getAmountToPay() {
        return amountToPay;
    }

    public void setAmountToPay(String amountToPay) {
        this.amountToPay = amountToPay;
    }

    public String getDeliverTo() {
        return deliverTo;
    }

    public void setDeliverTo(String deliverTo) {
        this.deliverTo = deliverTo;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Boolean getIsMorning() {
        return isMorning;
    }

    /**
     * Takes a Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsMorning(Boolean morning) {
        isMorning = morning;
    }

    public Boolean getIsEvening() {
        return isEvening;
    }

    public void setIsEvening(Boolean evening) {
        isEvening = evening;
    }

    public String getDeliveryAddressEvening() {
        return deliveryAddressEvening;
    }

    public void setDeliveryAddressEvening(String deliveryAddressEvening) {
        this.deliveryAddressEvening = deliveryAddressEvening;
    }

    public String getDeliveryAddressMorning() {
        return deliveryAddressMorning;
    }

    public void setDeliveryAddressMorning(String deliveryAddressMorning) {
        this.deliveryAddressMorning = deliveryAddressMorning;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
