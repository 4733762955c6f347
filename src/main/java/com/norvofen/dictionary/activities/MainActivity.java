/*
 * Hosts the navigation drawer and swaps one content fragment into R.id.content_frame per drawer
 * item, keeping the checked item, a stack of visited item ids and the toolbar back arrow in step
 * with the fragment back stack. Drawer, options menu and search requests mostly go through
 * selectNavItem, which refreshes ads, builds the fragment for the item and commits it via
 * replaceFragment. onBackPressed syncs menuHistory and the checked item before the framework pops
 * the fragment, and a back stack listener then switches between drawer icon and back arrow.
 * onCreate also starts a remote dictionary update check that shows an info panel when newer
 * versions exist.
 */
package com.norvofen.dictionary.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.DictionaryUpdateManager;
import com.norvofen.dictionary.GCMIntentService;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.fragments.CreditsFragment;
import com.norvofen.dictionary.fragments.DictionaryFragmentV2;
import com.norvofen.dictionary.fragments.GameDashBoardFragment;
import com.norvofen.dictionary.fragments.GameWelcomeFragment;
import com.norvofen.dictionary.fragments.RandomWordFragment;
import com.norvofen.dictionary.fragments.SavedWordFragment;
import com.norvofen.dictionary.fragments.SettingsFramgent;
import com.norvofen.dictionary.fragments.TextDisplayFragment;
import com.norvofen.dictionary.fragments.WordOfTheDayFragment;
import com.norvofen.dictionary.util.SavedWordManager;
import com.norvofen.phrases.fragment.CategoryFragment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Intent extra read in onCreate; when present on a fresh start, the dictionary opens on top of
     * word of the day with this text.
     */
    public static final String SEARCH_TEXT_EXTRA = "SEARCH_TEXT";
    public static final String IN_APP_NOTIFICATION = "IN_APP_NOTIFICATION";
    private static final String TAG = "MainActivity";
    private final String screenName = "MAIN";
    public boolean adShown = false;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * True while the back arrow's click listener is installed, so repeated
     * setBackArrowEnabled(true) calls register it only once until it is switched off again.
     */
    private boolean backArrowShown = false;
    private Toolbar toolbar;
    private Spinner languageSpinner;
    private SwitchCompat romanizeSwitch;
    private Fragment currentFragment;
    private DictionaryUpdateManager updateManager;
    private FirebaseAnalytics analytics;
    /**
     * Id of the drawer item whose fragment is showing; -1 before the first selection, so the first
     * selectNavItem call never matches it.
     */
    private int currentMenuItemId = -1;
    /**
     * Drawer item ids pushed with each back-stacked selection, seeded with word of the day in
     * onCreate; onBackPressed pops it to re-check the item underneath.
     */
    private Stack<Integer> menuHistory = new Stack<Integer>();
    /**
     * Search handed from showDictionarySearch to the next dictionary fragment created in
     * selectNavItem, which resets it to empty once taken.
     */
    private String pendingSearchText = "";
    /**
     * Kept across selections by getDictionaryFragment, so the dictionary screen is one instance
     * for the life of this activity.
     */
    private DictionaryFragmentV2 dictionaryFragment = null;
    private int pendingSearchMode = -1;
    /**
     * Passed as both interstitial arguments in onCreate.
     */
    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Hides the toolbar, then replaces the content frame. The back stack entry is named with the
     * fragment's class name, which onBackPressed resolves with Class.forName to check its
     * interfaces. executePendingTransactions runs the commit at once, so the new fragment and back
     * stack count are in place when this returns.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        this.hideToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * The options menu passes "checkupdate" as the message extra.
     */
    private void startUpdateActivity(String msg) {
        Intent intent = new Intent(this, UpdateActivity.class);
        intent.putExtra("msg", msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(intent);
    }

    /**
     * A click on the panel body runs the given listener, while the close button only hides the
     * panel. Both listeners are set anew on every call, replacing those of an earlier message.
     */
    private void showInfoPanel(final String message, final OnClickListener listener) {
        findViewById(R.id.closeBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoPanel();
            }
        });


        final View panel = findViewById(R.id.info_panal);
        panel.setOnClickListener(listener);
        panel.setVisibility(View.VISIBLE);

        final TextView infoText = (TextView) panel.findViewById(R.id.infoText);
        infoText.setText(message);
    }

    /**
     * Switches the toolbar navigation icon between the drawer indicator and an up arrow that acts
     * as the back key. Disabling clears the listener and the flag, so the next enable installs it
     * again.
     */
    private void setBackArrowEnabled(boolean enabled) {
        if (enabled) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (!backArrowShown) {
                drawerToggle.setToolbarNavigationClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.this.onBackPressed();
                    }
                });
                backArrowShown = true;
            }
        } else {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
            backArrowShown = false;
        }
    }

    /**
     * This and the two word screens below need every dictionary present; when any is missing, an
     * error text fragment takes their place.
     */
    private Fragment createDictionaryFragment(String searchText, int searchMode) {
        if (updateManager.areAllDictionariesPresent()) {
            return getDictionaryFragment(searchText, searchMode);
        } else {
            return TextDisplayFragment.newInstance(getString(R.string.dictionary_error));
        }
    }

    /**
     * Runs on every back stack change: any entry shows the back arrow, an empty stack restores the
     * drawer icon. The start screen is committed without an entry, so it shows the drawer icon.
     */
    private void updateBackArrow() {
        int backStackSize = getSupportFragmentManager().getBackStackEntryCount();

        Log.d(TAG, "showOrHideBackButton() called, backstack size is " + backStackSize);

        if (backStackSize > 0) {
            setBackArrowEnabled(true);
        } else {
            setBackArrowEnabled(false);
        }
    }

    private Fragment createWordOfTheDayFragment() {
        if (updateManager.areAllDictionariesPresent()) {
            return new WordOfTheDayFragment();
        } else {
            return TextDisplayFragment.newInstance(getString(R.string.dictionary_error));
        }
    }

    private Fragment createRandomWordFragment() {
        if (updateManager.areAllDictionariesPresent()) {
            return new RandomWordFragment();
        } else {
            return TextDisplayFragment.newInstance(getString(R.string.dictionary_error));
        }
    }

    /**
     * Fills the spinner from the dictionary_options array resource; romanizeSwitch is only looked
     * up here.
     */
    private void initLanguageSpinner() {
        languageSpinner = (Spinner) findViewById(R.id.language_spinner);
        romanizeSwitch = (SwitchCompat) findViewById(R.id.romanize);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.dictionary_options, R.layout.language_spinner_item);
        adapter.setDropDownViewResource(R.layout.language_spinner_dropdown_item);

        languageSpinner.setAdapter(adapter);
    }

    private void hideInfoPanel() {
        findViewById(R.id.info_panal).setVisibility(View.GONE);
    }

    /**
     * Sends share_text as a plain-text ACTION_SEND intent.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * The interstitial is requested for every item except word of the day, even when the item is
     * already showing, since selectNavItem calls this before its same-item check. The switch
     * leaves the banner hidden for the dictionary and shown for every other item.
     */
    public void updateAdsForItem(int itemId) {
        this.showAd();
        if (itemId != R.id.nav_word_of_the_day) {
            this.displayInterstitial();
        }
        switch (itemId) {
            case R.id.nav_dictionary:
                hideAd();
                break;
            default:
                showAd();

        }
    }

    /**
     * Reselecting the item already showing only logs. Otherwise currentMenuItemId takes the new id
     * before the fragment is built; an id with no case leaves currentFragment null, and nothing is
     * checked or committed.
     */
    public void selectNavItem(int itemId, boolean addToBackStack) {

        this.updateAdsForItem(itemId);

        if (this.currentMenuItemId == itemId) {
            Log.i(TAG, "selected menu item and argument same " + this.navigationView.getMenu()
                    .findItem(itemId).getTitle());
        } else {
            this.currentMenuItemId = itemId;
            this.currentFragment = null;
            switch (itemId) {
                case R.id.nav_dictionary:
                    // The pending search from showDictionarySearch goes into the dictionary
                    // fragment; clearing the text makes a later plain selection start empty.
                    this.currentFragment = createDictionaryFragment(this.pendingSearchText,
                            this.pendingSearchMode);
                    this.pendingSearchText = "";
                    break;
                case R.id.nav_word_of_the_day:
                    this.currentFragment = createWordOfTheDayFragment();
                    break;
                case R.id.nav_words:
                    this.currentFragment = createRandomWordFragment();
                    break;
                case R.id.nav_phrase:
                    this.currentFragment = new CategoryFragment();
                    break;
                case R.id.nav_saved_words:
                    this.currentFragment = new SavedWordFragment();
                    break;
                case R.id.nav_games:
                    this.currentFragment = new GameDashBoardFragment();
                    break;
                case R.id.nav_credits:
                    this.currentFragment = new CreditsFragment();
                    break;
                case R.id.nav_settings:
                    this.currentFragment = new SettingsFramgent();
                    break;
            }

            if (this.currentFragment != null) {
                if (addToBackStack) {
                    // Pushed only with a back stack entry, so history and entries made here pop
                    // together in onBackPressed.
                    menuHistory.push(itemId);
                }
                this.navigationView.getMenu().findItem(itemId).setChecked(true);
                replaceFragment(this.currentFragment, addToBackStack);
            }

        }
    }


    /**
     * If the dictionary is already the current item, selectNavItem returns early and this text
     * stays pending until the dictionary is next built.
     */
    public void showDictionarySearch(String searchText, int searchMode) {
        this.pendingSearchText = searchText;
        this.pendingSearchMode = searchMode;
        this.selectNavItem(R.id.nav_dictionary, true);
    }

    /**
     * Closes the drawer, then either shares the app or opens the item with a back stack entry.
     * Returning false for share keeps that item from being shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean result = true;
        int itemId = menuItem.getItemId();
        this.drawerLayout.closeDrawer(GravityCompat.START);
        if (menuItem.getItemId() == R.id.nav_share_app) {
            this.shareApp();
            result = false;
        } else {
            selectNavItem(itemId, true);
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context attaches, before other classes load, so classes
        // in secondary dex files can be found.
        MultiDex.install(this);
    }


    /**
     * Creates the fragment on first use and reuses it afterwards, setting search text and mode
     * each time. Example: showDictionarySearch("water", 0) ends here with "water" and 0 set on the
     * kept instance.
     */
    public DictionaryFragmentV2 getDictionaryFragment(String searchText, int searchMode) {
        if (this.dictionaryFragment == null) {
            dictionaryFragment = new DictionaryFragmentV2();
        }
        this.dictionaryFragment.setSearchText(searchText);
        this.dictionaryFragment.setSearchMode(searchMode);
        return this.dictionaryFragment;
    }

    /**
     * updateLastVisit is only called after remote details load. onError leaves the check due, so
     * it is tried again on the next call.
     */
    public void checkForUpdates() {
        // Without a due check, this returns without any request.
        if (updateManager.isUpdateCheckDue()) {

            updateManager.checkForUpdates(new DictionaryUpdateManager.OnDataLoaded() {
                @Override
                public void onError(String msg) {
                    Log.e(TAG, "Failed to check update");
                }

                @Override
                public void onLoaded(final Map<String, DictionaryLoader.DictionaryDetails> responseInfo) {
                    final Map<String, DictionaryLoader.DictionaryDetails> oldInfo
                            = updateManager.getDictionaryDetailsMap();

                    final List<DictionaryLoader.DictionaryDetails> updatedDictionaries =
                            new LinkedList<DictionaryLoader.DictionaryDetails>();
                    // A dictionary counts as updated only when the remote version is strictly
                    // greater than the local one. Equal versions, and dictionaries this app
                    // doesn't have, are skipped.
                    for (DictionaryLoader.DictionaryDetails info : responseInfo.values()) {
                        DictionaryLoader.DictionaryDetails old  = oldInfo.get(info.getKey());
                        if (old != null && old.getVersion() < info.getVersion()) {
                            updatedDictionaries.add(info);
                        }
                    }
                    // Recorded on any successful load, whether or not an update was found.
                    updateManager.updateLastVisit();

                    if(updatedDictionaries.size() == 0) {
                        Log.i(TAG, "Update check performed, all dictionaries up-to-date");
                    } else {
                        // Only the first updated dictionary is named or downloaded directly. With
                        // two or more, the message gives the count and the click opens
                        // UpdateActivity with AUTO_UPDATE. Example: local version 3 and remote 4
                        // for one key, all others equal, gives a one-item list and the named
                        // message.
                        final DictionaryLoader.DictionaryDetails updateInfo = updatedDictionaries.get(0);
                        final String name = DictionaryLoader.getTitle(updateInfo.getKey());
                        final String msg;
                        if(updatedDictionaries.size() > 1) {
                            msg = getString(R.string.update_found_alert_message_multiple,
                                    updatedDictionaries.size());
                        } else {
                            msg = getString(R.string.update_found_alert_message, name);
                        }
                        showInfoPanel(msg, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (updatedDictionaries.size() > 1) {
                                    Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                                    intent.putExtra("AUTO_UPDATE", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = DictionaryUpdateManager.createDownloadIntent(updateInfo);
                                    startActivity(intent);
                                }
                                hideInfoPanel();
                            }
                        });
                    }
                }

            });

        }
    }

    /**
     * Bypasses selectNavItem, so the checked item, currentMenuItemId and menuHistory keep their
     * values while the welcome screen gets a back stack entry.
     */
    public void showGameWelcome() {
        this.replaceFragment(new GameWelcomeFragment(), true);
    }


    /**
     * WordViewActivity reads the "fragment" extra, here "flash" and "quiz" below, to pick the
     * dashboard it shows.
     */
    public void openFlashCards() {
        Intent intent = new Intent(this, WordViewActivity.class);
        intent.putExtra("fragment", "flash");
        startActivity(intent);
    }

    public void openQuiz() {
        Intent intent = new Intent(this, WordViewActivity.class);
        intent.putExtra("fragment", "quiz");
        startActivity(intent);
    }

    /**
     * Builds a plain-text email intent to the support address with a fixed subject and body. When
     * the loop below finds a matching mail activity, the intent is pinned to it before being
     * wrapped in a chooser; with no match, the chooser lists every handler.
     */
    protected void sendFeedbackEmail() {
        Log.i("Send email", "");
        String[] TO = {"support@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about dictionary");
        emailIntent.putExtra(
                Intent.EXTRA_TEXT, "Please explain the issues\n" + "Ref:\n");

        try {
            List<ResolveInfo> resInfo =
                    getPackageManager().queryIntentActivities(emailIntent, 0);
            ResolveInfo selected = null;
            // prefer the last Gmail activity that can handle the intent
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.endsWith(".gm") ||
                        info.activityInfo.name.toLowerCase().contains("gmail")) {
                    selected = info;
                }
            }
            if (selected != null) {
                final String packageName = selected.activityInfo.packageName;
                final String className = selected.activityInfo.name;
                emailIntent.setClassName(packageName, className);
            }

            startActivity(Intent.createChooser(emailIntent, "Send issues..."));
            Log.i(TAG, "");
            // Sent once the chooser starts, whether or not a target is then picked.
            this.sendEvent("Email", "Report Issues", "Reports", "dictionary", 1L);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast
                    .LENGTH_SHORT).show();
        }

    }


    /**
     * Every replaceFragment calls this, so a fragment that wants the toolbar must call showToolbar
     * after it is placed.
     */
    public void hideToolbar() {
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        toolbar.setTitle(R.string.app_name);

    }

    /**
     * The title is emptied while visible; onCreate also turns title display off when the toolbar
     * becomes the action bar.
     */
    public void showToolbar() {
        findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
        toolbar.setTitle("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 1 with a true clear_search_bar extra, and only while the
        // dictionary fragment is the current one.
        if (requestCode == 1
                && data != null
                && data.getBooleanExtra("clear_search_bar", false)
                && this.currentFragment instanceof DictionaryFragmentV2) {
            Log.d(TAG, "clearing search bar");

            DictionaryFragmentV2 dictionaryV2 = (DictionaryFragmentV2) this.currentFragment;
            dictionaryV2.clearSearchBar();
        }
    }

    /**
     * Syncs the drawer with the screen underneath before the framework pops the top fragment. If
     * the top entry's class implements NavDrawerFragment, its id is popped from menuHistory and
     * the new top is checked, made current and given its ads. Example: history [word of the day,
     * dictionary] pops to word of the day. super.onBackPressed runs in every case, including an
     * empty back stack.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int backStackSize = manager.getBackStackEntryCount();
        if (backStackSize == 0) {
            Log.d(TAG, "onBackPressed(): No items on back stack!");
        } else {
            final FragmentManager.BackStackEntry entry =
                    manager.getBackStackEntryAt(backStackSize - 1);
            final String entryName = entry.getName();
            Log.d(TAG, "onBackPressed() : entryName = " + entryName);
            if (entryName != null) {
                try {
                    // Looked up by name, so a missing class lands in the ClassNotFoundException
                    // branch and leaves the drawer state unchanged. getInterfaces lists only
                    // interfaces the class declares itself, not ones inherited from a superclass.
                    final Class<?> NavDrawerFragment = Class.forName(
                            "com.norvofen.library.ui.NavDrawerFragment");
                    final List<Class<?>> interfaces = Arrays.asList(
                            Class.forName(entryName).getInterfaces());

                    final boolean isANavDrawerFragment = interfaces.contains(NavDrawerFragment);

                    if (isANavDrawerFragment && !menuHistory.empty()) {
                        menuHistory.pop();

                        if (!menuHistory.empty()) {
                            final Integer menuItemId = menuHistory.peek();
                            navigationView.getMenu().findItem(menuItemId).setChecked(
                                    true);
                            currentMenuItemId = menuItemId;

                            this.updateAdsForItem(this.currentMenuItemId);

                        } else {
                            // History emptied: word of the day is checked, but currentMenuItemId
                            // keeps its value.
                            navigationView.getMenu().findItem(R.id.nav_word_of_the_day).setChecked(
                                    true);
                        }
                    }
                } catch (ClassNotFoundException ex) {
                    Log.w(TAG, "class not found for backStack entry name " + entryName);
                }
            } else {
                Log.w(TAG, "BackStack entry has a null name");
            }

        }

        super.onBackPressed();
    }

    /**
     * The toolbar becomes the action bar before the drawer toggle is built on it, and the update
     * manager exists before any fragment is created, since the create methods query it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity_main);

        analytics = FirebaseAnalytics.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        initLanguageSpinner();

        updateManager = new DictionaryUpdateManager(
                PreferenceManager.getDefaultSharedPreferences(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);


        // Keeps the arrow or drawer icon in step with every stack change, including pops from
        // onBackPressed.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateBackArrow();
            }
        });

        // On a fresh start, word of the day is shown without a back stack entry and its id seeds
        // menuHistory. On recreation the fragment manager restores the screens instead; drawer
        // item 0 is checked by position.
        if (savedInstanceState == null) {
            selectNavItem(R.id.nav_word_of_the_day, false);
            this.menuHistory.push(R.id.nav_word_of_the_day);
            this.navigationView.getMenu().getItem(0).setChecked(true);
        }

        // A search passed in the launch intent opens the dictionary on top of word of the day,
        // with search mode 0. On recreation the fragment manager restores it.
        String searchText = getIntent().getStringExtra(SEARCH_TEXT_EXTRA);
        if (searchText != null && savedInstanceState == null) {
            this.showDictionarySearch(searchText, 0);
        }

        // Hides the toolbar again after any initial fragments; ads, push registration and the
        // update check run on every creation, including recreation.
        hideToolbar();
        Log.d(TAG, "loading ads");
        this.loadAds((AdView) findViewById(R.id.ad));
        GCMIntentService.registerDevice(this);
        checkForUpdates();

        loadInterstitialAds(MY_AD_UNIT_ID, MY_AD_UNIT_ID, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Flushes saved words to disk and shuts down the text-to-speech engine held by BaseActivity; a
     * failed shutdown is logged, not thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedWordManager.getInstance(this).flushToDisk(this);
        if (textToSpeech != null) {
            try {
                textToSpeech.shutdown();
            } catch (Exception ex) {
                Log.w(TAG, "Unable to shutdown TTS on onDestroy()", ex);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        // The drawer toggle sees the item first so the home icon opens the drawer; only items it
        // doesn't consume reach the switch, and unknown ids go to the superclass.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.menu_ppolicy:
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://policy.example/policy/dictionary-policy.jsp")));
                    break;
                case R.id.menu_checkUpdate:
                    startUpdateActivity("checkupdate");
                    break;
                case R.id.menu_source:
                    this.selectNavItem(R.id.nav_credits, true);
                    break;
                case R.id.menu_reportissue:
                    sendFeedbackEmail();
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the toggle's indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on Resume");
    }
}
