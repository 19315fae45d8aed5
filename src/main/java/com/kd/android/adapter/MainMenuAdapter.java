/*
 * Backs the dish-type navigation list. Rows come straight from the application's dish type list on
 * each call, the selected row is highlighted, and each type shows how many chosen dishes fall
 * under it. fetchData computes those counts from the wrapper's calculate map and from selectIndex,
 * so they reflect the selection at the time it last ran.
 */
package com.kd.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.KDDishChooseWrapper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MainMenuAdapter extends BaseAdapter {
	private int selectIndex = 0;
	private Activity context;
	KDDishChooseWrapper wrapper;
	Map<String,Integer> mCount;
	
	public MainMenuAdapter(Activity context, KDDishChooseWrapper wrapper) {
		super();
		this.context = context;
		this.wrapper = wrapper;
		mCount = new HashMap<String, Integer>();
		fetchData();
	}
	
	public void setSelectIndex(int selectIndex){
		this.selectIndex = selectIndex;
	}

	public void fetchData(){
		mCount = new HashMap<String, Integer>();
		// Each key of the calculate map adds one to a single type; keys whose dish has no type
		// list are skipped.
		for(KDDishChooseWrapper.DishMarkItem item : wrapper.getCalculate().keySet()){
			if (KeDaoApplication.getInstance().getMapTypesDishItem().containsKey(item.dishId)) {
				RspDishesAndType.DishTypeItem navItem = (RspDishesAndType.DishTypeItem)getItem(selectIndex);
				boolean isType = false;
				String typeId = "";
				for(String type : KeDaoApplication.getInstance().getMapTypesDishItem().get(item.dishId)){
					if (navItem != null && !StringUtil.isNullOrEmpty(type) && type.equals(navItem.getDishtypeId())) {
						isType = true;
						break;
						 
					}
				}
				
				// A dish in several types is counted under the selected type if it belongs to it,
				// otherwise under its first listed type. For example, a dish in T1 and T2 counts
				// under T2 while T2 is selected and under T1 while T3 is selected.
				if (isType) {
					typeId = navItem.getDishtypeId();
				} else {
					typeId = KeDaoApplication.getInstance().getMapTypesDishItem().get(item.dishId).get(0);
				}

				if(mCount.containsKey(typeId)){
					mCount.put(typeId, mCount.get(typeId)+1);
				}else{
					mCount.put(typeId, 1);
				}
			}	
		}
	}

	@Override
	public int getCount() {
		return KeDaoApplication.getInstance().getListDishTypes() == null ? 0 : KeDaoApplication.getInstance().getListDishTypes().size();
	}

	@Override
	public Object getItem(int position) {
		return KeDaoApplication.getInstance().getListDishTypes() == null ? null : KeDaoApplication.getInstance().getListDishTypes().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tag = null;
		if (convertView == null) {
			tag = new Tag();

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_main_menu, null);

			tag.rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
			tag.rlMark = (RelativeLayout) convertView.findViewById(R.id.rlMark);
			tag.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			tag.tvNum= (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}

		RspDishesAndType.DishTypeItem navItem = (RspDishesAndType.DishTypeItem)getItem(position);
		// Types with no count hide the badge as INVISIBLE, which keeps its space in the layout.
		if(mCount.containsKey(navItem.getDishtypeId())){
			tag.tvNum.setText(""+String.valueOf(mCount.get(navItem.getDishtypeId())));
			tag.tvNum.setVisibility(View.VISIBLE);
		}else{
			tag.tvNum.setVisibility(View.INVISIBLE);
		}
		tag.tvLabel.setText(navItem.getDishtypeName());
		tag.setMark(position == selectIndex);

		return convertView;
	}



	/**
	 * Does not call fetchData, so the counts keep the attribution computed for the earlier
	 * selection until fetchData is called again.
	 */
	public String selectDishType(int position){
		selectIndex = position;
		notifyDataSetChanged();
		return ((RspDishesAndType.DishTypeItem)getItem(position)).getDishtypeId();
	}

	class Tag {
		RelativeLayout rlMain;
		RelativeLayout rlMark;
		TextView tvLabel;
		TextView tvNum;

		public Tag() {
			super();

		}

		/**
		 * Selected rows get the white background, visible marker and yellow label. Others revert
		 * to gray, a hidden marker and a black label, so a recycled row never keeps another row's
		 * highlight.
		 */
		public void setMark(boolean isMark) {
			if (isMark) {
				rlMain.setBackgroundColor(context.getResources().getColor(R.color.app_text_white));
				rlMark.setVisibility(View.VISIBLE);
				tvLabel.setTextColor(context.getResources().getColor(R.color.text_yellow));
			} else {
				rlMain.setBackgroundColor(context.getResources().getColor(R.color.app_bg_gray_color));
				rlMark.setVisibility(View.INVISIBLE);
				tvLabel.setTextColor(context.getResources().getColor(R.color.app_text_black_color));
			}
		}

	}
}
