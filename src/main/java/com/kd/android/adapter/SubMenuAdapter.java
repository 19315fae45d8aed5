/*
 * Lists the dishes of a menu screen, either all cached dishes or those of one dish type, and draws
 * each row's name, combo label, prices, promotion icons, sold-out state and chosen quantity.
 * Chosen quantities come from the dish index map of a shared KDDishChooseWrapper. The adapter
 * registers as its listener, and each change() call reloads that map and redraws. Row clicks go to
 * the row's Tag holder, which updates the row and calls the wrapper to add or remove the dish.
 * Combo dishes open ComboActivity instead, and dishes with tastes first show a picker. chooseItems
 * must be supplied by setData(wrapper, sellList) or setChooseItems before rows are drawn, because
 * getView reads it directly.
 */
package com.kd.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.PromotionEntity;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.tools.GoodsAnimUtil;
import com.kd.android.ui.ComboActivity;
import com.kd.android.ui.MenuActivity;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.AlertModalProxy;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 小类菜单适配器
 */
public class SubMenuAdapter extends BaseAdapter implements KDDishChooseWrapper.KDDishChangeListener
{
	/**
	 * Kept as an Activity rather than a plain Context because the add handler starts ComboActivity
	 * for a result and sets its transition.
	 */
	private Activity context;
	private List<DishItem> items;
	/**
	 * Keyed by dish id; a dish missing from the map is drawn with quantity 0.
	 */
	private Map<String, Double> chooseItems;// 选中的Id和数量
	/**
	 * Null or empty lists every cached dish; otherwise only the list stored under this id in the
	 * application's type map is used.
	 */
	private String dishtypeId;// 菜系Id
	private KDDishChooseWrapper wrapper;
	/**
	 * Ids of dishes drawn as sold out; null or empty marks none.
	 */
	private List<String> sellList;

	/**
	 * Passed to ComboActivity when a combo dish is added.
	 */
	private String tableID;
	
	


	/**
	 * @return the tableID
	 */
	public String getTableID() {
		return tableID;
	}

	/**
	 * @param tableID the tableID to set
	 */
	public void setTableID(String tableID) {
		this.tableID = tableID;
	}

	public SubMenuAdapter(Activity context)
	{
		this.context = context;
	}

	/**
	 * Takes the quantity map from the wrapper and subscribes to it, reloads the dish list for the
	 * current dish type, and reports the new row count to MenuActivity. Both the map and the sell
	 * list are in place before notifyDataSetChanged leads to any getView.
	 */
	public void setData(KDDishChooseWrapper wrapper, List<String> sellList)
	{
		this.chooseItems = wrapper.getDishIndex();
		this.wrapper = wrapper;
		this.wrapper.addListener(this);
		fetchDishtype();
		this.sellList = sellList;
		if (context instanceof MenuActivity)
			((MenuActivity) context).getCountInfo(getCount());
		this.notifyDataSetChanged();
	}

	/**
	 * Wraps the same map reference the adapter holds; no copy is made here.
	 */
	public DishesChooseWrapper getChooseItems()
	{
		DishesChooseWrapper chooseWrapper = new DishesChooseWrapper();
		chooseWrapper.setChooseItems(this.chooseItems);
		return chooseWrapper;
	}

	/**
	 * The replaced map stays in use only until the wrapper next calls change(), which reloads
	 * chooseItems from wrapper.getDishIndex().
	 */
	public void setChooseItems(DishesChooseWrapper chooseWrapper)
	{
		this.chooseItems = chooseWrapper.chooseItems;
	}

	/**
	 * Starts from an empty list, so a missing cache or an unknown type id gives zero rows instead
	 * of the previous type's dishes.
	 */
	private void fetchDishtype()
	{
		items = new LinkedList<DishItem>();
		if (StringUtil.isNullOrEmpty(dishtypeId))
		{
			if (KeDaoApplication.getInstance().getListDishItems() != null)
				items = KeDaoApplication.getInstance().getListDishItems();
		}
		else
		{
			if (KeDaoApplication.getInstance().getMapDishItemTypes() != null && KeDaoApplication.getInstance().getMapDishItemTypes().containsKey(dishtypeId))
				items = KeDaoApplication.getInstance().getMapDishItemTypes().get(dishtypeId);
		}
	}

	/**
	 * Switching type reloads the rows and reports the new count to MenuActivity, the same steps
	 * setData takes.
	 */
	public void setDishtypeId(String dishtypeId)
	{
		this.dishtypeId = dishtypeId;
		fetchDishtype();
		if (context instanceof MenuActivity)
			((MenuActivity) context).getCountInfo(getCount());
		this.notifyDataSetChanged();
	}

