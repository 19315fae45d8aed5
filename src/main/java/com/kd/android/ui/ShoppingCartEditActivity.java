/*
 * Edits one cart line for a dish: its count, its free-text remark and its taste. The dish item,
 * the count text, the remark and the current taste arrive in the launching intent. A taste list
 * appears only when the dish lists tastes, and a remark list of sku names only when the dish's
 * requirements flag is 1; each missing section is hidden. Tapping a taste replaces the stored
 * taste. Tapping a remark entry toggles that name in the ';'-separated remark box. Right-hand
 * icons clear the count box or the remark box. Save returns all three values to the caller as an
 * activity result.
 */
package com.kd.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.adapter.RemarkAdapter;
import com.kd.android.adapter.TasteAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoppingCartEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key roles differ: the count goes in and out under FOOD_COUNT_EXTRA and the taste under
     * DISH_TASTE_EXTRA. The remark is read from FOOD_REMARK but written back under
     * DISH_DESC_EXTRA, so the caller must read the second key.
     */
    public static String FOOD_ITEM_EXTRA = "fooditem";
    public static String FOOD_COUNT_EXTRA = "foodcount";
    public static String FOOD_REMARK = "foodReamrk";

    public static String DISH_DESC_EXTRA = "dishRemark";
    public static String DISH_TASTE_EXTRA = "dishTaste";

    private Button btn_save_back;
    private ImageView iv_back;
    private LinearLayout ll_back;
    private LinearLayout ll_remark;
    private LinearLayout ll_taste;
    private ListView lv_dish_remark;
    private ListView lv_dish_taste;
    private TextView tv_back;
    private TextView tv_home;
    private TextView tv_title;
    private EditText et_remark;
    private EditText et_dish_count;
    private String remark;

    private RemarkAdapter remarkAdapter;
    private TasteAdapter tasteAdapter;
    /**
     * The taste that save returns. It is replaced by the intent value at setup and by every taste
     * tap; typing in the boxes never changes it.
     */
    private String taste = "";

    /* (non-Javadoc)
     * @see com.kd.android.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_edit);
        initView();
    }

    private void initView() {
        // The dish item is required: its name, tastes and requirements flag are read below without
        // a null check.
        RspDishesAndType.DishItem tempFoodItem = (RspDishesAndType.DishItem) getIntent().getSerializableExtra(FOOD_ITEM_EXTRA);
        String dishCount = getIntent().getStringExtra(FOOD_COUNT_EXTRA);
        remark = getIntent().getStringExtra(FOOD_REMARK);
        taste = getIntent().getStringExtra(DISH_TASTE_EXTRA);

        et_dish_count = (EditText) findViewById(R.id.et_dish_count);
        et_dish_count.setText(dishCount);
        et_dish_count.setOnTouchListener(onCountTouchListener);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(tempFoodItem.getDishName());
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setText(remark);
        et_remark.setOnTouchListener(onTouchListener);

        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_taste = (LinearLayout) findViewById(R.id.ll_taste);
        lv_dish_remark = (ListView) findViewById(R.id.lv_dish_remark);
        lv_dish_taste = (ListView) findViewById(R.id.lv_dish_taste);

        // Without tastes the whole taste section is hidden and tasteAdapter stays null. That is
        // harmless because the taste click listener is attached only inside this branch.
        if (tempFoodItem.getDishTaste() != null && tempFoodItem.getDishTaste().length() > 0) {
            // split with the default limit drops trailing empty parts, so "A;B;" gives two
            // entries, while a leading ';' still yields an empty first entry.
            String[] ts = tempFoodItem.getDishTaste().split(";");
            tasteAdapter = new TasteAdapter(this);
            lv_dish_taste.setAdapter(tasteAdapter);
            // The current taste goes to the adapter along with the options, next to the list it
            // belongs to.
            tasteAdapter.setData(Arrays.asList(ts), taste);

            lv_dish_taste.setOnItemClickListener(onTasteItemClickListener);

        } else {
            ll_taste.setVisibility(View.GONE);
        }

        // Only a flag value of exactly 1 shows the remark list. Otherwise the section is hidden,
        // remarkAdapter stays null and its listener is never attached.
        if (tempFoodItem.getDishRequirements() == 1) {
            remarkAdapter = new RemarkAdapter(this);
            lv_dish_remark.setAdapter(remarkAdapter);
            remarkAdapter.setData(KeDaoApplication.getInstance().getListSkus(), remark);

            lv_dish_remark.setOnItemClickListener(onRemarkItemClickListener);
        } else {
            ll_remark.setVisibility(View.GONE);
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_save_back = (Button) findViewById(R.id.btn_save_back);
        btn_save_back.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // Back and home close the screen without setting a result, so the caller gets
                // RESULT_CANCELED and the edits are dropped.
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btn_save_back:
                // The launching intent is reused as the result, so the original dish item travels
                // back too. The count is returned as raw text, which the cart parses: a box left
                // empty (the clear icon) or holding no number (a lone ".") saves nothing.
                if (!StringUtil.isNumber(et_dish_count.getText().toString())) break;
                Intent intentSave = getIntent();
                intentSave.putExtra(FOOD_COUNT_EXTRA, et_dish_count.getText().toString());
                // The remark goes back exactly as typed or toggled, possibly empty.
                intentSave.putExtra(DISH_DESC_EXTRA, et_remark.getText().toString());
                // taste is either the value received or the row tapped last.
                intentSave.putExtra(DISH_TASTE_EXTRA, taste);
                setResult(Activity.RESULT_OK, intentSave);
                finish();
                leftToright();
                break;
        }
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same right-icon hit test as the remark screen: a lift past width minus right padding
            // minus icon width counts as a tap. This one only empties the text and leaves the
            // remark list's selection unchanged.
            final Drawable drawable = et_remark.getCompoundDrawables()[2];// 控件的右边
            if (drawable != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getWidth():控件实际的宽度
                    // drawable.getIntrinsicWidth():图标的实际宽度
                    // getPaddingRight():图标的右边距
                    if (event.getX() > (et_remark.getWidth() - et_remark.getPaddingRight() - drawable
                            .getIntrinsicWidth())) {
                        et_remark.setText("");
                    }
                }
            }
            return false;
        }
    };

    private View.OnTouchListener onCountTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The count box has its own clear icon on the same geometry. Returning false below
            // still lets the box take focus, so a new count can be typed at once.
            final Drawable drawable = et_dish_count.getCompoundDrawables()[2];// 控件的右边
            if (drawable != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getWidth():控件实际的宽度
                    // drawable.getIntrinsicWidth():图标的实际宽度
                    // getPaddingRight():图标的右边距
                    if (event.getX() > (et_dish_count.getWidth() - et_dish_count.getPaddingRight() - drawable
                            .getIntrinsicWidth())) {
                        et_dish_count.setText("");
                    }
                }
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener onTasteItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Single choice: each tap marks the row and replaces taste with its string. Tapping
            // the marked row again keeps the same taste.
            tasteAdapter.setSelectItem(position);
            taste = (String) tasteAdapter.getItem(position);
            // Redraws the taste rows so only the tapped one shows as chosen.
            tasteAdapter.notifyDataSetInvalidated();
        }
    };

    private AdapterView.OnItemClickListener onRemarkItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same toggle as the remark screen. An empty box gives "A", "A" tapped on B gives
            // "A;B", and tapping B again gives "A" (A instead gives "B").
            remarkAdapter.setSelectItem(position);
            RspDishesAndType.SkuItem skuItem = (RspDishesAndType.SkuItem) remarkAdapter.getItem(position);
            String remark = et_remark.getText().toString();
            // The split and join rules match the remark screen. A limit of -1 keeps empty parts,
            // and remove takes out only the first equal name.
            List<String> names = new ArrayList<String>(Arrays.asList(remark.split(";", -1)));
            if (StringUtil.isNullOrEmpty(remark))
                et_remark.setText(skuItem.getSkuname());
            else {
                if (names.remove(skuItem.getSkuname()))
                    et_remark.setText(TextUtils.join(";", names));
                else {
                    et_remark.setText(remark + ";" + skuItem.getSkuname());
                }

            }
            // Redraws the remark rows after the text changes.
            remarkAdapter.notifyDataSetInvalidated();
        }
    };

}
