/*
 * Edits one set-meal dish for the screen that opened it. The dish item, count and remark arrive as
 * intent extras, and the member dishes of every package group are listed for viewing. When the
 * dish allows requirements, tapping a preset sku in the lower list toggles its name in the remark
 * text, and the icon inside the remark box empties it. Saving writes the count and remark into the
 * launching intent and returns it with RESULT_OK, while back and home leave with no result.
 */
package com.kd.android.ui;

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
import com.kd.android.adapter.TcInfoAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 套餐页面
 */
public class ComboEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared with the caller: item, count and remark are read on entry, and on save the
     * count goes back under FOOD_COUNT_EXTRA and the edited remark under DISH_DESC_EXTRA, not
     * FOOD_REMARK.
     */
    public static String FOOD_ITEM_EXTRA = "fooditem";
    public static String FOOD_COUNT_EXTRA = "foodcount";
    public static String FOOD_REMARK = "foodReamrk";
    public static String DISH_DESC_EXTRA = "dishRemark";
    /**
     * Request code for the count editor, matched again in onActivityResult.
     */
    private static final int EDIT_DISHCOUNT = 10011;

    private TextView tv_title;
    private EditText et_remark;
    private ListView lv_content;
    private EditText et_dish_count;
    private ListView lv_comment;
    private LinearLayout ll_remark;
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;
    private Button btn_save_back;
    private TcInfoAdapter tcInfoAdapter;
    private RemarkAdapter remarkAdapter;
    /**
     * Remark passed in by the caller; it fills the box and tells the sku adapter which presets
     * start selected.
     */
    private String remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_edit);
        initView();
    }

    private void initView() {
        // The item extra must be present, because its name and package groups are read at once.
        RspDishesAndType.DishItem tempFoodItem = (RspDishesAndType.DishItem) getIntent()
                .getSerializableExtra(FOOD_ITEM_EXTRA);
        String dishCount = getIntent().getStringExtra(FOOD_COUNT_EXTRA);
        remark = getIntent().getStringExtra(FOOD_REMARK);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(tempFoodItem.getDishName());

        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setText(remark);
        et_remark.setOnTouchListener(onTouchListener);
        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        tcInfoAdapter = new TcInfoAdapter(this);
        et_dish_count = (EditText) findViewById(R.id.et_dish_count);
        et_dish_count.setText(dishCount);
        // Flattens the groups in order into one list, so the first group's dishes come first and
        // the list keeps no group boundaries.
        List<RspDishesAndType.PackageGroupsItem.DishsItem> dishList = new ArrayList<RspDishesAndType.PackageGroupsItem.DishsItem>();
        for (RspDishesAndType.PackageGroupsItem item : tempFoodItem.getPackageDish().getPackageGroups()) {
            dishList.addAll(item.getDishs());
        }
        tcInfoAdapter.setData(dishList);
        lv_content.setAdapter(tcInfoAdapter);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        // Only a value of 1 shows the preset remark list. Any other value hides the whole remark
        // section, and remarkAdapter then stays null; the item listener that reads it is
        // registered in this branch alone.
        if (tempFoodItem.getDishRequirements() == 1) {
            remarkAdapter = new RemarkAdapter(this);
            lv_comment.setAdapter(remarkAdapter);
            remarkAdapter.setData(KeDaoApplication.getInstance().getListSkus(), remark);
            lv_comment.setOnItemClickListener(onRemarkItemClickListener);
        } else {
            ll_remark.setVisibility(View.GONE);
        }

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        btn_save_back = (Button) findViewById(R.id.btn_save_back);
        btn_save_back.setOnClickListener(this);
    }

    // 点击备注框右侧图标时清空备注
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 2 of the compound drawables is the right-hand one (order left, top, right,
            // bottom); with no right icon a touch never clears.
            Drawable drawable = et_remark.getCompoundDrawables()[2];
            if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                // Clears only when the finger lifts inside the icon's strip at the right edge.
                // Example: width 300, right padding 10 and a 24-wide icon give a threshold of 266,
                // so a lift at x 280 clears and one at 250 does not.
                if (event.getX() > (et_remark.getWidth() - et_remark.getPaddingRight() - drawable
                        .getIntrinsicWidth())) {
                    et_remark.setText("");
                }
            }

            // Returning false passes the touch on to the EditText's own handling, so focus and
            // cursor still move.
            return false;
        }
    };

    private AdapterView.OnItemClickListener onRemarkItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    remarkAdapter.setSelectItem(position);
                    RspDishesAndType.SkuItem skuItem = (RspDishesAndType.SkuItem) remarkAdapter.getItem(position);
                    // The remark is a ";"-joined list of sku names, and each click adds or removes
                    // one whole name with its separator. Example: from "", clicking a gives "a",
                    // then b gives "a;b", then a again gives "b".
                    String remark = et_remark.getText().toString();
                    // A limit of -1 keeps empty pieces at the end, so joining the rest back keeps
                    // a trailing separator in typed text.
                    List<String> names = new ArrayList<String>(Arrays.asList(remark.split(";", -1)));
                    // Checked first because splitting an empty string yields one empty piece,
                    // which would otherwise give ";a" instead of "a".
                    if (StringUtil.isNullOrEmpty(remark)) {
                        et_remark.setText(skuItem.getSkuname());
                    } else if (names.remove(skuItem.getSkuname())) {
                        et_remark.setText(TextUtils.join(";", names));
                    } else {
                        et_remark.setText(remark + ";" + skuItem.getSkuname());
                    }
                    remarkAdapter.notifyDataSetInvalidated();
                }

            };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                intent = new Intent(ComboEditActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btn_save_back:
                // Reusing the launching intent sends back all its original extras, the dish item
                // included, beside the new count and remark.
                intent = getIntent();
                // The count goes back as a string, the same type it was read as; the cart parses
                // it, so an empty box or one holding no number (a lone ".") saves nothing.
                if (!StringUtil.isNumber(et_dish_count.getText().toString())) break;
                intent.putExtra(FOOD_COUNT_EXTRA, "" + et_dish_count.getText());
                intent.putExtra(DISH_DESC_EXTRA, et_remark.getText().toString());

                setResult(RESULT_OK, intent);
                finish();
                leftToright();
                break;
            case R.id.ll_dish_count:
                // Opens the separate count editor; its answer comes back through onActivityResult
                // under EDIT_DISHCOUNT.
                intent = new Intent(this, EdidDishNumberActivity.class);
                startActivityForResult(intent, EDIT_DISHCOUNT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled answer or a null data intent leaves the count box as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_DISHCOUNT:
                    if (data != null) {
                        String DishCount = data.getStringExtra(EdidDishNumberActivity.DISH_COUNT_EXTRA);
                        // The returned count replaces the box text as is, without the number check
                        // that saving applies.
                        et_dish_count.setText(DishCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
