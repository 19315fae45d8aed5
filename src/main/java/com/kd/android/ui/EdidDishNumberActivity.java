/*
 * Screen for entering a dish quantity by hand. The field accepts digits with a decimal point.
 * Saving puts the text exactly as typed, possibly empty, under DISH_COUNT_EXTRA on the launching
 * intent and returns it with RESULT_OK. The three back controls close the screen without setting a
 * result, and the home control starts MainActivity and closes this one. Tapping the field's
 * right-hand icon clears the text.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;

/**
 * 菜品编辑
 */
public class EdidDishNumberActivity extends BaseActivity implements View.OnClickListener {

    //回退
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    //回首页
    private TextView tv_home;
    //回退并保存
    private Button btn_save_back;

    //菜品个数
    public static String DISH_COUNT_EXTRA="dishCount";
    /**
     * Bound to the view R.id.et_remark, not to a view with a count id.
     */
    private EditText et_dish_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_number);
        initView();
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
        btn_save_back = (Button) findViewById(R.id.btn_save_back);
        btn_save_back.setOnClickListener(this);
        et_dish_count = (EditText) findViewById(R.id.et_remark);
        // The decimal flag allows a decimal point; without the signed flag no minus sign can be
        // typed.
        et_dish_count.setInputType(EditorInfo.TYPE_CLASS_NUMBER|EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        et_dish_count.setFocusable(true);
        et_dish_count.setFocusableInTouchMode(true);
        et_dish_count.requestFocus();
        et_dish_count.findFocus();
        et_dish_count.setOnTouchListener(onTouchListener);
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 2 is the right drawable; without one, touches are passed on untouched.
            final Drawable drawable = et_dish_count.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return false;
            }
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // Same hit test as the search screen: x beyond width minus right padding minus icon
            // width clears the field, and the false return keeps normal touch handling.
            if (event.getX() > et_dish_count.getWidth() - et_dish_count.getPaddingRight() - drawable.getIntrinsicWidth()) {
                et_dish_count.setText("");
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // No setResult here, so the caller gets RESULT_CANCELED.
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
                Intent resultIntent = getIntent();
                // The raw string is returned unparsed; an empty field gives "".
                resultIntent.putExtra(DISH_COUNT_EXTRA,et_dish_count.getText().toString());
                setResult(RESULT_OK,resultIntent);
                finish();
                leftToright();
                break;
        }
    }
}
