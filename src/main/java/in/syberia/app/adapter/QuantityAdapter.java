/*
 * Lets a Spinner list a product's ProductPrice entries by unit name, while getItem still returns
 * the whole ProductPrice with its price and discount.
 */
package in.syberia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.syberia.app.model.ProductPrice;

import java.util.ArrayList;

/**
 * Shows each unit name of a product; its items are the ProductPrices.
 */
public class QuantityAdapter extends ArrayAdapter<ProductPrice> {

    public QuantityAdapter(Context context, ArrayList<ProductPrice> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layouts have a TextView as their root, so the cast holds; the default toString
        // text is replaced with the unit name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getUnitName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Set again for the drop-down row, which uses the layout chosen in the constructor.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getUnitName());
        return view;
    }
}
