/*
 * Base of the app's fragments: on attach it takes the host activity's helper and makes a Gson
 * parser, so subclasses can use both from onCreateView onwards.
 */
package com.sydarix.brazil.a.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sydarix.brazil.a.activity.Activity_Parent;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.google.gson.Gson;

/**
 * Base of the app's fragments: the host activity's helper and a Gson parser, set when the fragment is
 * attached, before its view is built. They stay set after detach, so tasks that finish later can still
 * use them.
 */
public class Fragment_Parent extends Fragment {

	public ActivityHelper helper;
	public Gson gson;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not extend Activity_Parent fails here with a ClassCastException.
		helper = ((Activity_Parent) activity).activityHelper;
		gson = new Gson();
	}
}
