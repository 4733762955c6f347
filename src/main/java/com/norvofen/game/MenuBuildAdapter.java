/*
 * Turns a list of AppMenu items into rows of icon and name. getView reuses a recycled row when one
 * is passed and otherwise inflates appmenu_layout. It then sets the image resource and text from
 * the item at that position.
 */
package com.norvofen.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuBuildAdapter extends ArrayAdapter<AppMenu> {

    private ArrayList<AppMenu> menuList = null;

    public MenuBuildAdapter(Context context, int layout, ArrayList<AppMenu> menuList) {
        super(context, layout, menuList);
        this.menuList = menuList;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row = v;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.appmenu_layout, parent, false);
        }
        // Reads from the same list passed to the ArrayAdapter constructor, so positions match the
        // adapter's own items.
        AppMenu appMenu = menuList.get(position);
        ImageView imageView = (ImageView) row.findViewById(R.id.listMenuIcon);
        imageView.setImageResource(appMenu.getImage());
        TextView menuName = (TextView) row.findViewById(R.id.listMenu);
        menuName.setText(appMenu.getMenuName());
        return row;
    }
}
