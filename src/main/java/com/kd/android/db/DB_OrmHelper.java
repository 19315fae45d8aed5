/*
 * Stores the dish menu in a LiteOrm database named liteorm.db and rebuilds it into the application
 * singleton. saveDishesAndType first wipes every dish-related table, then flattens each dish's
 * index, type links, package, package groups and group items into separate lists, each row
 * carrying its parent's key, and saves them. syncDishesAndType reads those tables back, reattaches
 * children to parents by those keys, and fills KeDaoApplication's lists and lookup maps. Every
 * entry point goes through init, which creates the shared static LiteOrm on first use.
 */
package com.kd.android.db;

import android.content.Context;

import com.kd.android.KeDaoApplication;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.entity.RspDishesAndType.DishItemIndex;
import com.kd.android.entity.RspDishesAndType.DishTypeItem;
import com.kd.android.entity.RspDishesAndType.DishTypeItemRelation;
import com.kd.android.entity.RspDishesAndType.PackageDish;
import com.kd.android.entity.RspDishesAndType.PackageGroupsItem;
import com.kd.android.entity.RspDishesAndType.PackageGroupsItem.DishsItem;
import com.kd.android.entity.RspDishesAndType.SkuItem;
import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DB_OrmHelper {

    /**
     * Shared by all methods, created lazily by init; the helpers call init before touching it.
     */
    static LiteOrm liteOrm;

    public static void init() {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(KeDaoApplication.getContext(), "liteorm.db");
        }
        // Debug output is switched on every time init runs, not only on creation.
        liteOrm.setDebugged(true);
    }

    public static void resetDishesAndType(Context context) {
        init();
        liteOrm.deleteAll(DishItem.class);
        liteOrm.deleteAll(DishItemIndex.class);
        liteOrm.deleteAll(DishTypeItem.class);
        liteOrm.deleteAll(DishTypeItemRelation.class);
        liteOrm.deleteAll(SkuItem.class);
        liteOrm.deleteAll(PackageDish.class);
        liteOrm.deleteAll(PackageGroupsItem.class);
        liteOrm.deleteAll(DishsItem.class);
        liteOrm.deleteAll(String.class);
    }

    public static void saveDishesAndType(Context context, RspDishesAndType dishesAndType) {
        // Clearing first makes a save replace the stored menu instead of adding to it; this call
        // also runs init.
        resetDishesAndType(context);

        // Dishes are saved first; the loop below only sets link fields and collects the nested
        // objects for the saves that follow.
        liteOrm.save(dishesAndType.getWholeFood());
        List<DishItemIndex> indexs = new ArrayList<DishItemIndex>();
        List<DishTypeItemRelation> dishTypeRs = new ArrayList<DishTypeItemRelation>();
        List<PackageDish> packageDishs = new ArrayList<PackageDish>();
        List<PackageGroupsItem> packageGroupsItems = new ArrayList<PackageGroupsItem>();
        List<DishsItem> packageGroupsItemRs = new ArrayList<DishsItem>();
        for (DishItem item : dishesAndType.getWholeFood()) {
            DishItemIndex idx = item.getDishIndex();
            if (idx != null) {
                // The index row gets the dish id as its link, so sync can put it back on the right
                // dish.
                idx.setDishId(item.getDishId());
                indexs.add(idx);
            }
            // Per-dish set of type ids already linked, so each dish-type pair is stored once; e.g.
            // dish D1 of type T1 with extra types [T1, T2] yields only (D1,T1) and (D1,T2).
            Map<String, String> typeIds = new HashMap<String, String>();
            typeIds.put(item.getDishtypeId(), "");
            dishTypeRs.add(new DishTypeItemRelation(item.getDishId(), item.getDishtypeId()));
            if (item.getEhDishtypeList() != null && item.getEhDishtypeList().size() > 0) {
                for (DishTypeItem dti : item.getEhDishtypeList()) {
                    if (!typeIds.containsKey(dti.getDishtypeId())) {
                        dishTypeRs.add(new DishTypeItemRelation(item.getDishId(), dti.getDishtypeId()));
                        typeIds.put(dti.getDishtypeId(), "");
                    }
                }
            }
            // Only status 1 marks a package dish; other dishes store no package rows even if they
            // carry a PackageDish.
            if (item.getDishPackageStatus() == 1) {
                if (item.getPackageDish() != null) {
                    PackageDish pkg = item.getPackageDish();
                    // Packages and groups get fresh random UUIDs because their children are linked
                    // through these ids; the group items themselves only receive their group's id.
                    pkg.setId(UUID.randomUUID().toString());
                    pkg.setDishId(item.getDishId());
                    packageDishs.add(pkg);

                    if (item.getPackageDish().getPackageGroups() != null) {
                        for (PackageGroupsItem pgi : item.getPackageDish().getPackageGroups()) {
                            pgi.setId(UUID.randomUUID().toString());
                            pgi.setPackageDishId(pkg.getId());
                            packageGroupsItems.add(pgi);
                            if (pgi.getDishs() != null && pgi.getDishs().size() > 0) {
                                for (DishsItem inItem : pgi.getDishs()) {
                                    inItem.setPackageGroupItemId(pgi.getId());
                                    packageGroupsItemRs.add(inItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        liteOrm.save(indexs);
        liteOrm.save(dishesAndType.getNavList());
        liteOrm.save(dishTypeRs);
        liteOrm.save(dishesAndType.getSkuList());
        liteOrm.save(packageDishs);
        liteOrm.save(packageGroupsItems);
        liteOrm.save(packageGroupsItemRs);
    }

    public static void syncDishesAndType(Context context) {
        init();
        // Replaces the singleton's lists with fresh query results, so earlier in-memory data is
        // dropped.
        KeDaoApplication.getInstance().setListDishItems(liteOrm.query(DishItem.class));
        KeDaoApplication.getInstance().setListDishTypes(liteOrm.query(DishTypeItem.class));
        if (KeDaoApplication.getInstance().getListDishTypes() != null) {
            DishTypeItem navItem = new DishTypeItem();
            // Prepends a new DishTypeItem with only its name set, ahead of the stored types, for
            // use as the first navigation entry.
            navItem.setDishtypeName("\u5168\u90e8\u83dc\u54c1");
            KeDaoApplication.getInstance().getListDishTypes().add(0, navItem);
        }
        // All lookup maps are recreated empty before filling, so repeated syncs do not accumulate
        // duplicates.
        KeDaoApplication.getInstance().setMapDishItems(new HashMap<String, DishItem>());
        KeDaoApplication.getInstance().setMapDishItemTypes(new HashMap<String, List<DishItem>>());
        KeDaoApplication.getInstance().setMapTypesDishItem(new HashMap<String, List<String>>());
        KeDaoApplication.getInstance().setListSkus(liteOrm.query(SkuItem.class));
        KeDaoApplication.getInstance().setListPreDishesBypeo(new ArrayList<DishItem>());
        KeDaoApplication.getInstance().setMapPreDishesBytable(new HashMap<DishItem, Double>());

        if (KeDaoApplication.getInstance().getListDishItems() != null) {
            for (DishItem i : KeDaoApplication.getInstance().getListDishItems()) {
                KeDaoApplication.getInstance().getMapDishItems().put(i.getDishId(), i);
                // Presale 1 adds the dish to a plain list; presale 2 maps it to its presale count;
                // any other value adds it to neither.
                if (i.getDishIspresale() == 1) {
                    KeDaoApplication.getInstance().getListPreDishesBypeo().add(i);
                } else if (i.getDishIspresale() == 2) {
                    KeDaoApplication.getInstance().getMapPreDishesBytable().put(i, i.getPresaleCount());
                }
            }
        }
        // Used only to ignore relations whose type id is not among the queried types.
        Map<String, DishTypeItem> typeMap = new HashMap<String, DishTypeItem>();
        if (KeDaoApplication.getInstance().getListDishTypes() != null) {
            for (DishTypeItem i : KeDaoApplication.getInstance().getListDishTypes()) {
                typeMap.put(i.getDishtypeId(), i);
            }
        }

        List<DishItemIndex> indexList = liteOrm.query(DishItemIndex.class);
        if (indexList != null) {
            for (DishItemIndex i : indexList) {
                // Index rows whose dish is no longer loaded are skipped.
                if (KeDaoApplication.getInstance().getMapDishItems().containsKey(i.getDishId())) {
                    KeDaoApplication.getInstance().getMapDishItems().get(i.getDishId()).setDishIndex(i);
                }
            }
        }

        List<DishTypeItemRelation> dishTypeRs = liteOrm.query(DishTypeItemRelation.class);
        if (dishTypeRs != null) {
            for (final DishTypeItemRelation r : dishTypeRs) {
                // Builds two inverse maps from the pair table; relations (D1,T1), (D2,T1), (D1,T2)
                // give type map T1:[D1,D2], T2:[D1] and dish map D1:[T1,T2], D2:[T1].
                if (KeDaoApplication.getInstance().getMapDishItems().containsKey(r.getDishId())
                        && typeMap.containsKey(r.getDishtypeId())) {
                    if (KeDaoApplication.getInstance().getMapDishItemTypes().containsKey(r.getDishtypeId())) {
                        KeDaoApplication.getInstance().getMapDishItemTypes().get(r.getDishtypeId())
                                .add(KeDaoApplication.getInstance().getMapDishItems().get(r.getDishId()));
                    } else {
                        // An anonymous ArrayList subclass whose initializer adds the first dish
                        // for this type.
                        KeDaoApplication.getInstance().getMapDishItemTypes().put(r.getDishtypeId(),
                                new ArrayList<DishItem>() {
                                    {
                                        add(KeDaoApplication.getInstance().getMapDishItems().get(
                                                r.getDishId()));
                                    }
                                });
                    }

                    if (KeDaoApplication.getInstance().getMapTypesDishItem().containsKey(r.getDishId())) {
                        KeDaoApplication.getInstance().getMapTypesDishItem().get(r.getDishId())
                                .add(r.getDishtypeId());
                    } else {
                        KeDaoApplication.getInstance().getMapTypesDishItem().put(r.getDishId(),
                                new ArrayList<String>() {
                                    {
                                        add(r.getDishtypeId());
                                    }
                                });
                    }
                }
            }
        }

        List<PackageDish> listPackageDish = liteOrm.query(PackageDish.class);
        Map<String, PackageDish> mapPackageDish = new HashMap<String, PackageDish>();
        if (listPackageDish != null) {
            for (PackageDish p : listPackageDish) {
                // Keyed by the UUID assigned at save time, the same value PackageGroupsItem stores
                // as its packageDishId.
                mapPackageDish.put(p.getId(), p);
                if (KeDaoApplication.getInstance().getMapDishItems().containsKey(p.getDishId())) {
                    KeDaoApplication.getInstance().getMapDishItems().get(p.getDishId()).setPackageDish(p);
                }
            }
        }

        Map<String, PackageGroupsItem> mapGroupItems = new HashMap<String, PackageGroupsItem>();
        List<PackageGroupsItem> packageGroupsItems = liteOrm.query(PackageGroupsItem.class);
        if (packageGroupsItems != null) {
            for (PackageGroupsItem i : packageGroupsItems) {
                if (mapPackageDish.containsKey(i.getPackageDishId())) {
                    // The group list is created on first use and filled in query order; groups
                    // whose package is unknown are not attached.
                    if (mapPackageDish.get(i.getPackageDishId()).getPackageGroups() == null) {
                        mapPackageDish.get(i.getPackageDishId()).setPackageGroups(
                                new LinkedList<PackageGroupsItem>());
                    }
                    mapPackageDish.get(i.getPackageDishId()).getPackageGroups().add(i);
                    // Registers the group under its UUID so the loop below can attach the group's
                    // dishes to it.
                    mapGroupItems.put(i.getId(), i);
                }
            }
        }

        List<DishsItem> packageGroupsItemRs = liteOrm.query(DishsItem.class);
        for (DishsItem di : packageGroupsItemRs) {
            // Items are attached by the group id set at save time; items whose group was not
            // attached above are dropped.
            if (mapGroupItems.containsKey(di.getPackageGroupItemId())) {
                if (mapGroupItems.get(di.getPackageGroupItemId()).getDishs() == null) {
                    mapGroupItems.get(di.getPackageGroupItemId()).setDishs(new ArrayList<DishsItem>());
                }
                mapGroupItems.get(di.getPackageGroupItemId()).getDishs().add(di);
            }
        }
    }

}
