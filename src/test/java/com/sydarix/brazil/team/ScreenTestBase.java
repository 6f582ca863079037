/*
 * Shared readers for the team and player screen tests. They find a fragment's list by the common
 * list id and count its data rows. They also flatten an expandable list into one text list per
 * group, built from a depth-first walk of the texts each view shows.
 */
package com.sydarix.brazil.team;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;

import java.util.ArrayList;
import java.util.List;

/** Opens the tabbed screens of teams and players and reads their pages. */
public abstract class ScreenTestBase extends AppTestBase {

	/**
	 * The cast is unchecked: the caller's type decides it, so a mismatch shows as a
	 * ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T list(Fragment fragment) {
		return (T) fragment.getView().findViewById(R.id.list);
	}

	/** The rows of a list, headers left out. */
	protected static int rows(ListView list) {
		// getCount includes header and footer rows, so they are subtracted. With two headers and
		// ten items, getCount is 12 and this returns 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Each group of an expandable list: the texts of its header, then those of its rows. */
	protected static List<List<String>> groups(ExpandableListView list) {
		// Views are asked for with no view to reuse, so each call builds fresh views from the
		// adapter's current data.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<List<String>> groups = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// The header's texts open each list, so get(0) of a group is its title.
			List<String> texts = viewTexts(adapter.getGroupView(g, true, null, list));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				texts.addAll(viewTexts(adapter.getChildView(g, c, false, null, list)));
			}
			groups.add(texts);
		}
		return groups;
	}

	/** The texts of the TextViews below a view that are not gone, on screen or not. */
	protected static List<String> viewTexts(View view) {
		List<String> texts = new ArrayList<>();
		// A gone view is left out together with all its children, while invisible views are still
		// read.
		if (view.getVisibility() == View.GONE) return texts;
		// Empty TextViews add nothing, so blank labels do not shift the positions of the other
		// texts.
		if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			// Children are walked in order, so the texts come out depth first in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(viewTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
