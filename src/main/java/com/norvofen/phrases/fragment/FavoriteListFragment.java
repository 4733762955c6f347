/*
 * Shows the user's favourite phrases as a list titled with the category name and date passed in
 * its arguments. updateListView reads the favourites from FavoriteManager and converts them to
 * Phrase objects for a PhraseAdapter. If there are none, it shows a message instead. Tapping a row
 * opens PhraseDetailFragment with only the row index. The up arrow in the action bar acts as the
 * back button.
 */
package com.norvofen.phrases.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Category;
import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.Phrase;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView          phraseListView;
    private TextView          txtViewCategoryTitle;
    private TextView          txtViewFavEmptyMessage;
    private TextView          txtViewUpdateDate;
    private PhraseAdapter     phraseMenuBuildAdapter;

    private String categoryTitle;
    private String updateDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments carrying Category.KEY_NAME and Category.KEY_UPDATE_DATE; getArguments()
        // is dereferenced directly.
        View view = inflater.inflate(R.layout.phrase_fragment, container, false);
        phraseListView = (ListView) view.findViewById(R.id.phrase_fragment_listview);
        categoryTitle = getArguments().getString(Category.KEY_NAME);
        updateDate = getArguments().getString(Category.KEY_UPDATE_DATE);

        txtViewCategoryTitle = (TextView) view.findViewById(R.id.phrase_fragment_listTitle);
        txtViewCategoryTitle.setText(categoryTitle);

        txtViewUpdateDate = (TextView) view.findViewById(R.id.phrase_fragment_listSubTitle);
        txtViewUpdateDate.setText(updateDate);

        txtViewFavEmptyMessage = (TextView) view.findViewById(R.id.phrase_fragment_favEmptyMessage);
        updateListView();

        // Without this call, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);

        return view;
    }



    /**
     * Runs once, from onCreateView. With no favourites, no adapter or click listener is set, and
     * only the empty message becomes visible.
     */
    private void updateListView() {
        List<Favorite> favList = FavoriteManager.getInstance().findAllFavorites(getActivity());
        if (favList.size() > 0)  {
            phraseMenuBuildAdapter = new PhraseAdapter(getActivity(), R.layout.phrase_fragment, toPhrases(favList));
            phraseListView.setAdapter(phraseMenuBuildAdapter);
            phraseListView.setOnItemClickListener(this);
        } else {
            txtViewFavEmptyMessage.setText("Please mark phrase as favorite to see here");
            txtViewFavEmptyMessage.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Copies only the three texts, in stored order, so the resulting phrases carry no phrase id.
     */
    private List<Phrase> toPhrases(List<Favorite> favList) {
        List<Phrase> phraseList = new ArrayList<Phrase>();
        for (int i = 0; i < favList.size(); i++) {
            Favorite favorite = favList.get(i);
            phraseList.add(new Phrase(favorite.getEnlish(), favorite.getNepali(), favorite.getNepali_roman()));
        }

        return phraseList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.v("test","click at pos-inside favorite list fragment: "+position+"  and phrases "+phraseMenuBuildAdapter.getItem(position));
            Bundle bundle = new Bundle();
            // Only the position is passed, not the phrase itself.
            bundle.putInt("phrase_index", position);
            PhraseDetailFragment phraseDetailFrag = new PhraseDetailFragment();
            phraseDetailFrag.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replaces whatever is in content_frame and adds the change to the back stack, so Back
            // returns to this list.
            ft.replace(R.id.content_frame, phraseDetailFrag);
            ft.addToBackStack(null);
            ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            // The action bar's up/home button is handled as a back press; every other item goes to
            // the default handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
}
