/*
 * Lists the phrases of one category and opens PhraseDetailFragment on the tapped one. onCreateView
 * reads the category id, title and update date from the arguments, fills the header and starts a
 * daily auto-sync of the category key. The stored JSON arrives through onValueLoaded, which builds
 * the adapter in loadMenus. getKey returns the category id, the same key PhraseDetailFragment
 * reads to rebuild the list.
 */
package com.norvofen.phrases.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Category;
import com.norvofen.phrases.entity.Phrase;
import com.norvofen.phrases.entity.PhraseCollection;

public class PhraseFragment extends KeyValueSupportFragment implements AdapterView.OnItemClickListener {

    private ListView phraseListView;
    private TextView txtViewCategoryTitle, txtViewUpdateDate;
    private String categoryId, categoryTitle, updateDate;
    private PhraseAdapter phraseMenuBuildAdapter;


    private void loadMenus(String json) {


        Log.v("test", "inside on loadMenus");
        // Null JSON leaves the list without an adapter or click listener, so nothing can be tapped
        // until a value is loaded.
        if (json != null) {

            PhraseCollection phraseCollection = new Gson().fromJson(json, PhraseCollection.class);
            phraseMenuBuildAdapter = new PhraseAdapter(getActivity(),
                    R.layout.phrase_fragment, phraseCollection.getPhrases());
            phraseListView.setAdapter(phraseMenuBuildAdapter);
            phraseListView.setOnItemClickListener(this);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phrase_fragment, container,
                false);


        categoryId = getArguments().getString(Category.KEY_ID);
        categoryTitle = getArguments().getString(Category.KEY_NAME);
        updateDate = getArguments().getString(Category.KEY_UPDATE_DATE);


        phraseListView = (ListView) view.findViewById(R.id.phrase_fragment_listview);


        txtViewCategoryTitle = (TextView) view.findViewById(R.id.phrase_fragment_listTitle);
        txtViewCategoryTitle.setText(categoryTitle);


        txtViewUpdateDate = (TextView) view.findViewById(R.id.phrase_fragment_listSubTitle);
        txtViewUpdateDate.setText(updateDate);


        // getKey returns categoryId, so categoryId must be read from the arguments before this
        // call.
        SyncManager syncManager = SyncManager.getInstance();
        // Refreshes the category entry at most once a day.
        syncManager.autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Phrase phrase = phraseMenuBuildAdapter.getItem(position);

        Bundle bundle = new Bundle();

        bundle.putString("cat_id", categoryId);
        // The position is passed as an index, not the phrase itself. The detail screen reloads the
        // same category JSON, so the index matches only while the stored list keeps this order.
        bundle.putInt("phrase_index", position);


        Fragment detailFragment = new PhraseDetailFragment();
        detailFragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_frame, detailFragment);

        // Back then undoes the replace and returns to this list.
        ft.addToBackStack(null);

        ft.commit();
    }

    @Override
    protected void onValueLoaded(String value) {
        loadMenus(value);
    }

    @Override
    protected String getKey() {
        return categoryId;
    }


    @Override
    public String getFragmentTrackingName() {
        return "PhraseList";
    }

}
