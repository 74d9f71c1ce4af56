/*
 * Expandable list adapter for the settings drawer. Group titles come from a list, and each group's
 * child strings come from a map keyed by that title. Group 0 is drawn with the header layout, and
 * groups 0 and 6 report no children. Other groups get a bold title, an icon from
 * ResourceTables.groupIconIds and an expand arrow. In group 3, a tick marks the child whose
 * position equals the application's selected language. onGroupExpanded collapses the previously
 * expanded group when another one opens.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ResourceTables;

import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import java.util.HashMap;
import java.util.List;

public class SettingsListAdapter extends BaseExpandableListAdapter {

	public List groupTitles;
	public HashMap childrenByGroup;
	public Context context;
	/**
	 * Position of the last expanded group, starting at 0, which has no children.
	 */
	public int selectedGroup;
	public ExpandableListView listView;
	public CalcApplication app;
	
	public SettingsListAdapter(ExpandableListView listview, Context context,
			List menuCatogory, HashMap children) {
		listView = listview;
		this.context = context;
		groupTitles = menuCatogory;
		childrenByGroup = children;
		// The context's application context must be a CalcApplication or this cast throws; the
		// list view is also handed to the application.
		app = (CalcApplication) context.getApplicationContext();
		app.setExpandableListView(listview);
	}

	public Object getChild(int parentGroupPos, int childPos) {
		// The map must contain every title whose group reports children, or this throws
		// NullPointerException.
		return ((List) childrenByGroup.get(groupTitles.get(parentGroupPos)))
				.get(childPos);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String expandedListText = (String) getChild(groupPosition,
				childPosition);
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);
		}

		TextView expandedListTextView = (TextView) convertView
				.findViewById(R.id.expandedListItem);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// Visibility and checked state are set on every call because a recycled row may carry the
		// previous group's state.
		if(groupPosition == 3){
			checkBox.setVisibility(View.VISIBLE);
			if(childPosition == app.getSelectedLanguage()){
				checkBox.setChecked(true);
				checkBox.setButtonDrawable(R.drawable.ic_nav_tick);
			}else{
				checkBox.setChecked(false);
				// Unselected items show a transparent button, so only the selected language shows
				// a mark.
				checkBox.setButtonDrawable(android.R.color.transparent);
			}
		}
		else
			checkBox.setVisibility(View.GONE);
		expandedListTextView.setText(expandedListText);
		return convertView;
	}

	public int getChildrenCount(int parentGroupPos) {
		// Groups 0 and 6 never expand, so the map needs no entries for their titles.
		if (parentGroupPos == 0 || parentGroupPos==6)
			return 0;
		else
			return ((List) childrenByGroup.get(groupTitles.get(parentGroupPos)))
					.size();
	}

	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	public int getGroupCount() {
		return groupTitles.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String listTitle = (String) getGroup(groupPosition);
		// Group rows are inflated on every call and convertView is never reused.
		if (groupPosition == 0) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.navigation_header, null);
		}else{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, null);
			TextView textView = (TextView) convertView.findViewById(R.id.listTitle);
			textView.setTextSize(20);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setText(listTitle);
			ImageView mainImg = (ImageView) convertView.findViewById(R.id.icon_indicator);
			// The index is shifted by one because the header has no icon; the seven icons cover
			// groups 1 to 7, and any group past 7 would throw.
			mainImg.setImageResource(ResourceTables.groupIconIds[groupPosition-1]);
			ImageView childImg = (ImageView) convertView.findViewById(R.id.explist_indicator);
			if (childImg != null){
				// INVISIBLE hides the arrow but keeps its space, so titles stay aligned.
				if(getChildrenCount(groupPosition)==0)
					childImg.setVisibility(View.INVISIBLE);
				else{
					childImg.setVisibility(View.VISIBLE);
					childImg.setBackgroundResource((isExpanded) ? R.drawable.ic_nav_up : R.drawable.ic_nav_down);
				}
			}
		} 
		return convertView;
	}

	public boolean hasStableIds() {
		// Ids are just positions, so they are not reported as stable.
		return false;
	}

	public boolean isChildSelectable(int parentGroupPos, int childPos) {
		return true;
	}
	
	public void onGroupExpanded(int groupPosition){
		// Opening group 2 while group 4 is expanded collapses 4 first and then records 2 as
		// selectedGroup.
		if(groupPosition != selectedGroup){
			listView.collapseGroup(selectedGroup);
		}
		super.onGroupExpanded(groupPosition);
		selectedGroup = groupPosition;
	}

}
