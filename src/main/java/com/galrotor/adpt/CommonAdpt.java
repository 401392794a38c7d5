/*
 * Generic list adapter base. It keeps the data list and a cached count, records the item being
 * rendered before delegating to the abstract getItemView, and reports emptiness through
 * EmptyListener on each refresh.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 公共adpt-带泛型
 */
public abstract class CommonAdpt<T> extends BaseAdapter {
	/**
	 * Cached size, so changes to the list show only after refresh; e.g. adding a fourth item to a
	 * three-item list keeps getCount at 3 until then.
	 */
	private int count = 0;

	private EmptyListener emptyListener;

	private long totalCount;

	private List<T> vList = null;
	
	public T curRenderItem = null;
	
	public Context context = null;
	public LayoutInflater layoutInflater;
	
	public CommonAdpt(Context context){
		this(context,null);
	}
	
	public CommonAdpt(Context context, List<T> vlist) {
		this.context = context;
		this.vList = vlist;
		layoutInflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(vList != null)count = vList.size();

	}

	public List<T> getDataSource(){
		return vList;
	}
	
	public void setDataSource(List<T> dataSource){
		this.vList = dataSource;
		refresh();
	}
	
	public void refresh(){
		// Needs a non-null list; the listener hears true for a size-0 list before the count and
		// the views update.
		if(emptyListener!=null)emptyListener.onEmpty(vList.size()==0);
		count = vList.size();
		this.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so ListView does not treat rows as selectable; the
		// subclasses attach click listeners to the row views themselves.
		return false;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public T getItem(int position) {
		return vList.get(position);
	}
	
	public T getCurrentRenderItem(){
		return curRenderItem;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public long getTotalCount(){
		return totalCount;
	}

	public void setTotalCount(long totalCount){
		this.totalCount = totalCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions at or beyond the cached count leave curRenderItem null.
		if(position < count){
			curRenderItem = vList.get(position);
		}else{
			curRenderItem = null;
		}
		return getItemView(position,convertView,parent);
	}


	public abstract View getItemView(int position,View convertView,ViewGroup parent);
	
	
	public EmptyListener getEmptyListener() {
		return emptyListener;
	}

	public void setEmptyListener(EmptyListener emptyListener) {
		this.emptyListener = emptyListener;
	}
	/**
	 * 是否为空接口
	 *
	 */
	public static interface EmptyListener{
		public abstract void onEmpty(Boolean isEmpty);
	}
}
