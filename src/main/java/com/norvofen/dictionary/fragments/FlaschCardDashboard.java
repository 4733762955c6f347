/*
 * Shows a list of flash card categories and lets the user start new quizzes built from random
 * dictionary words. When the stored key-value string arrives in onValueLoaded, it is parsed into
 * categories. Quizzes created on the device are kept as a JSON list under "LocalDict" in a private
 * preferences file; they are appended, and then the list and the two quiz buttons are shown. A
 * button press picks random entries from the EN-NE index, stores them as quiz JSON under a new
 * "LocalDict" plus time key, records a category for it and opens FlashCardFragment. Per-category
 * progress lives in the same preferences under the category id plus a suffix; the row adapter
 * reads it and its popup menu clears it.
 */
package com.norvofen.dictionary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.entity.FLCCategoryCollection;
import com.norvofen.dictionary.entity.FlashCardCategory;
import com.norvofen.dictionary.entity.FlashQuizDataServer;
import com.norvofen.dictionary.entity.QuizCollection;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPIndex;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fragment and its inner adapter share statusPrefs and the categories list. The adapter is
 * handed the same list object, so items added in startLocalQuiz appear after notifyDataSetChanged.
 */
public class FlaschCardDashboard extends KeyValueSupportFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key returned by getKey and passed to SyncManager; onValueLoaded parses the value loaded for
     * it.
     */
    private static String key = "wordgame_quiz_category_flashcard";

    private View rootView;
    private ListView quizListView;
    private MyListQuizAdapter adapter;
    private Button fiveWordsButton;
    private Button tenWordsButton;
    private String currentKeyword;
    private String currentMeaning;
    private String currentEnglish;
    /**
     * Private preferences file holding the LocalDict list and the per-category counters. It is
     * opened in onCreateView, so the counter helpers and onValueLoaded need onCreateView to have
     * run first.
     */
    private SharedPreferences statusPrefs;
    private BlockFormatter blockFormatter;
    /**
     * -1 means no sequential position yet; only forward and backward picks move it, and random
     * picks leave it alone.
     */
    private int currentPosition = -1;
    private int quizOffset = 0;
    /**
     * Null until onValueLoaded builds it, and startLocalQuiz adds to it, which is why the quiz
     * buttons stay hidden until then.
     */
    List<FlashCardCategory> categories;
    Random random = new Random();


    /**
     * Caches the preferences in statusPrefs as well as returning them; needs the fragment
     * attached, since getActivity supplies the Context.
     */
    private SharedPreferences openStatusPrefs() {
        statusPrefs = getActivity().getSharedPreferences(
                "com.nepalidictionary.flashcard.quiz.status",
                Context.MODE_PRIVATE);
        return statusPrefs;

    }

    /**
     * Returns {English keyword, plain-text meaning} for one entry of the EN-NE index, or null when
     * the row is out of range or loading fails. Mode 0 picks a random row. A positive mode reads
     * the row at currentPosition and then advances, so from 3 it returns row 3 and leaves 4. A
     * negative mode steps back first, so from 3 it returns row 2.
     */
    private String[] pickWord(int mode) {
        String[] mElement = new String[2];
        try {
            DictionaryLoader.getInstance().loadAll();
            HPIndex index = DictionaryLoader.getInstance().getDictionary("EN-NE").getIndex();

            // This decrement and the increment in the forward branch cancel out, so forward reads
            // the row at the unchanged position.
            if (mode > 0) {
                currentPosition--;
            }
            int rowIndex = currentPosition;

            if (mode == 0) {
                // random
                rowIndex = random.nextInt(index.getRows().size());
            } else if (mode > 0) {
                // forward
                currentPosition++;
                rowIndex = currentPosition;
            } else {
                // backward
                currentPosition--;
                rowIndex = currentPosition;
            }

            // A negative position, such as the starting -1, or one past the last row gives null
            // and leaves the current word fields as they were.
            if (rowIndex < 0 || rowIndex >= index.getRows().size()) {
                return null;
            }
            DictionaryEntry entry = index.getRows().get(rowIndex);

            currentKeyword = entry.getKeySide().keyword;
            currentEnglish = currentKeyword;
            currentMeaning = blockFormatter.toPlainText(entry.getMeaningSide());

            // Advance only after a successful read, so a forward pick past the end leaves the
            // position unchanged.
            if (mode > 0)
                currentPosition++;

            // These saved values are overwritten on each successful pick, so after a ten-word quiz
            // they hold the tenth word.
            saveValue("NEP", currentMeaning);
            saveValue("ENG", currentEnglish);
            saveValue("eng_root", currentKeyword);

            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkForUpdates();
            }

        } catch (Exception e) {
            // Any failure lands here, including an empty index, where Random.nextInt(0) throws.
            // The method then returns null, as for a position outside the rows.
            Log.e("O", "Unable to load dictionary.", e);
            Toast.makeText(getActivity(),
                    getString(R.string.invalidDictionary, "", e.getMessage()),
                    Toast.LENGTH_LONG).show();
            return null;
        }
        mElement[0] = currentEnglish;
        mElement[1] = currentMeaning;
        return mElement;
    }

    /**
     * Counters are stored under catKey plus a suffix. The position argument is not used, and a
     * missing key reads as 0.
     */
    public int getTotalWords(String catKey, int position) {
        return statusPrefs.getInt(catKey + "totalWords", 0);
    }

    /**
     * Both buttons start hidden; onValueLoaded shows them once the adapter and categories exist,
     * which startLocalQuiz relies on.
     */
    public void bindViews() {
        quizListView = (ListView) rootView.findViewById(R.id.lvQuiz);
        tenWordsButton = (Button) rootView.findViewById(R.id.btnDicWords10);
        fiveWordsButton = (Button) rootView.findViewById(R.id.btnDicWords5);
        tenWordsButton.setOnClickListener(this);
        fiveWordsButton.setVisibility(View.GONE);
        fiveWordsButton.setOnClickListener(this);
        tenWordsButton.setVisibility(View.GONE);
    }

    /**
     * Builds a quiz of up to quizCount random words; if none can be picked, nothing is stored or
     * opened. The quiz JSON is written to the KeyValueAdaptor under keyId, read back, and recorded
     * as a new category in both the shared list and the stored LocalDict list.
     */
    public void startLocalQuiz(int quizCount) {
        Gson gson = new Gson();
        // The millisecond suffix gives each local quiz its own id, and the LocalDict prefix is
        // what the row menu checks to offer delete.
        String keyId = "LocalDict" + System.currentTimeMillis();
        KeyValueAdaptor adaptor = new KeyValueAdaptor(getActivity());
        List<FlashQuizDataServer> wordList = new ArrayList<>();
        wordList = fetchQuizWords(quizCount);
        if (wordList.isEmpty()) {
            return;
        }
        QuizCollection qCollection = new QuizCollection();
        qCollection.setQuiz(wordList);
        String output = gson.toJson(qCollection);
        adaptor.put(keyId, output);
        String quizLocal = adaptor.getValue(keyId);
        QuizCollection collection = gson.fromJson(quizLocal, QuizCollection.class);
        List<FlashQuizDataServer> temp = collection.getQuiz();
        FlashCardCategory newObject = new FlashCardCategory();
        // split(",")[0] keeps the text before the first comma, so a quiz from "apple" to "zebra,
        // horse" is named "Dictionary ( apple...zebra )"; a word with no comma is kept whole.
        String catName = temp.get(0).getEnglish().split(",")[0];
        String catLast = temp.get(temp.size() - 1).getEnglish().split(",")[0];
        List<FlashCardCategory> mCollectionsDb = new ArrayList<FlashCardCategory>();
        newObject.setName("Dictionary ( " + catName + "..." + catLast + " )");
        newObject.setId(keyId);
        newObject.setUpdated_date("" + System.currentTimeMillis());
        // The stored list is read again so the new category is appended to what is persisted, not
        // to the in-memory list that also holds server categories.
        String dbObject = statusPrefs.getString("LocalDict", null);
        if (dbObject != null) {
            mCollectionsDb = gson.fromJson(dbObject,
                    new TypeToken<ArrayList<FlashCardCategory>>() {
                    }.getType());
            mCollectionsDb.add(newObject);
            // the stored entries are already listed; only the new one is added
            categories.add(newObject);
        } else {
            mCollectionsDb.add(newObject);
            categories.addAll(mCollectionsDb);
        }
        adapter.notifyDataSetChanged();
        // commit writes synchronously, so the updated list is stored before the quiz screen opens.
        statusPrefs.edit().putString("LocalDict", gson.toJson(mCollectionsDb)).commit();
        Bundle arguments = new Bundle();
        arguments.putString("KeyId", keyId);
        // The new category was appended last, so its index is size minus one, the same index
        // onItemClick would pass for that row.
        arguments.putInt("currPos", categories.size() - 1);
        FlashCardFragment fragment = new FlashCardFragment();
        fragment.setArguments(arguments);
        // Replacing content_frame and adding to the back stack lets Back return to this dashboard.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack("back");
        fragmentTransaction.commit();

    }

    public int getTotalCorrect(String catKey, int position) {
        return statusPrefs.getInt(catKey + "totalCorrect", 0);
    }

    /**
     * Each pickWord(0) call draws a row independently, so words can repeat. Fewer than
     * noOfQuestions words, possibly none, come back when a pick fails.
     */
    public List<FlashQuizDataServer> fetchQuizWords(int noOfQuestions) {
        List<FlashQuizDataServer> li = new ArrayList<FlashQuizDataServer>();
        for (int i = 0; i < noOfQuestions; i++) {
            String[] word = pickWord(0);
            // No word can be picked while the dictionary can't be read.
            if (word == null) {
                break;
            }
            FlashQuizDataServer fq = new FlashQuizDataServer();
            fq.setEnglish(word[0]);
            fq.setNepali(word[1]);
            li.add(fq);

        }

        return li;
    }

    public int getProgress(String catKey, int position) {
        return statusPrefs.getInt(catKey + "Progress", 0);
    }

    /**
     * Putting a null string removes that key from SharedPreferences. The counters are set to 0,
     * which getView draws as a not-started row. Each edit commits on its own.
     */
    public void resetQuizProgress(String keyId, int position) {
        statusPrefs.edit().putString(keyId, null).commit();
        statusPrefs.edit().putInt(keyId + "location", 0).commit();
        statusPrefs.edit().putInt(keyId + "totalWords", 0).commit();
        statusPrefs.edit().putInt(keyId + "Progress", 0).commit();
        statusPrefs.edit().putInt(keyId + "totalCorrect", 0).commit();
    }


    @Override
    public String getFragmentTrackingName() {
        return "FlashCardDashboard";
    }

    @Override
    protected String getKey() {
        return key;
    }

    @Override
    public void onClick(View v) {
        // Ten-word and five-word buttons start a quiz of that size; other ids are ignored.
        switch (v.getId()) {

            case R.id.btnDicWords10:
                startLocalQuiz(10);
                break;
            case R.id.btnDicWords5:
                startLocalQuiz(5);
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.flashcardashboard, container, false);
        blockFormatter = new BlockFormatter(getContext(), false);
        bindViews();
        // statusPrefs must be open before rows are drawn or onValueLoaded reads the LocalDict
        // list.
        openStatusPrefs();
        // Asks SyncManager to sync this fragment's key, passing one day in milliseconds.
        SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);
        // When the view is recreated and an adapter already exists, the rows are redrawn so they
        // reread the counters from statusPrefs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    /**
     * Opens the quiz for the tapped row, passing its id as KeyId, its list position as currPos and
     * its name as cat.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FlashCardCategory quizCategory = adapter.getCategory(position);
        Bundle bundle = new Bundle();
        bundle.putString("KeyId", quizCategory.getId());
        bundle.putInt("currPos", position);
        bundle.putString("cat", quizCategory.getName());
        FlashCardFragment fragment = new FlashCardFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack("back");
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * A null value yields no server categories, leaving only local ones. Each call rebuilds
     * categories and the adapter from scratch, so local quizzes are appended once per load rather
     * than accumulating.
     */
    @Override
    protected void onValueLoaded(String value) {
        categories = new ArrayList<>();
        List<FlashQuizDataServer> li = new ArrayList<>();
        FLCCategoryCollection collections = new FLCCategoryCollection();
        Gson gson = new Gson();
        if (value != null) {

            collections = gson.fromJson(value,
                    new TypeToken<FLCCategoryCollection>() {
                    }.getType());
            categories = collections.getCategories();
        }
        String dbObject = statusPrefs.getString("LocalDict", null);
        if (dbObject != null) {
            List<FlashCardCategory> mCollectionsDb = new ArrayList<FlashCardCategory>();
            mCollectionsDb = gson.fromJson(dbObject,
                    new TypeToken<ArrayList<FlashCardCategory>>() {
                    }.getType());
            // Local quizzes follow server categories, so they appear at the end of the list.
            categories.addAll(mCollectionsDb);
        }
        adapter = new MyListQuizAdapter(getActivity(), categories, quizListView);
        // The buttons are shown only now because startLocalQuiz adds to categories and refreshes
        // adapter, both of which exist from here on.
        fiveWordsButton.setVisibility(View.VISIBLE);
        tenWordsButton.setVisibility(View.VISIBLE);
        quizListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        quizListView.setOnItemClickListener(this);
    }


    public class MyListQuizAdapter extends ArrayAdapter {

        private Context context;
        private List<FlashCardCategory> categories;
        private ListView listView;
        private KeyValueAdaptor adaptor;

        /**
         * The list passed in backs both ArrayAdapter and the categories field, so a removal in
         * deleteQuiz changes what the list displays.
         */
        public MyListQuizAdapter(Context activity,
                                 List<FlashCardCategory> collections, ListView lv) {
            super(activity, R.layout.lvitemquiz, collections);
            this.context = activity;
            this.categories = collections;
            this.listView = lv;
            this.adaptor = new KeyValueAdaptor(activity);
        }

        public FlashCardCategory getCategory(int index) {
            return categories.get(index);
        }

        /**
         * Matches case-insensitively: "MEDIUM" becomes "Normal", "easy" becomes "Easy" and "Hard"
         * becomes "Difficult"; any other text is returned unchanged. A null argument would throw,
         * which is why getView checks for null first.
         */
        public String normalizeDifficulty(String difficuilty) {
            if (difficuilty.equalsIgnoreCase("medium"))
                difficuilty = "Normal";
            else if (difficuilty.equalsIgnoreCase("easy"))
                difficuilty = "Easy";
            else if (difficuilty.equalsIgnoreCase("hard"))
                difficuilty = "Difficult";
            return difficuilty;
        }

        private class ViewHolder {
            TextView quizName;
            TextView quizResult;
            ImageView menuIcon;
            ProgressBar progressBar;
            TextView difficultyText;
            TextView indicatorView;
        }

        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's parent is taken as the row view, and its list position selects the
                // category; pos is final so the menu listeners below can use it.
                final int pos = listView.getPositionForView((View) v.getParent());
                if (categories.get(pos).getId().startsWith("LocalDict")) {
                }

                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                // Ids starting with LocalDict are quizzes made on this device and get a menu with
                // delete as well as reload; other categories can only be reset.
                if (categories.get(pos).getId().startsWith("LocalDict")) {
                    inflater.inflate(R.menu.listmenupopupdict, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.reloadquizdict:
                                    resetQuizProgress(categories.get(pos).getId(), pos);
                                    notifyDataSetChanged();
                                    break;
                                case R.id.deleteQuiz:
                                    deleteQuiz(pos, categories.get(pos).getId(), categories.get(pos));
                                    break;
                                default:
                                    break;
                            }
                            // Returning false reports the click as not consumed.
                            return false;
                        }
                    });

                } else {

                    inflater.inflate(R.menu.listmenupopup, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.reloadquiz:
                                    resetQuizProgress(categories.get(pos).getId(), pos);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
                popup.show();

            }
        };

        /**
         * Removes the row at pos from the shared list, its counters and saved state from
         * statusPrefs, its entry from the stored LocalDict list, and its quiz JSON from the
         * KeyValueAdaptor. List.remove(Object) drops the first stored entry equal to category by
         * FlashCardCategory's equals. When no list is stored, an empty JSON list is written.
         */
        public void deleteQuiz(int pos, String catKey, FlashCardCategory category) {
            categories.remove(pos);
            List<FlashCardCategory> mCollectionsDb = new ArrayList<FlashCardCategory>();
            Gson gson = new Gson();
            statusPrefs.edit().remove(catKey).commit();
            statusPrefs.edit().remove(catKey + "location").commit();
            statusPrefs.edit().remove(catKey + "totalWords").commit();
            statusPrefs.edit().remove(catKey + "Progress").commit();
            statusPrefs.edit().remove(catKey + "totalCorrect").commit();
            String dbObject = statusPrefs.getString("LocalDict", null);
            if (dbObject != null) {
                mCollectionsDb = gson.fromJson(dbObject,
                        new TypeToken<ArrayList<FlashCardCategory>>() {
                        }.getType());
                mCollectionsDb.remove(category);
            }
            statusPrefs.edit().putString("LocalDict", gson.toJson(mCollectionsDb)).commit();
            KeyValueAdaptor adaptor = new KeyValueAdaptor(context);
            adaptor.deleteValue(catKey);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {

            return getCategory(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on each call, but it is replaced by the tagged one when
            // convertView is reused.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.lvitemquiz, parent, false);
                holder.quizName = (TextView) convertView.findViewById(R.id.quizName);
                holder.quizResult = (TextView) convertView.findViewById(R.id.quizResult);
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuLv);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pgbStatus);
                holder.difficultyText = (TextView) convertView.findViewById(R.id.quizDifficuilty);
                holder.indicatorView = (TextView) convertView.findViewById(R.id.txtFIndicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // One listener serves every row and finds its row from the clicked view, so it can be
            // set on reused views.
            holder.menuIcon.setOnClickListener(menuClickListener);
            FlashCardCategory category = getCategory(position);
            holder.quizName.setText(category.getName());
            if (category.getDifficuilty() != null)
                holder.difficultyText.setText(normalizeDifficulty(category.getDifficuilty()));
            else
                holder.difficultyText.setText("");

            // The result reads as correct : incorrect, where incorrect is total words minus
            // correct; with 10 words and 7 correct it shows "[ 7 : 3 ]".
            if (adaptor.getValue(getCategory(position).getId()) != null) {
                int incorrect = getTotalWords(getCategory(position).getId(), position)
                        - getTotalCorrect(getCategory(position).getId(), position);
                holder.quizResult.setText("[ " + getTotalCorrect(getCategory(position).getId(), position) + " : " + incorrect + " ]");
            } else {
                int incorrect = getTotalWords(getCategory(position).getId(), position)
                        - getTotalCorrect(getCategory(position).getId(), position);
                holder.quizResult.setText("[ " + getTotalCorrect(getCategory(position).getId(), position) + " : " + incorrect + " ]");
            }
            // Every branch sets the visibility of the bar, the indicator and the result, because
            // recycled row views keep whatever state their previous row left.
            if (getProgress(getCategory(position).getId(), position) != 0) {
                // Non-zero progress below the total shows a green indicator and a bar scaled to
                // total words, so progress 4 of 10 fills 40%.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.quizResult.setVisibility(View.GONE);
                holder.indicatorView.setBackgroundColor(Color.parseColor("#46ad38"));
                holder.progressBar.setMax(getTotalWords(getCategory(position).getId(), position));
                holder.progressBar.setProgress(getProgress(getCategory(position).getId(), position));
                holder.quizName.setTextColor(Color.parseColor("#003366"));
                // Progress equal to total words marks a finished quiz: the bar and indicator hide,
                // the name turns grey and the result shows.
                if (getProgress(getCategory(position).getId(), position) == getTotalWords(getCategory(position).getId(), position)) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.indicatorView.setVisibility(View.GONE);
                    holder.quizName.setTextColor(Color.parseColor("#646464"));
                    holder.quizResult.setVisibility(View.VISIBLE);
                }
            } else if (getProgress(getCategory(position).getId(), position) == 0) {
                // Progress 0, as after a reset, shows only a red indicator.
                holder.progressBar.setVisibility(View.GONE);
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.quizResult.setVisibility(View.GONE);
                holder.indicatorView.setBackgroundColor(Color.parseColor("#f11616"));
                holder.quizName.setTextColor(Color.parseColor("#003366"));
            }

            return convertView;
        }

    }


}
