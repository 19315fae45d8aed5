/*
 * Flattens a package dish's option groups into one list of rows, each group as a header row
 * followed by one row per dish, and lets the user pick dishes and tastes within each group's
 * quota. fetchData builds the rows, getView binds them against the application's dish map,
 * onItemClick toggles picks, and check validates each group's pick count. getChooseValues and
 * setValue turn the picks into, and back from, a string of the form shown above setValue. All
 * methods share the datas list, and every index calculation relies on its header-then-items order.
 */
package com.kd.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.ui.ComboActivity;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.AlertModalProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComboAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	List<TagData> datas;

	ComboActivity context;

	RspDishesAndType.PackageDish packageDish;


	public ComboAdapter(ComboActivity context, RspDishesAndType.PackageDish packageDish) {
		super();

		this.context = context;
		this.packageDish = packageDish;

		fetchData();
	}

	/**
	 *  0，2，0(3),4;1,2(0)
     */
	public void setValue(String defV){
		if(StringUtil.isNullOrEmpty(defV)){
			return;
		}

		// Each ;-section matches one group in order, and each ,-entry is a dish offset within that
		// group with an optional taste index in parentheses. For "0,2;1(0)": index moves past
		// header 0 to 1 and marks datas[1] and datas[3]. Then index += count lands on the next
		// header, whose entry 1(0) marks its second dish and, if that dish has tastes, its first
		// taste.
		String[] sections = defV.split(";");
		int index = 0;
		for(int i = 0;i<sections.length;i++){
			String[] entries = sections[i].split(",");
			TagData td = datas.get(index);
			index++;
			for (String s : entries) {
				int tasteIndex = -1;
				if(s.endsWith(")")){
					int start = s.indexOf("(");
					int end = s.length()-1;
					tasteIndex = Integer.parseInt(s.substring(start+1,end));
					s = s.substring(0,start);
				}
				int value = Integer.parseInt(s);
				// An offset past the end of the list stops the rest of this section.
				if (index + value < datas.size()) {

					TagData cTd = datas.get(index + value);
					RspDishesAndType.DishItem dishItem = KeDaoApplication.getInstance().getMapDishItems().get(cTd.item.getDishId());

					if (tasteIndex >= 0 && (dishItem != null && !StringUtil.isNullOrEmpty(dishItem.getDishTaste()))) {
						datas.get(index + value).dishTasteIndex = tasteIndex;
						datas.get(index + value).dishTaste = dishItem.getDishTaste().split(";")[tasteIndex];
					}

					datas.get(index + value).inSel = true;
				}else{
					break;
				}
			}
			if (td.type != 1) {
				index += td.count;
			}
		}
	}

	public void fetchData() {
		datas = new ArrayList<TagData>();
		if (packageDish != null && packageDish.getPackageGroups() != null) {
			for (RspDishesAndType.PackageGroupsItem group : packageDish.getPackageGroups()) {
				// A group is selectable only when its type is 1 and it asks for fewer dishes than
				// it offers. Otherwise its header and items start selected and clicks cannot
				// unselect them.
				datas.add(new TagData(group.getGroupName(), group.getDishs().size(), group.getDetailNumber(), (group.getGroupType() == 1 && group.getDetailNumber() < group.getDishs().size()) ? true : false));
				for (RspDishesAndType.PackageGroupsItem.DishsItem dish : group.getDishs()) {
					datas.add(new TagData(dish, group.getDetailNumber(), group.getGroupType() == 1 && group.getDetailNumber() < group.getDishs().size() ? true : false));
				}
			}
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * One row of the flattened list. Header rows use title and count, dish rows use item, and both
	 * carry the group's quota in selCount and its selectability in beeSel.
	 */
	class TagData {
		boolean beeSel;//是不是可选择
		boolean inSel;//是不是已选择
		int type;//0表示标题,1表示选项
		String title;
		Tag tag;
		RspDishesAndType.PackageGroupsItem.DishsItem item;
		int count;//标题项数量

		String dishTaste;//口味
		int dishTasteIndex;//口味索引

		int selCount;//可选套餐项


		public TagData(RspDishesAndType.PackageGroupsItem.DishsItem item, int selCount, boolean beeSel) {
			type = 1;
			this.item = item;
			this.beeSel = beeSel;
			this.selCount = selCount;
			if (!beeSel) {
				this.inSel = true;
			}
		}


		/**
		 * 套餐标题
		 */
		public TagData(String title, int count, int selCount, boolean beeSel) {
			type = 0;
			this.count = count;
			this.title = title;
			this.selCount = selCount;
			this.beeSel = beeSel;
			if (!beeSel) {
				inSel = true;
			}
		}

	}

	class Tag {
		RelativeLayout rlItemTitlel;
		LinearLayout llItem;
		TextView txtName;
		TextView txtCount;
		TextView txtPrice;
		ImageView imgChoosed;
		TextView txtTaste;
		TextView txtTitle;
		TextView txtDesc;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final TagData td = (TagData) getItem(i);
		if (td == null) {
			return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_groups_item, null);
		}
		Tag tag = null;
		if (convertView == null) {
			tag = new Tag();

			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_groups_item, null);

			tag.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
			tag.rlItemTitlel = (RelativeLayout) convertView.findViewById(R.id.rl_item_title);

			tag.txtName = (TextView) convertView.findViewById(R.id.txtName);
			tag.txtCount = (TextView) convertView.findViewById(R.id.textCount);
			tag.txtPrice = (TextView) convertView.findViewById(R.id.textPrice);
			tag.imgChoosed = (ImageView) convertView.findViewById(R.id.imageChoosed);

			tag.txtTaste = (TextView) convertView.findViewById(R.id.textRemark);
			tag.txtTitle = (TextView) convertView.findViewById(R.id.textTitle);
			tag.txtDesc = (TextView) convertView.findViewById(R.id.tv_desc);

			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}
		// Remembering the bound holder lets onItemClick and check update this row's views later;
		// rows never bound keep a null tag.
		td.tag = tag;
		if (td.type == 0) {
			tag.rlItemTitlel.setVisibility(View.VISIBLE);
			tag.llItem.setVisibility(View.GONE);

			// For a group named X offering 5 dishes and asking for 2, this shows "X  (5选2)".
			tag.txtTitle.setText(td.title + "  (" + td.count + "选" + td.selCount + ")");
			tag.txtDesc.setText("请选择" + td.selCount + "道菜品");
		} else {
			tag.rlItemTitlel.setVisibility(View.GONE);
			tag.llItem.setVisibility(View.VISIBLE);

			RspDishesAndType.DishItem dishItem = KeDaoApplication.getInstance().getMapDishItems().get(td.item.getDishId());
			if (dishItem == null) {
				// A dish missing from the menu shows nothing rather than a recycled row's dish.
				tag.llItem.setVisibility(View.GONE);
				return convertView;
			}
			tag.txtName.setText(dishItem.getDishName());
			tag.txtCount.setText(td.item.getDishNumber() + dishItem.getDishUnit());
			// The price shown is the menu unit price times the dish's count in the package, e.g.
			// unit price 12 and count 2 give 24.
			tag.txtPrice.setText("￥" + (dishItem.getDishPrice() * td.item.getDishNumber()));

			if (td.inSel) {
				tag.imgChoosed.setVisibility(View.VISIBLE);
			} else {
				tag.imgChoosed.setVisibility(View.INVISIBLE);
			}

			if (dishItem != null) {

				if (!StringUtil.isNullOrEmpty(dishItem.getDishTaste())) {
					tag.txtTaste.setVisibility(View.VISIBLE);

					if (!StringUtil.isNullOrEmpty(td.dishTaste)) {
						tag.txtTaste.setText("●" + td.dishTaste);
					} else {
						tag.txtTaste.setText("●选择口味");
					}

					final Tag tagRef = tag;
					final ComboAdapter adapter = this;
					final int position = i;
					final String[] ts = dishItem.getDishTaste().split(";");
					// The listener is replaced on each bind, so a recycled view edits the row at
					// its current position. A negative index from the dialog leaves the taste
					// unchanged.
					tag.txtTaste.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (ts.length > 0) {
								AlertModalProxy.show(context, Arrays.asList(ts), new AlertModalProxy.Delegate() {
									@Override
									public void select(String value,int index) {
										if(index>=0) {
											tagRef.txtTaste.setText("●" + value);
											TagData td1 = (TagData) adapter.getItem(position);
											td1.dishTaste = value;
											td1.dishTasteIndex = index;
										}
									}
								});
							}
						}
					});
				} else {
					tag.txtTaste.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		TagData td = (TagData) getItem(i);
		if (td != null && td.type != 0) {
			// Rows that have not been drawn yet have no holder to update, so the click is ignored.
			if (td.tag == null) {
				return;
			}
			if (td.beeSel) {
				//判断选择是否已满（不计当前项）
				int index = i - 1, selCount = 0;
				while (index >= 0) {
					TagData itd = (TagData) getItem(index);
					if (itd == null || itd.type == 0) {
						break;
					}
					if (itd.inSel) {
						selCount++;
					}
					index--;
				}
				index = i + 1;
				while (index < getCount()) {
					TagData itd = (TagData) getItem(index);
					if (itd == null || itd.type == 0) {
						break;
					}
					if (itd.inSel) {
						selCount++;
					}
					index++;
				}

				if (td.selCount > selCount) {
					td.inSel = !td.inSel;
					if (td.inSel) {
						td.tag.imgChoosed.setVisibility(View.VISIBLE);
					} else {
						td.tag.imgChoosed.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Rows of non-selectable groups start selected, so a click only re-shows the check
				// mark.
				td.tag.imgChoosed.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 检查数据填写正确性
	 */
	public int check() {
		// Returns the header index of the first group whose pick count differs from its quota, or
		// -1 when all match, and animates that header's description if it has been drawn. Each
		// header closes the previous group's tally. The initial 0/0 lets the first header pass,
		// and the test after the loop closes the last group.
		int idx = -1;

		TagData td;
		int count = 0;
		int selcount = 0;
		Tag tag = null;
		for (int i = 0; i < datas.size(); i++) {
			td = datas.get(i);
			if (td.type == 0) {
				if (count != selcount) {
					if (tag != null) {
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.scalebig);
						animation.setFillAfter(true);
						tag.txtDesc.startAnimation(animation);
					}
					return idx;
				}
				count = 0;
				selcount = datas.get(i).selCount;
				tag = datas.get(i).tag;
				idx = i;
			} else {
				if (datas.get(i).inSel) {
					count++;
				}
			}
		}
		if (count != selcount) {
			if (tag != null) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.scalebig);
				animation.setFillAfter(true);
				tag.txtDesc.startAnimation(animation);
			}
		} else {
			idx = -1;
		}

		return idx;
	}

	public String getChooseValues() {
		// Builds the setValue format. index restarts at 0 on each header, so index - 1 is the
		// dish's offset within its group. A first group with dishes 0 and 2 picked and a second
		// with dish 1 picked in taste 0 yields "0,2;1(0)". A ; is added at a header only once the
		// string is non-empty.
		String value = "";

		int index = 0;
		for (TagData td : datas) {
			if (td.type == 0) {
				index = 0;
			} else {
				index++;
			}
			if (td.type == 0 && !StringUtil.isNullOrEmpty(value)) {
				value += ";";
			}
			if (td.type == 1 && td.inSel == true) {
				if (!StringUtil.isNullOrEmpty(value) && !value.endsWith(";")) {
					value += ",";
				}
				value += (index - 1);
				if (!StringUtil.isNullOrEmpty(td.dishTaste)) {
					value += "(" + td.dishTasteIndex + ")";
				}
			}
		}

		return value;
	}

	public class TitleInfo {
		public int idx;
		public TextView txtDesc;
	}

}
