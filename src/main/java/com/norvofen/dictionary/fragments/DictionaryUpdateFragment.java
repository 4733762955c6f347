/*
 * Shows one card per dictionary known to DictionaryLoader, each with the phone's version, then
 * asks DictionaryUpdateManager for the server versions and updates each card: a newer server
 * version turns the card green and enables a download button, a failed check turns the cards red
 * with a retry button. Per-card state travels in each card's view tag as a DetailsHolder, which
 * the server callback fills in and triggerAutoDownloads reads. When the activity was started with
 * AUTO_UPDATE set, the callback clicks the download button of every outdated dictionary. On a
 * later resume, with data already loaded, the activity finishes when no download is started.
 */
package com.norvofen.dictionary.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.DictionaryUpdateManager;
import com.norvofen.dictionary.R;
import com.norvofen.library.fragment.BaseFragment;

import java.util.Map;

public class DictionaryUpdateFragment extends BaseFragment {

    private static final String TAG = DictionaryUpdateFragment.class.getSimpleName();
    /**
     * true to auto download the dictionary
     */
    public static final String AUTO_UPDATE = "AUTO_UPDATE";
    /**
     * Holds one card per dictionary, in the order of DictionaryLoader.getDictionaryNames(); each
     * card's tag is its DetailsHolder.
     */
    private LinearLayout listContainer;
    private DictionaryUpdateManager updateManager;
    /**
     * Read from the host activity's intent in onCreateView; false when the extra is absent.
     */
    private boolean autoUpdate = false;
    /**
     * Set to true by the first successful server check and never reset here, so it stays true
     * across later resumes.
     */
    private boolean dataLoaded = false;

