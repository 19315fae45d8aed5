/*
 * Dish ordering screen for one table. The table arrives serialized in the intent, and a
 * KDDishChooseWrapper created for that table's id holds the chosen dishes and their counts. A list
 * of dish types (MainMenuAdapter) drives a list of dishes (SubMenuAdapter), which also receives
 * the sold-out list fetched at start. Whenever the wrapper reports a change, this activity
 * recomputes the cart badge and total price and reloads the type list. From here the user can open
 * the cart overlay, the search screen (which comes back through onActivityResult) or
 * ShoppingCartActivity.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.adapter.MainMenuAdapter;
import com.kd.android.adapter.SubMenuAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspSellOut;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.widget.ShopCarDataView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜单
 */
public class MenuActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnLayoutChangeListener, View.OnClickListener, KDDishChooseWrapper.KDDishChangeListener {

    /**
     * Intent key under which callers must put the RspTableList.Table; onCreate dereferences that
     * table at once, so starting this screen without it fails.
     */
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";

    private TextView tv_title, tv_back, tv_home;

    private RspTableList.Table table;

    private ProgressBar pb_rotate;

    private ListView listMainMenu;

    private ListView listSubMenu;

    private LinearLayout llLoading;

    private LinearLayout llSubMenuEmpty;

    private TextView tvPrice;

    private TextView tvCount;

    private Button btnSure;

    private TextView tvSerach;

    private LinearLayout ll_back;

    private ImageView iv_back;

    private EditText editSearch;

    private ImageView m_list_car;
    private ShopCarDataView shopCarDataView;
    private RelativeLayout m_list_car_lay;

    private MainMenuAdapter mainMenuAdapter;

    private SubMenuAdapter subMenuAdapter;

    private List<RspDishesAndType.DishItem> chooseItems;

    /**
     * Selection store for this table. The adapters, the cart overlay and initDishesCalc all read
     * it, so it must exist before initView runs.
     */
    private KDDishChooseWrapper wrapper;


