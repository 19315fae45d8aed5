/*
 * Shows one table's cart, lets the user edit its lines and the order remark, and submits the
 * order. The table comes from the launching intent and selects a KDDishChooseWrapper that holds
 * the chosen lines and their counts. This screen registers as the wrapper's change listener, so
 * each add or remove recomputes the totals and switches between the empty view and the list. Edit
 * screens return results under the EDIT_* request codes, and onActivityResult replaces the
 * selected line with a remove followed by an add. Ordering turns the lines into JSON and posts
 * them with the remark; on success it clears the wrapper and returns to MainActivity.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.adapter.ShoppingCartAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.ConfirmOrderDishesEntity;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspConfirmOrder;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.Toast;
import com.kd.vender.swipemenulistview.SwipeMenu;
import com.kd.vender.swipemenulistview.SwipeMenuCreator;
import com.kd.vender.swipemenulistview.SwipeMenuItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener,
        KDDishChooseWrapper.KDDishChangeListener{

    /**
     * Intent key for the serializable table. initView requires it, because it reads the table's
     * name and id without a null check.
     */
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";
    public static String WHOLE_FOOD_EXTRA = "wholeFoodExtra";

    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_home;
    private TextView tv_remark;

    private ImageView m_list_car;
    private TextView text_totalCount;
    private TextView text_totalPrice;
    private Button btn_order;
    private Button btn_orderinfo;
    private RelativeLayout rl_order_info;


    /**
     * Cart state for this table, obtained in initView and unregistered as a listener in onDestroy.
     */
    private KDDishChooseWrapper wrapper;

    private ListView list_view;
    private LinearLayout ll_send;
    private LinearLayout ll_edit;
    private LinearLayout ll_remove;

    /**
     * List row of the line being edited, passed to addDish when an edit result comes back; it
     * stays -1 until setLvposition is called.
     */
    private int lvposition = -1;

    /**
     * Set once the order succeeds, so that change() stops redrawing while the wrapper is cleared.
     */
    private boolean isOrder = false;

    private RelativeLayout linearLayoutBody;
    private RelativeLayout relativeLayoutEmpty;
    private RspTableList.Table table;
    private ShoppingCartAdapter shoppingCartAdapter;
    /**
     * Request codes for the edit screens, consecutive from 10011; onActivityResult dispatches on
     * them.
     */
    public final static int EDIT_DISHCOUNT = 10011;
    public final static int EDIT_REMARK = EDIT_DISHCOUNT+1;
    public final static int EDIT_DISHINFO = EDIT_REMARK+1;
    public final static int EDIT_GTCINFO = EDIT_DISHINFO+1;
    public final static int EDIT_TCINFO = EDIT_GTCINFO+1;

    /**
     * Line picked for editing. onActivityResult dereferences it, so it must be set through
     * setSelItemKey before any dish edit result arrives.
     */
    private KDDishChooseWrapper.DishMarkItem selItemKey;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
    }

    private void initView() {
        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(table.getTabName());

        tv_remark = (TextView) findViewById(R.id.tv_remark);

        text_totalCount = (TextView) findViewById(R.id.textItemCount);
        text_totalPrice = (TextView) findViewById(R.id.textTotalPrice);
        btn_order = (Button) findViewById(R.id.btnOrder);
        btn_order.setOnClickListener(this);

        rl_order_info = (RelativeLayout) findViewById(R.id.rl_order_info);
        rl_order_info.setOnClickListener(this);

        btn_orderinfo = (Button) findViewById(R.id.btn_OrderTo);
        btn_orderinfo.setOnClickListener(this);

        linearLayoutBody = (RelativeLayout) findViewById(R.id.llBody);
        relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);

        list_view = (ListView) findViewById(R.id.listView);
        m_list_car = (ImageView) findViewById(R.id.m_list_car);

        // The wrapper is looked up by the table id converted to a string. Registering here makes
        // change() run on every cart update.
        wrapper = KDDishChooseWrapper.getWrapper(table.getTabid() + "");
        wrapper.addListener(this);


        // With an empty cart no adapter is created and the totals are not computed, so change()
        // must handle a null adapter. Ordering stays disabled.
        if (wrapper.getDishIndex().size() == 0) {
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            linearLayoutBody.setVisibility(View.GONE);
            btn_order.setEnabled(false);
        } else {
            relativeLayoutEmpty.setVisibility(View.GONE);
            linearLayoutBody.setVisibility(View.VISIBLE);
            btn_order.setEnabled(true);
            // The adapter is both the list's data source and its row click handler.
            shoppingCartAdapter = new ShoppingCartAdapter(this,1,wrapper);
            list_view.setAdapter(shoppingCartAdapter);
            list_view.setOnItemClickListener(shoppingCartAdapter);
            initDishesCalc();
        }
        // A remark already stored in the wrapper is restored into the remark view, and preOrder
        // sends the text of that view.
        if(! StringUtil.isNullOrEmpty(wrapper.getRemark())){
            tv_remark.setText(wrapper.getRemark());
        }
    }


    /**
     * Recomputes the badge count and total from the wrapper. Counts keep their fractions, so 2.5 of
     * a dish at 10.00 shows as 2.5 and adds 25.00. The total is formatted to two decimals.
     */
    private void initDishesCalc() {
        double count = 0;
        float totalPrice = 0;
        for (KDDishChooseWrapper.DishMarkItem itemKey : wrapper.getCalculate().keySet()) {
            double tempCount = wrapper.getCalculate().get(itemKey);
            count += tempCount;
            // Uses the discount price from the app-wide dish map, so every dish in the cart must
            // be present in that map.
            float price = KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDiscountPrice();
            totalPrice += ( price*tempCount);
        }
        if (count > 0) {
            // 判断是否添加红点,这个可根据需求更改
            m_list_car.setImageResource(R.drawable.ic_shop_car);
            text_totalCount.setVisibility(View.VISIBLE);
            text_totalCount.setText(new DecimalFormat("0.##").format(count));
            m_list_car.setEnabled(true);

        } else {
            text_totalCount.setVisibility(View.GONE);
            m_list_car.setImageResource(R.drawable.ic_shop_car_empty);
            m_list_car.setEnabled(false);
        }
        text_totalPrice.setText(String.format("￥%.2f",totalPrice));
    }

    private void createSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "gift" item
                SwipeMenuItem giftItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                giftItem.setBackground(new ColorDrawable(Color.rgb(0x8E, 0xC0,
                        0x32)));
                // set item width
                giftItem.setWidth(dp2px(60));
                // set item title
                giftItem.setTitle("赠菜");
                // set item title fontsize
                giftItem.setTitleSize(14);
                // set item title font color
                giftItem.setTitleColor(Color.WHITE);
                // set a icon
                giftItem.setIcon(R.drawable.ic_gift);
                // add to menu
                menu.addMenuItem(giftItem);

                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(0xFC, 0xBC,
                        0X2E)));
                // set item width
                editItem.setWidth(dp2px(60));
                // set item title
                editItem.setTitle("编辑");
                // set item title fontsize
                editItem.setTitleSize(14);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // set a icon
                editItem.setIcon(R.drawable.ic_edit);
                // add to menu
                menu.addMenuItem(editItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFA, 86,
                        31)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

    }

    /**
     * Converts density-independent pixels to pixels for the current screen. The cast truncates, so
     * 60 dp at density 1.5 gives 90, and at density 1.33 it gives 79.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three back views close the screen with the left-to-right transition.
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btnOrder:
                preOrder();
                break;
            case R.id.btn_OrderTo:
                finish();
                leftToright();
                break;
            case R.id.rl_order_info:
                // The current remark text is handed to the remark screen, and the edited text
                // comes back under EDIT_REMARK.
                intent = new Intent(this, ShoppingCartCommentActivity.class);
                intent.putExtra(ShoppingCartCommentActivity.MENU_TABLE_EXTRA, table);
                intent.putExtra(ShoppingCartCommentActivity.MENU_TABLE_REMARK,tv_remark.getText());
                startActivityForResult(intent, EDIT_REMARK);
                rightToleft();
                break;
            default:
                break;
        }
    }

    private void preOrder() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View dialog_view = mInflater.inflate(R.layout.dialog_loading, null);
        final CustomDialog dialog = CustomDialog.create(this);
        LinearLayout ll_loading = (LinearLayout) dialog_view.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.VISIBLE);

        ll_loading.getBackground().setAlpha(150);// 0~255透明度值

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
        // Disabling the button while the request is in flight blocks a second submit. Only
        // failed() turns it back on, because success finishes the screen.
        btn_order.setEnabled(false);
        btn_order.setClickable(false);

        List<KDDishChooseWrapper.DishMarkItem> dishMarkItems = wrapper.getlIndex();
        Map<KDDishChooseWrapper.DishMarkItem, Double> mCalculate = wrapper.getCalculate();
        List<ConfirmOrderDishesEntity> list = new ArrayList<ConfirmOrderDishesEntity>();
        // Lines are sent in the wrapper's index order. Each count comes from the calculate map,
        // which must hold every indexed item or the unboxing throws.
        for (KDDishChooseWrapper.DishMarkItem item : dishMarkItems) {
            RspDishesAndType.DishItem foodItem = KeDaoApplication.getInstance().getMapDishItems().get(item.dishId);
            ConfirmOrderDishesEntity model = new ConfirmOrderDishesEntity();
            model.setDishId(item.dishId);
            model.setQuantity(0);
            model.setTasteName(item.dishTaste);
            model.setCount(mCalculate.get(item).doubleValue());
            model.setDishName(foodItem.getDishName());
            model.setTc(foodItem.getDishPackageStatus());
            // Only a give flag of exactly 1 marks the line as given; any other value sends 0.
            model.setSendStatus(item.bGive == 1 ? 1 : 0);
            model.setSortOrder(1001000);
            model.setDishMark(item.dishRemark);
            // Package contents are attached only when the line carries a package selection string.
            // The contents take the line's send status.
            if (!StringUtil.isNullOrEmpty(item.packageValue)) {
                model.setPackageDishes(getPackageList(foodItem, item.packageValue, model.getSendStatus()));
            }
            list.add(model);
        }
        String orderDetails = getJsonStringByList(list);
        // The remark is read from the view, not from the wrapper, so it matches whatever the
        // remark screen last returned.
        Api.confirmOrder(self, table.getTabid(),orderDetails,tv_remark.getText().toString(),new NetUtils.NetCallBack<RspConfirmOrder>() {

            @Override
            public void success(RspConfirmOrder rspData) {
                dialog.dismiss();
                // isOrder must be set before wrapper.clear(). Clearing notifies change(), which
                // then skips the empty-cart redraw on a screen that is about to finish.
                isOrder = true;
                shoppingCartAdapter.setIsOrder(isOrder);
                wrapper.clear();
                Intent intent = new Intent(self, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                Toast.show(self,"下单成功");
            }

            @Override
            public void failed(String msg) {
                dialog.dismiss();
                btn_order.setEnabled(true);
                btn_order.setClickable(true);
                // Only messages that mention a network error or a connection timeout offer a
                // retry. Every other failure, including an empty message, is shown as a toast.
                if (!StringUtil.isNullOrEmpty(msg) && (msg.contains("网络异常") || msg.contains("网络连接超时"))) {
                    retryInitData();
                }else {
                    Toast.show(self, msg);
                }
            }
        });
    }

    /**
     * Confirming calls preOrder again, which rebuilds the lines from the current cart. Cancelling
     * only closes the dialog and leaves the order button enabled.
     */
    private void retryInitData() {

        LayoutInflater mInflater = LayoutInflater.from(this);
        View dialog_view = mInflater.inflate(R.layout.dialog_network_out, null);
        final CustomDialog dialog = CustomDialog.create(this);
        dialog.setCanceledOnTouchOutside(false);
        TextView text_title = (TextView) dialog_view.findViewById(R.id.text_title);
        text_title.setText("下单失败");
        dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
        dialog_view.findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preOrder();
            }
        });
        dialog_view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The order detail sent to the backend: the lines as a JSON array.
     */
    private String getJsonStringByList(List<ConfirmOrderDishesEntity> list) {
        return new Gson().toJson(list);
    }

    /**
     * Turns a package selection string into the package's content dishes. It returns null when the
     * string is empty, when the dish has no package, or when the group count does not match.
     */
    private List<ConfirmOrderDishesEntity.PackageDisheItem> getPackageList(RspDishesAndType.DishItem dishItem, String packageValue, int bGive) {
        List<ConfirmOrderDishesEntity.PackageDisheItem> list = null;
        if (StringUtil.isNullOrEmpty(packageValue)) {
            return list;
        }

        if (dishItem.getPackageDish() == null) {
            return list;
        }

        int tasteIndex = -1;
        String dishId = "";
        int dishCount = 0;
        RspDishesAndType.DishItem di;
        String dishTaste = "";
        // Groups are separated by ';' and entries by ','. For example, "0,2(1);1" selects dishes 0
        // and 2 of group 0, with dish 2 at taste index 1, and dish 1 of group 1.
        String[] groups = packageValue.split(";");
        // When the number of groups differs from the package definition, the method returns null
        // and the line is sent without package dishes.
        if (groups.length != dishItem.getPackageDish().getPackageGroups().size()) {// 个数不一致
            return list;
        }

        list = new ArrayList<>();
        for (int i = 0; i < groups.length; i++) {
            String[] entries = groups[i].split(",");
            for (String entry : entries) {
                dishTaste = "";
                tasteIndex = -1;
                // An entry such as 2(1) gives dish index 2 and taste index 1, while an entry
                // without parentheses keeps tasteIndex at -1. Non-numeric parts make parseInt
                // throw.
                if (entry.endsWith(")")) {
                    int start = entry.indexOf("(");
                    int end = entry.length() - 1;
                    tasteIndex = Integer.parseInt(entry.substring(start + 1, end));
                    entry = entry.substring(0, start);
                }
                int index = Integer.parseInt(entry);
                // An index beyond the group's dishes skips the remaining entries of this group
                // only; later groups are still parsed.
                if (index >= dishItem.getPackageDish().getPackageGroups().get(i).getDishs().size()) {
                    break;
                }
                dishId = dishItem.getPackageDish().getPackageGroups().get(i).getDishs().get(index).getDishId();
                dishCount = dishItem.getPackageDish().getPackageGroups().get(i).getDishs().get(index).getDishNumber();
                di = KeDaoApplication.getInstance().getMapDishItems().get(dishId);
                // Taste names come from the dish's ';'-separated taste list, and an out-of-range
                // taste index leaves the name empty. The dish must exist in the app-wide map.
                if (tasteIndex >= 0 && !StringUtil.isNullOrEmpty(di.getDishTaste())) {//有口味选择
                    String[] ts = di.getDishTaste().split(";");
                    if (tasteIndex < ts.length) {
                        dishTaste = ts[tasteIndex];
                    }
                }

                ConfirmOrderDishesEntity.PackageDisheItem item = new ConfirmOrderDishesEntity.PackageDisheItem();
                item.setDishId(dishId);
                item.setTasteName(dishTaste);
                item.setQuantity(0);
                item.setDishName("");
                item.setDishMark("");
                // Each content dish takes the number defined for it in the package, not the line's
                // count.
                item.setCount(dishCount);
                item.setSendStatus(bGive);
                item.setSortOrder(1001000);
                list.add(item);

            }

        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // A cancelled edit screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_DISHCOUNT:
                    if (data != null) {
                        // The count arrives as a string, and a non-numeric value throws
                        // NumberFormatException.
                        double sendNum = Double.parseDouble(data.getStringExtra("sendCount"));
                        RspDishesAndType.DishItem dish = KeDaoApplication.getInstance().getMapDishItems().get(selItemKey.dishId);
                        // The selected line is removed under its old key values and then added
                        // with the returned count at lvposition. This add passes 1 as the give
                        // flag.
                        wrapper.removeDish(this, dish,
                                selItemKey.dishTaste, selItemKey.bGive, selItemKey.dishRemark,sendNum,false,selItemKey.packageValue);
                        wrapper.addDish(this, dish,selItemKey.dishTaste, 1, selItemKey.dishRemark,sendNum,lvposition,selItemKey.packageValue);
                    }
                    break;

                case EDIT_REMARK:
                    if (data != null) {
                        String remark = data.getStringExtra("textRemark");
                        wrapper.setRemark(remark);
                        tv_remark.setText(remark);
                    }
                    break;
                case EDIT_DISHINFO:
                    if (data != null) {
                        RspDishesAndType.DishItem dish = KeDaoApplication.getInstance().getMapDishItems().get(selItemKey.dishId);
                        String dishRemark = data.getStringExtra(ShoppingCartEditActivity.DISH_DESC_EXTRA);
                        String dishTaste = data.getStringExtra(ShoppingCartEditActivity.DISH_TASTE_EXTRA);
                        double dishCount = Double.parseDouble(data.getStringExtra(ShoppingCartEditActivity.FOOD_COUNT_EXTRA));
                        // Removal uses the old taste and remark because those identify the
                        // existing line. The add then uses the edited taste, remark and count.
                        wrapper.removeDish(this, dish, selItemKey.dishTaste,
                                selItemKey.bGive, selItemKey.dishRemark, 999999,false,selItemKey.packageValue);
                        wrapper.addDish(this, dish, dishTaste, selItemKey.bGive, dishRemark, dishCount,lvposition,selItemKey.packageValue);
                    }
                    break;
                case EDIT_GTCINFO:
                    if (data != null) {
                        RspDishesAndType.DishItem dish = KeDaoApplication.getInstance().getMapDishItems().get(selItemKey.dishId);
                        String dishRemark = data.getStringExtra(ComboEditActivity.DISH_DESC_EXTRA);
                        double dishCount = Double.parseDouble(data.getStringExtra(ComboEditActivity.FOOD_COUNT_EXTRA));
                        wrapper.removeDish(this, dish, selItemKey.dishTaste,
                                selItemKey.bGive, selItemKey.dishRemark, 999999,false,selItemKey.packageValue);
                        // Combo edits change only the remark and the count. Taste, give flag and
                        // package selection carry over unchanged.
                        wrapper.addDish(this, dish, selItemKey.dishTaste, selItemKey.bGive, dishRemark, dishCount,lvposition,selItemKey.packageValue);
                    }

                    break;
                default:
                    break;
            }
        }
    }



    @Override
    public void change(KDDishChooseWrapper.KDDishChangeListener fromer,
                       RspDishesAndType.DishItem item, double count, boolean bAdd) {
        // The listener's arguments are not used; totals and visibility are rebuilt from the
        // wrapper on each change.
        if (!isOrder) {
            initDishesCalc();
            if (wrapper.getDishIndex().size() == 0) {
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                linearLayoutBody.setVisibility(View.INVISIBLE);
                btn_order.setEnabled(false);
            } else {
                relativeLayoutEmpty.setVisibility(View.INVISIBLE);
                linearLayoutBody.setVisibility(View.VISIBLE);
                btn_order.setEnabled(true);
                // The adapter is null when the screen opened with an empty cart.
                if(shoppingCartAdapter != null){
                    shoppingCartAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The wrapper outlives this screen: it lets go of the screen and its adapter here.
     */
    @Override
    protected void onDestroy() {
        wrapper.removeListener(this);
        wrapper.removeListener(shoppingCartAdapter);
        super.onDestroy();
    }

    /**
     * onActivityResult reads the stored key, so this must be called before an edit screen returns
     * a dish result.
     */
    public void setSelItemKey(KDDishChooseWrapper.DishMarkItem selItemKey) {
        this.selItemKey = selItemKey;
    }

    public void setLvposition(int lvposition) {
        this.lvposition = lvposition;
    }
}
