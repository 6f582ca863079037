/*
 * Hosts a single fragment container for subclasses. onCreate builds the shared helpers, fonts and
 * layout, then runs the setupViews hook. addFragment and switchFragment stack fragments into
 * R.id.container and record the last one committed in currentFragment and currentTag.
 * switchFragment hides that recorded fragment, so it expects an earlier add to have set it.
 */
package com.sydarix.brazil.a.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;

import com.sydarix.brazil.R;
import com.sydarix.brazil.base.navigation.NavigationDrawerFragment;
import com.sydarix.brazil.base.util.ActivityHelper;
import com.google.gson.Gson;

public class Activity_Parent extends ActionBarActivity {
	public ActionBar actionBar = null;
	public Toolbar toolbar;
	protected FragmentManager fragmentManager;
	protected Fragment currentFragment;
	public ActivityHelper activityHelper;
	public Gson gson;
	public Spinner spinner;
	protected NavigationDrawerFragment navigationDrawer;
	
	protected String currentTag;
	
	public Typeface robotoRegular = null;
	public Typeface robotoMedium = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The helper, Gson and both typefaces are created before super.onCreate, so they already
        // exist when later hooks read them.
        activityHelper = new ActivityHelper(this);
        gson = new Gson();

		robotoRegular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");

		super.onCreate(null);
		// A subclass that overrides setContentLayout must still supply R.id.toolbar_actionbar and
		// R.id.container for the lookups below and for the fragment methods.
		setContentLayout();
		
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		fragmentManager = getSupportFragmentManager();
		
		setupViews();
		// actionBar is read only after setupViews, so it is still null while setupViews runs.
		actionBar = getSupportActionBar();
		
		
	}

	protected void setContentLayout(){
		setContentView(R.layout.activity_main);
	}
	
	protected void setupViews(){};
	public void refreshData(){};

	protected void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.container, fragment, tag);
        fragmentTransaction.addToBackStack(tag);

        try {

            // If commit throws, the exception is dropped and currentTag and currentFragment keep
            // their previous values.
            fragmentTransaction.commit();

            currentTag = tag;
            currentFragment = fragment;

        }catch (Exception e){
            
        }
		
	}

	public void switchFragment(Fragment fragment, String tag, boolean animate) {
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// A fragment that is already added and visible leaves the transaction empty, but it is
			// still committed and becomes current. Only newly added fragments get a back-stack
			// entry.
			if (fragment.isAdded()) {
				if (fragment.isHidden()) {
					transaction.hide(currentFragment);
					transaction.show(fragment);
				}
			} else {
				transaction.add(R.id.container, fragment, tag);
				transaction.hide(currentFragment);
				transaction.addToBackStack(tag);
			}
            transaction.commit();
			currentTag = tag;
			currentFragment = fragment;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
