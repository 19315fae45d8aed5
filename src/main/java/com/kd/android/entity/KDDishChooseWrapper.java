/*
 * Keeps the dishes chosen for one table, with one instance per table id held in a static map that
 * createWrapper fills on demand. A choice is identified by dish id, taste, bGive, remark and
 * package value. That path finds a DishMarkItem in the TreeUtil index, mCalculate holds its
 * amount, and lIndex keeps the items in order. The public addDish and removeDish overloads update
 * these three through the private versions, then notify each registered listener.
 */
package com.kd.android.entity;

import com.kd.android.utils.StringUtil;
import com.kd.android.utils.TreeUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDDishChooseWrapper implements Serializable {

    private String remark;

    public String getRemark() {

        return remark;

    }

    public void setRemark(String remark) {

        this.remark = remark;

    }

    /**
     * Static, so it is shared across the process and never written by serialization; it stays null
     * until the first createWrapper or removeWrapper call.
     */
    private static Map<String, KDDishChooseWrapper> mWrappers;

    /**
     * 用于集合合计， 个数合计 等
     */
    private Map<DishMarkItem, Double> mCalculate;

    public KDDishChooseWrapper() {
        mCalculate = new HashMap<>();
        tuIndex = new TreeUtil(indexKey);
        lIndex = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * Overrides neither equals nor hashCode, so mCalculate and lIndex match an item only by
     * identity, and the instance stored in the tree must be reused for every lookup.
     */
    public class DishMarkItem implements Serializable {
        public DishMarkItem(String dishId, String dishTaste, int bGive, String remark, String packageValue) {

            this.dishId = dishId;
            this.dishTaste = dishTaste;
            this.bGive = bGive;
            dishRemark = remark;
            this.packageValue = packageValue;

        }

        public String dishId;
        public String dishTaste;

        public int bGive;
        public String dishRemark;

        public String packageValue;
    }

    public String tableId;

    public void addListener(KDDishChangeListener listener) {

        listeners.add(listener);

    }

    public void removeListener(KDDishChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null or empty taste, remark and package value all become "", so null and "" address the same
     * entry; bGive becomes its decimal text.
     */
    private List<String> getTreeKey(final String dishId, final String taste, final int bGive, final String remark, final String packageValue) {

        List<String> result = new ArrayList<String>() {
            {

                add(dishId);
                add(StringUtil.isNullOrEmpty(taste) ? "" : taste);
                add(bGive + "");
                add(StringUtil.isNullOrEmpty(remark) ? "" : remark);
                add(StringUtil.isNullOrEmpty(packageValue) ? "" : packageValue);

            }

        };


        return result;

    }

    private boolean addDish(String dishId, String taste, int bGive, String remark, double count, int index, String packageValue) {

        DishMarkItem key;

        // The instance read back from the node's footObject is used instead of the freshly built
        // key, so repeated adds of the same five values reach the existing mCalculate entry.
        TreeUtil tu = tuIndex.push(getTreeKey(dishId, taste, bGive, remark, packageValue), key = new DishMarkItem(dishId, taste, bGive, remark, packageValue));

        key = (DishMarkItem) tu.footObject;

        // For an existing entry only the amount grows (2.0 plus 1 gives 3.0) and index is ignored,
        // so the item keeps its place in lIndex.
        if (mCalculate.containsKey(key)) {

            mCalculate.put(key, mCalculate.get(key) + count);

        } else {

            mCalculate.put(key, count);

            if (index == -1) {

                lIndex.add(key);

            } else {

                lIndex.add(index, key);

            }
        }

        return true;

    }

    private boolean removeDish(String dishId, String dishTaste, int bGive, String remark, double count, boolean omit, String packageValue) {

        boolean result = false;
        DishMarkItem key;

        if (count <= 0) return result;

        TreeUtil tu = tuIndex.get(getTreeKey(dishId, dishTaste, bGive, remark, packageValue), omit);

        if (tu == null) return result;

        key = (DishMarkItem) tu.footObject;

        if (key != null && mCalculate.containsKey(key)) {

            // A count equal to or above the held amount drops the item from all three structures:
            // holding 2.0, a count of 5 removes it, while a count of 1 leaves 1.0.
            if (count >= mCalculate.get(key)) {

                mCalculate.remove(key);

                tu.remove();

                // Compares by identity and breaks right after removing, since continuing the
                // for-each after a removal would throw ConcurrentModificationException.
                for (DishMarkItem item : lIndex) if (item == key) {

                    lIndex.remove(item);

                    break;

                }

            } else {

                double rem = mCalculate.get(key) - count;

                mCalculate.put(key, rem);

            }

            result = true;

        }

        return result;

    }

    /**
     * Sums every variant of a dish under its dish id, so taste A at 1.0 and taste B at 2.0 give
     * 3.0; the map's order is unspecified.
     */
    public Map<String, Double> getDishIndex() {


        Map<String, Double> totals = new HashMap<>();


        for (DishMarkItem key : mCalculate.keySet()) {

            if (totals.containsKey(key.dishId)) {

                totals.put(key.dishId, totals.get(key.dishId) + mCalculate.get(key));

            } else

                totals.put(key.dishId, mCalculate.get(key));

        }


        return totals;

    }

    public Map<DishMarkItem, Double> getCalculate() {

        return mCalculate;

    }

    public List<DishMarkItem> getlIndex() {

        return lIndex;

    }

    public interface KDDishChangeListener {

        void change(KDDishChangeListener listener, RspDishesAndType.DishItem dish, double count, boolean bAdd);

    }

    /**
     * The screens listening are not written with the wrapper; a read copy starts with none.
     */
    private transient List<KDDishChangeListener> listeners;

    /**
     * Recreates the transient listener list; without it, the loops in addDish, removeDish and
     * clear would throw NullPointerException on a read copy.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new ArrayList<>();
    }

    public void addDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String taste, int bGive, String remark, double count, int index, String packageValue) {

        boolean bAdded = addDish(dish.getDishId(), taste, bGive, remark, count, index, packageValue);

        if (bAdded)

            for (KDDishChangeListener l : listeners) if (l != null) l.change(listener, dish, count, true);

    }

    public void addDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String taste, String remark, int bGive) {

        addDish(listener, dish, taste, bGive, remark, 1, -1, "");

    }

    public void addDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String taste, int bGive) {

        addDish(listener, dish, taste, bGive, "", 1, -1, "");

    }

    /**
     * Listeners receive the count asked for, which can exceed the amount held, such as 999999 from
     * resetDish.
     */
    public void removeDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String dishTaste, int bGive, String remark, double count, boolean omit, String packageValue) {


        boolean bRemoved = removeDish(dish.getDishId(), dishTaste, bGive, remark, count, omit, packageValue);


        if (bRemoved)

            for (KDDishChangeListener l : listeners) if (l != null) l.change(listener, dish, count, false);

    }


    public void removeDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String dishTaste, int bGive, double count) {

        removeDish(listener, dish, dishTaste, bGive, "", count, false, "");

    }


    // 用足够大的数量移除该菜品的全部份数
    public void resetDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String dishTaste, int bGive) {

        // Only the entry with empty remark and empty package value is cleared; variants with a
        // remark stay.
        removeDish(listener, dish, dishTaste, bGive, 999999);

    }


    public void resetDish(KDDishChangeListener listener, RspDishesAndType.DishItem dish, String dishTaste, int bGive, String packageValue) {

        removeDish(listener, dish, dishTaste, bGive, "", 999999, false, packageValue);

    }

    /**
     * Swaps in new collections instead of emptying the old ones, so maps and lists already handed
     * out by getCalculate or getlIndex keep their contents.
     */
    public void clear() {

        mCalculate = new HashMap<>();
        tuIndex = new TreeUtil(indexKey);
        lIndex = new ArrayList<>();

        setRemark("");


        for (KDDishChangeListener l : listeners) if (l != null) l.change(l, null, 0, false);

    }

    private final String indexKey = "dish_wrapper";

    private TreeUtil tuIndex;

    // 按加入顺序保存已选菜品

    private List<DishMarkItem> lIndex;


    /**
     * Returns the same instance for the same tableId on every call until removeWrapper drops it.
     */
    public static KDDishChooseWrapper createWrapper(String tableId) {

        if (mWrappers == null) mWrappers = new HashMap<>();

        KDDishChooseWrapper wrapper;

        if (mWrappers.containsKey(tableId)) {

            wrapper = mWrappers.get(tableId);

        } else {

            wrapper = new KDDishChooseWrapper();

            wrapper.tableId = tableId;

            mWrappers.put(tableId, wrapper);

        }

        return wrapper;

    }

    /**
     * 从wrapper集合中移除指定桌台的wrapper
     * @param tableId 桌台ID
     */
    public static void removeWrapper(String tableId) {
        // The removed wrapper is not cleared: anyone still holding it sees its dishes, while the
        // next createWrapper for that id gets an empty one.
        if (mWrappers == null) mWrappers = new HashMap<>();

        if (mWrappers.containsKey(tableId)) {
            mWrappers.remove(tableId);
        }

    }

    public static KDDishChooseWrapper getWrapper(String tableId) {

        return createWrapper(tableId);

    }


}
