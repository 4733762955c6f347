/*
 * Shows the list of main packs stored under the key "game_mainpacks". onCreateView builds the list
 * view and asks SyncManager to auto-sync that key with a one-day interval. The
 * KeyValueSupportFragment base hands the stored text to onValueLoaded, which parses it with Gson
 * into a MainPackCollection and binds it through MainPackAdapter. Tapping a row packs that pack's
 * id, name and update date into a bundle and swaps a SubPackFragment into content_frame on the
 * back stack.
 */
package com.norvofen.game;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.adapter.MainPackAdapter;
import com.norvofen.game.entity.MainPack;
import com.norvofen.game.entity.MainPackCollection;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;

import java.util.List;

public class MainPackFragment extends KeyValueSupportFragment implements AdapterView.OnItemClickListener {

    private ListView mainPackListView;
    private View mainView;
    private MainPackAdapter mainPackMenuBuildAdapter;
    /**
     * Returned by getKey, which onCreateView also passes to SyncManager, so the sync request and
     * the load use one key.
     */
    private final String KEY = "game_mainpacks";


    private List<MainPack> mainPacks;

    private void loadMenus(String responseText) {
        Log.v("test", "inside on loadMenus");
        // Null or empty text leaves the list as it was; otherwise each call replaces mainPacks and
        // builds a new adapter.
        if (responseText != null && responseText.length() > 0) {
            MainPackCollection recordSet;
            Gson gson = new Gson();
            recordSet = gson.fromJson(responseText, MainPackCollection.class);
            this.mainPacks = recordSet.getMainPacks();
            mainPackMenuBuildAdapter = new MainPackAdapter(getActivity(),
                    R.layout.mainpack_fragment, this.mainPacks);
            mainPackListView.setAdapter(mainPackMenuBuildAdapter);
            mainPackListView.setOnItemClickListener(this);
            mainPackMenuBuildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces whatever fills content_frame in the host activity; addToBackStack lets the back
     * button bring this list back.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public String getFragmentTrackingName() {
        return "MainPackFragment";
    }

    @Override
    protected String getKey() {
        Log.v("test", "inside on getkey");
        return KEY;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.mainpack_fragment, container, false);
        mainPackListView = (ListView) mainView.findViewById(R.id.mainpack_fragment_listview);
        TextView mainPackListTitle = (TextView) mainView.findViewById(R.id.listTitle);
        // Requests a sync of KEY with a one-day interval each time the view is created.
        SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);
        return mainView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the adapter built in loadMenus, so it follows the parsed mainPacks
        // order. The three keys are the ones SubPackFragment reads in onCreateView.
        MainPack mainpack = mainPackMenuBuildAdapter.getItem(i);
        Bundle mainPackBundle = new Bundle();
        mainPackBundle.putString(MainPack.KEY_ID, mainpack.getId());
        mainPackBundle.putString(MainPack.KEY_NAME, mainpack.getName());
        mainPackBundle.putString(MainPack.KEY_UPDATE_DATE, mainpack.getUpdatedDate());
        Fragment subPackFragment = new SubPackFragment();
        subPackFragment.setArguments(mainPackBundle);
        showFragment(subPackFragment);
    }

    @Override
    protected void onValueLoaded(String keyValue) {
        Log.v("test", "inside on value loaded" + keyValue);
        if (keyValue != null) {
            loadMenus(keyValue);
        }
    }
}
