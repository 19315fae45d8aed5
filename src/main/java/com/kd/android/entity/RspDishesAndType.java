/*
 * Models the dish-catalogue payload of a response: full dish records, meal-time windows, dish-type
 * navigation, sold-out dish ids, SKUs and opaque template objects, each held as a list behind
 * plain getters and setters. Most nested types carry LiteOrm @Table annotations so they can also
 * be saved as rows in a local database. Fields marked @Ignore are left out of their row; the types
 * they point to have their own tables and id columns (packageDishId, packageGroupItemId, the
 * dishId/dishtypeId pairs of DishTypeItemRelation) by which rows can be linked. RspWrapper binds
 * the whole payload to RspResult.
 */
package com.kd.android.entity;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.List;

public class RspDishesAndType {
    private List<DishItem> wholeFood;

    private List<MealtimeItem> mealtimeList;

    public List<DishItem> getWholeFood() {
        return wholeFood;
    }

    public void setWholeFood(List<DishItem> wholeFood) {
        this.wholeFood = wholeFood;
    }

    public List<MealtimeItem> getMealtimeList() {
        return mealtimeList;
    }

    public void setMealtimeList(List<MealtimeItem> mealtimeList) {
        this.mealtimeList = mealtimeList;
    }

    public int getDishAndTypeIndex() {
        return dishAndTypeIndex;
    }

    public void setDishAndTypeIndex(int dishAndTypeIndex) {
        this.dishAndTypeIndex = dishAndTypeIndex;
    }

    /**
     * Plain int with no logic attached; nothing in this class reads it, so its meaning rests
     * entirely with callers.
     */
    private int dishAndTypeIndex;
    private List<DishTypeItem> navList;
    /**
     * Sold-out dishes are given only as id strings; nothing here checks them against wholeFood, so
     * an id with no matching DishItem is kept as is.
     */
    private List<String> sellOutDishIds;
    private List<SkuItem> skuList;
    /**
     * Elements are typed Object, so callers get no compile-time type and must cast or inspect each
     * one.
     */
    private List<Object> templateVOs;

    public List<DishTypeItem> getNavList() {
        return navList;
    }

    public void setNavList(List<DishTypeItem> navList) {
        this.navList = navList;
    }

    public List<String> getSellOutDishIds() {
        return sellOutDishIds;
    }

    public void setSellOutDishIds(List<String> sellOutDishIds) {
        this.sellOutDishIds = sellOutDishIds;
    }

