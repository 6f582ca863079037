/*
 * Shows one player's screen: it reads the player JSON and ids from the launching intent, parses
 * the profile with Gson, then hosts a tab fragment built from those values. Menu refresh is
 * forwarded to that fragment, and home or back close the screen.
 */
package com.sydarix.brazil.player;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.activity.Activity_Parent;
import com.sydarix.objects.ObjectPlayer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActivityPlayer extends Activity_Parent {

	private FragmentPlayer_Tab tabFragment;
	
	// data
	private ObjectPlayer 					player = null;
	private String 			 				teamId = "0";
	private String 			 				playerId = "0";
	private String 			 				playerName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the superclass restores no earlier
        // fragments, so the tab fragment is always built fresh from the intent.
        super.onCreate(null);
        // data
        loadIntentData();
        // fragment tab
        tabFragment = FragmentPlayer_Tab.newInstance(player, playerId, playerName, teamId);
        addFragment(tabFragment, "frag_player_tabs");
    }
	
	@Override
	protected void setContentLayout(){
		setContentView(R.layout.activity_drawed_disabled);
	}
	
	@Override
	protected void setupViews() {
		// action bar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Every extra comes from getExtras, so the launching intent must carry a bundle; player ends
	 * null when the "player" JSON is absent or cannot be parsed.
	 */
	public void loadIntentData(){
		String playerStringObject = getIntent().getExtras().getString("player");
		teamId = getIntent().getExtras().getString("team_id");
		playerId = getIntent().getExtras().getString("player_id");
		playerName = getIntent().getExtras().getString("player_name");
		Log.e("playerTeamID", teamId);
		Log.e("playerID", playerId);
		Log.e("playerName", playerName);
		// set title
		getSupportActionBar().setTitle(playerName);
		Type type = new TypeToken<ObjectPlayer>(){}.getType();
		try{
			player = gson.fromJson(playerStringObject, type);
			// fails when no profile could be parsed
			player.getNm();
			Log.e("ActivityPlayer", "getIntentData contains player profile");
		}catch(Exception e){
			player = null;
			Log.e("ActivityPlayer", "getIntentData crash");
		}
	}
	
	@Override
	public void refreshData() {
		tabFragment.refreshData();
	}
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_default, menu);
         return super.onCreateOptionsMenu(menu);
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         // respond to menu item selection
     	if (item.getItemId() == android.R.id.home) {
			finish();
		}
    	if (item.getItemId() == R.id.menu_frag_default_refresh) {
			refreshData();
		}
    	if (item.getItemId() == R.id.menu_frag_default_share) {
    		activityHelper.share(getApplicationContext(), playerName, 
    				getResources().getString(R.string.share_check_this_app), 
    				getWindow().getDecorView().findViewById(android.R.id.content), false);
		}
         // Every item, matched or not, is reported as handled.
         return true;
     }
	 
	 @Override
	 public void onBackPressed() {
		finish();
	 }
	 
}
