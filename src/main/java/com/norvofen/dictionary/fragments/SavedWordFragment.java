/*
 * Shows the saved-word list and opens a detail screen for a tapped row. onCreateView inflates the
 * layout, hands the list view and the "no saved words" view to a SavedWordAsyncTask and starts it,
 * and registers this fragment as the row click listener. A click creates a
 * SavedWordDetailFragment, puts the row position in its arguments and swaps it into content_frame.
 */
package com.norvofen.dictionary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.util.SavedWordAsyncTask;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;

public class SavedWordFragment extends BaseFragment implements AdapterView.OnItemClickListener, NavDrawerFragment {
    private ListView listView;
    private RelativeLayout noSavedWordsView;

    @Override
    public String getFragmentTrackingName() {
        return "SavedWordFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empties the container before this view is inflated; inflating with attachToRoot false
        // leaves adding the new view to the fragment manager.
        container.removeAllViews();
        View rootView = inflater.inflate(R.layout.layout_savedword, container, false);

        listView = (ListView) rootView.findViewById(R.id.listViewSavedWords);
        noSavedWordsView = (RelativeLayout) rootView.findViewById(R.id.view_no_saved_words);
        // A fresh task is built on every onCreateView, since an AsyncTask instance can be executed
        // only once; it receives both the list and the empty-state view.
        SavedWordAsyncTask task = new SavedWordAsyncTask(getActivity(), listView, noSavedWordsView );
        task.execute();
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle args = new Bundle();
        // Passes the row position under "index", not the row id.
        args.putInt("index", position);
        Fragment fragment = new SavedWordDetailFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Putting the swap on the back stack lets Back return to the saved-word list.
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commit();
    }

}
