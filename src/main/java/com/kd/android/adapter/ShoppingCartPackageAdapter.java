/*
 * Turns a package dish's packageValue string into a list of component dishes, each with an
 * optional taste and its count, and shows one row per component. Sections separated by ";" match
 * the package groups in order. Entries separated by "," index into the group's dishes, and each
 * may carry a taste index. The constructor does all the parsing, and getView only reads the parsed
 * list.
 */
package com.kd.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

//综合菜品的适配器，直接使用点菜中选中的packageValue
public class ShoppingCartPackageAdapter extends BaseAdapter {

	/**
	 * One entry per chosen component, in section and entry order; empty when parsing stops early.
	 */
	private List<TagData> datas;
	
	public ShoppingCartPackageAdapter(RspDishesAndType.DishItem dishItem, String packageValue){
		datas = new ArrayList<TagData>();
		// Without a value or a package definition, the list stays empty.
		if(StringUtil.isNullOrEmpty(packageValue) || dishItem.getPackageDish() == null){
			return;
		}
		String[] sections = packageValue.split(";");
		// A section count that differs from the package's group count leaves the list empty. For
		// example, "0,2(1);1" needs exactly two groups.
		if(sections.length != dishItem.getPackageDish().getPackageGroups().size()){
			return;
		}
		for (int i = 0; i < sections.length; i++) {
			String[] entries = sections[i].split(",");
			for (String entry : entries) {
				// an entry is either "index" or "index(tasteIndex)"
				int tasteIndex = -1;
				String dishTaste = "";
				// "2(1)" becomes tasteIndex 1 and entry "2". A non-numeric part throws
				// NumberFormatException.
				if( entry.endsWith(")") ){
					int start = entry.indexOf("(");
					int end = entry.length()-1;
					tasteIndex = Integer.parseInt(entry.substring(start+1, end));
					entry = entry.substring(0, start);
				}
				int index = Integer.parseInt(entry);
				// An index past the group's dish list ends that section, so later entries in the
				// same section are skipped.
				if (index >= dishItem.getPackageDish().getPackageGroups().get(i).getDishs().size())
					break;
				String dishId = dishItem.getPackageDish().getPackageGroups().get(i).getDishs().get(index).getDishId();
				// The count comes from the package definition, not from the value string.
				int dishCount = dishItem.getPackageDish().getPackageGroups().get(i).getDishs().get(index).getDishNumber();
				// The component dish must be in the application's dish map, because component is used
				// without a check.
				RspDishesAndType.DishItem component = KeDaoApplication.getInstance().getMapDishItems().get(dishId);
				// The taste index selects from the component's ";" separated tastes. An index past
				// their end, or a component with no tastes, leaves the taste empty.
				if(tasteIndex >= 0 && !StringUtil.isNullOrEmpty(component.getDishTaste())){
					String[] ts = component.getDishTaste().split(";");
					if(tasteIndex < ts.length){
						dishTaste = ts[tasteIndex];
					}
				}
				TagData tagData = new TagData(component, dishTaste, dishCount);
				datas.add(tagData);
			}
		}
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_item_shopping_packageitem, null);
			tag.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
			tag.textTaste = (TextView) convertView.findViewById(R.id.textRemark);
			tag.textCount = (TextView) convertView.findViewById(R.id.textCount);
			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}
		
		TagData val = (TagData) getItem(position);
		if(val != null){
			tag.textTitle.setText(val.dishItem.getDishName());
			if(!StringUtil.isNullOrEmpty(val.dishTaste)){
				tag.textTaste.setVisibility(View.VISIBLE);
				tag.textTaste.setText(val.dishTaste);
			} else {
				tag.textTaste.setVisibility(View.GONE);
			}
			// For example, a count of 2 with unit "portion" reads "2portion".
			tag.textCount.setText(val.count + val.dishItem.getDishUnit());
		}
		return convertView;
	}

	class Tag {
		TextView textTitle;
		TextView textTaste;
		TextView textCount;
	}
	
	/**
	 * One parsed component: its dish, its chosen taste or "", and its count from the package
	 * definition.
	 */
	class TagData{
		RspDishesAndType.DishItem dishItem;
		String dishTaste;
		int count;
		public TagData(RspDishesAndType.DishItem dishItem, String dishTaste, int count){
			this.dishItem = dishItem;
			this.dishTaste = dishTaste;
			this.count = count;
		}
	}
}
