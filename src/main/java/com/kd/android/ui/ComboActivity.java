/*
 * Lets the user pick the component dishes of a combo and adds the combo to the table's order held
 * by KDDishChooseWrapper. The dish item arrives serialized in the intent. ComboAdapter lists its
 * package dishes and handles row clicks. The add button asks the adapter whether the choice can be
 * saved. When DEFAULT_VALUE is passed, the screen edits an existing combo: the earlier choice is
 * preloaded, and on save the old entry is removed before the new one is added.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.adapter.ComboAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

/**套餐详情页面*/
public class ComboActivity extends BaseActivity implements View.OnClickListener,KDDishChooseWrapper.KDDishChangeListener{
    //当前选中那项套餐参数传递
    public static String FOOD_ITEM_EXTRA = "fooditem";
    //当前套餐选中的份数传递
    public static String FOOD_COUNT_EXTRA = "foodcount";
    /**
     * Table id that selects which KDDishChooseWrapper receives the combo.
     */
    public static String TABLE_ID_EXTRA = "tableid";
    /**
     * Earlier choice string of a combo being edited; an empty or absent value means a new combo.
     */
    public static String DEFAULT_VALUE = "default_value";
    private Button btn_add;
    private RspDishesAndType.DishItem dishItem;
    private ListView list_main;
    private ComboAdapter adapter;
    private ImageView iv_back;
    private LinearLayout ll_back;
    private TextView tv_back;
    private TextView tv_home;
    private TextView tv_title;
    private KDDishChooseWrapper wrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo);
        dishItem = (RspDishesAndType.DishItem) getIntent().getSerializableExtra(FOOD_ITEM_EXTRA );
        String tableId = getIntent().getStringExtra(TABLE_ID_EXTRA);
        String defaultValue = getIntent().getStringExtra(DEFAULT_VALUE);
        // Concatenating with "" turns a missing table id into the key "null" instead of null.
        wrapper = KDDishChooseWrapper.getWrapper(""+tableId);
        initView();
        // initView has to run first because the adapter set up there receives the preloaded value;
        // default_value is kept so the old entry can be found again on save.
        if(!StringUtil.isNullOrEmpty(defaultValue)){
            adapter.setValue(defaultValue);
            adapter.notifyDataSetChanged();
            default_value = defaultValue;
            bEdit = true;
        }else{
            bEdit = false;
        }

    }
    private String default_value;
    private boolean bEdit;
    private void initView() {
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        // dishItem must be present in the intent, since its package dishes and name are read right
        // away.
        adapter = new ComboAdapter(this, dishItem.getPackageDish());
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView)findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(dishItem.getDishName());
        list_main = (ListView)findViewById(R.id.list_main);
        list_main.setAdapter(adapter);
        list_main.setOnItemClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(ComboActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btn_add:
                // check returns -1 when the choice can be saved; any other value is a row index
                // that the list scrolls to instead.
                int idx = adapter.check();
                if(idx == -1) {
                    if(bEdit){
                        // The old entry is removed with the same arguments plus its previous
                        // value, so an edit replaces the combo rather than adding a second one.
                        wrapper.removeDish(this, dishItem, "",0,"",1.0,false,default_value);
                    }
                    // Adds one portion (1.0) carrying the adapter's chosen values.
                    wrapper.addDish(this, dishItem, "", 0, "", 1.0, -1,adapter.getChooseValues());
                    finish();
                    leftToright();
                }
                else
                    list_main.smoothScrollToPosition(idx);
                break;
            default:break;
        }
    }

    /**
     * The screen is registered as a change listener type but ignores every change notification.
     */
    @Override
    public void change(KDDishChooseWrapper.KDDishChangeListener fromer, RspDishesAndType.DishItem item, double count, boolean bAdd) {

    }

    /**
     * Turns the add button on or off from outside the activity.
     */
    public void EnableChoose(boolean b) {
        btn_add.setEnabled(b);
    }
    private boolean b_enable_click;
    private TextView txt_disable_title;
    public void EnableChooseEx(boolean b,TextView title) {
        b_enable_click = b;
        txt_disable_title = title;
    }

}
