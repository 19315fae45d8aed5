/*
 * Shows the shopping cart as a view: the chosen dishes, their total quantity and a remark, all
 * read from a KDDishChooseWrapper. init inflates the layout into this view and sends clicks on the
 * cart area and the clear button to one outside listener. setData binds the wrapper, registers
 * this view for its changes and sets the adapter. Each change then recomputes the total and the
 * remark.
 */
package com.kd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.adapter.ShoppingCartAdapter;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType;

import java.text.DecimalFormat;

public class ShopCarDataView extends RelativeLayout implements View.OnClickListener,
		KDDishChooseWrapper.KDDishChangeListener {
	private ShoppingCartAdapter shoppingCartAdapter;
	private Context mContext;
	private ListView list_view;
	private OnClickListener listener;
	private KDDishChooseWrapper wrapper;
	private TextView tv_count, tv_remark;
	private RelativeLayout rl_shopcar;
	private View v;

	public ShopCarDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ShopCarDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShopCarDataView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		v = View.inflate(context, R.layout.layout_shopcar_data, this);
		mContext = context;
		list_view = (ListView) v.findViewById(R.id.lv_order_info);
		rl_shopcar = (RelativeLayout) v.findViewById(R.id.rl_shopcar);
		// An alpha of 150 out of 255 makes the cart background partly see-through. The layout must
		// give rl_shopcar a background, or getBackground() returns null.
		rl_shopcar.getBackground().setAlpha(150);

		tv_count = (TextView) v.findViewById(R.id.tv_count);
		tv_remark = (TextView) v.findViewById(R.id.tv_remark);
		v.findViewById(R.id.rl_shopcar).setOnClickListener(this);
		v.findViewById(R.id.ll_clear_car).setOnClickListener(this);
	}

	public void setData(KDDishChooseWrapper wrapper) {
		// Only the first wrapper is bound; later calls are ignored, even with a different wrapper.
		if (this.wrapper == null) {
			this.wrapper = wrapper;
			wrapper.addListener(this);
			shoppingCartAdapter = new ShoppingCartAdapter(mContext, 0, wrapper);
			list_view.setAdapter(shoppingCartAdapter);
			list_view.setOnItemClickListener(shoppingCartAdapter);
			initDishesCalc();
		}
	}

	private void initDishesCalc() {
		double count = 0;
		// Each entry is added with its fraction, so 1.5 and 1 give 2.5.
		for (KDDishChooseWrapper.DishMarkItem itemKey : wrapper.getCalculate().keySet()) {
			double tempCount = wrapper.getCalculate().get(itemKey);
			count = count + tempCount;
		}
		// "0.##" keeps up to two decimals and drops trailing zeros: 3.0 shows "3", 2.5 shows
		// "2.5".
		tv_count.setText(new DecimalFormat("0.##").format(count));
		tv_remark.setText(wrapper.getRemark());
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClick(view);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void change(KDDishChooseWrapper.KDDishChangeListener fromer,
			RspDishesAndType.DishItem item, double count, boolean bAdd) {
		// The arguments are not used; the total is rebuilt from the whole calculate map each time.
		initDishesCalc();
	}
}
