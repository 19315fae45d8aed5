/*
 * Lets a waiter write a free-text remark for a table, either by typing or by tapping entries in a
 * shared list of sku names. The table and the starting remark come in through the launching
 * intent; the table's name becomes the title and the remark fills the text box. Each list tap adds
 * or removes that sku name in the ';'-separated text. A right-hand icon in the box empties it and
 * drops the list selection. The save button hands the text back to the caller as an activity
 * result; back and home close the screen without a result.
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
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspTableList;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoppingCartCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent keys the caller uses: the table under MENU_TABLE_EXTRA, the starting remark under
     * MENU_TABLE_REMARK.
     */
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";
    public static String MENU_TABLE_REMARK = "tableRemark";
    private Button btn_save_back;
    private ImageView iv_back;
    private LinearLayout ll_back;
    private ListView lv_primary;
    private TextView tv_back;
    private TextView tv_home;
    private TextView tv_title;
    private RspTableList.Table table;
    private String remark;
    private EditText et_remark;

    /* (non-Javadoc)
     * @see com.kd.android.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_comment);
        initView();
    }

    private void initView() {
        // The null check keeps an existing adapter if this setup ever runs twice.
        if (adapter == null) adapter = new RemarkAdapter(this);
        // The caller must pass a table, because its name is read for the title below without a
        // null check.
        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);
        remark = getIntent().getStringExtra(MENU_TABLE_REMARK);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(table.getTabName());
        lv_primary = (ListView) findViewById(R.id.lv_primary);
        lv_primary.setAdapter(adapter);
        lv_primary.setOnItemClickListener(onItemClickListener);

        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setText(remark);
        et_remark.setOnTouchListener(onTouchListener);

        // The adapter gets the sku list held by the application together with the incoming remark
        // text.
        adapter.setData(KeDaoApplication.getInstance().getListSkus(), remark);

        btn_save_back = (Button) findViewById(R.id.btn_save_back);
        btn_save_back.setOnClickListener(this);
    }

    private RemarkAdapter adapter;

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // Back sets no result, so the caller sees RESULT_CANCELED and any typed changes
                // are dropped.
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                // Home opens MainActivity and closes this screen, again without a result.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btn_save_back:
                // Reusing the launching intent sends the table and the original remark back as
                // well, next to "textRemark", which holds the edited text and may be empty.
                Intent intentSave = getIntent();
                // This local variable hides the remark field, so the field keeps the value the
                // screen opened with.
                String remark = et_remark.getText().toString();
                intentSave.putExtra("textRemark", remark);
                setResult(Activity.RESULT_OK, intentSave);
                finish();
                leftToright();
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.setSelectItem(position);
            RspDishesAndType.SkuItem skuItem = (RspDishesAndType.SkuItem) adapter.getItem(position);
            String remark = et_remark.getText().toString();
            // A limit of -1 keeps empty parts, so the join below keeps the other separators. For
            // example, "A;;B" tapped on B splits into [A, "", B] and becomes "A;". remove drops
            // only the first match, so "A;A" tapped on A gives "A".
            List<String> names = new ArrayList<String>(Arrays.asList(remark.split(";", -1)));
            // An empty box takes the bare name, so the text never starts with ';'.
            if (StringUtil.isNullOrEmpty(remark))
                et_remark.setText(skuItem.getSkuname());
            else {
                // Only a whole ';'-separated name is taken out, with its separator. For example,
                // "A;B" tapped on B gives "A", tapped on A gives "B"; "AB" tapped on A keeps "AB".
                if (names.remove(skuItem.getSkuname()))
                    et_remark.setText(TextUtils.join(";", names));
                else {
                    // A name not found is appended, so "A" tapped on B gives "A;B".
                    et_remark.setText(remark + ";" + skuItem.getSkuname());
                }

            }
            // Redraws the rows so the new selection shows.
            adapter.notifyDataSetInvalidated();
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
            // right, bottom. With no right icon the touch is passed on untouched.
            final Drawable drawable = et_remark.getCompoundDrawables()[2];// 控件的右边
            if (drawable != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getWidth():控件实际的宽度
                    // drawable.getIntrinsicWidth():图标的实际宽度
                    // getPaddingRight():图标的右边距
                    if (event.getX() > (et_remark.getWidth() - et_remark.getPaddingRight() - drawable
                            .getIntrinsicWidth())) {
                        // A finger lifted past the icon's left edge counts as a tap on it. With
                        // width 400, right padding 16 and an icon 48 wide, any x above 336 clears
                        // the box.
                        et_remark.setText("");
                        // -1 matches no list position, so no row stays marked once the text is
                        // gone.
                        adapter.setSelectItem(-1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, placing the cursor
            // and raising the keyboard.
            return false;
        }
    };

}
