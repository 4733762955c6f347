/*
 * Game menu screen whose buttons open the hangman welcome, flashcards and quiz through
 * MainActivity, show a coming-soon toast for word search, and start two other apps by package
 * name. When the host is not MainActivity, the three routed buttons do nothing.
 */
package com.norvofen.dictionary.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;

public class GameDashBoardFragment extends BaseFragment implements NavDrawerFragment {
    private void openFlashCards() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openFlashCards();
        }
    }

    /**
     * Starts the app if a launch intent exists; otherwise opens its store listing with a market
     * URI and, if starting that throws (for example when no store app handles it), opens the web
     * store page for the same package.
     */
    private void launchApp(String appPackage) {
        PackageManager pm = getActivity().getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(appPackage);
        if (appStartIntent != null) {
            startActivity(appStartIntent);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackage));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                startActivity(intent);
            }
        }
    }

    private void openQuiz() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openQuiz();
        }
    }

    private void openHangman() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showGameWelcome();
        }
    }

    /**
     * Long toast used for the word search button.
     */
    private void showComingSoon() {
        Toast.makeText(getContext(), getString(R.string.coming_soon_long), Toast.LENGTH_LONG).show();
    }

    @Override
    public String getFragmentTrackingName() {
        return "GameDashboard";
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_dashboard, container, false);
        // Each button gets its own listener; all but word search either route through the host
        // activity or launch an app.
        view.findViewById(R.id.hangman_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHangman();
            }
        });
        view.findViewById(R.id.word_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComingSoon();
            }
        });
        view.findViewById(R.id.flashCard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlashCards();
            }
        });
        view.findViewById(R.id.quiz_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuiz();
            }
        });
        view.findViewById(R.id.hamro_ludo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.norvofen.ludo");
            }
        });
        view.findViewById(R.id.hamro_cards_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp("com.norvofen.cards");
            }
        });
        return view;
    }
}
