/*
 * Screen with a single test button that opens GamePlayActivity; the fragment registers itself as
 * the button's click listener in onCreateView.
 */
package com.norvofen.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvofen.library.fragment.BaseFragment;

public class MyPackFragment extends BaseFragment implements View.OnClickListener {


    private Button button;

    @Override
    public String getFragmentTrackingName() {
        // Returns null where the other fragments here return a name.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Starts GamePlayActivity with no extras, unlike SubPackFragment, which passes mainPackId
        // and subPackIndex.
        startActivity(new Intent(getActivity(), GamePlayActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mypack_fragment, container,false);
        button = (Button) view.findViewById(R.id.testbutton);
        button.setOnClickListener(this);
        return view;
    }
}
