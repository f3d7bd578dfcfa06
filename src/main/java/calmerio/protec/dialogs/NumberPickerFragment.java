/*
 * An empty DialogFragment subclass with no behavior of its own.
 */
package calmerio.protec.dialogs;

import androidx.fragment.app.DialogFragment;

public class NumberPickerFragment extends DialogFragment {

}
