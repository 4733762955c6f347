/*
 * Adapts a list of MainPack items to list rows that show each item's name in one TextView. A new
 * row is inflated and its TextView cached in a ViewHolder kept as the view's tag, and recycled
 * rows reuse that holder instead of looking the view up again.
 */
package com.norvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvofen.game.R;
import com.norvofen.game.entity.MainPack;

import java.util.List;

public class MainPackAdapter extends ArrayAdapter<MainPack> {

    private class ViewHolder {
        TextView packName;

        public ViewHolder(TextView packName) {
            this.packName = packName;
        }
    }

    public MainPackAdapter(Context context, int resource, List<MainPack> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder mViewHolder = null;

        // A null convertView means there is no row to recycle, so one is inflated with
        // attachToRoot false, leaving the parent list to attach it.
        if (v == null) {
            LayoutInflater l_Inflater = LayoutInflater.from(parent.getContext());
            v = l_Inflater.inflate(R.layout.mainpack_menu_row, parent, false);

            TextView packName = (TextView) v.findViewById(R.id.mainpack_menu_packName);

            mViewHolder = new ViewHolder(packName);
            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) v.getTag();
        }

        MainPack m = getItem(position);

        mViewHolder.packName.setText(m.getName());

        return v;

    }
}
