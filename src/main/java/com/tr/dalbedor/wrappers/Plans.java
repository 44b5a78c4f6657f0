/*
 * A mutable bean for one plan: category, plan type, two amount strings and an id.
 */
package com.tr.dalbedor.wrappers;

import java.io.Serializable;

public class Plans implements Serializable {
    private String category;
    private String planType;
    /**
     * Both amounts are strings, so comparing or adding them needs parsing first.
     */
    private String oneTimeAmount;
    private String twoTimeAmount;
    /**
     * Boxed Integer, so the id is null until set.
     */
    private Integer id;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getOneTimeAmount() {
        return oneTimeAmount;
    }

    public void setOneTimeAmount(String oneTimeAmount) {
        this.oneTimeAmount = oneTimeAmount;
    }

    public String getTwoTimeAmount() {
        return twoTimeAmount;
    }

    public void setTwoTimeAmount(String twoTimeAmount) {
        this.twoTimeAmount = twoTimeAmount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
