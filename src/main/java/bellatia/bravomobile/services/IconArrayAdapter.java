package bellatia.bravomobile.services;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bellatia.bravomobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * An ArrayAdapter that displays icons next to elements in your ListView
 */
public class IconArrayAdapter extends ArrayAdapter<String> {

    /**
     * Icons are matched to labels by position, so icon n is drawn beside label n.
     */
    private List<Integer> iconIds;


    /**
     * A new IconArrayAdapter
     *
     * @param context  The current context
     *   "this"  or  "getActivity()"
     * @param menuItemLabels  The menu item labels
     *   new String[]{"menuItemX", "menuItemY", "..."}
     * @param iconIds  The icon resource ID list
     *   new Integer[]{R.drawable.icon1, R.drawable.icon2, ..... } must be of the same size as menuItemLabels.
     */
    public IconArrayAdapter(final Context context,
                            final String[] menuItemLabels, final Integer[] iconIds) {
        // The base adapter inflates R.layout.item_icon_text and fills android.R.id.text1 with the label, so
        // that layout must contain a TextView with that id.
        super(context, R.layout.item_icon_text, menuItemLabels);
        this.iconIds = Arrays.asList(iconIds);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final View view = super.getView(position, convertView, parent);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);

        // On API 17 and later the icon goes on the start side and moves to the right in
        // right-to-left layouts. Older versions always place it on the left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
           // An icon list shorter than the labels makes get(position) throw for the rows without
           // an icon.
           textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds.get(position),0, 0, 0);

        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        }

        // 12dp is converted to pixels for the current screen, for example 24px at density 2.0.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

        return view;

    }
}
