/*
 * Lets the user search the dish list for one table and shows the running item count and price of
 * what has been chosen for that table. onCreate reads the table and the earlier choices from the
 * launching intent. It then gets the per-table KDDishChooseWrapper, keyed by the table id as a
 * string, and registers this activity as its change listener. The adapter is filled only once the
 * sold-out request returns, whether it succeeds or fails. After that, each text change refilters
 * the full dish list from the application and replaces the adapter data. Each change reported by
 * the wrapper, and each cart clear, reruns initDishesCalc to refresh the badge and price.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.adapter.SubMenuAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspSellOut;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.utils.PinYinUtils;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.ShopCarDataView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DishesSearchActivity extends BaseActivity implements View.OnClickListener, KDDishChooseWrapper.KDDishChangeListener {

    /**
     * Intent key for the serialized SubMenuAdapter.DishesChooseWrapper read in onCreate and passed
     * to the adapter.
     */
    public static String DISHES_CHOOSHED_EXTRA = "dishesChoosedExtra";
    /**
     * Intent key for the serialized RspTableList.Table; onCreate needs it, because
     * table.getTabid() is called right away and a missing extra throws NullPointerException.
     */
    public static String TABLEID_EXTRA = "tableIdExtra";
    private Button btn_cancel;
    private ListView lv_dishes;
    private EditText et_search;
    private SubMenuAdapter subMenuAdapter;
    private SubMenuAdapter.DishesChooseWrapper chooseItemsObject;
    private List<RspDishesAndType.DishItem> data;
    private Button btnSure;
    private ImageView m_list_car;
    private RelativeLayout m_list_car_lay;
    private ShopCarDataView shopCarDataView;
    private TextView tvCount;
    private TextView tvPrice;
    private RspTableList.Table table;
    /**
     * Selection state shared per table; this activity reads totals from it, listens to it and can
     * clear it.
     */
    private KDDishChooseWrapper wrapper;
    /**
     * Names of sold-out dishes from the server; stays null until the request succeeds and after it
     * fails.
     */
    private List<String> selloutList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_search);
        table = (RspTableList.Table) getIntent().getSerializableExtra(TABLEID_EXTRA);
        wrapper = KDDishChooseWrapper.getWrapper(table.getTabid() + "");
        // Registering makes every change to the wrapper call change(), which recomputes the totals
        // shown here.
        wrapper.addListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        lv_dishes = (ListView) findViewById(R.id.lv_dishes);
        et_search = (EditText) findViewById(R.id.et_search);
        // Focus is requested so the search field is active as soon as the screen opens.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        et_search.findFocus();
        et_search.setOnTouchListener(onTouchListener);
        et_search.addTextChangedListener(onTextChangeListener);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        m_list_car = (ImageView) findViewById(R.id.m_list_car);
        m_list_car.setOnClickListener(this);
        shopCarDataView = (ShopCarDataView) findViewById(R.id.layout_shop_car);
        m_list_car_lay = (RelativeLayout) findViewById(R.id.m_list_car_lay);
        tvPrice = (TextView) findViewById(R.id.textTotalPrice);
        tvCount = (TextView) findViewById(R.id.textItemCount);
        chooseItemsObject = (SubMenuAdapter.DishesChooseWrapper) getIntent().getSerializableExtra(DISHES_CHOOSHED_EXTRA);
        // Full dish list held by the application; an empty query hands this same list to the
        // adapter.
        data = KeDaoApplication.getInstance().getListDishItems();
        subMenuAdapter = new SubMenuAdapter(this);
        subMenuAdapter.setTableID(table.getTabid());
        subMenuAdapter.setChooseItems(chooseItemsObject);
        lv_dishes.setAdapter(subMenuAdapter);
        // The sold-out request is asynchronous, so the list fills later, while initDishesCalc runs
        // at once to show totals for choices that already exist.
        getSellOut();
        initDishesCalc();
    }

    private void getSellOut() {
        Api.sellOut(this, new NetUtils.NetCallBack<RspSellOut>() {
            @Override
            public void success(RspSellOut rspData) {
                selloutList = rspData.getSellouts();
                // The adapter gets the shared wrapper together with the sold-out names.
                subMenuAdapter.setData(wrapper, selloutList);
            }

            @Override
            public void failed(String msg) {
                // On failure the list is still shown, but with no sold-out names.
                subMenuAdapter.setData(wrapper, null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // Opens the cart screen for the same table; this screen stays on the back stack.
                Intent cartIntent = new Intent(this, ShoppingCartActivity.class);
                cartIntent.putExtra(ShoppingCartActivity.MENU_TABLE_EXTRA, table);
                startActivity(cartIntent);
                rightToleft();
                break;
            case R.id.m_list_car:
                // Hides the badge and the cart bar while the cart overlay covers them.
                tvCount.setVisibility(View.GONE);
                m_list_car_lay.setVisibility(View.GONE);
                shopCarDataView.setVisibility(View.VISIBLE);
                shopCarDataView.setData(wrapper);
                shopCarDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Tapping this area closes the overlay and restores the badge and the
                            // bar.
                            case R.id.rl_shopcar:
                                shopCarDataView.setVisibility(View.GONE);
                                tvCount.setVisibility(View.VISIBLE);
                                m_list_car_lay.setVisibility(View.VISIBLE);
                                break;
                            case R.id.ll_clear_car:
                                //清空购物车
                                wrapper.clear();
                                // The badge is not restored here; initDishesCalc sets its
                                // visibility from the recomputed count.
                                shopCarDataView.setVisibility(View.GONE);
                                m_list_car_lay.setVisibility(View.VISIBLE);
                                initDishesCalc();
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_cancel:
                // Returns the launching intent unchanged with RESULT_OK.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
                leftToright();
                break;
            default:
                break;
        }

    }

    @Override
    public void change(KDDishChooseWrapper.KDDishChangeListener fromer, RspDishesAndType.DishItem dishItem, double count, boolean bAdd) {
        // All arguments are ignored; totals are always rebuilt from the whole wrapper.
        initDishesCalc();
    }
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 2 of getCompoundDrawables is the right drawable, in left, top, right, bottom
            // order.
            final Drawable drawable = et_search.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return false;
            }
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // A release to the right of width minus right padding minus icon width counts as a tap
            // on the icon; with width 600, padding 20 and icon 40, any x above 540 clears the
            // text, which in turn refilters to the full list.
            if (event.getX() > et_search.getWidth() - et_search.getPaddingRight() - drawable.getIntrinsicWidth()) {
                et_search.setText("");
            }
            // Returns false in every case, so the EditText still handles the touch normally.
            return false;
        }
    };

    //监听过滤条件
    private TextWatcher onTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //根据输入的文本过滤出要显示的数据
            filterData(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<RspDishesAndType.DishItem> searchData = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            searchData = data;
        } else {
            // Only the query is trimmed; a query of only spaces trims to "", which every name
            // contains, so all dishes match.
            String s = filterStr.trim();
            // With a null or empty data list and a non-empty query, the adapter gets an empty
            // list.
            if (data != null && data.size() > 0) {
                for (RspDishesAndType.DishItem dishItem : data) {
                    String name = dishItem.getDishName();//数据源的名字
                    String pxName = PinYinUtils.getPinYin(name);
                    //按名称、拼音、编号、编码进行对比
                    if (name.toLowerCase().indexOf(s.toLowerCase()) != -1 || pxName.contains(s.toLowerCase())
                            || (!StringUtil.isNullOrEmpty(dishItem.getDishNo()) && dishItem.getDishNo().toLowerCase().contains(s.toLowerCase()))
                            || (!StringUtil.isNullOrEmpty(dishItem.getDishCode()) && dishItem.getDishCode().toLowerCase().contains(s.toLowerCase()))) {
                        // Number and code are checked only when present; for example, the query
                        // "gb" matches a dish whose code is "GB01".
                        searchData.add(dishItem);
                    }
                }
            }
        }

        //根据filterStr更新adapter
        subMenuAdapter.setData(searchData);
    }

    private void initDishesCalc() {
        double count = 0;
        double totalPrice = 0;
        // Each quantity keeps its fraction, so 1.5 counts as 1.5. The unit price is the dish
        // price when it equals the discount price, otherwise the discount price. For example, 2 ×
        // (price 30, discount 25) adds 50.
        for (KDDishChooseWrapper.DishMarkItem itemKey : wrapper.getCalculate().keySet()) {
            double tempCount = wrapper.getCalculate().get(itemKey);
            count = count + tempCount;
            // Every dishId in the wrapper must exist in the application's dish map, or this lookup
            // throws NullPointerException.
            totalPrice = totalPrice + tempCount * (KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDishPrice() == KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDiscountPrice() ?
                    KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDishPrice() :
                    KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDiscountPrice());
        }
        if (count > 0) {
            m_list_car.setImageResource(R.drawable.ic_shop_car);
            tvCount.setVisibility(View.VISIBLE);
            // The "0.##" pattern drops trailing zeros, so 2.5 shows as "2.5" and 3.0 as "3".
            tvCount.setText(new DecimalFormat("0.##").format(count));
            m_list_car.setEnabled(true);
        } else {
            tvCount.setVisibility(View.GONE);
            m_list_car.setImageResource(R.drawable.ic_shop_car_empty);
            // With a count of zero the cart icon is disabled, so the overlay cannot be opened
            // while it is empty.
            m_list_car.setEnabled(false);
        }
        // Always two decimals; a total of 50 shows as ￥50.00.
        tvPrice.setText(String.format("￥%.2f", totalPrice));
    }
}
