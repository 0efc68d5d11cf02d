// Stand-in for the quantity-view library, which no registry serves: a row of "-", the count and
// "+". The count starts at 1 and goes down to 0; each tap tells the listener, and "-" at 0 tells it
// that the limit is reached instead.
package me.himanshusoni.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuantityView extends LinearLayout {
    private final TextView count;
    private int quantity = 1;
    private OnQuantityChangeListener listener;

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton(context, "-", -1);
        count = new TextView(context);
        count.setPadding(24, 0, 24, 0);
        count.setText(String.valueOf(quantity));
        addView(count);
        addButton(context, "+", 1);
    }

    private void addButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(step);
            }
        });
        addView(button);
    }

    private void change(int step) {
        int old = quantity;
        if (old + step < 0) {
            if (listener != null) listener.onLimitReached();
            return;
        }
        quantity = old + step;
        count.setText(String.valueOf(quantity));
        if (listener != null) listener.onQuantityChanged(old, quantity, false);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }
}
