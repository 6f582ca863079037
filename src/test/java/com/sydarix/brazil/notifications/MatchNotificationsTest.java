/*
 * Tests the alert bell on a team row of the competition list and on the team screen. Clicking the
 * bell opens a dialog of alert kinds, and saving stores the choices through ActivityHelper and
 * records a subscription in standIn. Clearing every kind deletes the subscription and drops the
 * team.
 */
package com.sydarix.brazil.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.AppTestBase;
import com.sydarix.brazil.R;
import com.sydarix.brazil.competition.FragmentComp_Tab;
import com.sydarix.brazil.team.ActivityTeam;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


public class MatchNotificationsTest extends AppTestBase {

	@Test
	public void bellSavesChoicesSubscribesAndClearingUnsubscribes() {
		Context app = RuntimeEnvironment.getApplication();
		GCMRegistrar.register(app, "sender"); // registered, as the app's first start leaves it
		// Subscriptions are recorded as the registration id, the team id and the package name.
		String team = GCMRegistrar.getRegistrationId(app) + " 1003 com.sydarix.brazil";
		ActivityMain main = startMain();
		openDrawer(main, "Serie A");
		View teams = ((FragmentComp_Tab) main.getSupportFragmentManager().findFragmentByTag("frag_comp")).teamsFragment.getView();
		waitForTexts(teams, "Corinthians");
		View row = rowOf(teams, "Corinthians"), bell = row.findViewById(R.id.imageViewNotif);

		bell.performClick();
		// Checking items 0 and 2 turns on goal and end alerts and leaves start alerts off, as the
		// saved team shows below.
		pickInDialog(0, 2);
		save();
		waitFor(() -> standIn.subscriptions.contains("ins " + team));
		ObjectTeam saved = main.activityHelper.getNotifiedTeams().get("1003");
		assertTrue(bell.isSelected() && saved.isNotifGoal && !saved.isNotifStart && saved.isNotifStop);
		for (String id : new String[] { "1001", "1002" }) { // the default teams this start subscribed
			ObjectTeam kept = main.activityHelper.getNotifiedTeams().get(id);
			assertTrue(kept.isNotifGoal && kept.isNotifStart && kept.isNotifStop);
		}

		bell.performClick();
		// Unchecking the same two items leaves no kind chosen, so saving deletes the subscription
		// and drops team 1003.
		pickInDialog(0, 2);
		save();
		waitFor(() -> standIn.subscriptions.contains("del " + team));
		assertFalse(bell.isSelected() || main.activityHelper.getNotifiedTeams().containsKey("1003"));

		// the team dashboard's bell
		standIn.subscriptions.clear();
		row.performClick();
		ActivityTeam screen = start(ActivityTeam.class, shadowOf(main).getNextStartedActivity());
		View dashboardBell = screen.findViewById(R.id.image_view_notif_container);
		waitFor(dashboardBell::hasOnClickListeners);
		dashboardBell.performClick();
		// Item 1 alone turns on start alerts, and saving subscribes again.
		pickInDialog(1);
		save();
		waitFor(() -> standIn.subscriptions.contains("ins " + team));
		assertTrue(dashboardBell.isSelected() && main.activityHelper.getNotifiedTeams().get("1003").isNotifStart);
	}

	/**
	 * Confirms the latest dialog with its positive button.
	 */
	private static void save() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
