/*
 * Lists option-quiz categories with each one's saved progress, and opens the quiz for a tapped
 * category. onValueLoaded parses the JSON string it receives with Gson into an
 * OptionCatcollection. Its category list feeds myListQuizAdapter, whose rows read per-category
 * counts from a private SharedPreferences file keyed by category id plus a suffix. Those
 * preferences are fetched in onCreateView, so prefs must be set before the adapter draws. A row
 * tap replaces content_frame with an OptionCardFragment on the back stack, and each row's popup
 * menu can reset that category's counts and redraw the list.
 */
package com.norvofen.dictionary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.entity.OptionCatcollection;
import com.norvofen.dictionary.entity.OptionQuizCategory;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class OptionQuizDashBoard extends KeyValueSupportFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private myListQuizAdapter adapter;
    private View rootView;
    private SharedPreferences prefs;
    List<OptionQuizCategory> categories;
    private OptionCatcollection collection;
    /**
     * Key returned by getKey and passed to SyncManager.autoSyncKeyValue in onCreateView.
     */
    private static String quizKey = "wordgame_quiz_category_withoptions";

    /**
     * Stores the preferences as well as returning them, because resetProgress and the adapter read
     * the prefs field directly instead of calling this method.
     */
    private SharedPreferences getPrefs() {
        prefs = getActivity().getSharedPreferences("com.nepalidictionary.flashcard.optionquiz.status", Context.MODE_PRIVATE);

        return prefs;
    }

    public OptionQuizDashBoard() {
    }

    public void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lvOptionQuiz);
    }

    /**
     * Putting null under the bare id removes that entry, as SharedPreferences treats a null string
     * this way, and the location, totalWords, Progress and totalCorrect counters drop to 0. Each
     * put is committed synchronously on its own. Afterwards getView sees Progress 0 and draws the
     * row as not started.
     */
    public void resetProgress(String id, int pos) {
        prefs.edit().putString(id, null).commit();
        prefs.edit().putInt(id + "location", 0).commit();
        prefs.edit().putInt(id + "totalWords", 0).commit();
        prefs.edit().putInt(id + "Progress", 0).commit();
        prefs.edit().putInt(id + "totalCorrect", 0).commit();
    }

    @Override
    public String getFragmentTrackingName() {
        return "WordQuizDashboard";
    }

    @Override
    protected String getKey() {
        return quizKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.option_quiz_dashboard, container, false);
        initListView();
        getPrefs();
        // The interval passed with this fragment's key is DateUtils.DAY_IN_MILLIS, one day in
        // milliseconds.
        SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);

        // An adapter exists only after onValueLoaded has run; notifying it makes its rows re-read
        // the stored counts from prefs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        OptionQuizCategory category = adapter.getCategory(position);
        // The quiz screen receives the category id under KeyId, the row position under currPos and
        // the display name under category.
        Bundle bundle = new Bundle();
        bundle.putString("KeyId", category.getId());
        bundle.putInt("currPos", position);
        bundle.putString("category", category.getName());
        OptionCardFragment fragment = new OptionCardFragment();
        fragment.setArguments(bundle);

        // replace swaps out whatever content_frame holds, and with the back-stack entry Back
        // returns to this dashboard.
        FragmentManager fmanager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fmanager.beginTransaction().replace(R.id.content_frame, fragment);
        // Add this transaction to the back stack
        transaction.addToBackStack("back");
