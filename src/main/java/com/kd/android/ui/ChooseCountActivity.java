/*
 * Asks for the quantity of one order line to give away or refund and returns it to the launching
 * screen through setResult. The caller passes the dish name, detail id, bought count and a refund
 * flag in the intent. Input must be a number no larger than the bought count. It is then sent back
 * as a string together with the detail id. A touch listener clears the field when the drawable at
 * its right end is tapped.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.Toast;

public class ChooseCountActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;
    private TextView tv_dish_name;
    private Button btn_save_back;
    private EditText et_send_count;
    private String detaidsId;
    /**
     * Upper limit for the entered number; it defaults to 0 when the extra is missing, which
     * rejects every positive entry.
     */
    private double sendCount;//已购数量
    private int refundStatus;
    private TextView tv_title;//赠菜/退菜
    /**
     * Prefix for the title and the toasts; it switches to the refund text only when REFUND_EXTRA
     * is exactly 1, and any other value keeps the gift text.
     */
    private String title="赠菜";
    //订单页面传过来的菜单项名字
    public static String FOOD_ITEM_EXTRA = "foodName";
    //订单页面传过来的菜单项明细id
    public static String DETAILS_ID_EXTRA = "detailsid";
    //赠菜数，编辑赠菜数时，订单页面赠菜数传到此页面
    public static String SEND_COUNT_EXTRA = "sendCount";
    //1--退菜 0--赠菜
    public static String REFUND_EXTRA = "refund";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_count);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView)findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        btn_save_back = (Button)findViewById(R.id.btn_save_back);
        btn_save_back.setOnClickListener(this);
        tv_dish_name = (TextView)findViewById(R.id.tv_dish_name);

        et_send_count = (EditText)findViewById(R.id.et_send_count);
        //要设置以下步骤：touch方法才会回调，从而才能在里面处理清除输入框内容
        et_send_count.setFocusable(true);
        et_send_count.setFocusableInTouchMode(true);
        et_send_count.requestFocus();
        et_send_count.findFocus();
        et_send_count.setOnTouchListener(onTouchListener);

        detaidsId = getIntent().getStringExtra(DETAILS_ID_EXTRA);
        String foodName = getIntent().getStringExtra(FOOD_ITEM_EXTRA);
        sendCount = getIntent().getDoubleExtra(SEND_COUNT_EXTRA,0);
        refundStatus = getIntent().getIntExtra(REFUND_EXTRA,0);
        if(1 == refundStatus){
            title = "退菜";
            // The title is only rewritten for refunds; for gifts the layout's own title stays.
            tv_title.setText(title + "数量");
        }
        // The count is concatenated as a double, so a bought count of 2 shows as "2.0"; a missing
        // name shows as "null".
        tv_dish_name.setText(foodName + "："+sendCount);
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
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btn_save_back:
                String sendNum = et_send_count.getText().toString();
                // Text that is no number (such as a lone ".") counts as no count entered.
                if(StringUtil.isNullOrEmpty(sendNum) || !StringUtil.isNumber(sendNum)){
                    Toast.show(self,"请输入"+title+"数量！");
                }else{
                    // A number equal to the bought count is accepted, e.g. with 3.0 bought, 3
                    // passes and 3.5 is rejected.
                    if(Double.parseDouble(sendNum) > sendCount){
                        //赠菜/退菜数量大于已购数量
                        Toast.show(self,title+"数量大于已购数量！");
                    }else{
                        // The launching intent is reused, so its other extras go back unchanged;
                        // SEND_COUNT_EXTRA came in as a double but is overwritten with a String,
                        // so the receiver must read it as a string.
                        Intent intent_2Order = getIntent();
                        intent_2Order.putExtra(SEND_COUNT_EXTRA,sendNum);
                        intent_2Order.putExtra(DETAILS_ID_EXTRA,detaidsId);
                        setResult(RESULT_OK,intent_2Order);
                        finish();
                        leftToright();
                    }
                }
                break;
            default:break;
        }
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v,MotionEvent event) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
            // right, bottom.
            final Drawable drawable = et_send_count.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null)
                return false;
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP)
                return false;
            // A tap counts as on the icon when its x lies past width minus right padding minus
            // icon width, e.g. 600 - 20 - 40 = 540, so x > 540 clears; returning false lets the
            // EditText still handle the touch itself.
            if (event.getX() > et_send_count.getWidth()
                    - et_send_count.getPaddingRight()
                    - drawable.getIntrinsicWidth()) {
                et_send_count.setText("");
            }
            return false;
        }
    };
}
