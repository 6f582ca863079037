/*
 * Shows a top-players page for the competition view. A card shows the current player type, and
 * tapping it opens a single-choice dialog to pick another type. The choice and pull-to-refresh are
 * passed to the host activity, which must be ActivityMain for the casts to work.
 */
package com.sydarix.brazil.competition;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentTopPlayers;
import com.sydarix.objects.ObjectTopPlayer;

import java.util.ArrayList;

public class FragmentCompTopPlayers extends FragmentTopPlayers{
	
	public static FragmentCompTopPlayers newInstance(ArrayList<ObjectTopPlayer> topPlayers){
		FragmentCompTopPlayers f = new FragmentCompTopPlayers(topPlayers);
		return f;
	}
	
	public FragmentCompTopPlayers(ArrayList<ObjectTopPlayer> topPlayers){
		super(topPlayers);
	}
	
	@Override
	public void onRefresh() {
		((ActivityMain) getActivity()).refreshCompetition();
	}

	@Override
	public void prepareViews() {
		// sortType indexes the dialog_player_types array, so it must stay within that array's
		// bounds.
		cardViewText.setText(getResources().getStringArray(R.array.dialog_player_types)[sortType]);
		cardViewText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity()).title(R.string.select).items(R.array.dialog_player_types).itemsCallbackSingleChoice(sortType, new MaterialDialog.ListCallback() {
			        @Override
			        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
			        	// sortType is stored so that the dialog reopens with this choice
			        	// preselected.
			        	sortType = which;
			        	((ActivityMain) getActivity()).notifyCompetitionChanged(which);			           
			        	cardViewText.setText(text);
			        }			
			    }).show();
			}
		});
	}
}
