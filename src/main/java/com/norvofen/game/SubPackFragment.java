/*
 * Lists the sub packs of one main pack, whose id, name and update date arrive as fragment
 * arguments. The main pack id is also the sync key: onCreateView asks SyncManager to auto-sync it
 * daily. onValueLoaded passes the stored JSON to loadMenus, which parses a SubPackCollection, sets
 * each sub pack's finished flag and best time from the games SharedPreferences, and binds the
 * result. Tapping a row starts GamePlayActivity with the main pack id and the row position.
 */
package com.norvofen.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.adapter.SubPackAdapter;
import com.norvofen.game.entity.MainPack;
import com.norvofen.game.entity.SubPack;
import com.norvofen.game.entity.SubPackCollection;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;

import java.util.List;

public class SubPackFragment extends KeyValueSupportFragment implements AdapterView.OnItemClickListener {

    private ListView subPackListView;
    private SubPackAdapter subPackMenuBuildAdapter;
    private String mainPackTitle;
    private TextView txtViewMainPackTitle;
    private String updateDate;
    private TextView txtViewUpdateDate;
    private String mainPackId;
    /**
     * Null until loadPreferences runs at the start of loadMenus; getBestTime and
     * isPackFinishByPlayer read it and depend on that order.
     */
    private SharedPreferences preferences;

    /**
     * The best time is stored as a string under the sub pack id plus "_bestTime". For id "s3" the
     * key is "s3_bestTime", and an unset entry gives null.
     */
    private String getBestTime(String subPackId) {
        return preferences.getString(subPackId + "_bestTime", null);
    }

    /**
     * The finished flag is keyed by the bare sub pack id and defaults to false when absent.
     */
    private boolean isPackFinishByPlayer(String id) {
        return preferences.getBoolean(id, false);
    }

    private void loadMenus(String responseJSON) {
        loadPreferences();
        Log.v("test", "inside on loadMenus");
        SubPackCollection recordSet;
        Gson gson = new Gson();
        recordSet = gson.fromJson(responseJSON, SubPackCollection.class);
        List<SubPack> SubPacks = recordSet.getSubPacks();
        // Saved player progress is merged into each parsed SubPack before the adapter is built, so
        // the adapter receives it.
        for (SubPack subPack : SubPacks) {
            subPack.setPackFinish(isPackFinishByPlayer(subPack.getSubpack_id()));
            subPack.setBestTime(getBestTime(subPack.getSubpack_id()));
        }
        subPackMenuBuildAdapter = new SubPackAdapter(getActivity(),
                R.layout.subpack_fragment, SubPacks);
        subPackListView.setAdapter(subPackMenuBuildAdapter);
        subPackListView.setOnItemClickListener(this);
    }

    private void loadPreferences() {
        preferences = getActivity().getSharedPreferences("com.norvofen.loadshedding_preferences_games", Context.MODE_PRIVATE);
    }

    @Override
    public String getFragmentTrackingName() {
        return "SubPackFramgement";
    }

    @Override
    protected String getKey() {
        // mainPackId is set in onCreateView, so this returns null before the view exists.
        return mainPackId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View subPackView = inflater.inflate(R.layout.subpack_fragment, container,
                false);
        mainPackId = getArguments().getString(MainPack.KEY_ID);
        mainPackTitle = getArguments().getString(MainPack.KEY_NAME);
        updateDate = getArguments().getString(MainPack.KEY_UPDATE_DATE);
        subPackListView = (ListView) subPackView.findViewById(R.id.subpack_fragment_listview);
        txtViewMainPackTitle = (TextView) subPackView.findViewById(R.id.subpack_fragment_listTitle);
        txtViewMainPackTitle.setText(mainPackTitle);
        txtViewUpdateDate = (TextView) subPackView.findViewById(R.id.subpack_fragment_listSubTitle);
        txtViewUpdateDate.setText(updateDate);
        SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);
        // Without this, onOptionsItemSelected below would not receive the up arrow.
        setHasOptionsMenu(true);
        return subPackView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GamePlayActivity.class);
        intent.putExtra("mainPackId", mainPackId);
        // The list position is sent as subPackIndex; it is the index in the parsed SubPacks list
        // the adapter was built from.
        intent.putExtra("subPackIndex", position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionSuccessful = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the activity's back press.
                getActivity().onBackPressed();
                break;
            default:
                isActionSuccessful = super.onOptionsItemSelected(item);
        }
        return isActionSuccessful;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws existing rows: finish flags and best times are read from preferences only
        // inside loadMenus, and the adapter stays null until the first value loads.
        if (subPackMenuBuildAdapter != null) {
            subPackMenuBuildAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onValueLoaded(String keyValue) {
        if (keyValue != null) {
            Log.v("test", keyValue);
            loadMenus(keyValue);
        }
    }
}
