package bellatia.bravomobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a card's expiry date and writes it into the screen's expDate field as YYMM, the form
 * the card list reads ("2706" is June 2027).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        TextView expDate = (TextView) getActivity().findViewById(R.id.expDate);
        expDate.setText(String.format(Locale.ENGLISH, "%02d%02d", year % 100, month + 1));
    }
}
