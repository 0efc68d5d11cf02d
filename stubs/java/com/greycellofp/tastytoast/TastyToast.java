// Stand-in for the TastyToast library, which no registry serves: it shows an ordinary toast with
// the text, whatever the style.
package com.greycellofp.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    public static final int STYLE_MESSAGE = 0;

    public static Toast makeText(Context context, String text, int style) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
