/*
 * A plain ArrayAdapter over the menu option strings, showing each one in the given row layout.
 */
package uy.lormera.meteorologia.inumet;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MenuAdapter extends ArrayAdapter<String> {
    public MenuAdapter(Context context, int resource, String[] options) {
        super(context, resource, options);
    }
}
