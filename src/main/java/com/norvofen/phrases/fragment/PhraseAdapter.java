/*
 * Shows phrases as rows holding the English text and the Nepali text; the romanised form is not
 * shown. Each recycled row view keeps a ViewHolder in its tag that caches the two TextViews after
 * the first lookup.
 */
package com.norvofen.phrases.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Phrase;

import java.util.List;

public class PhraseAdapter extends ArrayAdapter<Phrase> {

    /**
     * Index that getSelectedPhrase reads; it starts at the first row.
     */
    private int selectedPosition = 0;

    public PhraseAdapter(Context context, int resource, List<Phrase> phrases) {
        super(context, resource, phrases);
    }

    public Phrase getSelectedPhrase()  {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.phrase_menu_row, parent, false);
            
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Phrase phrase = getItem(position);
        viewHolder.getTextViewEnglishPhrase().setText(phrase.getEnglish());
        viewHolder.getTextViewNepaliPhrase().setText(phrase.getNepali());

        return convertView;
    }


    /**
     * Finds each TextView inside the row on first request and keeps it for later calls.
     */
    private class ViewHolder {
        private TextView txtViewEnglishPhrase;
        private TextView txtViewNepaliPhrase;
        private View view;
        public ViewHolder(View view) {
            this.view = view;
        }

        public TextView getTextViewEnglishPhrase() {
            if (txtViewEnglishPhrase == null) {
                txtViewEnglishPhrase = (TextView) view.findViewById(R.id.phrase_menu_englishPhrase);
            }
            return txtViewEnglishPhrase;
        }
        
        public TextView getTextViewNepaliPhrase() {
            if (txtViewNepaliPhrase == null) {
            	txtViewNepaliPhrase = (TextView) view.findViewById(R.id.phrase_menu_nepaliPhrase);
            }
            return txtViewNepaliPhrase;
        }

    }

}
