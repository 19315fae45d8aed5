/*
 * Lists the dishes of one combo group by name, turning each group entry's dish id into a name by
 * searching the application's full cached dish list.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.RspDishesAndType.DishItem;
import com.kd.android.entity.RspDishesAndType.PackageGroupsItem;

import java.util.List;

/**
 * 套餐适配器
 */
public class TcInfoAdapter extends BaseAdapter
{
	private List<PackageGroupsItem.DishsItem> list;
	private Context mContext;
	private String taste;
	

	public TcInfoAdapter(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Replaces the rows and redraws; the taste value set by the other overload is left as it was.
	 */
	public void setData(List<PackageGroupsItem.DishsItem> list)
	{
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setData(List<PackageGroupsItem.DishsItem> list,String taste)
	{
		this.list = list;
		this.taste=taste;
		this.notifyDataSetChanged();
	}



	/**
	 * setData must run before the list is attached, since the count is read from list with no null
	 * check.
	 */
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Tag tag = null;
		if (convertView == null)
		{
			tag = new Tag();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_waiter, null);
			tag.text = (TextView) convertView.findViewById(R.id.tv_waiter_name);

			convertView.setTag(tag);
		} else
			tag = (Tag) convertView.getTag();

		PackageGroupsItem.DishsItem groupDish = (PackageGroupsItem.DishsItem) getItem(position);
		// A recycled row shows no name when no dish matches.
		tag.text.setText("");
		if (groupDish != null)
		{
			// Each row scans every cached dish; if several share the id, the last match's name is
			// shown.
			for (DishItem item : KeDaoApplication.getInstance().getListDishItems())
			{
				if (groupDish.getDishId().equals(item.getDishId()))
					tag.text.setText(item.getDishName());
			}
		}

		return convertView;
	}

	/**
	 * View holder stored as the row's tag, so recycled rows skip findViewById.
	 */
	class Tag
	{
		TextView text;
	}
}
