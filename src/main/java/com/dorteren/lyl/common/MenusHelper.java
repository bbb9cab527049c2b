/*
 * Collects menu entries through addMenu. setData then binds them to the ListView through an inner
 * adapter and sends item clicks to the given callback with the clicked Menu. setName renames an
 * entry in place and redraws the list. The helper and the adapter share one list object, so
 * entries added after setData only appear once the list is redrawn, for example by setName.
 */
package com.dorteren.lyl.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.R;
import com.dorteren.lyl.model.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a ListView with menu rows (icon and name). A gap is shown above a row whose group differs
 * from the row before it.
 */
public class MenusHelper {
	private ListView mLvView;
	private OnItemClickEvent mOnItemClickEvent;
	private List<Menu> mMenuList = new ArrayList<Menu>();
	private MenuAdapter mAdapter;

	public MenusHelper(Context context, ListView lvView, OnItemClickEvent onItemClickEvent) {
		mLvView = lvView;
		mOnItemClickEvent = onItemClickEvent;
		mAdapter = new MenuAdapter(context);
	}

	public void addMenu(String no, String group, String name, int icon) {
		mMenuList.add(new Menu(no, group, name, icon));
	}

	public void setData() {
		mAdapter.setData(mMenuList);
		mLvView.setAdapter(mAdapter);
		mLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a null callback, clicks do nothing.
				if (mOnItemClickEvent != null)
					mOnItemClickEvent.OnDone(mMenuList.get(position));
			}
		});
	}

	public void setName(int index, String name) {
		// index is the position in addMenu order; an out-of-range index throws.
		mMenuList.get(index).setName(name);
		mAdapter.notifyDataSetChanged();
	}

	public interface OnItemClickEvent {
		void OnDone(Menu menu);
	}

	private class MenuAdapter extends MyBaseAdapter<Menu> {

		private class ViewHolder {
			View txtGroup;
			ImageView imgIcon;
			TextView txtName;
		}

		public MenuAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menu, null);
				holder.txtGroup = convertView.findViewById(R.id.txtGroup);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			Menu item = mDataList.get(position);
			// The first row never gets a gap. For example, groups A, A, B show the gap only above
			// the third row.
			boolean newGroup = position > 0 && !item.getGroup().equals(mDataList.get(position - 1).getGroup());
			// Set on every bind, because a recycled row may still show a gap from its previous
			// item.
			holder.txtGroup.setVisibility(newGroup ? View.VISIBLE : View.GONE);
			holder.imgIcon.setImageResource(item.getIcon());
			holder.txtName.setText(item.getName());
			return convertView;
		}
	}
}
