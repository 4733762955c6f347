/*
 * Adapts a list of SubPack items to menu rows whose status text comes from a private
 * SharedPreferences file opened in the constructor. For each row, getView reads a finished flag, a
 * best time, a saved game state and a progress value, all under keys built from the subpack id. It
 * writes the first two back onto the SubPack and then shows one of three states: completed, in
 * progress or not started. Rows are inflated once and their views are cached in a ViewHolder tag.
 */
package com.norvofen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.game.R;
import com.norvofen.game.entity.SubPack;
import com.norvofen.library.util.Utility;

import java.util.List;

public class SubPackAdapter extends ArrayAdapter<SubPack> {

    private SharedPreferences preferences;
    private int lastPosition = 0;


    private class ViewHolder {
        TextView name, bestTime, gameComplete;
        ProgressBar progressBar;

        public TextView getName() {
            return this.name;
        }

        public TextView getBestTime() {
            return this.bestTime;
        }
    }

    public SubPackAdapter(Context context, int resource, List<SubPack> items) {
        super(context, resource, items);
        preferences = context.getSharedPreferences("com.norvofen.loadshedding_preferences_games", Context.MODE_PRIVATE);
    }

    //Game information
    private boolean isFinished(String subPackId) {
        // The finished flag is stored under the bare subpack id and reads as false when absent.
        return preferences.getBoolean(subPackId, false);
    }

    private String loadBestTime(String subPackId) {
        // Returns null when no best time is saved, and getView uses that null to choose the Play
        // Now text.
        return preferences.getString(subPackId + "_bestTime", null);
    }

    private int loadProgress(String subPackId) {
        // Defaults to 0, so a saved game with no progress entry shows an empty bar.
        return preferences.getInt(subPackId + "_progress", 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder mViewHolder = null;

        if (v == null) {
            LayoutInflater l_Inflater = LayoutInflater.from(parent.getContext());
            v = l_Inflater.inflate(R.layout.subpack_menu_row, parent, false);

            TextView name = (TextView) v.findViewById(R.id.subpack_menu_name);
            TextView bestTime = (TextView) v.findViewById(R.id.subpack_menu_bestTime);
            TextView gameComplete = (TextView) v.findViewById(R.id.subpack_menu_gameComplete);

            mViewHolder = new ViewHolder();
            mViewHolder.bestTime = bestTime;
            mViewHolder.gameComplete = gameComplete;
            mViewHolder.name = name;
            mViewHolder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar3);
            // The custom font is applied only when a row is inflated, and recycled rows keep it.
            Utility.applyFontToView(getContext(), name);

            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) v.getTag();
        }


        SubPack m = getItem(position);

        //Get information about subpack
        m.setPackFinish(isFinished(m.getSubpack_id()));
        m.setBestTime(loadBestTime(m.getSubpack_id()));


        TextView subPackName = mViewHolder.getName();
        subPackName.setText(m.getName());

        TextView bestTime = mViewHolder.getBestTime();
        // This text is provisional, because each branch of the state check below overwrites it.
        if (m.getBestTime() != null) {
            bestTime.setText("Best Time: " + m.getBestTime());
        } else {
            bestTime.setText("Play Now");
        }

        // A non-null saved game state marks the subpack as started but not finished.
        String gameState = preferences.getString(m.getSubpack_id() + "_gameState", null);


        // Finished takes precedence over a saved game state, and the progress bar is hidden.
        if (m.isPackFinish()) {
            bestTime.setText("Completed in " + m.getBestTime());
            mViewHolder.progressBar.setVisibility(View.GONE);
            bestTime.setTextColor(Color.parseColor("#66BB6A"));

        } else if (gameState != null) {
            bestTime.setText("In Progress...");
            bestTime.setTextColor(Color.parseColor("#00A4C1"));
            // Visibility is set in every branch because a recycled row may still carry the bar
            // state of another subpack.
            mViewHolder.progressBar.setProgress(loadProgress(m.getSubpack_id()));
            mViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            bestTime.setText("Play Now");
            bestTime.setTextColor(Color.parseColor("#FF4081"));
            mViewHolder.progressBar.setVisibility(View.GONE);
        }


        return v;

    }


}
