/*
 * Settings screen with a notification checkbox and an update-check button. The checkbox starts
 * from the WORD_NOTIFICATION_ENABLED preference read through SyncManager, and each click stores
 * its new checked state through NotificationCheckBoxListener. The update button starts
 * UpdateActivity with the extra "msg" set to "checkupdate".
 */
package com.norvofen.dictionary.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.UpdateActivity;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;
import com.norvofen.library.sync.SyncManager;

public class SettingsFramgent extends BaseFragment implements NavDrawerFragment {
    @Override
    public String getFragmentTrackingName(){
        return "Dictionary_SettingsFramgent";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings, container, false);

        SyncManager preferenceManager = SyncManager.getInstance();


        CheckBox notifyCheckbox = (CheckBox) rootView.findViewById(R.id.chkNotify);
        // With a default of true, the box shows checked until the user turns notifications off;
        // WordOfTheDayFragment reads the same key with the same default.
        boolean notify = preferenceManager.getBooleanFromPreference(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, true);
        notifyCheckbox.setChecked(notify);
        notifyCheckbox.setOnClickListener(new NotificationCheckBoxListener(getActivity()));

        View btnUpdate = rootView.findViewById(R.id.btnCheckUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), UpdateActivity.class);
                i.putExtra("msg", "checkupdate");
                // setFlags replaces any flags already on the intent;
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the update screen finish the next time
                // its task is reset, for example when the app is relaunched from the launcher.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Writes the checkbox state to WORD_NOTIFICATION_ENABLED through SyncManager, the same
     * unprefixed key WordOfTheDayFragment and DailyWordPreference read.
     */
    private class NotificationCheckBoxListener implements View.OnClickListener{
        private Context context;
        SyncManager preferenceManager;

        public NotificationCheckBoxListener(Context context){
            this.context = context;
            preferenceManager = SyncManager.getInstance();
        }
        @Override
        public void onClick(View view) {
            CheckBox chkNotify = (CheckBox) view;


            // A checkbox toggles itself before its click listener runs, so isChecked already
            // returns the new state to store.
            if(chkNotify.isChecked()){
                preferenceManager.saveToPreference(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, true);
            }else{
                preferenceManager.saveToPreference(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, false);
            }
        }
    }
}
