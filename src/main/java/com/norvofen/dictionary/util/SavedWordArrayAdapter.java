/*
 * Fills each row of the saved-words list with two TextViews: the saved word's key side and its
 * meaning, both styled by one shared BlockFormatter without romanization. getView reuses recycled
 * row views through a ViewHolder stored as the view tag. When one side of the entry is null, it
 * blanks that view and logs a warning.
 */
package com.norvofen.dictionary.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.entity.SavedWord;
import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.util.CommonUtil;

import java.util.List;

public class SavedWordArrayAdapter extends ArrayAdapter {
    private static final String TAG = SavedWordArrayAdapter.class.getSimpleName();

    private BlockFormatter formatter;
    private List<SavedWord> savedWords;


    public SavedWordArrayAdapter(Context context, List<SavedWord> results) {
        super(context, R.layout.layout_saved_wordslist, results);
        this.savedWords = results;
        // One formatter serves every row; its span pools are rewound on each show call, so span
        // objects are reused from row to row.
        formatter = new BlockFormatter(context, false);
    }

    public SavedWord getSavedWord(int position) {
        return savedWords.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSavedWord(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        View thisItem;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            thisItem = inflater.inflate(R.layout.layout_saved_wordslist, parent, false);

            viewHolder.englishView = (TextView) thisItem.findViewById(R.id.txtEnglish);
            viewHolder.nepaliView = (TextView) thisItem.findViewById(R.id.txtnepali);

            // Storing the holder as the tag lets recycled rows skip the view lookups.
            thisItem.setTag(viewHolder);
        } else {
            thisItem = convertView;
            viewHolder = (ViewHolder) thisItem.getTag();
        }

        SavedWord savedWord = getSavedWord(position);

        if (savedWord != null) {

            Block.KeySide keySide = savedWord.getKeySide();
            List<Block> meaningSide = savedWord.getMeaningSide();

            if (keySide != null) {
                formatter.showKeySide(viewHolder.englishView, savedWord.getKeySide());
            } else {
                viewHolder.englishView.setText("");
                Log.w(TAG, "Saved word key is null!");
            }

            if (meaningSide != null) {
                // Pronunciation styling is turned on only when the key exists and contains Nepali
                // script.
                formatter.showMeaning(viewHolder.nepaliView, savedWord.getMeaningSide(), keySide != null && CommonUtil.containsNepali(savedWord.getKeySide().keyword));
            } else {
                viewHolder.nepaliView.setText("");
                Log.w(TAG, "Saved word meaning is null!");
            }
        } else {
            // A recycled row may still show an older word, so both views are cleared explicitly.
            viewHolder.englishView.setText("");
            viewHolder.nepaliView.setText("");
        }

        return thisItem;
    }

    private class ViewHolder {

        TextView nepaliView;
        TextView englishView;
    }
}
