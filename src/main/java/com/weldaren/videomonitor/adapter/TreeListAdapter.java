/*
 * Hands its data, layouts and key-to-view mappings to SimpleExpandableListAdapter, which fills
 * each group row and child row from them.
 */
package com.weldaren.videomonitor.adapter;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import com.weldaren.videomonitor.widget.TreeListView;

import java.util.List;
import java.util.Map;

/** The groups and cameras of a TreeListView, bound from maps as SimpleExpandableListAdapter binds them. */
public class TreeListAdapter extends SimpleExpandableListAdapter {

	public TreeListAdapter(Context context, TreeListView treeListView,
			List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom,
			int[] childTo) {
		// Each groupFrom key's value goes into the view whose id sits at the same index of
		// groupTo. List i of childData holds the children of group i, mapped the same way.
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}
}
