// Stand-in for TastyToast (not served here): shows a plain Toast without the styled icon.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    /** Same values as Toast's, so a caller passing Toast.LENGTH_LONG also gets a long toast. */
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int ERROR = 3;

    private TastyToast() {
    }

    /** The type only picks the styling in the real library; here every type looks the same. */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
