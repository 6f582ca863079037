/*
 * Builds the settings screen: it inflates a layout, fills two labels with the stored news and
 * tweet counts, and wires each row to a click action. The actions are single-choice pickers that
 * write a count back to shared preferences, a rate action, share, contact, privacy and about
 * dialogs, and store links. The host activity is cast to Activity_Parent for its typeface and to
 * ActivityMain for its spinner and action bar, so the fragment only works inside ActivityMain. The
 * preferences and their one editor are opened in onCreateView before any listener can run, and
 * every listener reuses them.
 */
package com.sydarix.brazil.a.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.activity.Activity_Parent;

/**
 * Settings screen
 *
 */
@SuppressWarnings(value = {"unused"})
public class FragmentSettings extends Fragment_Parent {

    // Opened in onCreateView from the file named by R.string.shared_name; the editor below is
    // created once from it and shared by every click listener.
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    
    private Spinner spinner;
    
    private TextView userHeader = null , othersHeader = null;
    private LinearLayout userSettingsContainer = null ,
            newsContainer = null , twitterContainer = null;
    private TextView newsSelection = null , twitterSelection = null;
    private LinearLayout aboutContainer = null ,
            rateContainer = null , shareContainer = null , contactContainer = null , cacheContainer = null ,
            privacyContainer = null , moreAppsContainer = null , cocktailsContainer = null;

    
    // Takes no arguments, so the instance needs no Bundle set up before it is attached.
    public static FragmentSettings newInstance(){
    	return new FragmentSettings();
    }

    // A public no-argument constructor is required because the platform recreates fragments by
    // reflection after a configuration change.
    public FragmentSettings() {
        
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // MODE_PRIVATE keeps the file readable only by this app; the same file name must be used
        // wherever the counts are read.
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.shared_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        userHeader = (TextView)rootView.findViewById(R.id.sett_header_user);
        // The cast throws ClassCastException unless the host activity extends Activity_Parent,
        // which supplies the shared robotoMedium typeface.
        userHeader.setTypeface(((Activity_Parent)getActivity()).robotoMedium);
        othersHeader = (TextView)rootView.findViewById(R.id.sett_header_others);
        othersHeader.setTypeface(((Activity_Parent)getActivity()).robotoMedium);


        newsSelection = (TextView)rootView.findViewById(R.id.sett_container_news_selection);
        // The label shows the stored count string exactly as it was saved by the picker below.
        newsSelection.setText(helper.getNewsCount());
        twitterSelection = (TextView)rootView.findViewById(R.id.sett_container_twitter_selection);
        twitterSelection.setText(helper.getTweetCount());

        
        userSettingsContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_user_settings);

        newsContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_news);
        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored string is mapped to the index preselected in the dialog, for example
                // "30" gives 2; any other value, the first entry's included, leaves 0.
                int selectedIndex = 0;
                String sizeNews = helper.getNewsCount();
                if( sizeNews.equals("20") )
                    selectedIndex = 1;
                if(sizeNews.equals("30"))
                    selectedIndex = 2;

                new MaterialDialog
                        .Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // The item's text is stored rather than its index, which is why
                                // the next opening matches the preselection by string; commit
                                // writes to disk synchronously before the label is updated.
                                prefsEditor.putString("num_results_news", text.toString());
                                prefsEditor.commit();

                                newsSelection.setText(text.toString());
                            }
                        })
                        .show();

            }
        });

        twitterContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_twitter);
        twitterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same matching as the news picker over a longer list, for example "70" gives
                // index 4 and an unknown value stays at 0.
                int selectedIndex = 0;
                String sizeTwitter = helper.getTweetCount();
                if( sizeTwitter.equals("20"))
                    selectedIndex = 1;
                if( sizeTwitter.equals("30"))
                    selectedIndex = 2;
                if( sizeTwitter.equals("50"))
                    selectedIndex = 3;
                if( sizeTwitter.equals("70"))
                    selectedIndex = 4;
                if( sizeTwitter.equals("100"))
                    selectedIndex = 5;

                new MaterialDialog
                        .Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size_twitter)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // The value goes to a separate key from the news count, so the two
                                // limits are stored independently.
                                prefsEditor.putString("num_results_twitter", text.toString());
                                prefsEditor.commit();
                                twitterSelection.setText(text.toString());
                            }
                        })
                        .show();
            }
        });


        rateContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_rate);
        rateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written and committed before the task starts, so it is already saved
                // whatever the task does.
                prefsEditor.putBoolean("app_rated", true);
                prefsEditor.commit();
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel
                // instead of queueing behind other AsyncTasks on the default serial executor.
                helper.new RateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                helper.refreshData();
            }
        });

        shareContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_share);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text arguments come from string resources, so the shared content changes
                // with the app's localisation.
                helper.share(getActivity(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), null, false );

            }
        });

        cacheContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_cache);
        cacheContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        contactContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_contact);
        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout is inflated into the dialog, so its views are found through
                // dialog.findViewById and not through rootView.
                final MaterialDialog dialog = new MaterialDialog
                        .Builder(getActivity())
                        .title(getResources().getString(R.string.contact))
                        .customView(R.layout.dialog_settings_contact_us, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        	
                        })
                        .build();

                // show
                dialog.show();


                ((TextView)dialog.findViewById(R.id.sett_dialog_contact_email)).setTypeface(((Activity_Parent)getActivity()).robotoMedium);

                ((TextView)dialog.findViewById(R.id.sett_dialog_contact_email)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SENDTO with a mailto URI built by Uri.fromParts limits the
                        // handlers to email apps; the address comes from R.string.email.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,Uri.fromParts(
                                "mailto",getResources().getString(R.string.email), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.feedback));
                        // createChooser makes the user pick an email app each time; the contact
                        // dialog is dismissed once the chooser is launched.
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        dialog.dismiss();
                    }
                });

                ((TextView)dialog.findViewById(R.id.sett_dialog_contact_web)).setTypeface(((Activity_Parent)getActivity()).robotoMedium);
                ((TextView)dialog.findViewById(R.id.sett_dialog_contact_web)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An ACTION_VIEW intent with an https URI is handled by whichever browser
                        // the device offers; the contact dialog stays open behind it.
                        Intent goBrow = new Intent(Intent.ACTION_VIEW);
                        goBrow.setData(Uri.parse("https://publisher.example"));
                        startActivity(goBrow);
                    }
                });

            }
        });

        privacyContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_privacy);
        privacyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a static layout as the dialog body; no button actions are overridden, so
                // the dialog only displays text.
                new MaterialDialog
                        .Builder(getActivity())
                        .title(getResources().getString(R.string.privaci_policy))
                        .customView(R.layout.dialog_settings_privacy, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        	
                        })
                        .build().show();
            }
        });

        aboutContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_about);
        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built the same way as the privacy dialog, with only the title and layout
                // changed.
                new MaterialDialog
                        .Builder(getActivity())
                        .title(getResources().getString(R.string.about))
                        .customView(R.layout.dialog_settings_about, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        	
                        })
                        .build().show();
            }

        });


        moreAppsContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_more_apps);
        moreAppsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme is handled by the store app; if no app handles it,
                // startActivity throws ActivityNotFoundException and the same page opens over
                // https instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SamplePublisher")));
                }
            }
        });

        cocktailsContainer = (LinearLayout)rootView.findViewById(R.id.sett_container_cocktails);
        cocktailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same store-first, web-fallback pattern as the more-apps row, here for a single
                // app's details page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cocktails")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.cocktails")));
                }

            }
        });

        // The spinner must be assigned before configureToolbar is called on the next line, or
        // hiding it would throw a NullPointerException.
        spinner = ((ActivityMain)getActivity()).spinner;
        configureToolbar();
        return rootView;
    }


    // Hides the host's spinner and shows the settings title in its place; it changes shared
    // action-bar state on ActivityMain.
    public void configureToolbar() {

        // GONE rather than INVISIBLE, so the spinner takes no space and the title can use the full
        // bar width.
        spinner.setVisibility(View.GONE);

        ((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(true);
        ((ActivityMain)getActivity()).actionBar.setTitle(getResources().getString(R.string.settings));
    }



}
