/*
 * Lists the dining tables that fit the mode chosen by the caller (serving, turnover, editing or
 * cancelling an opening, opening, ordering, checkout) and routes a tapped table to the matching
 * screen or confirmation dialog. Each refresh goes onStart → autoRefresh → onRefreshBegin →
 * getData. getData loads the cached table list from the local database and getTableStatus fetches
 * live statuses. getTableByStatus merges the two into visiableList. Search text narrows
 * visiableList into queryList, which is what the adapter shows. Item clicks index into queryList,
 * so queryList and the adapter data must always be set together.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.adapter.ServingAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.entity.RspOk;
import com.kd.android.entity.RspTableList;
import com.kd.android.entity.RspTableStatus;
import com.kd.android.enums.TableStatus;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.utils.PinYinUtils;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.NoDataView;
import com.kd.android.widget.Toast;
import com.kd.vender.ptr.PtrClassicFrameLayout;
import com.kd.vender.ptr.PtrClassicHeader;
import com.kd.vender.ptr.PtrDefaultHandler;
import com.kd.vender.ptr.PtrFrameLayout;
import com.kd.vender.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServingListActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_TABLESTATUS = "tableStatus";
    private TextView tv_home;
    private TextView tv_title;
    private ImageView iv_logo;
    /**
     * Mode from the intent, 1 to 7. It picks the title, the status range that getTableByStatus
     * keeps, and the action tableEdit takes. Any other value gives no title, no matched tables and
     * no action.
     */
    private int tableStauts;
    private GridView gridView;
    private EditText et_search;
    private Button btn_OrderTo;
    private PtrClassicFrameLayout layout_home;
    private RelativeLayout rlEmpty;
    private NoDataView layout_nodata_home;
    private ServingAdapter adapter;
    /**
     * Every table from the local cache. The status merge writes order and waiter details into
     * these same objects.
     */
    private List<RspTableList.Table> mList;
    /**
     * Tables that passed the mode's status filter. It is the source for search filtering.
     */
    private List<RspTableList.Table> visiableList;
    /**
     * The list currently shown. Item positions from the grid are looked up in it.
     */
    List<RspTableList.Table> queryList;
    private Map<String, RspTableList.Table> tableMap = new HashMap<>();
    /**
     * Kept up to date by the grid's scroll listener. Pull-to-refresh is only allowed while it is
     * true.
     */
    private boolean canPullRefush = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_list);
        initView();

    }

    private void initView() {
        tableStauts = getIntent().getIntExtra(EXTRA_TABLESTATUS, 0);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        switch (tableStauts) {
            case 1:
                tv_title.setText("上菜");
                break;
            case 2:
                tv_title.setText("翻台");
                break;
            case 3:
                tv_title.setText("编辑开台");
                break;
            case 4:
                tv_title.setText("取消开台");
                break;
            case 5:
                tv_title.setText("开台");
                break;
            case 6:
                tv_title.setText("点餐");
                break;
            case 7:
                tv_title.setText("结算");
                break;
        }
        gridView = (GridView) findViewById(R.id.gview);
        adapter = new ServingAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell as selected. The confirmation dialog clears this again
                // when it closes.
                view.setSelected(true);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_item_service);
                rl.setSelected(true);
                RspTableList.Table table = queryList.get(position);
                tableEdit(view, table);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top;
                if (view.getChildAt(0) != null) {
                    top = view.getChildAt(0).getTop();
                    if (firstVisibleItem == 0 && top == 0) {
                        canPullRefush = true;
                    } else {
                        canPullRefush = false;
                    }
                }
            }
        });
        layout_home = (PtrClassicFrameLayout) findViewById(R.id.layout_home);
        layout_nodata_home = (NoDataView) findViewById(R.id.layout_nodata_home);
        // The no-data view gets 0 here and after a successful status fetch, and 1 after a network
        // failure.
        layout_nodata_home.postHandle(0);

        PtrClassicHeader header = new PtrClassicHeader(this);
        layout_home.setHeaderView(header);
        layout_home.addPtrUIHandler(header);
        layout_home.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //解决Gridview滑动冲突用
                return canPullRefush && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(onTextChangeListener);
        btn_OrderTo = (Button) findViewById(R.id.btn_OrderTo);
        btn_OrderTo.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from a child screen, so statuses are reloaded
        // after a table is changed elsewhere. The 150 ms delay lets the layout finish before the
        // refresh animation starts.
        layout_home.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_home.autoRefresh(true);
            }
        }, 150);
        super.onStart();
    }

    public void getData() {
        // Tables come only from the local database, never from the network. The network supplies
        // just their statuses.
        DB_Object<RspTableList> db = new DB_Object<>(this, RspTableList.class);
        RspTableList tableList = db.getObject();
        if (tableList != null && tableList.getTable() != null && tableList.getTable().size() > 0) {
            mList = tableList.getTable();
            getTableStatus();
        } else {
            // With no cached tables the spinner is stopped by hand and the empty view is shown. No
            // status request is made.
            Toast.show(self, "未获取到餐桌，请更新数据", android.widget.Toast.LENGTH_LONG);
            layout_home.refreshComplete();
            rlEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    private void getTableStatus() {
        Api.tableStatus(self, new NetUtils.NetCallBack<RspTableStatus>() {
            @Override
            public void success(RspTableStatus rspData) {
                // The spinner stops before the list is rebuilt. On success the no-data view is
                // reset and the pull layout is shown again.
                layout_home.refreshComplete();
                layout_home.setVisibility(View.VISIBLE);
                layout_nodata_home.postHandle(0);
                getTableByStatus(rspData);
            }

            @Override
            public void failed(String msg) {
                layout_home.refreshComplete();
                // Only failures whose message mentions a network error or timeout switch to the
                // no-data view. Any other failure just stops the spinner and leaves the previous
                // grid as it was.
                if (!StringUtil.isNullOrEmpty(msg)&&(msg.contains("网络异常")||msg.contains("网络连接超时"))) {
                    layout_home.setVisibility(View.GONE);
                    layout_nodata_home.postHandle(1);
                    layout_nodata_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatches on the clicked view's id: bt_reload runs getData again,
                            // and ll_setting opens the system wireless settings.
                            switch (v.getId()){
                                case R.id.bt_reload:
                                    getData();
                                    break;
                                case R.id.ll_setting:
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    private void getTableByStatus(RspTableStatus rspData) {
        // A reply with no status list changes nothing, so the grid keeps its earlier contents.
        if (rspData != null && rspData.getCurrentEhTablestatus() != null) {
            visiableList = new ArrayList<>();
            // Each cached table is compared by tabid with every status entry, which costs tables ×
            // entries. If two entries share a tabid and both fall in range, the table is added
            // twice and keeps the values of the later entry.
            for (RspTableList.Table table : mList) {
                boolean iscontains = false;
                for (RspTableStatus.CurrentEhTablestatus status : rspData.getCurrentEhTablestatus()) {
                    if (table.getTabid().equals(status.getTabId())) {
                        iscontains = true;
                        table.setOrderId(status.getOrderId());
                        table.setWaiterId(status.getOpenWaiterId());
                        table.setWaiterName(status.getOpentabWaiteruser());
                        table.setSeatNumber(status.getOpenCustomerCount());
                        table.setTabStatus(status.getTabStatus());
                        // Inclusive status ranges per mode. For example, in mode 7 a status of 50
                        // is shown and 70 is not, because the range is 33 to 65. Mode 2 needs 73
                        // to 75.
                        switch (tableStauts) {
                            case 1://上菜
                                if (status.getTabStatus() >= 33 && status.getTabStatus() <= 75) {
                                    visiableList.add(table);
                                }
                                break;
                            case 2://翻台
                                if (status.getTabStatus() >= 73 && status.getTabStatus() <= 75) {
                                    visiableList.add(table);
                                }
                                break;
                            case 3://编辑开台
                                if (status.getTabStatus() >= 22 && status.getTabStatus() <= 65) {
                                    visiableList.add(table);
                                }
                                break;
                            case 4://取消开台
                                if (status.getTabStatus() == 22) {
                                    visiableList.add(table);
                                }
                                break;
                            case 5://开台
                                if (status.getTabStatus() == 0) {
                                    visiableList.add(table);
                                }
                                break;
                            case 6://点餐
                                if (status.getTabStatus() >= 22 && status.getTabStatus() <= 75) {
                                    visiableList.add(table);
                                }
                                break;
                            case 7://结算
                                if (status.getTabStatus() >= 33 && status.getTabStatus() <= 65) {
                                    visiableList.add(table);
                                }
                                break;
                        }
                    }
                }
                // A table with no status entry is shown only in the mode equal to Table_original.
                // A table that has an entry outside the range is never shown, even in that mode.
                if (!iscontains) {
                    if (tableStauts == TableStatus.Table_original.getConstValue()) {
                        visiableList.add(table);
                    }
                }
            }
            // When nothing matches, queryList and the adapter keep their old data, but the grid is
            // hidden, so no stale cell can be tapped.
            if (visiableList != null && visiableList.size() > 0) {
                queryList = visiableList;
                adapter.setData(queryList);
                rlEmpty.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                rlEmpty.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home:
            case R.id.btn_OrderTo:
                // The refresh is ended and the views are removed before leaving, so the delayed or
                // running refresh does not touch this layout after finish.
                layout_home.refreshComplete();
                layout_home.removeAllViews();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();

                break;
        }
    }

    private void tableEdit(View view, RspTableList.Table table) {
        // Modes 2 and 4 change the table only after a confirmation dialog. The other modes open a
        // screen and pass the table as a Serializable extra.
        switch (tableStauts) {
            case 1://上菜
                Intent intent_shang = new Intent(self, UpdishActivity.class);
                intent_shang.putExtra(UpdishActivity.MENU_TABLE_EXTRA, table);
                startActivity(intent_shang);
                rightToleft();
                break;
            case 2://翻台
                setTableStatusDialog(view, TableStatus.Table_over.getConstValue(), table);
                break;
            case 3://编辑开台
                Intent intent_edit = new Intent(this, TableOriginalActivity.class);
                intent_edit.putExtra(TableOriginalActivity.EDIT_STATUS, TableStatus.Table_edit_Start.getConstValue());
                intent_edit.putExtra(TableOriginalActivity.MENU_TABLE_EXTRA, table);
                startActivity(intent_edit);
                rightToleft();
                break;
            case 4://取消开台
                setTableStatusDialog(view, TableStatus.Table_cancel_start.getConstValue(), table);
                break;
            case 5://开台
                Intent intent_orignal = new Intent(this, TableOriginalActivity.class);
                intent_orignal.putExtra(TableOriginalActivity.MENU_TABLE_EXTRA, table);
                intent_orignal.putExtra(TableOriginalActivity.EDIT_STATUS, TableStatus.Table_original.getConstValue());
                startActivity(intent_orignal);
                rightToleft();
                break;
            case 6://点餐
                Intent intent_menu = new Intent(this, MenuActivity.class);
                intent_menu.putExtra(MenuActivity.MENU_TABLE_EXTRA, table);
                startActivity(intent_menu);
                rightToleft();
                break;
            case 7://结算
                Intent intentToOrder = new Intent(self, OrderInfoActivity.class);
                intentToOrder.putExtra(OrderInfoActivity.MENU_TABLE_EXTRA, table);
                startActivity(intentToOrder);
                rightToleft();
                break;
        }
        // Clearing the search fires the text watcher with an empty string, which resets queryList
        // to the full visiableList.
        et_search.setText("");
    }

    private void retryInitData() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_network_out, null);
        final CustomDialog dialog = CustomDialog.create(this);
        // Only the two buttons close this dialog. The sure button also starts a fresh
        // pull-to-refresh.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view)
                .setGravity(CustomDialog.CGravity.CENTER)
                .show();
        TextView btn_sure = (TextView) dialog_view.findViewById(R.id.button_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                layout_home.autoRefresh(); //触发下拉刷新
            }
        });
        dialog_view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setTableStatusDialog(final View view, final int status, final RspTableList.Table table) {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_over_table, null);
        final CustomDialog dialog = CustomDialog.create(this);
        TextView tv_over_title = (TextView) dialog_view.findViewById(R.id.tv_over_title);
        // The status argument picks both the question shown and the call made on confirm. Any
        // other value leaves the title unset, and confirming only closes the dialog.
        if (status == TableStatus.Table_over.getConstValue()) {
            tv_over_title.setText("确定将【" + table.getTabName() + "】餐台翻台吗？");
        } else if (status == TableStatus.Table_cancel_start.getConstValue()) {
            tv_over_title.setText("确定将【" + table.getTabName() + "】餐台取消开台吗？");
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view)
                .setGravity(CustomDialog.CGravity.CENTER)
                .show();
        dialog_view.findViewById(R.id.tv_over_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons clear the selection that onItemClick set on the cell.
                view.setSelected(false);
                if (status == TableStatus.Table_over.getConstValue()) {
                    overOriginal(table);
                } else if (status == TableStatus.Table_cancel_start.getConstValue()) {
                    cancelOriginal(table);
                }
            }
        });
        dialog_view.findViewById(R.id.tv_over_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                view.setSelected(false);
            }
        });
    }

    //取消开台
    private void cancelOriginal(RspTableList.Table table) {
        // On success the list is refreshed so it shows the statuses after the change. On failure
        // the server's message is shown and the list is left as it was.
        Api.cancelOriginal(self, table.getTabid(), new NetUtils.NetCallBack<RspOk>() {
            @Override
            public void success(RspOk rspOk) {
                layout_home.autoRefresh();
            }

            @Override
            public void failed(String msg) {
                Toast.show(self, msg);
            }
        });
    }

    //翻台
    private void overOriginal(RspTableList.Table table) {
        // Follows the same pattern as cancelOriginal: refresh on success, show the message on
        // failure.
        Api.overOriginal(self, table.getTabid(), new NetUtils.NetCallBack<RspOk>() {
            @Override
            public void success(RspOk rspOk) {
                layout_home.autoRefresh();
            }

            @Override
            public void failed(String msg) {
                Toast.show(self, msg);
            }
        });
    }


    private TextWatcher onTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Filters again on every keystroke, including the empty string produced by tableEdit
            // clearing the box.
            filterData(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新GridView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        queryList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query shows visiableList itself rather than a copy. If the status list
            // never loaded, this is null and the empty view is shown.
            queryList = visiableList;
        } else if (visiableList != null && visiableList.size() > 0) {
            for (RspTableList.Table table : visiableList) {
                String name = table.getTabName();
                String pxName = PinYinUtils.getPinYin(name);
                String firstName = PinYinUtils.getFirstSpell(name);
                // A table matches when its name contains the input exactly as typed, or when its
                // full pinyin or its initials contain the lowercased input. For example, "ab" is
                // compared with the name as "ab" and with both pinyin forms.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        pxName.contains(filterStr.toLowerCase()) ||
                        firstName.contains(filterStr.toLowerCase())) {
                    queryList.add(table);
                }
            }
        }
        if (queryList != null && queryList.size() > 0) {
            // The adapter is updated only when something matched. Otherwise the old cells stay in
            // the adapter behind the hidden grid.
            adapter.setData(queryList);
            rlEmpty.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

}
