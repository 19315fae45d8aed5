/*
 * Plain serializable holder for one confirmed dish line. Each field is read and written only
 * through its getter and setter, with no checks or derived values. A dish may carry a list of
 * nested PackageDisheItem entries that repeat the same fields. Implementing Serializable lets an
 * instance go through Java object serialization together with its list, provided the List object
 * given to setPackageDishes is itself serializable.
 */
package com.kd.android.entity;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrderDishesEntity implements Serializable {
    private String dishId;
    private String tasteName;
    private int quantity;
    private String dishName;
    private String dishMark;
    /**
     * Held as a double here, unlike the nested item's int count, so a fractional amount such as
     * 0.5 survives on the outer line but not on package contents.
     */
    private double count;
    private int tc;
    private int sendStatus;
    private int sortOrder;

    /**
     * Stays null until setPackageDishes is called; no empty list is created, so callers must test
     * for null before iterating.
     */
    private List<PackageDisheItem> packageDishes;

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishMark() {
        return dishMark;
    }

    public void setDishMark(String dishMark) {
        this.dishMark = dishMark;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getTc() {
        return tc;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<PackageDisheItem> getPackageDishes() {
        return packageDishes;
    }

    /**
     * Keeps the caller's list object as given, so later changes to that list show through
     * getPackageDishes.
     */
    public void setPackageDishes(List<PackageDisheItem> packageDishes) {
        this.packageDishes = packageDishes;
    }

    /**
     * Declared static, so an item holds no reference to an enclosing ConfirmOrderDishesEntity and
     * can be built or serialized on its own.
     */
    public static class PackageDisheItem implements Serializable {
        private String dishId;
        private String tasteName;
        private int quantity;
        private String dishName;
        private String dishMark;
        /**
         * An int, so any fractional amount has to be dropped or rounded before setCount can take
         * it.
         */
        private int count;
        private int tc;
        private int sendStatus;
        private int sortOrder;

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public String getTasteName() {
            return tasteName;
        }

        public void setTasteName(String tasteName) {
            this.tasteName = tasteName;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getDishName() {
            return dishName;
        }

        public void setDishName(String dishName) {
            this.dishName = dishName;
        }

        public String getDishMark() {
            return dishMark;
        }

        public void setDishMark(String dishMark) {
            this.dishMark = dishMark;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTc() {
            return tc;
        }

        public void setTc(int tc) {
            this.tc = tc;
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }
    }
}
