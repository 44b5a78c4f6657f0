/*
 * A mutable bean for one menu entry: a type plus one text field per dish slot.
 */
package com.tr.dalbedor.wrappers;

import java.io.Serializable;

public class FoodMenu implements Serializable {
    /**
     * Every field is a String, so Java serialization handles the whole object without extra code;
     * each getter returns null until its setter has run.
     */
    private String type,itemVeg,itemDal,itemRoti,itemRice,itemSweet,itemExtra;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemVeg() {
        return itemVeg;
    }

    public void setItemVeg(String itemVeg) {
        this.itemVeg = itemVeg;
    }

    public String getItemDal() {
        return itemDal;
    }

    public void setItemDal(String itemDal) {
        this.itemDal = itemDal;
    }

    public String getItemRoti() {
        return itemRoti;
    }

    public void setItemRoti(String itemRoti) {
        this.itemRoti = itemRoti;
    }

    public String getItemRice() {
        return itemRice;
    }

    public void setItemRice(String itemRice) {
        this.itemRice = itemRice;
    }

    public String getItemSweet() {
        return itemSweet;
    }

    public void setItemSweet(String itemSweet) {
        this.itemSweet = itemSweet;
    }

    public String getItemExtra() {
        return itemExtra;
    }

    public void setItemExtra(String itemExtra) {
        this.itemExtra = itemExtra;
    }
}
