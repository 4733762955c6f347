/*
 * Keeps the user's saved words in one process-wide list, loaded from a file in the app's files
 * directory the first time getInstance runs. toggleSaved changes only the in-memory list and shows
 * a Snackbar; the changes reach the file only when flushToDisk rewrites it. The list is wrapped as
 * synchronized, and getInstance is synchronized, so concurrent first calls still create a single
 * instance.
 */
package com.norvofen.dictionary.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.entity.SavedWord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedWordManager {
  private static SavedWordManager instance;

  private static final String TAG = SavedWordManager.class.getSimpleName();
  private static final String SAVED_WORDS_FILE = "saved.dat";


  private List<SavedWord> savedWords;

  private SavedWordManager(Context context) {
    final File savedWordsFile = new File(context.getFilesDir(), SAVED_WORDS_FILE);
    savedWords = Collections.synchronizedList(new ArrayList<SavedWord>());
    if (savedWordsFile.exists()) {
      try {
        RandomAccessFile savedFileHandle = new RandomAccessFile(savedWordsFile, "r");
        try {
          savedWords.addAll(SavedWord.readList(savedFileHandle));
        } finally {
          savedFileHandle.close();
        }
        Log.d(TAG, "Read " + savedWords.size() + " saved words from file");
      } catch (IOException e) {
        // A missing or unreadable file leaves the list empty; the error is only logged.
        Log.e(TAG, "cannot read RAFList from file", e);
      }
    } else {
      Log.w(TAG, "No file for saved words");
    }
  }

  /**
   * The context is used only on the first call; later calls ignore it.
   */
  public static synchronized SavedWordManager getInstance(Context context) {
    if (instance == null) {
      instance = new SavedWordManager(context);
    }
    return instance;
  }


  private static void showSnackbar(View view, boolean saved) {
    Log.d(TAG, "Showing snack bar");
    Snackbar.make(view, saved ? R.string.word_saved : R.string.word_removed, Snackbar.LENGTH_SHORT).show();
  }

  private RandomAccessFile openSavedWordsFile(Context context) throws FileNotFoundException {
    File file = new File(context.getFilesDir(), SAVED_WORDS_FILE);
    return new RandomAccessFile(file, "rw");
  }

  public List<SavedWord> getSavedWords() {
    return savedWords;
  }

  public boolean isSaved(SavedWord savedWord) {
    return savedWords.contains(savedWord);
  }

  public boolean toggleSaved(SavedWord savedWord, View view) {
    boolean wordAdded = false;
    // Membership uses SavedWord equality. New words go to the front, so the list stays newest
    // first: toggling C on [A, B] gives [C, A, B] and returns true, and toggling A then gives [C,
    // B] and returns false.
    if (savedWords.contains(savedWord)) {
      int index = savedWords.indexOf(savedWord);
      savedWords.remove(index);
      showSnackbar(view, false);
    } else {
      savedWords.add(0, savedWord);
      wordAdded = true;
      showSnackbar(view, true);
    }

    return wordAdded;
  }

  public void flushToDisk(Context context) {
    try {
      RandomAccessFile savedFileHandle = openSavedWordsFile(context);
      try {
        SavedWord.writeList(savedFileHandle, savedWords);
      } finally {
        savedFileHandle.close();
      }
      Log.d(TAG, "" + savedWords.size() + " saved words flushed to disk");
    } catch (IOException e) {
      Log.e(TAG, "Cannot flush saved words to storage!", e);
    }
  }
}
