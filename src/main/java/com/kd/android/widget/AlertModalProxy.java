/*
 * Shows a list of strings in a modal dialog and reports the user's choice through a Delegate
 * callback. The constructor inflates the dialog layout and finds the list and cancel views.
 * show(list, delegate) then builds the adapter, sizes the list to at most six rows, shows the
 * dialog centered and attaches the click handlers. Picking a row dismisses the dialog and passes
 * that string with its index. Cancel passes an empty string and -1. The static show builds a new
 * proxy for each call.
 */
package com.kd.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.R;

import java.util.List;

public class AlertModalProxy {
			
	private Context context;
	private List<String> datas;
	
	private CustomDialog dialog ;
	private View dialog_view ;
	private ListView listView ;
	private TextView textCancel ;
	
	
	public interface Delegate {
		void select(String data, int position) ;
	}
	
	public AlertModalProxy(Context context) {
		setContext(context);
		createViews() ;
	}
	
	private void setContext(Context context) {
		this.context = context ;
	}
	
	/**
	 * Stores the list and rebuilds the adapter from it. It relies on createViews having already
	 * found listView, so it only runs after the constructor.
	 */
	private AlertModalProxy setItems(List<String> datas) {
		this.datas = datas ;
		createAdapter() ;

		return this ;
	}
	
	private void createViews() {
		dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_combo_options, null);
		
		dialog = CustomDialog.create(context) ;		
		// Touching outside the dialog does not close it, so the row and cancel handlers are the
		// paths that call the delegate.
		dialog.setCanceledOnTouchOutside(false);
		
		listView = (ListView)dialog_view.findViewById(R.id.listView2) ;	
		textCancel = (TextView)dialog_view.findViewById(R.id.tv_over_cancel) ;
	}
	
	private void createAdapter( ){
		final List<String> ts = datas ;
		final Context context = this.context ;
		
		BaseAdapter adpt = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Holder pattern: a newly inflated row keeps its title TextView in the tag, so a
				// recycled row skips findViewById.
				inTag tag;  
		        if (convertView == null) {  
		        	convertView  = LayoutInflater.from(context).inflate(R.layout.item_list_dialog_comm, null);  
		            TextView  tv = new TextView(context) ;   
	                tv.setText((String)getItem(position));  
		             
		            tag = new inTag();  
		            tag.text = (TextView)convertView.findViewById(R.id.tvTitle) ;
		            
		            convertView.setTag(tag);  
		        }else {  
		            tag = (inTag) convertView.getTag();  
		        }  
		        
		        // The tag is null only when a recycled view carries no tag; such a row is returned
		        // without new text.
		        if (tag!=null){
		        	tag.text.setText((String)getItem(position)) ;
		        }
		        
		        return convertView;  				
			}
			
			
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return ts.get(position);
			}
			
			@Override
			public int getCount() {
				return ts.size() ;
			}
			class inTag{  
		        TextView  text;  
			}  
		};
		
		listView.setAdapter(adpt);

		// Size the list to show at most 6 items
		int totalHeight = 0 ;
		// Measures at most six rows. With 10 items cout stays 6; with 3 items it becomes 3. With
		// an empty list it becomes 0, giving height 0.
		int cout = 6 ;
		if (adpt.getCount()<=cout){
			cout = adpt.getCount();
		}
		for (int i = 0 ; i< cout ; i++) {
			View listItem = adpt.getView(i , null , listView) ;
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);  
		    totalHeight += listItem.getMeasuredHeight();  
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// Adds one divider between each pair of rows, e.g. six 48px rows with a 1px divider give
		// 288 + 5 = 293. Math.max keeps the divider count at zero for an empty list.
		params.height = totalHeight + (listView.getDividerHeight() *Math.max(cout-1, 0));  
		listView.setLayoutParams(params); 
	}
	
	public void show(final List<String> datas,final Delegate delegate) {
		setItems(datas);
		dialog.setContentVw(dialog_view)
				.setGravity(CustomDialog.CGravity.CENTER).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss() ;
				// The dialog is dismissed before the callback. The string comes from the same list
				// the adapter shows, so index and text match.
				delegate.select(datas.get(position), position) ;
			}
		}) ;
		
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss() ;
				// Cancel is reported through select as well; callers can tell it apart by position
				// -1.
				delegate.select("", -1) ;
			}
		}) ;
	}
	
	public static void show(Context context,final List<String> datas,final Delegate delegate)	{
		AlertModalProxy proxy = new AlertModalProxy(context) ;
		proxy.show(datas , delegate) ;
	}
}
