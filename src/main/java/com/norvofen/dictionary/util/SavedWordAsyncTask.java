/*
 * Loads the saved words off the main thread and then shows them in a list on the main thread.
 * doInBackground asks the SavedWordManager singleton for its list, and onPostExecute hands that
 * same list object to a new SavedWordArrayAdapter. The context and views are held weakly, so a
 * pending task does not keep a closed screen alive.
 */
package com.norvofen.dictionary.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvofen.dictionary.entity.SavedWord;

import java.lang.ref.WeakReference;
import java.util.List;

public class SavedWordAsyncTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<Context> contextRef;
    private WeakReference<ListView> listViewRef;
    private WeakReference<RelativeLayout> layoutRef;

   private List<SavedWord> savedWords;

    public SavedWordAsyncTask(Context context, ListView listView, RelativeLayout savedWordLayout) {
        contextRef = new WeakReference<>(context);
        listViewRef = new WeakReference<>(listView);
        layoutRef = new WeakReference<>(savedWordLayout);
    }


    protected Void loadSavedWords(Void... voids) {
        // If this is the first getInstance call, the saved-words file is read here, on the
        // background thread.
        savedWords = SavedWordManager.getInstance(contextRef.get()).getSavedWords();
        return null;
    }

    protected void updateListView(Void aVoid) {
        super.onPostExecute(aVoid);
        // The placeholder layout is hidden and an adapter is set only when at least one word is
        // saved. An empty list, or a screen already gone, leaves the screen as it was.
        if (savedWords.size() > 0 && layoutRef.get() != null && listViewRef.get() != null) {
            layoutRef.get().setVisibility(View.GONE);
            SavedWordArrayAdapter savedWordArrayAdapter = new SavedWordArrayAdapter(contextRef.get(), savedWords);
            listViewRef.get().setAdapter(savedWordArrayAdapter);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadSavedWords(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        updateListView(aVoid);
    }
}
