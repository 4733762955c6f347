/*
 * Shows the credits screen: it inflates the credits layout and loads three remote images into its
 * image views with Picasso. Each base URL first goes through ImageURLGenerator.getUrl with the
 * same arguments, and the fragment returns a fixed name for tracking.
 */
package com.norvofen.dictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvofen.dictionary.R;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

public class CreditsFragment extends BaseFragment implements NavDrawerFragment {

    /**
     * Base image URLs, passed to ImageURLGenerator before Picasso loads them.
     */
    private static final String ATH_IMG_URL = "https://media.example/dictionary/credits-images/author.jpg";
    private static final String ENG_IMG_URL = "https://media.example/dictionary/credits-images/eng-nep.jpg";
    private static final String NEP_IMG_URL = "https://media.example/dictionary/credits-images/nep-eng.jpg";

    @Override
    public String getFragmentTrackingName() {
        return "CreditsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View credits = inflater.inflate(R.layout.credits, container, false);
        ImageView imgEngNep = credits.findViewById(R.id.img_eng_nep_dic);
        // The same 100 and 0 arguments are used for all three images.
        String imgUrl = ImageURLGenerator.getUrl(ENG_IMG_URL, 100, 0);
        // Picasso fetches the image in the background and sets it on the view when it arrives,
        // using that view's own context.
        Picasso.with(imgEngNep.getContext()).load(imgUrl).into(imgEngNep);

        String imgNepEng = ImageURLGenerator.getUrl(NEP_IMG_URL, 100, 0);
        ImageView img_Nepdic = credits.findViewById(R.id.img_nep_eng_dic);
        Picasso.with(img_Nepdic.getContext()).load(imgNepEng).into(img_Nepdic);

        ImageView img_athor = credits.findViewById(R.id.img_author);
        String imgAthor = ImageURLGenerator.getUrl(ATH_IMG_URL, 100, 0);
        Picasso.with(img_athor.getContext()).load(imgAthor).into(img_athor);

        return credits;
    }
}
