/*
 * Holds the view references for one list row of three entries, each with a container, an icon, a
 * title and a subtitle, so they are found once per row. It has no behaviour and is visible only
 * within this package.
 */
package bellatia.bravomobile.services;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {

    public ViewGroup firstContainer,secondContainer,thirdContainer;
    public ImageView firstIcon, secondIcon, thirdIcon;
    public TextView firstTitle, firstSubtitle;
    public TextView secondTitle, secondSubtitle;
    public TextView thirdTitle, thirdSubtitle;

}
