/*
 * Holds one day's label and its list of FoodMenu items. There are no setters, so its fields are
 * filled only by deserialization.
 */
package com.tr.dalbedor.wrappers;

import java.io.Serializable;
import java.util.List;

public class AllDaysMenu implements Serializable {
    private String day;
    private List<FoodMenu> foodmenu;

    public String getDay() {
        return day;
    }

    public List<FoodMenu> getFoodmenu() {
        return foodmenu;
    }
}