    public List<SkuItem> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuItem> skuList) {
        this.skuList = skuList;
    }

    public List<Object> getTemplateVOs() {
        return templateVOs;
    }

    public void setTemplateVOs(List<Object> templateVOs) {
        this.templateVOs = templateVOs;
    }

    /**
     * The concrete subclass fixes the type argument in its generic superclass, which reflection
     * can read at runtime; a plain RspResult<RspDishesAndType> instance carries no such record
     * because of erasure.
     */
    public static class RspWrapper extends RspResult<RspDishesAndType> {
    }

    /**
     * One SKU row, table dish_skuitem. Every field is a String, skuorder included, so ordering by
     * it is lexical ('10' sorts before '9') unless a caller parses it.
     */
    @Table("dish_skuitem")
    public static class SkuItem implements Serializable {
        /**
         * BY_MYSELF: LiteOrm does not generate this key, so id must be set before saving, and two
         * SKUs with the same id map to the same row key.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;
        private String skuname;
        private String skujp;
        private String skuorder;
        private String skutype;
        private String orgid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuname() {
            return skuname;
        }

        public void setSkuname(String skuname) {
            this.skuname = skuname;
        }

        public String getSkujp() {
            return skujp;
        }

        public void setSkujp(String skujp) {
            this.skujp = skujp;
        }

        public String getSkuorder() {
            return skuorder;
        }

        public void setSkuorder(String skuorder) {
            this.skuorder = skuorder;
        }

        public String getSkutype() {
            return skutype;
        }

        public void setSkutype(String skutype) {
            this.skutype = skutype;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }
    }

    /**
     * A set-meal dish, table dish_packagedish, keyed by its own id while dishId is a separate
     * plain column.
     */
    @Table("dish_packagedish")
    public static class PackageDish implements Serializable {
        private String dishId;

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public float getOriginDishPrice() {
            return originDishPrice;
        }

        public void setOriginDishPrice(float originDishPrice) {
            this.originDishPrice = originDishPrice;
        }

        public List<PackageGroupsItem> getPackageGroups() {
            return packageGroups;
        }

        public void setPackageGroups(List<PackageGroupsItem> packageGroups) {
            this.packageGroups = packageGroups;
        }

        public int getPackageType() {
            return packageType;
        }

        public void setPackageType(int packageType) {
            this.packageType = packageType;
        }

        /**
         * Must be assigned by the caller (BY_MYSELF); PackageGroupsItem.packageDishId is the
         * column that can hold this value to tie groups to their package.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;
        private float originDishPrice;
        @Ignore
        private List<PackageGroupsItem> packageGroups;

        // Groups are separated by ';', dish positions within a group by ','
        public String getFullPackageValue() {
            // Builds the result by string concatenation, one group after another in list order.
            // Each group adds the 0 from index and then its dish positions 0..n-1; positions are
            // list indices, not dishId or dishNumber, so two packages whose groups have equal
            // sizes give the same string.
            String ret = "";
            // A null list gives an empty string; an empty list also gives an empty string, because
            // the loop never runs.
            if (packageGroups == null)
            {
                return ret;
            }

            // index stays 0: readers take each group from its place between the ';', and the 0
            // reads as a leading zero of the group's first position ("00,1" is 0 and 1)
            int index = 0;
            for (PackageGroupsItem group : this.getPackageGroups())
            {
                // ret is empty only before the first group, since every group appends at least the
                // index digit; each later group, even one with no dishes, is therefore preceded by
                // exactly one ';'.
                if (!ret.equals("")) {
                    ret += ";";
                }
                // Example: groups holding 3, 0 and 1 dishes add '00,1,2', then ';0', then ';00',
                // giving '00,1,2;0;00'.
                ret += (index);

                // A null or empty dish list adds nothing after the index, leaving that group as a
                // bare '0'.
                if (group.getDishs() != null && group.getDishs().size() >0)
                {
                    for (int j=0; j< group.getDishs().size(); j++)
                    {
                        ret += j;
                        // The comma is skipped after the last position, so no group ends in ','; a
                        // one-dish group adds just '0'.
                        if (j != group.getDishs().size() -1) {  ret += ","; }
                    }
                }
            }

            return ret;
        }

        /**
         * Plain int stored as given; nothing in this class branches on its value.
         */
        private int packageType;
    }

    /**
     * One choice group inside a package, table dish_package_groups_item. detailNumber and
     * groupType are plain ints with no check against the size of dishs.
     */
    @Table("dish_package_groups_item")
    public static class PackageGroupsItem implements Serializable {
        private int detailNumber;

        public int getDetailNumber() {
            return detailNumber;
        }

        public void setDetailNumber(int detailNumber) {
            this.detailNumber = detailNumber;
        }

        public List<DishsItem> getDishs() {
            return dishs;
        }

        public void setDishs(List<DishsItem> dishs) {
            this.dishs = dishs;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }
        @Ignore
        private List<DishsItem> dishs;
        private String groupId;
        private String groupName;
        private int groupType;

        /**
         * Caller-assigned key (BY_MYSELF), so it must be set before the group is saved.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPackageDishId() {
            return packageDishId;
        }

        public void setPackageDishId(String packageDishId) {
            this.packageDishId = packageDishId;
        }

        /**
         * Holds the owning PackageDish id as a plain column; nothing here copies it from
         * PackageDish, so it stays null unless the caller fills it.
         */
        private String packageDishId;

        /**
         * One dish within a group, table dish_packagegroups_dishitem.
         */
        @Table("dish_packagegroups_dishitem")
        public static class DishsItem implements Serializable {
            /**
             * AUTO_INCREMENT: the database assigns id on insert, so a new object holds 0 until
             * then.
             */
            @PrimaryKey(AssignType.AUTO_INCREMENT)
            private int id;
            public String getPackageGroupItemId() {
                return packageGroupItemId;
            }

            public void setPackageGroupItemId(String packageGroupItemId) {
                this.packageGroupItemId = packageGroupItemId;
            }

            /**
             * Plain column for the owning group's id; nothing here sets it, so callers must copy
             * PackageGroupsItem.id into it before saving if rows are to be linked.
             */
            private String packageGroupItemId;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDishId() {
                return dishId;
            }

            public void setDishId(String dishId) {
                this.dishId = dishId;
            }

            public int getDishNumber() {
                return dishNumber;
            }

            public void setDishNumber(int dishNumber) {
                this.dishNumber = dishNumber;
            }
            private String dishId;
            private int dishNumber;

        }


    }

    public static class MealtimeItem implements Serializable {
        private String id;
        /**
         * starttime and endtime are longs with no check that start precedes end; their unit is not
         * fixed here.
         */
        private long starttime;
        private long endtime;
        private String typename;
        private String orgid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }
    }

    /**
     * A dish category row, table dish_type, reached through navList and DishItem.ehDishtypeList.
     */
    @Table("dish_type")
    public static class DishTypeItem implements Serializable {
        /**
         * Caller-assigned key; the string id from the payload is used as is.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String dishtypeId;
        private String dishtypeNo;
        private String dishtypeName;
        private long createTime;
        private String orgId;
        private int dishtypeStatus;

       private String dishtypeIcon;
        /**
         * typeOrder is an int, so ordering by it is numeric, unlike the String SkuItem.skuorder.
         */
        private int typeOrder;
        private int dishTypeCategory;

        public String getDishtypeId() {
            return dishtypeId;
        }

        public void setDishtypeId(String dishtypeId) {
            this.dishtypeId = dishtypeId;
        }

        public String getDishtypeNo() {
            return dishtypeNo;
        }

        public void setDishtypeNo(String dishtypeNo) {
            this.dishtypeNo = dishtypeNo;
        }

        public String getDishtypeName() {
            return dishtypeName;
        }

        public void setDishtypeName(String dishtypeName) {
            this.dishtypeName = dishtypeName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public int getDishtypeStatus() {
            return dishtypeStatus;
        }

        public void setDishtypeStatus(int dishtypeStatus) {
            this.dishtypeStatus = dishtypeStatus;
        }

        public String getDishtypeIcon() {
            return dishtypeIcon;
        }

        public void setDishtypeIcon(String dishtypeIcon) {
            this.dishtypeIcon = dishtypeIcon;
        }

        public int getTypeOrder() {
            return typeOrder;
        }

        public void setTypeOrder(int typeOrder) {
            this.typeOrder = typeOrder;
        }

        public int getDishTypeCategory() {
            return dishTypeCategory;
        }

        public void setDishTypeCategory(int dishTypeCategory) {
            this.dishTypeCategory = dishTypeCategory;
        }
    }

    /**
     * Link table dish_type_R with one row per (dish, type) pair, so a dish can be tied to several
     * types beyond its single DishItem.dishtypeId. It has no no-argument constructor and, unlike
     * the other nested types, does not implement Serializable.
     */
    @Table("dish_type_R")
    public static class DishTypeItemRelation
    {
        /**
         * Surrogate key filled by the database; dishId and dishtypeId are plain columns with no
         * uniqueness rule here, so saving the same pair twice can leave two rows.
         */
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        private int   id;
        private String dishId;
        private String dishtypeId;

        /**
         * The only constructor: both ids are required at creation, and id stays 0 until the
         * database assigns one.
         */
        public DishTypeItemRelation(String dishId, String dishtypeId) {
            this.dishId = dishId;
            this.dishtypeId = dishtypeId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public String getDishtypeId() {
            return dishtypeId;
        }

        public void setDishtypeId(String dishtypeId) {
            this.dishtypeId = dishtypeId;
        }
    }

    @Table("dish_index")
    public static class DishItemIndex implements Serializable {

        @PrimaryKey(AssignType.AUTO_INCREMENT)
        private int id;

        /**
         * Not the key: nothing here makes dishId unique, so several index rows may share one.
         */
        private String dishId;
        private int dishClickcount;
        private int dishBuycount;
        private int dishCommentcount;
        private float dishScore;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public int getDishClickcount() {
            return dishClickcount;
        }

        public void setDishClickcount(int dishClickcount) {
            this.dishClickcount = dishClickcount;
        }

        public int getDishBuycount() {
            return dishBuycount;
        }

        public void setDishBuycount(int dishBuycount) {
            this.dishBuycount = dishBuycount;
        }

        public int getDishCommentcount() {
            return dishCommentcount;
        }

        public void setDishCommentcount(int dishCommentcount) {
            this.dishCommentcount = dishCommentcount;
        }

        public float getDishScore() {
            return dishScore;
        }

        public void setDishScore(float dishScore) {
            this.dishScore = dishScore;
        }
    }

    /**
     * The main dish record, table dishitem, keyed by dishId. Money fields (discountPrice,
     * dishPrice) are float, so a value such as 0.1 is held approximately and sums of them can
     * drift by small amounts.
     */
    @Table("dishitem")
    public static class DishItem implements Serializable {


        private float discountPrice;

        public float getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(float discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getPromotions() {
            return promotions;
        }

        public void setPromotions(String promotions) {
            this.promotions = promotions;
        }
        private String promotions;
        public boolean isLimit() {
            return limit;
        }
        public void setLimit(boolean limit) {
            this.limit = limit;
        }
        public boolean isTj() {
            return tj;
        }
        public void setTj(boolean tj) {
            this.tj = tj;
        }

        /**
         * Saved under the column name limit_buy instead of the field name; LIMIT is an SQL
         * keyword, so a column called limit would need quoting in every statement.
         */
        @Column("limit_buy")
        private boolean limit;
        private boolean tj;

        public double getPresaleCount() {
            return presaleCount;
        }

        public void setPresaleCount(double presaleCount) {
            this.presaleCount = presaleCount;
        }

        private double presaleCount;
        public DishItemIndex getDishIndex() {
            return dishIndex;
        }

        public void setDishIndex(DishItemIndex dishIndex) {
            this.dishIndex = dishIndex;
        }

        @Ignore
        private DishItemIndex  dishIndex;

        public String getDishCode() {
            return dishCode;
        }

        public void setDishCode(String dishCode) {
            this.dishCode = dishCode;
        }

        public int getDishOrder() {
            return dishOrder;
        }

        public void setDishOrder(int dishOrder) {
            this.dishOrder = dishOrder;
        }

        private String dishCode;
        private int dishOrder;


        /**
         * Caller-assigned key; two DishItem objects with the same dishId map to the same row.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String dishId;

        public String getDishId() {
            return dishId;
        }

        public void setDishId(String dishId) {
            this.dishId = dishId;
        }

        public String getDishNo() {
            return dishNo;
        }

        public void setDishNo(String dishNo) {
            this.dishNo = dishNo;
        }

        public String getDishName() {
            return dishName;
        }

        public void setDishName(String dishName) {
            this.dishName = dishName;
        }

        public String getDishtypeId() {
            return dishtypeId;
        }

        public void setDishtypeId(String dishtypeId) {
            this.dishtypeId = dishtypeId;
        }

        public String getDishTaste() {
            return dishTaste;
        }

        public void setDishTaste(String dishTaste) {
            this.dishTaste = dishTaste;
        }

        public int getDishRequirements() {
            return dishRequirements;
        }

        public void setDishRequirements(int dishRequirements) {
            this.dishRequirements = dishRequirements;
        }

        public boolean isDishIspurchase() {
            return dishIspurchase;
        }

        public void setDishIspurchase(boolean dishIspurchase) {
            this.dishIspurchase = dishIspurchase;
        }

        public String getDishDesc() {
            return dishDesc;
        }

        public void setDishDesc(String dishDesc) {
            this.dishDesc = dishDesc;
        }

        public String getWorkroomId() {
            return workroomId;
        }

        public void setWorkroomId(String workroomId) {
            this.workroomId = workroomId;
        }

        public int getDishChargingmode() {
            return dishChargingmode;
        }

        public void setDishChargingmode(int dishChargingmode) {
            this.dishChargingmode = dishChargingmode;
        }

        public float getDishPrice() {
            return dishPrice;
        }

        public void setDishPrice(float dishPrice) {
            this.dishPrice = dishPrice;
        }

        public String getDishManimg() {
            return dishManimg;
        }

        public void setDishManimg(String dishManimg) {
            this.dishManimg = dishManimg;
        }

        public String getDishVideo() {
            return dishVideo;
        }

        public void setDishVideo(String dishVideo) {
            this.dishVideo = dishVideo;
        }

        public String getDishImgs() {
            return dishImgs;
        }

        public void setDishImgs(String dishImgs) {
            this.dishImgs = dishImgs;
        }

        public String getDishCharacteristic() {
            return dishCharacteristic;
        }

        public void setDishCharacteristic(String dishCharacteristic) {
            this.dishCharacteristic = dishCharacteristic;
        }

        public String getDishInfo() {
            return dishInfo;
        }

        public void setDishInfo(String dishInfo) {
            this.dishInfo = dishInfo;
        }

        public int getDishStatus() {
            return dishStatus;
        }

        public void setDishStatus(int dishStatus) {
            this.dishStatus = dishStatus;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public PackageDish getPackageDish() {
            return packageDish;
        }

        public void setPackageDish(PackageDish packageDish) {
            this.packageDish = packageDish;
        }

        public String getDishUnit() {
            return dishUnit;
        }

        public void setDishUnit(String dishUnit) {
            this.dishUnit = dishUnit;
        }

        public int getDishIspresale() {
            return dishIspresale;
        }

        public void setDishIspresale(int dishIspresale) {
            this.dishIspresale = dishIspresale;
        }

        public int getDishPackageStatus() {
            return dishPackageStatus;
        }

        public void setDishPackageStatus(int dishPackageStatus) {
            this.dishPackageStatus = dishPackageStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<DishTypeItem> getEhDishtypeList() {
            return ehDishtypeList;
        }

        public void setEhDishtypeList(List<DishTypeItem> ehDishtypeList) {
            this.ehDishtypeList = ehDishtypeList;
        }
        @Ignore
        private List<DishTypeItem> ehDishtypeList;
        private String dishNo;
        private String dishName;
        private String dishtypeId;
        private String dishTaste;
        private int dishRequirements;
        private boolean dishIspurchase;
        private String dishDesc;
        private String workroomId;
        private int dishChargingmode;
        private float dishPrice;
        private String dishManimg;
        private String dishVideo;
        private String dishImgs;
        private String dishCharacteristic;
        private String dishInfo;
        private int dishStatus;
        private String orgId;
        @Ignore
        private PackageDish packageDish;
        private String dishUnit;
        private int dishIspresale;
        private int dishPackageStatus;
        private long createTime;
    }
}
