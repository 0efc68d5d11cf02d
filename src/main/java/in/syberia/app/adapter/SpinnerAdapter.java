/*
 * Lets a Spinner list RowItems by title, while getItem still returns the whole RowItem, so the
 * selection's id stays available.
 */
package in.syberia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.syberia.app.model.RowItem;

import java.util.ArrayList;

/**
 * Shows each RowItem's title; its items are the RowItems.
 */
public class SpinnerAdapter extends ArrayAdapter<RowItem> {

    public SpinnerAdapter(Context context, ArrayList<RowItem> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_spinner_item is a TextView, so the cast holds; the item's toString
        // text is replaced with its title.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open list uses simple_spinner_dropdown_item, set in the constructor, and needs the
        // same title override.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
