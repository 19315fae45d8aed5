/*
 * Application subclass that holds process-wide state: a static reference to itself and to its
 * context, plus menu collections (dishes, dish types, SKUs, preset dishes) that other code fills
 * and reads through plain getters and setters. onCreate sets the static references first, then
 * installs the crash handler, starts LoadDataTask and loads the shared font. getInstance and
 * getContext therefore return null until onCreate has run. The adapters read these collections on
 * every bind, so a collection that is replaced shows up on their next redraw.
 */
package com.kd.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.kd.android.db.LoadDataTask;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.tools.CrashHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class KeDaoApplication extends Application {  

	private static KeDaoApplication self;
	private static Context mContext;

	public static Typeface typeFace;

	private List<RspDishesAndType.DishItem> listDishItems;
	/**
	 * Keyed by dish id; the adapters look dishes up here with getDishId values and treat a missing
	 * key as an unknown dish.
	 */
	private Map<String, RspDishesAndType.DishItem> mapDishItems;


	private List<RspDishesAndType.DishTypeItem> listDishTypes;
	private Map<String, List<RspDishesAndType.DishItem>> mapDishItemTypes;
	/**
	 * Maps a dish id to the ids of the types it belongs to; MainMenuAdapter uses the first entry
	 * as the fallback type when counting.
	 */
	private Map<String, List<String>> mapTypesDishItem;


	private List<RspDishesAndType.SkuItem> listSkus;


	private List<RspDishesAndType.DishItem> listPreDishesBypeo;//预制菜品
	/**
	 * Keyed by DishItem objects, so lookups depend on DishItem's equals and hashCode.
	 */
	private Map<RspDishesAndType.DishItem, Double> mapPreDishesBytable;//菜品，菜品数量


	public List<RspDishesAndType.DishItem> getListDishItems() {
		return listDishItems;
	}
	public void setListDishItems(List<RspDishesAndType.DishItem> listDishItems) {
		this.listDishItems = listDishItems;
	}
	public Map<String, RspDishesAndType.DishItem> getMapDishItems() {
		return mapDishItems;
	}
	public void setMapDishItems(Map<String, RspDishesAndType.DishItem> mapDishItems) {
		this.mapDishItems = mapDishItems;
	}

	public List<RspDishesAndType.DishTypeItem> getListDishTypes() {
		return listDishTypes;
	}
	public void setListDishTypes(List<RspDishesAndType.DishTypeItem> listDishTypes) {
		this.listDishTypes = listDishTypes;
	}
	public Map<String, List<RspDishesAndType.DishItem>> getMapDishItemTypes() {
		return mapDishItemTypes;
	}
	public void setMapDishItemTypes(Map<String, List<RspDishesAndType.DishItem>> mapDishItemTypes) {
		this.mapDishItemTypes = mapDishItemTypes;
	}
	public Map<String, List<String>> getMapTypesDishItem() {
		return mapTypesDishItem;
	}
	public void setMapTypesDishItem(Map<String, List<String>> mapTypesDishItem) {
		this.mapTypesDishItem = mapTypesDishItem;
	}

	public List<RspDishesAndType.SkuItem> getListSkus() {
		return listSkus;
	}
	public void setListSkus(List<RspDishesAndType.SkuItem> listSkus) {
		this.listSkus = listSkus;
	}



	public List<RspDishesAndType.DishItem> getListPreDishesBypeo() {
		return listPreDishesBypeo;
	}

	public void setListPreDishesBypeo(List<RspDishesAndType.DishItem> listPreDishesBypeo) {
		this.listPreDishesBypeo = listPreDishesBypeo;
	}

	public Map<RspDishesAndType.DishItem, Double> getMapPreDishesBytable() {
		return mapPreDishesBytable;
	}
	public void setMapPreDishesBytable(Map<RspDishesAndType.DishItem, Double> mapPreDishesBytable) {
		this.mapPreDishesBytable = mapPreDishesBytable;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		mContext = getApplicationContext();
		CrashHandler.getInstance().init(mContext);

		new LoadDataTask(mContext).execute();

		setTypeface();
	}

	public void setTypeface(){
		// Loads the bundled font, then writes it into Typeface's static SERIF field by reflection
		// so text drawn with the serif family uses it. If the field is missing or inaccessible,
		// the error is only printed and typeFace stays set.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
		try {
			Field field = Typeface.class.getDeclaredField("SERIF");
			field.setAccessible(true);
			field.set(null, typeFace);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


	public static KeDaoApplication getInstance() {
		return self;
	}

	public static Context getContext() {
		return mContext;
	}

	private File cacheFile = null;

	@Override
	public void onTerminate() {
		super.onTerminate();
	}



}