    /**
     * Sold-out list from the server; it stays null until getSellOut succeeds.
     */
    private List<String> selloutList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        chooseItems = new ArrayList<RspDishesAndType.DishItem>();
        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);

        // The wrapper is keyed by the table id turned into a string, which ties selections to that
        // table; registering this activity makes change() run on the wrapper's updates.
        wrapper = KDDishChooseWrapper.createWrapper("" + table.getTabid());
        wrapper.addListener(this);

        // Order matters: initView needs the wrapper for MainMenuAdapter, getSellOut needs
        // llLoading and subMenuAdapter from initView, and initDishesCalc needs the price and badge
        // views.
        initView();
        getSellOut();
        initDishesCalc();

        // In both loops each pre-selected dish is first removed and then added back. The first
        // loop passes the table's seat number where the second passes the dish's mapped value.
        if(table.getTabStatus()==22){//重新加入预选菜
            List<RspDishesAndType.DishItem> preDishes=KeDaoApplication.getInstance().getListPreDishesBypeo();
            for(RspDishesAndType.DishItem item:preDishes){
                wrapper.removeDish(this, item, "", 2, "", table.getSeatNumber(), false, "");
                wrapper.addDish(this, item, "", 2, "", table.getSeatNumber(), -1, "");
            }

            Map<RspDishesAndType.DishItem,Double> mapDish=KeDaoApplication.getInstance().getMapPreDishesBytable();
            for(RspDishesAndType.DishItem item:mapDish.keySet()){
                wrapper.removeDish(this, item, "", 2, "", mapDish.get(item), false, "");
                wrapper.addDish(this, item, "", 2, "", mapDish.get(item), -1, "");
            }

        }
    }

    private void getSellOut() {


        // The loading panel shown here is hidden again in getCountInfo.
        llLoading.setVisibility(View.VISIBLE);
        Api.sellOut(this, new NetUtils.NetCallBack<RspSellOut>() {
            @Override
            public void success(RspSellOut rspData) {
                selloutList = rspData.getSellouts();

                subMenuAdapter.setData(wrapper, selloutList);
            }

            @Override
            public void failed(String msg) {
                // On failure the adapter still gets the wrapper, with null for the sold-out list,
                // so the dish list is filled either way.
                subMenuAdapter.setData(wrapper, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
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
        listMainMenu = (ListView) findViewById(R.id.listMainMenu);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        pb_rotate = (ProgressBar) findViewById(R.id.pb_rotate);
        mainMenuAdapter = new MainMenuAdapter(this, wrapper);
        listMainMenu.setAdapter(mainMenuAdapter);
        listMainMenu.setOnItemClickListener(this);

        listSubMenu = (ListView) findViewById(R.id.listSubMenu);
        subMenuAdapter = new SubMenuAdapter(this);
        subMenuAdapter.setTableID(table.getTabid());
        listSubMenu.setAdapter(subMenuAdapter);
        listSubMenu.setOnItemClickListener(this);
        listSubMenu.addOnLayoutChangeListener(this);
        llSubMenuEmpty = (LinearLayout) findViewById(R.id.llSubMenuEmpty);

        tvPrice = (TextView) findViewById(R.id.textTotalPrice);
        tvCount = (TextView) findViewById(R.id.textItemCount);
        editSearch = (EditText) findViewById(R.id.et_search);
        tvSerach = (TextView) findViewById(R.id.home_homepage_tv_input);
        editSearch.setEnabled(false);
        editSearch.setVisibility(View.INVISIBLE);
        tvSerach.setVisibility(View.VISIBLE);
        tvSerach.setOnClickListener(this);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);

        m_list_car = (ImageView) findViewById(R.id.m_list_car);
        m_list_car.setOnClickListener(this);
        shopCarDataView = (ShopCarDataView) findViewById(R.id.layout_shop_car);
        m_list_car_lay = (RelativeLayout) findViewById(R.id.m_list_car_lay);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // All three back controls share this branch: close the screen and play the
                // left-to-right transition.
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btnSure:
                Intent cartIntent = new Intent(this, ShoppingCartActivity.class);
                cartIntent.putExtra(ShoppingCartActivity.MENU_TABLE_EXTRA, table);
                // chooseItems is created as an ArrayList, so the cast to Serializable holds at run
                // time.
                cartIntent.putExtra(ShoppingCartActivity.WHOLE_FOOD_EXTRA, (Serializable) chooseItems);
                startActivity(cartIntent);
                rightToleft();
                break;
            case R.id.m_list_car:
                // Opening the overlay hides the badge and the cart bar. The rl_shopcar branch
                // restores both, while ll_clear_car restores only the bar and leaves the badge to
                // initDishesCalc.
                tvCount.setVisibility(View.GONE);
                m_list_car_lay.setVisibility(View.GONE);
                shopCarDataView.setVisibility(View.VISIBLE);
                shopCarDataView.setData(wrapper);
                // setOnClickListener replaces any earlier listener, so opening the overlay
                // repeatedly does not stack handlers.
                shopCarDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.rl_shopcar:
                                shopCarDataView.setVisibility(View.GONE);
                                tvCount.setVisibility(View.VISIBLE);
                                m_list_car_lay.setVisibility(View.VISIBLE);
                                break;
                            case R.id.ll_clear_car:
                                // After clearing, initDishesCalc recomputes the badge, the icon
                                // and the price from the emptied wrapper.
                                wrapper.clear();
                                shopCarDataView.setVisibility(View.GONE);
                                m_list_car_lay.setVisibility(View.VISIBLE);
                                initDishesCalc();
                                break;
                        }
                    }
                });
                break;
            case R.id.home_homepage_tv_input:
                Intent searchIntent = new Intent(this, DishesSearchActivity.class);
                SubMenuAdapter.DishesChooseWrapper chooseWrapper = subMenuAdapter.getChooseItems();
                searchIntent.putExtra(DishesSearchActivity.DISHES_CHOOSHED_EXTRA, chooseWrapper);
                searchIntent.putExtra(DishesSearchActivity.TABLEID_EXTRA, table);
                // Started for a result with EDIT_DISHES so that onActivityResult can refresh the
                // dish list on return.
                startActivityForResult(searchIntent, EDIT_DISHES);
                rightToleft();
                break;

        }
    }

    public static final int EDIT_DISHCOUNT = 100;
    public static final int EDIT_DISHES = 10012;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // EDIT_DISHES has no break and falls into default, so any request code that comes
                // back with RESULT_OK refreshes the dish list; other result codes do nothing.
                case EDIT_DISHES:

                default:
                    subMenuAdapter.notifyDataSetChanged();
                    break;

            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the type list is handled here; clicks on the dish list also arrive but match no
        // case.
        switch (parent.getId()) {
            case R.id.listMainMenu:
                // Loading stays visible until getCountInfo runs.
                llLoading.setVisibility(View.VISIBLE);
                String selectId = mainMenuAdapter.selectDishType(position);
                // Stack-from-bottom is switched on if it was off and then switched off, so the
                // list always ends with it false.
                if (!listSubMenu.isStackFromBottom())
                    listSubMenu.setStackFromBottom(true);
                listSubMenu.setStackFromBottom(false);
                // The dish list is filtered to the type id returned for the tapped position.
                subMenuAdapter.setDishtypeId(selectId);
                break;
        }


    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (v.getId()) {
            case R.id.listSubMenu:


                break;

        }
    }

    /**
     * Hides the loading panel. A count of zero swaps the dish list for the empty placeholder; any
     * other count, negatives included, shows the list.
     */
    public void getCountInfo(int count) {
        llLoading.setVisibility(View.INVISIBLE);
        if (count == 0) {
            llSubMenuEmpty.setVisibility(View.VISIBLE);
            listSubMenu.setVisibility(View.INVISIBLE);


        } else {
            listSubMenu.setVisibility(View.VISIBLE);
            llSubMenuEmpty.setVisibility(View.INVISIBLE);


        }
    }


    @Override
    public void change(KDDishChooseWrapper.KDDishChangeListener fromer, RspDishesAndType.DishItem item, double count, boolean bAdd) {
        // The callback's arguments are not used: any change triggers a full recount from the
        // wrapper and a reload of the type list.
        initDishesCalc();
        mainMenuAdapter.fetchData();

        mainMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Sums counts and prices over the wrapper. Counts keep their fractions, so 1.5 counts as 1.5 in
     * both badge and price. For example, counts 2.0 and 1.0 at discount prices 12.5 and 8 give a
     * badge of 3 and "￥33.00". Every dishId in the wrapper must be in getMapDishItems(), or the
     * lookup yields null.
     */
    private void initDishesCalc() {
        // totalPrice is a float, so each compound += narrows the double product back to float
        // precision.
        float totalPrice = 0;
        double count = 0;

        for (KDDishChooseWrapper.DishMarkItem itemKey : wrapper.getCalculate().keySet()) {
            double tempCount = wrapper.getCalculate().get(itemKey);
            count += tempCount;

            // Each item adds its discount price from the application-wide dish map times its
            // count; a count of 0.5 at a price of 20 adds 10.
            totalPrice += (KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId).getDiscountPrice()) * tempCount;

        }
        if (count > 0) {
            m_list_car.setImageResource(R.drawable.ic_shop_car);
            tvCount.setVisibility(View.VISIBLE);
            // The pattern 0.## drops trailing zeros and keeps at most two decimals: 2.25 shows as
            // 2.25 and 1.333 as 1.33.
            tvCount.setText(new DecimalFormat("0.##").format(count));
            m_list_car.setEnabled(true);
        } else {
            tvCount.setVisibility(View.GONE);
            m_list_car.setImageResource(R.drawable.ic_shop_car_empty);
            // Disabling the icon at zero keeps the cart overlay from opening on an empty
            // selection.
            m_list_car.setEnabled(false);
        }
        // The price is set on every call, so an empty cart shows ￥0.00.
        tvPrice.setText(String.format("￥%.2f", totalPrice));
    }


}