    @Override
    public String getFragmentTrackingName() {
        return "DictionaryUpdateFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recreated each time the view is created, backed by the default shared preferences of the
        // activity.
        updateManager = new DictionaryUpdateManager(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        View view = inflater.inflate(R.layout.dictionary_update_fragment, container, false);
        listContainer = (LinearLayout) view.findViewById(R.id.dictionaries_list_container);

        autoUpdate = getActivity().getIntent().getBooleanExtra(AUTO_UPDATE, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds every card with fresh holders and starts a new server check on each resume.
        refreshDictionaryList();

        // Because the list was just rebuilt, every holder has null server details at this point,
        // so triggerAutoDownloads returns false here and the activity finishes once a first check
        // has completed, for example on returning from a download.
        if (autoUpdate && dataLoaded) {
            if (!triggerAutoDownloads()) {
                // if no automatic downloads are triggered
                // finish this activity
                Toast.makeText(getContext(), "Dictionaries updated!", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Scales by the screen's logical density. For example, a density of 2 turns 10 dp into 20 px.
     */
    private int dpToPixels(int dp) {
        float logicalDensity = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * logicalDensity);
    }

    private void refreshDictionaryList() {
        LayoutInflater themedLayoutInflator = LayoutInflater.from(getContext());

        Map<String, DictionaryLoader.DictionaryDetails> localDetailsMap = updateManager.getDictionaryDetailsMap();
        // Clearing first keeps repeated refreshes (on resume or from "try again") from stacking
        // duplicate cards.
        listContainer.removeAllViews();
        for (String dictionaryKey : DictionaryLoader.getDictionaryNames()) {
            View dictionaryListItemView = themedLayoutInflator.inflate(R.layout.dictionary_update_item, null);

            // Server details stay null and downloadTriggered false until the server callback fills
            // them in.
            dictionaryListItemView.setTag(new DetailsHolder(null, localDetailsMap.get(dictionaryKey), false));

            // Reads the title from the locally stored details for this key.
            String dictionaryName = localDetailsMap.get(dictionaryKey).getTitle();
            ((TextView) dictionaryListItemView.findViewById(R.id.dictionary_name)).setText(dictionaryName);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives each card a 10 dp gap below it, converted to pixels for the current screen.
            params.setMargins(0, 0, 0, dpToPixels(10));

            ((TextView) dictionaryListItemView.findViewById(R.id.local_version)).setText(getString(R.string.update_phone_version, localDetailsMap.get(dictionaryKey).getVersion()));
            ((TextView) dictionaryListItemView.findViewById(R.id.server_version)).setText(getString(R.string.update_checking_version));
            Button button = (Button) dictionaryListItemView.findViewById(R.id.download);
            button.setText(R.string.update_checking_update_btn_message);
            // The button stays disabled until the server check answers.
            button.setEnabled(false);

            listContainer.addView(dictionaryListItemView, params);
        }

        // The callbacks can arrive after the fragment has left its activity, so each one checks
        // isAdded() and getActivity() before touching views or resources.
        updateManager.startUpdateCheck(new DictionaryUpdateManager.OnDataLoaded() {
            @Override
            public void onError(String error) {
                Log.e(TAG, error);
                if (!isAdded() || getActivity() == null) {
                    Log.w(TAG, "Activity null or fragment not added when onError called");
                } else {
                    for (int c = 0; c < listContainer.getChildCount(); c++) {
                        // The loop counter is copied into a final local so the inner Runnable can
                        // capture it.
                        final Integer index = c;

                        // Each card's error state is posted separately to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                CardView cardRoot = (CardView) listContainer.getChildAt(index);
                                cardRoot.setBackgroundColor(getResources().getColor(R.color.very_light_red));
                                Button btnAction = (Button) cardRoot.findViewById(R.id.download);
                                TextView txtVersion = (TextView) cardRoot.findViewById(R.id.server_version);
                                TextView txtStatus = (TextView) cardRoot.findViewById(R.id.txtStatus);
                                btnAction.setEnabled(true);
                                btnAction.setText(getString(R.string.try_again));
                                btnAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry rebuilds the whole list and starts a fresh server
                                        // check, so every card returns to the "checking" state.
                                        refreshDictionaryList();
                                    }
                                });
                                txtVersion.setText(getString(R.string.cant_connect));
                                txtStatus.setText(getString(R.string.check_connection_try_again));
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoaded(Map<String, DictionaryLoader.DictionaryDetails> serverDetailsMap) {
                if (!isAdded() || getActivity() == null) {
                    Log.w(TAG, "Activity null or fragment not added when onDataAvailable called");
                } else {
                    for (int c = 0; c < listContainer.getChildCount(); c++) {
                        CardView cardRoot = (CardView) (listContainer.getChildAt(c));
                        DetailsHolder holder = (DetailsHolder) cardRoot.getTag();

                        // The key comes from the holder's local details stored on the card, not
                        // from the loop position.
                        String dictionaryKey = holder.localDetails.getKey();

                        // Fetched from the update manager for the comparison and card styling,
                        // whereas triggerAutoDownloads compares against the holder's localDetails
                        // version.
                        int localVersion = updateManager.getLocalVersion(dictionaryKey);

                        TextView txtName = (TextView) cardRoot.findViewById(R.id.dictionary_name);
                        Button btnAction = (Button) cardRoot.findViewById(R.id.download);
                        TextView txtServerVer = (TextView) cardRoot.findViewById(R.id.server_version);
                        TextView txtLocalVer = (TextView) cardRoot.findViewById(R.id.local_version);
                        TextView txtStatus = (TextView) cardRoot.findViewById(R.id.txtStatus);

                        if (serverDetailsMap.containsKey(dictionaryKey)) {
                            final DictionaryLoader.DictionaryDetails serverDetails = serverDetailsMap.get(dictionaryKey);
                            // Storing the server details on the holder is what lets
                            // triggerAutoDownloads consider this card.
                            holder.serverDetails = serverDetails;

                            int serverVersion = serverDetails.getVersion();
                            cardRoot.setTag(holder);

                            txtServerVer.setText(getString(R.string.update_server_version, serverVersion));

                            // For example, server version 5 against local 4 highlights the card
                            // and enables the button, while 4 against 4 or 3 against 4 hides the
                            // button.
                            if (serverVersion > localVersion) {
                                // server has an update
                                int highlightFontColor = getResources().getColor(android.R.color.white);
                                int lightBackgroundColor = getResources().getColor(R.color.card_background_green);

                                txtName.setTextColor(highlightFontColor);
                                txtServerVer.setTextColor(highlightFontColor);
                                txtLocalVer.setTextColor(highlightFontColor);
                                txtStatus.setTextColor(highlightFontColor);
                                cardRoot.setCardBackgroundColor(lightBackgroundColor);

                                txtStatus.setText(R.string.update_needs_downloading);

                                btnAction.setText(R.string.update_found_update_button);
                                btnAction.setEnabled(true);
                                btnAction.setVisibility(View.VISIBLE);
                            } else {
                                btnAction.setVisibility(View.INVISIBLE);
                                txtStatus.setText(R.string.update_doesnt_need_downloading);
                                cardRoot.setCardBackgroundColor(getResources().getColor(android.R.color.white));
                            }

                            // Set in both branches, but the button is only visible when an update
                            // was found; clicking starts the download activity built from this
                            // card's server details.
                            btnAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(DictionaryUpdateManager.createDownloadIntent(serverDetails));
                                }
                            });
                        } else {
                            // A dictionary missing from the server's map keeps null server
                            // details, so auto-download skips it.
                            txtServerVer.setText(getString(R.string.update_no_updates_found_server));
                            txtStatus.setText(getString(R.string.update_status_no_updates_found));
                            btnAction.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Marks that server versions were received, which onResume uses to decide
                    // whether to start downloads or finish the activity.
                    dataLoaded = true;
                    if (autoUpdate) {
                        // The return value is ignored here, so the activity never finishes from
                        // this path even when nothing needed downloading.
                        triggerAutoDownloads();
                    }
                }
            }
        });
    }

    /**
     * triggers the downloads automatically
     * if there are new items available
     *
     * @return true if any download was triggered
     */
    private boolean triggerAutoDownloads() {
        // Each card whose holder has server details newer than its local details and no earlier
        // auto-download gets its download button clicked.
        boolean downloadsTriggered = false;
        for (int c = 0; c < listContainer.getChildCount(); c++) {

            View cardRoot = listContainer.getChildAt(c);
            DetailsHolder details = (DetailsHolder) cardRoot.getTag();


            DictionaryLoader.DictionaryDetails localDetails = details.localDetails;
            DictionaryLoader.DictionaryDetails serverDetails = details.serverDetails;

            // server details stay null for dictionaries the server did not report
            if (!details.downloadTriggered && serverDetails != null && serverDetails.getVersion() > localDetails.getVersion()) {
                // Marking the holder stops a later call on the same cards from clicking this
                // button a second time.
                details.downloadTriggered = true;
                final Button downloadButton = (Button) cardRoot.findViewById(R.id.download);
                // Posting defers the click to the button's message queue, so it runs the listener
                // that onLoaded attached and starts the download activity.
                downloadButton.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadButton.performClick();
                    }
                });
                // Equivalent to setting the flag to true once any card qualifies.
                downloadsTriggered |= true;
            }
        }
        return downloadsTriggered;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only logs; the server check itself is started from onResume via refreshDictionaryList.
        Log.d(TAG, "onStart() : calling fetchServerVersion()");
    }

    /**
     * Per-card state kept in the card's view tag: the phone's details, the server's details once
     * known, and whether an auto-download was already started.
     */
    private static class DetailsHolder {
        public DictionaryLoader.DictionaryDetails serverDetails, localDetails;
        public boolean downloadTriggered = false;

        public DetailsHolder(DictionaryLoader.DictionaryDetails serverDetails, DictionaryLoader.DictionaryDetails localDetails, boolean downloadTriggered) {
            this.serverDetails = serverDetails;
            this.localDetails = localDetails;
            this.downloadTriggered = downloadTriggered;
        }
    }
}
