/*
 * Saves small menus through DB_OrmHelper and syncs them back into KeDaoApplication. It checks the
 * structures built from the store: dish to types, type to dishes, the presale list and map, and
 * the groups of set meals. save() wraps a JSON fragment of dishes in a menu with two fixed types,
 * a and b, and parses it with Gson, which reads the single-quoted JSON. Saving a second menu
 * checks that a save replaces the previous one.
 */
package com.kd.android;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.entity.RspDishesAndType.PackageGroupsItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DB_OrmHelper: the menu saved to the local store (the LiteOrm stand-in) and synced into KeDaoApplication. */
public class DbOrmHelperTest extends AppTestCase {

    /**
     * Dish z, in type b, is a set meal with two groups. g1 holds x once and y twice, and g2 holds
     * y once, so the same dish can sit in several groups.
     */
    private static final String SET_MEAL = "{'dishId':'z','dishtypeId':'b','dishPackageStatus':1,'packageDish':{'packageGroups':["
            + "{'groupId':'g1','dishs':[{'dishId':'x','dishNumber':1},{'dishId':'y','dishNumber':2}]},"
            + "{'groupId':'g2','dishs':[{'dishId':'y','dishNumber':1}]}]}}";

    private final KeDaoApplication app = KeDaoApplication.getInstance();

    /** The start's LoadDataTask syncs the store on AsyncTask's serial executor: let it finish first. */
    @Before
    public void waitForStartLoad() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one after another, so this no-op can only run after the
        // startup task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void saveAndSyncRebuildTypesSetMealsAndPresale() {
        // x lists type b twice in its extra types. y is presale 2 with a count of 3. w has groups
        // but no set-meal status.
        save("{'dishId':'x','dishtypeId':'a','dishIspresale':1,"
                + "'ehDishtypeList':[{'dishtypeId':'a'},{'dishtypeId':'b'},{'dishtypeId':'b'}]},"
                + "{'dishId':'y','dishtypeId':'b','dishIspresale':2,'presaleCount':3},"
                + "{'dishId':'w','dishtypeId':'a','packageDish':{'packageGroups':[{'groupId':'g9'}]}}," + SET_MEAL);

        // Duplicate types of a dish collapse to one relation each.
        assertEquals(Arrays.asList("a", "b"), app.getMapTypesDishItem().get("x"));
        // Type b gathers y and z by their own type and x through its extra type list, each listed
        // once.
        assertEquals(Arrays.asList("x", "y", "z"), ids(app.getMapDishItemTypes().get("b")));
        // Presale 1 goes to the list, 2 to the map with its count.
        assertEquals(Collections.singletonList("x"), ids(app.getListPreDishesBypeo()));
        assertEquals(1, app.getMapPreDishesBytable().size());
        // The presale count is keyed by the DishItem object that the dish map holds for y.
        assertEquals(3.0, app.getMapPreDishesBytable().get(app.getMapDishItems().get("y")), 0);
        // The set meal gets its groups and their dishes back; a dish not marked as a set meal keeps none.
        assertSetMeal();
        assertNull(app.getMapDishItems().get("w").getPackageDish());

        // Saving again replaces the whole menu.
        save("{'dishId':'v','dishtypeId':'a'}," + SET_MEAL);
        // After the second save only v and z remain, in the order saved.
        assertEquals(Arrays.asList("v", "z"), ids(app.getListDishItems()));
        assertFalse(app.getMapTypesDishItem().containsKey("x"));
        assertEquals(Collections.singletonList("z"), ids(app.getMapDishItemTypes().get("b")));
        assertSetMeal();
    }

    private void assertSetMeal() {
        List<PackageGroupsItem> groups = app.getMapDishItems().get("z").getPackageDish().getPackageGroups();
        assertEquals(2, groups.size());
        assertEquals("g1", groups.get(0).getGroupId());
        assertEquals("y", groups.get(0).getDishs().get(1).getDishId());
        assertEquals(2, groups.get(0).getDishs().get(1).getDishNumber());
        assertEquals(1, groups.get(1).getDishs().size());
    }

    private static void save(String dishes) {
        RspDishesAndType menu = new Gson().fromJson(("{'navList':[{'dishtypeId':'a','dishtypeName':'A'},"
                + "{'dishtypeId':'b','dishtypeName':'B'}],'skuList':[],'wholeFood':[" + dishes + "]}"), RspDishesAndType.class);
        DB_OrmHelper.saveDishesAndType(RuntimeEnvironment.getApplication(), menu);
        // Syncing after the save means every assertion reads what the store gives back, not the
        // parsed object.
        DB_OrmHelper.syncDishesAndType(RuntimeEnvironment.getApplication());
    }

    private static List<String> ids(List<DishItem> dishes) {
        List<String> ids = new ArrayList<>();
        for (DishItem d : dishes) {
            ids.add(d.getDishId());
        }
        return ids;
    }
}