	/**
	 * While a dish type id is set, getCount and getItem read the application's type map instead of
	 * items, so this list only drives the rows when no type is set.
	 */
	public void setData(List<DishItem> items)
	{
		this.items = items;
		if (context instanceof MenuActivity)
			((MenuActivity) context).getCountInfo(getCount());
		this.notifyDataSetChanged();
	}

	/**
	 * Uses the same source as getItem: the items list when no type is set, otherwise the type
	 * map's list for dishtypeId. It gives 0 when the map or the key is absent.
	 */
	@Override
	public int getCount()
	{
		int count = 0;
		if (StringUtil.isNullOrEmpty(dishtypeId))
		{
			if (items != null)
			{
				count = items.size();
			}
		}
		else
		{
			if (KeDaoApplication.getInstance().getMapDishItemTypes() != null && KeDaoApplication.getInstance().getMapDishItemTypes().containsKey(dishtypeId))
			{
				count = KeDaoApplication.getInstance().getMapDishItemTypes().get(dishtypeId).size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		Object item = null;
		if (StringUtil.isNullOrEmpty(dishtypeId))
		{
			if (items != null)
			{
				item = items.get(position);
			}
		}
		else
		{
			if (KeDaoApplication.getInstance().getMapDishItemTypes() == null)
			{
				item = 0;
			}
			else if (KeDaoApplication.getInstance().getMapDishItemTypes().containsKey(dishtypeId))
				item = KeDaoApplication.getInstance().getMapDishItemTypes().get(dishtypeId).get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Parses a JSON array into promotion entries; the TypeToken keeps the element type, so Gson
	 * builds PromotionEntity objects instead of generic maps.
	 */
	private List<PromotionEntity> getListByJsonString(String line)
	{
		Gson gson = new Gson();
		List<PromotionEntity> model = gson.fromJson(line, new TypeToken<List<PromotionEntity>>()
		{
		}.getType());
		return model;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Tag tag = null;
		// Views are looked up once per inflated row and kept in a Tag set as the view's tag;
		// recycled rows reuse that holder and its click listeners.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sub_menu, null);
			tag = new Tag();
			tag.position = position;
			tag.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			tag.tvPackage = (TextView) convertView.findViewById(R.id.tv_package);

			tag.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			tag.tvOriginPrice = (TextView) convertView.findViewById(R.id.tvOriginPrice);
			tag.imgTj = (ImageView) convertView.findViewById(R.id.imgSpc);
			tag.imgDiscount = (ImageView) convertView.findViewById(R.id.imgDiscount);
			tag.imgMj = (ImageView) convertView.findViewById(R.id.imgFulldown);

			tag.rlOpt = (RelativeLayout) convertView.findViewById(R.id.rlOpt);
			tag.llButtons = (LinearLayout) convertView.findViewById(R.id.llButtons);
			tag.llSub = (LinearLayout) convertView.findViewById(R.id.llSub);
			tag.llAdd = (LinearLayout) convertView.findViewById(R.id.llAdd);
			tag.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			tag.btnSub = (Button) convertView.findViewById(R.id.btnSub);
			tag.tvAddCount = (TextView) convertView.findViewById(R.id.tvAddCount);
			tag.btnEmptyLabel = (Button) convertView.findViewById(R.id.btnEmptyLabel);

			tag.adapter = this;
			tag.setup();
			convertView.setTag(tag);
		}
		else
			tag = (Tag) convertView.getTag();

		DishItem dish = (DishItem) getItem(position);
		if (dish != null)
		{
			// Rebound on every draw because a recycled holder keeps the position it was created
			// for, and onClick reads this field to find its dish.
			tag.position = position;
			tag.tvLabel.setText(dish.getDishName());
			// Package status 1 marks a combo dish; the same status, together with a package dish,
			// sends Add to ComboActivity in onClick.
			if (dish.getDishPackageStatus() == 1) {
				tag.tvPackage.setVisibility(View.VISIBLE);
			} else {
				tag.tvPackage.setVisibility(View.GONE);
			}

			tag.tvPrice.setText("￥" + dish.getDiscountPrice());
			// The struck-through original price shows only when it differs from the discounted
			// one; otherwise it is hidden, which also clears it on a recycled row.
			if (dish.getDiscountPrice() != dish.getDishPrice())
			{
				tag.tvOriginPrice.setText("￥" + dish.getDishPrice());
				tag.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tag.tvOriginPrice.getPaint().setAntiAlias(true);
				tag.tvOriginPrice.setVisibility(View.VISIBLE);
			}
			else
				tag.tvOriginPrice.setVisibility(View.GONE);

			/*************** Promotion 图标 Begin **************/
			if (!StringUtil.isNullOrEmpty(dish.getPromotions()))
			{
				// Each entry's tag picks an icon: 折 counts toward imgDiscount, 减 or 满 toward the
				// imgFulldown icon, and 特 toward the imgSpc icon. An icon shows when at least one
				// entry matched; for example, tags [满, 特] show the last two and hide imgDiscount.
				int isTj = 0, isMj = 0, isDiscount = 0;
				List<PromotionEntity> list = getListByJsonString(dish.getPromotions());
				if (list != null && list.size() > 0)
				{
					for (PromotionEntity item : list)
					{
						if ("折".equals(item.getTag()))
							isDiscount += 1;
						if ("减".equals(item.getTag()) || "满".equals(item.getTag()))
							isMj += 1;
						if ("特".equals(item.getTag()))
							isTj += 1;
					}
					if (isTj > 0)
						tag.imgTj.setVisibility(View.VISIBLE);
					else
						tag.imgTj.setVisibility(View.GONE);

					if (isMj > 0)
						tag.imgMj.setVisibility(View.VISIBLE);
					else
						tag.imgMj.setVisibility(View.GONE);

					if (isDiscount > 0)
						tag.imgDiscount.setVisibility(View.VISIBLE);
					else
						tag.imgDiscount.setVisibility(View.GONE);
				}
				else
				{
					// All three icons are set in every branch because a recycled row may come from
					// a dish that showed them.
					tag.imgDiscount.setVisibility(View.GONE);
					tag.imgMj.setVisibility(View.GONE);
					tag.imgTj.setVisibility(View.GONE);
				}

			}
			else
			{
				tag.imgDiscount.setVisibility(View.GONE);
				tag.imgMj.setVisibility(View.GONE);
				tag.imgTj.setVisibility(View.GONE);
			}
			/*************** Promotion 图标 End **************/

			// 此处需要判断是否已经选择加此菜
			double count = 0;
			if (chooseItems.containsKey(dish.getDishId()))
			{
				// Counts are stored as Double and shown with their fraction, so 1.5 shows as 1.5.
				count = chooseItems.get(dish.getDishId());
			}

			// A dish counts as sold out when its id equals any entry of sellList; the loop checks
			// every entry.
			boolean isSellOut = false;
			if (sellList != null && sellList.size() > 0)
			{
				for (String sellId : sellList)
				{
					if (dish.getDishId().equals(sellId))
						isSellOut = true;
				}
			}

			// Sold out overrides the quantity: setACount then hides the buttons whatever the count
			// is.
			tag.setACount(isSellOut, count > 0);
			// Example: 2.0 shows as 2 and 0 as 0. The count text is set even when setACount has
			// hidden it.
			tag.tvAddCount.setText(new DecimalFormat("0.##").format(count));
		}

		return convertView;
	}

	/**
	 * Ignores its arguments and reloads the whole map, so each add or remove the wrapper reports
	 * redraws every visible row.
	 */
	@Override
	public void change(KDDishChooseWrapper.KDDishChangeListener fromer, DishItem item, double count, boolean bAdd)
	{
		this.chooseItems = wrapper.getDishIndex();
		this.notifyDataSetChanged();
	}

	/**
	 * Row holder that also handles the row's clicks; position is rebound in getView so it points
	 * to the dish now shown.
	 */
	class Tag implements View.OnClickListener
	{
		SubMenuAdapter adapter;

		int position;
		TextView tvLabel, tvPrice, tvOriginPrice, tvAddCount, tvPackage;
		RelativeLayout rlOpt;
		LinearLayout llButtons, llSub, llAdd;
		Button btnAdd, btnSub, btnEmptyLabel;
		ImageView imgDiscount, imgTj, imgMj;

		public void setup()
		{
			// The small buttons and their surrounding layouts share listeners, and onClick treats
			// each pair as one case, so tapping either has the same effect.
			this.btnSub.setOnClickListener(this);
			this.btnAdd.setOnClickListener(this);
			this.llAdd.setOnClickListener(this);
			this.llSub.setOnClickListener(this);
		}

		/**
		 * Sold-out rows make the buttons INVISIBLE, so the row keeps its layout while the empty
		 * label shows. Otherwise the minus button and count appear only when hasCount is true, and
		 * the add button switches between its added and normal backgrounds.
		 */
		public void setACount(boolean isSellout, boolean hasCount)
		{
			if (isSellout)
			{
				this.llButtons.setVisibility(View.INVISIBLE);
				this.btnEmptyLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				this.btnEmptyLabel.setVisibility(View.INVISIBLE);
				this.llButtons.setVisibility(View.VISIBLE);
				if (hasCount)
				{
					this.btnSub.setVisibility(View.VISIBLE);
					this.tvAddCount.setVisibility(View.VISIBLE);
					this.btnAdd.setBackgroundResource(R.drawable.ic_menu_add_added);
				}
				else
				{
					this.btnSub.setVisibility(View.INVISIBLE);
					this.tvAddCount.setVisibility(View.INVISIBLE);
					this.btnAdd.setBackgroundResource(R.drawable.ic_menu_add_normal);
				}
			}
		}

		@Override
		public void onClick(View v)
		{
			// The count is read from the adapter's map at click time, not from the row's text.
			DishItem dish = (DishItem) adapter.getItem(this.position);
			double count = 0;
			if (adapter.chooseItems.containsKey(dish.getDishId()))
			{
				count = adapter.chooseItems.get(dish.getDishId());
			}

			switch (v.getId())
			{
				case R.id.llSub:
				case R.id.btnSub:
					// Minus does nothing at zero. Example: a count of 1.5 becomes 0.5, which still
					// keeps the minus button and count visible.
					if (count > 0)
					{
						count -= 1;
						tvAddCount.setText(new DecimalFormat("0.##").format(count));
						setACount(false, count > 0);
						adapter.wrapper.removeDish(adapter, dish, "", 0, "", 1, true,"");
					}

					break;
				case R.id.llAdd:
				case R.id.btnAdd:
					double newCount = count + 1;
					// A combo dish with package details is not added here. ComboActivity gets the
					// dish, a count of 1 and the table id under request code 100, and this row is
					// left unchanged.
					if (dish.getDishPackageStatus() == 1 && dish.getPackageDish() != null) {
						Intent intent = new Intent(adapter.context, ComboActivity.class);
						intent.putExtra(ComboActivity.FOOD_ITEM_EXTRA, dish);
						intent.putExtra(ComboActivity.FOOD_COUNT_EXTRA, 1);
						intent.putExtra(ComboActivity.TABLE_ID_EXTRA, getTableID());
						adapter.context.startActivityForResult(intent, 100);
						adapter.context.overridePendingTransition(R.anim.ani_right_get_into, R.anim.ani_left_sign_out);
					} else {
						// Tastes are separated by semicolons, so "a;b" gives two choices. A string
						// made only of separators splits to an empty array and falls through to
						// the plain add below.
						if(dish.getDishTaste() != null && dish.getDishTaste().length() > 0) {
                            String[] ts = dish.getDishTaste().split(";");
                            if (ts.length > 0) {
                                AlertModalProxy.show(adapter.context, Arrays.asList(ts), new AlertModalProxy.Delegate() {
                                    @Override
                                    public void select(String value, int index) {
                                        // A negative index means nothing was chosen, so nothing is
                                        // added; a choice adds the dish with the chosen taste
                                        // text.
                                        if (index >= 0) {
                                            GoodsAnimUtil anim = new GoodsAnimUtil();
                                            anim.setAnim(adapter.context, btnAdd, adapter.context.findViewById(R.id.m_list_car));
                                            anim.setOnEndAnimListener(new onEndAnim());

                                            tvAddCount.setText(new DecimalFormat("0.##").format(newCount));
                                            setACount(false, newCount > 0);
                                            adapter.wrapper.addDish(adapter, dish, value, 0);

                                        }
                                    }
                                });
                                // Leaves the switch, so the plain add below does not also run
                                // while the picker is open.
                                break;
                            }
                        }
						// Plain add: the row shows the new count, the wrapper gets the dish with
						// an empty taste, and an animation runs from the add button toward the
						// m_list_car view.
						tvAddCount.setText(new DecimalFormat("0.##").format(newCount));
						setACount(false, newCount > 0);
						adapter.wrapper.addDish(adapter, dish, "", 0);
						
						GoodsAnimUtil anim = new GoodsAnimUtil();
						anim.setAnim(adapter.context, btnAdd, adapter.context.findViewById(R.id.m_list_car));
						anim.setOnEndAnimListener(new onEndAnim());
					}
					break;
			}
		}

		class onEndAnim implements GoodsAnimUtil.OnEndAnimListener
		{

			@Override
			public void onEndAnim()
			{

			}

		}
	}

	/**
	 * 返回对象类
	 * 
	 */
	public static class DishesChooseWrapper implements Serializable
	{
		/**
		 * Holds the quantity map by reference, keyed by dish id.
		 */
		private Map<String, Double> chooseItems;

		public Map<String, Double> getChooseItems()
		{
			return chooseItems;
		}

		public void setChooseItems(Map<String, Double> chooseItems)
		{
			this.chooseItems = chooseItems;
		}

	}
}
