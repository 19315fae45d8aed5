/*
 * Opens a table, or edits an already open one, by choosing a diner count and a waiter. The table
 * and a status code come in through the intent. The count starts at the table's seat number, and
 * the waiter starts as the table's own waiter or, failing that, the logged-in user read from
 * stored login data. The picker and the waiter list change those values. The action button then
 * calls either the open-table or the edit-opened-table API, depending on the status. A successful
 * open goes on to the menu screen; a successful edit simply closes this screen.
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
import com.kd.android.adapter.WaiterAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.entity.RspLogin;
import com.kd.android.entity.RspOk;
import com.kd.android.entity.RspTableList;
import com.kd.android.entity.RspWaiter;
import com.kd.android.enums.TableStatus;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.Config;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.Toast;
import com.kd.vender.pickerview.PickerView;
import com.kd.vender.wheelview.WheelView;
import com.kd.vender.wheelview.listener.OnWheelChangedListener;
import com.kd.vender.wheelview.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableOriginalActivity extends BaseActivity implements View.OnClickListener {
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";
    public static String EDIT_STATUS = "editStatus";
    private Button btn_original;
    private ImageView iv_back;
    private LinearLayout ll_back;
    private TextView tv_back;
    private TextView tv_home;
    private TextView tv_title;
    private TextView tv_waiter_selected;
    /**
     * Twelve count labels, "1" to "12". The wheel scroll listener maps a wheel index onto this
     * array.
     */
    private String[] dinerCountOptions = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    private PickerView pk_persons;
    private ListView lv_waiters;
    private WaiterAdapter adapter;
    private RspTableList.Table table;
    private String waiterId;
    private String waiterName;
    private List<RspWaiter> mList;
    /**
     * Decides what the action button does. It defaults to 0 when the intent has no EDIT_STATUS,
     * and a value matching neither status leaves the button without effect.
     */
    private int openStatus = 0;
    @SuppressWarnings("unused")
    private boolean wheelScrolled = false;
    private int dinerCount;

    /* (non-Javadoc)
     * @see com.kd.android.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_original);
        initData();
    }

    private void initData() {
        adapter = new WaiterAdapter(this);
        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);
        openStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
        tv_waiter_selected = (TextView) findViewById(R.id.tv_waiter_selected);
        btn_original = (Button) findViewById(R.id.btn_original);
        btn_original.setOnClickListener(this);

        pk_persons = (PickerView) findViewById(R.id.pk_persons);
        pk_persons.setOnSelectListener(onSelectListener);
        List<String> data = new ArrayList<String>();
        // Labels run from "01" to "30", zero-padded so that String.format("%02d") below produces a
        // label that matches one of them.
        for (int i = 1; i <= 30; i++) {
            if (i >= 10)
                data.add("" + i);
            else
                data.add("0" + i);
        }
        pk_persons.setData(data);

        lv_waiters = (ListView) findViewById(R.id.lv_waiters);
        lv_waiters.setAdapter(adapter);
        // The adapter is also the list's item click listener, so it handles row taps itself.
        lv_waiters.setOnItemClickListener(adapter);

        List<RspWaiter> list = Config.getWaiterList();
        adapter.setData(list);

        // dinerCount starts at the seat number, so saving without touching the picker keeps the
        // current count.
        dinerCount = table.getSeatNumber();
        // A seat number of 4 formats as "04", the same form as the picker labels.
        pk_persons.setSelected(String.format("%02d", table.getSeatNumber()));
        // Preselects the table's own waiter. If the table has none, it falls back to the user id
        // in the stored login object.
        if (!StringUtil.isNullOrEmpty(table.getWaiterId()))
            adapter.setWaiterId(table.getWaiterId());
        else {
            DB_Object<RspLogin> db = new DB_Object<RspLogin>(this, RspLogin.class);
            RspLogin loginInfo = db.getObject();
            adapter.setWaiterId(loginInfo.getLoginInfo().getUser().getUserId());
        }
        // Fills the label and the waiterId and waiterName fields from the list entry whose id
        // matches. If no entry matches, waiterId stays null and the button only shows the
        // pick-a-waiter toast.
        for (RspWaiter waiter : list) {
            if (waiter.getUserId().equals(adapter.getWaiterId())) {
                tv_waiter_selected.setText(waiter.getUserRealname());
                waiterId = waiter.getUserId();
                waiterName = waiter.getUserRealname();
            }
        }

        // In edit mode the button is relabelled to read save and return.
        if (openStatus == TableStatus.Table_edit_Start.getConstValue()) {
            btn_original.setText("保存并返回");
        }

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

    }

    private PickerView.onSelectListener onSelectListener = new PickerView.onSelectListener() {
        @Override
        public void onSelect(String text) {
            // parseInt accepts the leading zero, so "07" gives 7.
            dinerCount = Integer.parseInt(text);
        }
    };

    /**
     * Updates the label and the id and name that editOriginal sends. They stay until the next
     * call.
     */
    public void setWaiterInfo(String waiterId, String waiterName) {
        tv_waiter_selected.setText(waiterName);
        this.waiterId = waiterId;
        this.waiterName = waiterName;
    }

    private OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {

        @Override
        public void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout layout) {
        }
    };

    OnWheelScrollListener wheelScrolledListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Wheel index i maps to option i, so index 0 gives 1 and index 11 gives 12. An index
            // outside 0 to 11 makes get throw.
            dinerCount = Integer.parseInt(Arrays.asList(dinerCountOptions).get(wheel.getCurrentItem()));
            wheelScrolled = false;
        }
    };

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.btn_original:
                editOriginal();

        }
    }

    private void editOriginal() {
        // A waiter is required before either server call.
        if (StringUtil.isNullOrEmpty(waiterId)) {
            Toast.show(self, "请选择服务员！");
        } else if (openStatus == TableStatus.Table_original.getConstValue()) {
            // Open mode sends the table id, count, waiter id and waiter name. The result is
            // handled only in the callback.
            Api.orderTable(this, table.getTabid(), dinerCount, waiterId, waiterName, new NetUtils.NetCallBack<RspOk>() {
                @Override
                public void success(RspOk rspOk) {
                    Intent intent = new Intent(self, MenuActivity.class);
                    // The local table object gets status 22 and the chosen count before it is
                    // handed to the menu screen, so that screen receives the updated values.
                    table.setTabStatus(22);
                    table.setSeatNumber(dinerCount);
                    intent.putExtra(MenuActivity.MENU_TABLE_EXTRA, table);
                    startActivity(intent);
                    // Finishing here keeps this screen out of the back stack behind the menu.
                    finish();
                    Toast.show(self, "开台成功");
                    rightToleft();
                }

                @Override
                public void failed(String msg) {
                    Toast.show(self, msg);
                }
            });
        } else if (openStatus == TableStatus.Table_edit_Start.getConstValue()) {
            // Edit mode sends the same fields to a different call. On success the screen just
            // closes, setting no result and leaving the local table object unchanged.
            Api.editOpend(this, table.getTabid(), dinerCount, waiterId, waiterName, new NetUtils.NetCallBack<RspOk>() {
                @Override
                public void success(RspOk rspOk) {
                    finish();
                    Toast.show(self, "编辑开台成功");
                    rightToleft();
                }

                @Override
                public void failed(String msg) {
                    // A failure keeps the screen open with the server's message, so the user can
                    // retry.
                    Toast.show(self, msg);
                }
            });
        }
    }
}