// Commit the transaction
        transaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onValueLoaded(String value) {

        // Starting from an empty list means a null value still yields a working adapter with no
        // rows.
        categories = new ArrayList<>();
        Gson gson = new Gson();
        if (value != null) {
            // The JSON must match OptionCatcollection's shape, and its categories list becomes the
            // adapter's backing list.
            collection = gson.fromJson(value, OptionCatcollection.class);
            categories = collection.getCategories();
        }

        adapter = new myListQuizAdapter(getActivity(), categories, listView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
    }

    /**
     * Adapter over the parsed categories; it keeps the list view so the shared popup-menu listener
     * can map a clicked button back to its row position.
     */
    public class myListQuizAdapter extends ArrayAdapter {

        private List<OptionQuizCategory> items;
        private ListView listView;

        public myListQuizAdapter(Context context, List<OptionQuizCategory> items, ListView listview) {
            super(context, R.layout.lvoptionitem, items);
            this.items = items;
            this.listView = listview;
        }

        public int getTotalWords(String id, int pos) {

            return prefs.getInt(id + "totalWords", 0);
        }

        public OptionQuizCategory getCategory(int pos) {
            return items.get(pos);
        }


        /**
         * Maps stored difficulty names to labels, ignoring case: "MEDIUM" gives "Normal", "easy"
         * gives "Easy" and "hard" gives "Difficult". Any other value, e.g. "expert", is returned
         * unchanged, and a null difficulty throws on equalsIgnoreCase.
         */
        public String toDisplayDifficulty(String difficulty) {
            if (difficulty.equalsIgnoreCase("medium")) {
                difficulty = "Normal";
            } else if (difficulty.equalsIgnoreCase("easy")) {

                difficulty = "Easy";
            } else if (difficulty.equalsIgnoreCase("hard")) {
                difficulty = "Difficult";
            }
            return difficulty;
        }

        public int getCorrectCount(String id, int pos) {
            return prefs.getInt(id + "totalCorrect", 0);
        }

        public int getProgress(String id, int pos) {
            return prefs.getInt(id + "Progress", 0);
        }

        /**
         * Words not yet answered correctly are totalWords minus totalCorrect, e.g. 20 - 15 = 5. A
         * category never played gives 0 - 0 = 0.
         */
        public int getRemainingCount(String id, int pos) {
            return prefs.getInt(id + "totalWords", 0) - getCorrectCount(id, pos);
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @NonNull
        @Override
        public View getView(final int position, View view, @NonNull ViewGroup parent) {

            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lvoptionitem, parent, false);
                holder.nameText = (TextView) view.findViewById(R.id.OptquizName);
                holder.resultText = (TextView) view.findViewById(R.id.OptquizResult);
                holder.menuButton = (ImageView) view.findViewById(R.id.OptmenuLv);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.OptpgbStatus);
                holder.difficultyText = (TextView) view.findViewById(R.id.OptquizDifficuilty);
                view.setTag(holder);
                holder.indicatorView = (TextView) view.findViewById(R.id.txtIndicator);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // One listener serves every row, and it finds its row from the clicked view rather
            // than from a captured position.
            holder.menuButton.setOnClickListener(menuClickListener);

            OptionQuizCategory category = getCategory(position);
            holder.nameText.setText(category.getName());
            holder.difficultyText.setText(toDisplayDifficulty(category.getDifficuilty()));
            // The stored Progress and totalWords give three states. Progress 0 shows a red
            // indicator and no bar. A nonzero Progress below the total shows a green indicator and
            // a bar, e.g. max 20 with progress 8. Progress equal to totalWords counts as finished,
            // which hides bar and indicator, greys the name and shows the result text.
            if (getProgress(getCategory(position).getId(), position) != 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.GONE);
                holder.indicatorView.setBackgroundColor(Color.parseColor("#46ad38"));
                holder.progressBar.setMax(getTotalWords(getCategory(position).getId(), position));
                holder.progressBar.setProgress(getProgress(getCategory(position).getId(), position));
                holder.nameText.setTextColor(Color.parseColor("#003366"));
                if (getProgress(getCategory(position).getId(), position)
                        == getTotalWords(getCategory(position).getId(), position)) {

                    holder.indicatorView.setVisibility(View.GONE);
                    holder.resultText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameText.setTextColor(Color.parseColor("#646464"));
                }
            } else if (getProgress(getCategory(position).getId(), position) == 0) {

                holder.progressBar.setVisibility(View.GONE);
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.GONE);
                holder.indicatorView.setBackgroundColor(Color.parseColor("#f11616"));
                holder.nameText.setTextColor(Color.parseColor("#003366"));
            }
            // The result text is set in every state but is visible only when finished, e.g. "[
            // 15:5 ]" for 15 correct out of 20 words.
            holder.resultText.setText("[ " + getCorrectCount(getCategory(position).getId(), position) + ":" + getRemainingCount(getCategory(position).getId(), position) + " ]");
            return view;
        }

        private class ViewHolder {
            TextView nameText;
            TextView resultText;
            ImageView menuButton;
            ProgressBar progressBar;
            TextView difficultyText;
            TextView indicatorView;
        }

        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The menu button's parent must be a view inside the row, because
                // getPositionForView maps that view to the list position whose category gets
                // reset.
                final int position = listView.getPositionForView((View) v.getParent());
                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.getMenuInflater().inflate(R.menu.listmenupopup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // After the reset, notifyDataSetChanged redraws the row as not
                            // started. Returning false marks the click as not consumed by this
                            // listener.
                            case R.id.reloadquiz:
                                resetProgress(items.get(position).getId(), position);
                                notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        };
    }
}
