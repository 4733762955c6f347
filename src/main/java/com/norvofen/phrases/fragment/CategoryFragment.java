/*
 * Shows the list of phrase categories and opens a category when it is tapped. onCreateView starts
 * a daily key-value sync for the "dic_categories" key. The base class hook onValueLoaded then
 * receives the stored JSON and hands it to loadMenus. loadMenus parses the JSON into categories,
 * puts a built-in "My Favorite" entry first, and attaches a CategoryAdapter. onItemClick relies on
 * that order: row 0 opens favourites, and every other row opens the phrase list for its category.
 */
package com.norvofen.phrases.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.ui.NavDrawerFragment;
import com.norvofen.phrases.GenericActivity;
import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Category;
import com.norvofen.phrases.entity.CategoryCollection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CategoryFragment extends KeyValueSupportFragment implements AdapterView.OnItemClickListener, NavDrawerFragment {
	
	private View 				mainView;
	private ListView 			categoryListView;
	private List<Category> 		categories;
	private CategoryAdapter 	categoryMenuBuildAdapter;	
	private LinearLayout        favoriteLayout;
	/**
	 * Storage and sync key for the category JSON, returned by getKey.
	 */
	private final String KEY = "dic_categories";
	
	/**
	 * Does nothing for null or empty input; otherwise it rebuilds the list and adapter from
	 * scratch on every call.
	 */
	private void loadMenus(String strInfo) {
        Log.v("test","inside on loadMenus");
		if(strInfo!=null && strInfo.length()>0){
			Gson gson = new Gson();
			CategoryCollection collection = gson.fromJson(strInfo, CategoryCollection.class);  

				// Synthetic category with no server data behind it; its update date is always the
				// current day.
				Category category = new Category();
				category.setId("my_fav_category");
				category.setName("My Favorite");
				category.setNepali_name("मेरो मनपर्ने");
                category.setUpdatedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				categories = collection.getCategories();
				// Inserting at index 0 is what lets onItemClick treat position 0 as the favourites
				// entry.
				categories.add(0,category);

				categoryMenuBuildAdapter = new CategoryAdapter(getActivity(), R.layout.phrase_category_fragment, categories);
				categoryListView.setAdapter(categoryMenuBuildAdapter);
				categoryListView.setOnItemClickListener(this);

				categoryMenuBuildAdapter.notifyDataSetChanged();
		}
	}	

	@Override
	public String getFragmentTrackingName() {
		return "PhraseCategory";
	}
	
	@Override
	protected String getKey() {
        Log.v("test","inside on getkey");
		return KEY;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.phrase_category_fragment, container, false);
		categoryListView = (ListView) mainView.findViewById(R.id.phrase_category_fragment_listview);

		// Syncs the stored value for this key with a refresh interval of one day; loaded values
		// come back through onValueLoaded.
		SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS); //24 hours interval

		return mainView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends id, name and update date in the bundle; the screen that opens reads what it needs
		// from it.
		Category category = categoryMenuBuildAdapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putString(Category.KEY_ID, category.getId());
		bundle.putString(Category.KEY_NAME, category.getName());
		bundle.putString(Category.KEY_UPDATE_DATE, category.getUpdatedDate());
		// Position 0 is always the "My Favorite" entry that loadMenus inserted.
		if (position==0) //fav category
		    GenericActivity.showFragment(getActivity(), "showFav", bundle);
		else {
            Log.d("Cat", category.getName());
            Log.d("Cat", category.getUpdatedDate());
            GenericActivity.showFragment(getActivity(), "phraseFragment", bundle);
        }
	}

    @Override
	protected void onValueLoaded(String newValue) {
        Log.v("test","inside on value loaded"+newValue);
        // Null values are ignored, so the list stays as it was until a value arrives.
        if (null != newValue) {
			loadMenus(newValue);
		}
	}

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    
    private void showFav(Bundle bundle) {
        FavoriteListFragment favoriteListFragment = new FavoriteListFragment();
        favoriteListFragment.setArguments(bundle);
        showFragment(favoriteListFragment);
    }

}
