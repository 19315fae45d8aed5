/*
 * Shows the shopping cart as a list, one row per DishMarkItem in the KDDishChooseWrapper index,
 * with the dish's name, taste and remark, count, price, a gift marker and, for package dishes, a
 * nested list of the chosen components. The constructor registers the adapter as a wrapper
 * listener, and each change redraws the list unless setIsOrder(true) was called. Each bound row's
 * Tag is stored in mTags by position. onItemClick expands or collapses rows and records the
 * selected row in prePosiion, which the edit, give and remove buttons in onClick then act on.
 * onClick always casts the context to ShoppingCartActivity, and so does onItemClick for type 1, so
 * the context must be one.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.KDShoppingCart;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.ui.ComboActivity;
import com.kd.android.ui.ComboEditActivity;
import com.kd.android.ui.ShoppingCartActivity;
import com.kd.android.ui.ShoppingCartEditActivity;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

public class ShoppingCartAdapter extends BaseAdapter implements KDDishChooseWrapper.KDDishChangeListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private Context mContext;
	private KDDishChooseWrapper wrapper;
	private KDShoppingCart shoppingCartItems;	
	/**
	 * A value of 1 makes onItemClick open and close the row's edit panel together with its package
	 * list; any other value only toggles the package list.
	 */
	private int mType;
	/**
	 * Position of the row last clicked through onItemClick, or -1 when there is none; onClick and
	 * the give dialog act on this row, not on the clicked button's row.
	 */
	private int prePosiion = -1;
	/**
	 * Holds the Tag of the view most recently bound at each position; onItemClick and onClick
	 * reach row widgets through it.
	 */
	private Map<Integer,Tag> mTags;
	/**
	 * Records whether the edit panel of row prePosiion is open; used when the same row is clicked
	 * twice in a row.
	 */
	private boolean isVisible;
	/**
	 * Reused for every 180-degree arrow rotation in onItemClick.
	 */
	private Matrix matrix = new Matrix();
	Bitmap bitmap;
	private boolean isOrder;
	
	public void setIsOrder(boolean isOrder){
		this.isOrder = isOrder;
	}
	
	public ShoppingCartAdapter(Context c, int type, KDDishChooseWrapper wrapper){
		mContext = c;
		this.wrapper = wrapper;
		mTags = new HashMap<Integer, ShoppingCartAdapter.Tag>();
		// After this call every wrapper change reaches change(), so the list redraws whenever the
		// cart's contents change.
		wrapper.addListener(this);
		mType = type;
		bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.btn_up)).getBitmap();
	}
	
	@Override
	public int getCount() {
		// Position i shows getlIndex().get(i), which getView and onClick cast to DishMarkItem.
		return wrapper.getlIndex().size();
	}

	@Override
	public Object getItem(int position) {
		return wrapper.getlIndex().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		KDDishChooseWrapper.DishMarkItem itemKey = (KDDishChooseWrapper.DishMarkItem) getItem(position);
		Tag tag = null;
		// A new row is inflated only when no recycled view is given; otherwise the widget lookups
		// come from the Tag stored on the view.
		if (convertView == null) {
			tag = new Tag();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_item_shopping_cart, null);
			tag.ll_item_dish = (LinearLayout) convertView.findViewById(R.id.ll_item_dish);
			tag.ll_item_edit = (LinearLayout) convertView.findViewById(R.id.ll_item_edit);
			tag.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			tag.ll_send = (LinearLayout) convertView.findViewById(R.id.ll_send);
			tag.tv_package = (TextView) convertView.findViewById(R.id.tv_package);
			tag.ll_remove = (LinearLayout) convertView.findViewById(R.id.ll_remove);
			tag.text_send = (TextView) convertView.findViewById(R.id.tv_send);
			tag.text_remark = (TextView) convertView.findViewById(R.id.textRemark);
			tag.text_title = (TextView) convertView.findViewById(R.id.textTitle);
			tag.iv_dowmup = (ImageView) convertView.findViewById(R.id.iv_dowmup);
			tag.text_count = (TextView) convertView.findViewById(R.id.textCount);
			tag.text_price = (TextView) convertView.findViewById(R.id.textPrice);
			tag.list_packages = (NoScrollListView) convertView.findViewById(R.id.listPackages);
			tag.rl_diviler = (RelativeLayout) convertView.findViewById(R.id.rlDiviler);
			isVisible = false;
			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}
		// Every bind restores the unrotated arrow, so a recycled row never keeps a rotation left
		// by onItemClick.
		tag.bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.btn_up)).getBitmap();//把drawable中的图片资源绑定到bitmap
		tag.iv_dowmup.setImageBitmap(tag.bitmap);
		mTags.put(position, tag);
		// Rows whose dishId is missing from the application's dish map show no content.
		RspDishesAndType.DishItem item = KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId);
		if(item != null){
			tag.ll_item_dish.setVisibility(View.VISIBLE);
			tag.ll_item_edit.setVisibility(View.GONE);
			//显示口味标签，添加送菜标签
			String remark = itemKey.dishTaste;
			// For example, taste "mild" with remark "no salt" is shown as "●mild[no salt]".
			if (!StringUtil.isNullOrEmpty(itemKey.dishRemark))
				remark += "[" + itemKey.dishRemark + "]";
			if(!StringUtil.isNullOrEmpty(remark)){
				tag.text_remark.setText("●" + remark);
				tag.text_remark.setVisibility(View.VISIBLE);
			}
			else
				tag.text_remark.setVisibility(View.GONE);
			// bGive 1 marks a given dish; the give dialog re-adds an entry with this value.
			if (itemKey.bGive == 1){
				tag.text_send.setVisibility(View.VISIBLE);
			}
			else{
				tag.text_send.setVisibility(View.GONE);
			}
			// Every listed key needs an entry in getCalculate(), because unboxing a missing value
			// into double throws NullPointerException. With count 2.0 and a discount price of
			// 12.5, the count reads "2.0" plus the unit and the price reads "￥25.00".
			double count = wrapper.getCalculate().get(itemKey);
			//显示标题
			if(tag.text_title != null)
				tag.text_title.setText(item.getDishName());
			//显示数量
			if(tag.text_count != null)
				tag.text_count.setText(count + item.getDishUnit());
			//显示价格
			if(tag.text_price != null)
				tag.text_price.setText(String.format("￥%.2f", count * item.getDiscountPrice()));
			//显示分割线
			if (position == getCount() - 1){
				// INVISIBLE rather than GONE hides the last row's divider but keeps its space.
				tag.rl_diviler.setVisibility(View.INVISIBLE);
			} else {
				tag.rl_diviler.setVisibility(View.VISIBLE);
			}
			// The component list is filled here but stays hidden until onItemClick opens the row.
			if(item.getDishPackageStatus() == 1 && item.getPackageDish() != null){
				tag.list_packages.setVisibility(View.GONE);
				tag.tv_package.setVisibility(View.VISIBLE);
				tag.iv_dowmup.setVisibility(View.VISIBLE);
				ShoppingCartPackageAdapter adapter = new ShoppingCartPackageAdapter(item, itemKey.packageValue);
				tag.list_packages.setAdapter(adapter);
			} else {
				// An empty packageValue gives an empty adapter, so a recycled view shows no
				// components left over from an earlier package row.
				ShoppingCartPackageAdapter adapter = new ShoppingCartPackageAdapter(item, "");
				tag.list_packages.setAdapter(adapter);
				tag.list_packages.setVisibility(View.GONE);
				tag.tv_package.setVisibility(View.GONE);
				tag.iv_dowmup.setVisibility(View.GONE);
			}
			// All three buttons share onClick, which finds its row through prePosiion, not through
			// the clicked view.
			tag.ll_edit.setOnClickListener(this);
			tag.ll_send.setOnClickListener(this);
			tag.ll_remove.setOnClickListener(this);
		} else {
			tag.ll_item_dish.setVisibility(View.GONE);
			tag.ll_item_edit.setVisibility(View.GONE);
			tag.list_packages.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The arguments are ignored; any change causes a full redraw unless the order has been placed.
	 */
	@Override
	public void change(
			KDDishChooseWrapper.KDDishChangeListener fromer,
			RspDishesAndType.DishItem dish, double deltaCount, boolean bAdd) {
		//已经下单，不刷新数据
		if (!isOrder)
			this.notifyDataSetChanged();	
	}
	
	/**
	 * The entry is reset through the wrapper with its taste, gift flag and package value. Nothing
	 * happens if its dish is missing from the dish map, and the list redraws through change().
	 */
	public void removeItem(int position){
		KDDishChooseWrapper.DishMarkItem itemKey = (KDDishChooseWrapper.DishMarkItem) getItem(position);
		RspDishesAndType.DishItem item =KeDaoApplication.getInstance().getMapDishItems().get(itemKey.dishId);
		if (item != null){
			wrapper.resetDish(this, item, itemKey.dishTaste, itemKey.bGive,itemKey.packageValue);
		}
	}
	

	/**
	 * Toggles the clicked row, then always flips its arrow 180 degrees, so the arrow shows the
	 * original drawable after an even number of clicks.
	 */
	@Override
	public void onItemClick(AdapterView<?> adatperview, View view, int position, long id) {

		Tag tag;
		Bitmap tempBit;
		
		
			
		//点菜中选中点击的Item
		if (mType == 1){
			tag = mTags.get(position);
			// The previously selected row is always collapsed first, and its arrow is reset only
			// when a different row was clicked.
			if (prePosiion > -1){
				Tag preTag = mTags.get(prePosiion);
				preTag.ll_item_edit.setVisibility(View.GONE);
				preTag.list_packages.setVisibility(View.GONE);
				if (prePosiion != position) {
					// The collapsed row's arrow turns back with it.
					preTag.bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.btn_up)).getBitmap();
					preTag.iv_dowmup.setImageBitmap(preTag.bitmap);
				}
			}
			// For example, a first click on row 3 opens it, a second click on row 3 closes it, and
			// a later click on row 5 closes row 3 and opens row 5.
			if(prePosiion != position){
				tag.ll_item_edit.setVisibility(View.VISIBLE);
				tag.list_packages.setVisibility(View.VISIBLE);
				isVisible = true;
			} else {
				if(isVisible){
					tag.ll_item_edit.setVisibility(View.GONE);
					tag.list_packages.setVisibility(View.GONE);
					isVisible = false;
				} else {
					tag.ll_item_edit.setVisibility(View.VISIBLE);
					tag.list_packages.setVisibility(View.VISIBLE);
					isVisible = true;
				}
			}
			prePosiion = position;
			((ShoppingCartActivity)mContext).setLvposition(position);
		} else {
			tag = (Tag) view.getTag();
			if (tag.list_packages.getVisibility() == View.VISIBLE)
				tag.list_packages.setVisibility(View.GONE);
			else
				tag.list_packages.setVisibility(View.VISIBLE);
		}
		
		// The rotation starts from the row's current bitmap, not from the resource, so each click
		// turns the arrow one half-turn further.
		tempBit = tag.bitmap;
		matrix.setRotate(180);
		bitmap = Bitmap.createBitmap(tempBit,0,0,tempBit.getWidth(),tempBit.getHeight(),matrix,true);
		tag.iv_dowmup.setImageBitmap(bitmap);
		tag.bitmap = bitmap;
		view.refreshDrawableState();
	}

	/**
	 * Starts editing, giving or removing for the row in prePosiion, then closes its edit panel,
	 * except after a remove.
	 */
	@Override
	public void onClick(View view) {
		//点击编辑和送菜
		
		KDDishChooseWrapper.DishMarkItem selItemKey = (KDDishChooseWrapper.DishMarkItem) getItem(prePosiion);
		ShoppingCartActivity activity = (ShoppingCartActivity)mContext;
		activity.setSelItemKey(selItemKey);
		activity.setLvposition(prePosiion);
		Double dishCount  = wrapper.getCalculate().get(selItemKey);
			
		switch(view.getId()){
		case R.id.ll_edit:
			//进入到编辑状态
			RspDishesAndType.DishItem tempFoodItem = KeDaoApplication.getInstance().getMapDishItems().get(selItemKey.dishId);
			// Package status 0 opens the plain dish editor; status 1 opens ComboEditActivity for
			// package type 0 and ComboActivity for type 1. Any other value starts nothing, but the
			// panel still closes.
			if (tempFoodItem.getDishPackageStatus() == 0){
				Intent intent = new Intent(mContext, ShoppingCartEditActivity.class);
				intent.putExtra(ShoppingCartEditActivity.FOOD_ITEM_EXTRA, tempFoodItem);
				// The count goes to this editor as a string such as "2.0", whereas ComboActivity
				// receives it as a Double.
				intent.putExtra(ShoppingCartEditActivity.FOOD_COUNT_EXTRA, "" + dishCount);
				intent.putExtra(ShoppingCartEditActivity.FOOD_REMARK, selItemKey.dishRemark);
				intent.putExtra(ShoppingCartEditActivity.DISH_TASTE_EXTRA, selItemKey.dishTaste);
				activity.startActivityForResult(intent, ShoppingCartActivity.EDIT_DISHINFO);
				activity.rightToleft();;
			} else if (tempFoodItem.getDishPackageStatus() == 1){
				if(tempFoodItem.getPackageDish().getPackageType() == 0 ) {
					Intent intent = new Intent(activity, ComboEditActivity.class);
					intent.putExtra(ComboEditActivity.FOOD_ITEM_EXTRA, tempFoodItem);
					intent.putExtra(ComboEditActivity.FOOD_COUNT_EXTRA, "" + dishCount);
					intent.putExtra(ComboEditActivity.FOOD_REMARK, selItemKey.dishRemark);
					activity.startActivityForResult(intent, ShoppingCartActivity.EDIT_GTCINFO);
					activity.rightToleft();
				} else if (tempFoodItem.getPackageDish().getPackageType() == 1){
					Intent intent = new Intent(activity, ComboActivity.class);
					intent.putExtra(ComboActivity.FOOD_ITEM_EXTRA, tempFoodItem);
					intent.putExtra(ComboActivity.FOOD_COUNT_EXTRA, dishCount);
					intent.putExtra(ComboActivity.TABLE_ID_EXTRA, wrapper.tableId);
					intent.putExtra(ComboActivity.DEFAULT_VALUE, selItemKey.packageValue);
					activity.startActivityForResult(intent, ShoppingCartActivity.EDIT_TCINFO);
					activity.rightToleft();
				}
			}
			break;
		case R.id.ll_send:
			//送菜
			giveDishDialog(selItemKey,dishCount);
			break;
		// Remove returns at once because the row is gone, and prePosiion is cleared so no later
		// button acts on a stale row.
		case R.id.ll_remove:
			removeItem(prePosiion);
			prePosiion = -1;
			return;
		}	
		// Reached after the edit and give cases, closing the edit panel.
		Tag tag = mTags.get(prePosiion);
		tag.ll_item_edit.setVisibility(View.GONE);
		isVisible = false;
	}
	
	/*送菜对话框*/
	private void giveDishDialog(final KDDishChooseWrapper.DishMarkItem selItemKey, final Double dishCount) {		
		// The dialog asks for confirmation; only the sure button changes the cart.
		final RspDishesAndType.DishItem dish = KeDaoApplication.getInstance().getMapDishItems()
				.get(selItemKey.dishId);
		View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_messagebox, null);
		final CustomDialog dialog = CustomDialog.create(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
		TextView text_desc_info = (TextView) dialog_view.findViewById(R.id.text_desc_info);
		text_desc_info.setText("确定菜品【" + dish.getDishName() + "】赠菜？");
		TextView btn_sure = (TextView) dialog_view.findViewById(R.id.button_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Giving removes the whole current quantity under its old gift flag and adds the
				// same quantity back with bGive 1, keeping taste, remark and package value.
				wrapper.removeDish(ShoppingCartAdapter.this, dish, selItemKey.dishTaste, selItemKey.bGive,selItemKey.dishRemark, dishCount, false,selItemKey.packageValue);
				wrapper.addDish(ShoppingCartAdapter.this, dish, selItemKey.dishTaste, 1,selItemKey.dishRemark, dishCount,prePosiion,selItemKey.packageValue);
			}
		});
		dialog_view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * View holder for one cart row, stored as the view's tag and in mTags.
	 */
	class Tag {
		Bitmap bitmap;
		TextView text_title;
		TextView text_remark;
		TextView text_send;
		TextView text_price;
		TextView text_count;
		ImageView iv_dowmup;
		NoScrollListView list_packages;
		LinearLayout ll_item_edit;
		LinearLayout ll_item_dish;
		LinearLayout ll_edit;
		LinearLayout ll_send;
		LinearLayout ll_remove;
		TextView tv_package;
		ShoppingCartPackageAdapter adapter;
		RelativeLayout rl_diviler;
	}
}
