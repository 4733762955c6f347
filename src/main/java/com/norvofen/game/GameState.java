package com.norvofen.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a round's progress under prefKey as "word-word#sx,sy,ex,ey-...#count#finished#h:m:s",
 * the format GameView.loadGameState reads. Each call appends one found word and its line to what
 * is stored, so a resumed round keeps its earlier words.
 */
public class GameState {

    public void saveGameState(Context context, String prefKey, String word, String line, int finished, String time) {
        SharedPreferences preferences = context.getSharedPreferences("com.norvofen.loadshedding_preferences_games", Context.MODE_PRIVATE);
        String saved = preferences.getString(prefKey, null);
        int count = 1;
        if (saved != null) {
            String[] data = StringUtils.splitData(saved, "#");
            word = data[0] + "-" + word;
            line = data[1] + "-" + line;
            count += Integer.parseInt(data[2]);
        }
        preferences.edit().putString(prefKey, word + "#" + line + "#" + count + "#" + finished + "#" + time).commit();
    }
}
