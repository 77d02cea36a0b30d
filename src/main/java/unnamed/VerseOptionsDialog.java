/*
 * Shows one verse with five bookmark color toggles and a list of actions, and reports the choice
 * when the dialog closes. onCreate loads the verse and asks VerseViewModel for its details. The
 * observer switches pages, checks the stored color and adds or removes the view-notes row. A list
 * tap or toggle change records selectedAction, and selectedColor when checked, then dismisses.
 * onDismiss passes the dialog to a LocationPickerListener.Callback, which reads getAction and
 * getColor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.view.ToggleImageButton;

public final class VerseOptionsDialog extends BaseDialogFragment implements ToggleImageButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Key used both for the arguments built by newInstance and for the saved state, so onCreate
     * reads either bundle the same way.
     */
    private static final String ARG_KEY_VERSE = "verse";

    /**
     * Indexed 0 to 4 in layout order; index 2 stands for color 0 and for any stored color not
     * among the other four.
     */
    public final ToggleImageButton[] colorButtons = new ToggleImageButton[5];
    /**
     * Rows shown in the list, kept parallel to menuActionIds: the row at position i reports the
     * action code at the same index, so both lists must change together.
     */
    public final ArrayList<Pair<String, Integer>> menuItems = new ArrayList<>(4);
    public final ArrayList<Integer> menuActionIds = new ArrayList<>(4);
    public VerseViewModel viewModel;

    public ViewFlipper flipper;
    public TextView verseText;
    public IconListAdapter adapter;

    public BibleDataVerse verse;

    /**
     * Action codes set in this class: -1 none, 0 share, 1 color checked, 2 color unchecked, 3 new
     * note, 4 link to note, 5 view notes.
     */
    public int selectedAction = -1;
    public int selectedColor = 0;

    /**
     * The action picked, as in selectedAction.
     */
    public int getAction() {
        return selectedAction;
    }

    /**
     * The color picked, as in selectedColor.
     */
    public int getColor() {
        return selectedColor;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a dismissal without a new choice reports -1.
        selectedAction = -1;

        if (verse != null) {
            verseText.setText(VerseFormatter.format(verse.text));

            // All toggles start unchecked; the state observer checks the stored color once verse
            // details arrive. Details that arrived before this resume are delivered again.
            for (ToggleImageButton button : colorButtons) {
                button.setCheckedAndNotify(false, false);
            }
            viewModel.state.setValue(viewModel.state.getValue());

            getDialog().setTitle(
                    ScriptureUtils.getVerseLabel(getContext(), verse.verseRef)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is preferred over the arguments; on first creation the arguments must hold a
        // non-null verse, since its verseRef is sent to the view model straight away.
        super.onCreate(savedInstanceState);

        // Get the arguments
        verse = (savedInstanceState != null ? savedInstanceState : getArguments()).getParcelable(ARG_KEY_VERSE);

        // Init View models
        viewModel = ViewModelLookup.of(this, savedInstanceState)
                .get(VerseViewModel.class);

        // Fetch the data
        viewModel.verseRequest.setValue(verse.verseRef);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_verse, null);

        flipper = content.findViewById(R.id.viewFlipper);

        // Button ids map to array indices in order, buttonColor1 at 0 through buttonColor5 at 4.
        colorButtons[0] = content.findViewById(R.id.buttonColor1);
        colorButtons[1] = content.findViewById(R.id.buttonColor2);
        colorButtons[2] = content.findViewById(R.id.buttonColor3);
        colorButtons[3] = content.findViewById(R.id.buttonColor4);
        colorButtons[4] = content.findViewById(R.id.buttonColor5);

        // These four ARGB colors must match the switch in the state observer and the branches in
        // onColorToggled; index 2 is styled separately below.
        colorButtons[0].setBackground(createTintedDrawable(getContext(), 0xFF3F51B5));
        colorButtons[1].setBackground(createTintedDrawable(getContext(), 0xFF009688));
        colorButtons[3].setBackground(createTintedDrawable(getContext(), 0xFFF44336));
        colorButtons[4].setBackground(createTintedDrawable(getContext(), 0xFFFFC107));

        for (int i = 0; i < colorButtons.length; i++) {
            colorButtons[i].setOnCheckedChangeListener(this);
            colorButtons[i].setImageResource(R.drawable.bookmark_checkmark);
        }

        // Handle Color
        Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bookmark_checkmark, null).mutate();
        Resources resources = getResources();
        Resources.Theme theme = getActivity().getTheme();
        // The theme-aware getColor overload exists only from API 23, so older devices use the
        // overload without a theme; MULTIPLY blends the checkmark with the icon color.
        drawable.setColorFilter(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? resources.getColor(R.color.materialIcon, theme)
                : resources.getColor(R.color.materialIcon), PorterDuff.Mode.MULTIPLY);
        colorButtons[2].setImageDrawable(drawable);
        colorButtons[2].setBackgroundResource(R.drawable.selectable_bookmark_light);
        colorButtons[2].setOnCheckedChangeListener(this);

        final ListView list = content.findViewById(R.id.list);

        // The three fixed rows; their action ids are added below in the same order: share 0, new
        // note 3, link to note 4.
        menuItems.add(new Pair<>(
                getContext().getString(R.string.vers_option_share),
                R.drawable.ic_action_share
        ));

        menuItems.add(new Pair<>(
                getContext().getString(R.string.vers_option_new_note),
                R.drawable.ic_note_add
        ));

        menuItems.add(new Pair<>(
                getContext().getString(R.string.vers_option_link_to_note),
                R.drawable.ic_link
        ));

        menuActionIds.add(0);
        menuActionIds.add(3);
        menuActionIds.add(4);

        adapter = new IconListAdapter<Pair<String, Integer>>(
                R.layout.material_single_line_icon_item_dense,
                menuItems
        ) {
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        verseText = content.findViewById(R.id.text);

        BookmarkSort preferences = new BookmarkSort(getContext());
        Typeface typeface = FontLoader.load(getContext(), preferences.getFontName());
        if (typeface != null)
            verseText.setTypeface(typeface);

        AlertController.AlertParams params = builder.P;
        params.mTitle = "BUG_FIX";
        params.mView = content;
        params.mViewLayoutResId = 0;
        params.mViewSpacingSpecified = false;

        setCancelable(true);

        viewModel.state.observe(this, state -> {
            // The first flipper page is shown for LoadingState and the second for content.
            if (state instanceof LoadingState) {
                // true selects child 0 of the flipper and false selects child 1.
                showFlipperPage(true);
            } else if (state instanceof ErrorState) {
                Toast.makeText(getContext(), R.string.error_should_never_happen, Toast.LENGTH_LONG).show();
                dismiss();
            } else if (state instanceof ContentState) {
                VerseDetails details = (VerseDetails) ((ContentState) state).data;
                if (details.isBookmarked) {
                    ToggleImageButton toggledButton;
                    // Maps the stored color to its toggle, e.g. 0xFF009688 checks index 1, while 0
                    // or any unlisted color checks index 2.
                    switch (details.bookmarkColor) {
                        case 0xFF3F51B5:
                            toggledButton = colorButtons[0];
                            break;
                        case 0xFF009688:
                            toggledButton = colorButtons[1];
                            break;
                        case 0xFFF44336:
                            toggledButton = colorButtons[3];
                            break;
                        case 0xFFFFC107:
                            toggledButton = colorButtons[4];
                            break;
                        default:
                            toggledButton = colorButtons[2];
                            break;
                    }

                    toggledButton.setCheckedAndNotify(true, false);
                }

                // The view-notes row is added only once and after the three fixed rows, so it
                // always sits at index 3 with action id 5.
                if (details.isReferencedInAnyNote) {
                    if (!menuActionIds.contains(5)) {
                        menuItems.add(new Pair<>(
                                getContext().getString(R.string.vers_option_view_notes),
                                R.drawable.ic_note
                        ));

                        menuActionIds.add(5);
                    }
                } else {
                    if (menuActionIds.contains(5)) {
                        // remove(3) with an int argument removes by index, the 5 at position 3,
                        // not the Integer value 3; menuItems loses the matching row.
                        menuActionIds.remove(3);
                        menuItems.remove(3);
                    }
                }

                // Rows were changed in place, so the adapter is told to refresh before the content
                // page is shown.
                adapter.notifyDataSetChanged();

                showFlipperPage(false);
            }
        });

        return builder.create();
    }

    /**
     * The result goes to the first of target fragment, parent fragment or activity that implements
     * LocationPickerListener.Callback; if none does, the choice is dropped. This runs for every
     * dismissal, including back presses and errors.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LocationPickerListener.Callback listener;
        if (getTargetFragment() instanceof LocationPickerListener.Callback) {
            listener = (LocationPickerListener.Callback) getTargetFragment();
        }
        else if (getParentFragment() instanceof LocationPickerListener.Callback) {
            listener = (LocationPickerListener.Callback) getParentFragment();
        }
        else if (getActivity() instanceof LocationPickerListener.Callback) {
            listener = (LocationPickerListener.Callback) getActivity();
        }
        else {
            return;
        }
        listener.onDialogResult(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuActionIds, e.g. the second row gives 3 for a new note.
        selectedAction = menuActionIds.get(position);
        dismiss();
    }

    /**
     * Toggles act as one radio group matched by view id. Example: checking buttonColor4 unchecks
     * the others and sets selectedColor to 0xFFF44336 and selectedAction to 1; unchecking sets
     * selectedAction to 2 and keeps selectedColor. The dialog closes either way.
     */
    @Override
    public void onColorToggled(ToggleImageButton toggled, boolean checked) {
        for (ToggleImageButton button : colorButtons) {
            if (button.getId() != toggled.getId()) {
                // Uncheck all but the clicked one.
                button.setCheckedAndNotify(false, false);
            }
        }

        if(checked) {
            if (toggled.getId() == R.id.buttonColor1) {
                selectedColor = 0xFF3F51B5;
            } else if (toggled.getId() == R.id.buttonColor2) {
                selectedColor = 0xFF009688;
            } else if (toggled.getId() == R.id.buttonColor3) {
                selectedColor = 0;
            } else if (toggled.getId() == R.id.buttonColor4) {
                selectedColor = 0xFFF44336;
            } else {
                selectedColor = 0xFFFFC107;
            }

            selectedAction = 1;
        }
        else {
            selectedAction = 2;
        }

        dismiss();
    }

    /**
     * mutate gives this drawable its own state, so the SRC_ATOP color filter does not reach other
     * drawables loaded from the same resource.
     */
    public static Drawable createTintedDrawable(Context c, int color) {
        Drawable d = ResourcesCompat.getDrawable(c.getResources(), R.drawable.selectable_bookmark, null);
        d.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    /**
     * Returns only the argument bundle, not a dialog; the caller sets it as this fragment's
     * arguments.
     */
    public static Bundle newInstance(BibleDataVerse verse) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_KEY_VERSE, verse);
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_KEY_VERSE, verse);
    }

    /**
     * With two children, one showPrevious or showNext always reaches the other page, and nothing
     * happens when the wanted page is already current.
     */
    public final void showFlipperPage(boolean content) {
        if(content) {
            if (!flipper.getCurrentView().equals(flipper.getChildAt(0))) {
                flipper.showPrevious();
            }
        }
        else {
            if(!flipper.getCurrentView().equals(flipper.getChildAt(1))) {
                flipper.showNext();
            }
        }
    }
}
