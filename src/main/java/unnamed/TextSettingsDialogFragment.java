/*
 * Dialog for editing the reader's text style with a live preview. onCreate loads a StyleFactory
 * that every control reads in onCreateDialog and changes in its listener, and each change is then
 * pushed to the ReaderView preview. Nothing is stored until the positive button is pressed; it
 * writes every field to preferences and notifies a TextSettingsListener parent fragment or
 * activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.syretra.app.ugb.statenvertaling.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class TextSettingsDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {

    public TextView fontSizeText;
    public TextView lineSpacingText;
    public String[] fontNames;
    /**
     * The pattern 0.0# keeps one or two decimals: 1.0 prints as 1.0, 1.5 as 1.5 and 1.25 as 1.25.
     */
    public final NumberFormat numberFormat = new DecimalFormat("0.0#");
    public SeekBar fontSizeBar;
    public SeekBar lineSpacingBar;

    public ReaderView previewer;
    /**
     * Working copy shared with the preview; listeners change it in place, and only onClick
     * persists it.
     */
    public StyleFactory settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(dialog.P.mContext);
        View root = inflater.inflate(R.layout.dialog_text_settings, null);

        previewer = new ReaderView(root, settings);

        // fonts_real holds the stored font values and fonts_name the labels shown, matched by
        // position; both arrays must keep the same order and length because onItemSelected indexes
        // fontNames with the spinner position.
        fontNames = getContext().getResources().getStringArray(R.array.fonts_real);
        Spinner fontSpinner = root.findViewById(R.id.fonts);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(dialog.P.mContext, R.array.fonts_name, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(adapter);
        fontSpinner.setOnItemSelectedListener(this);

        int selection = ArrayLookup.indexOf(fontNames, settings.font);
        // A stored font that is not in the list leaves the spinner at its default position.
        if(selection != -1) {
            fontSpinner.setSelection(selection);
        }

        fontSizeText = root.findViewById(R.id.textsize);
        fontSizeText.setText(buildLabel(R.string.dialog_text_settings_fontsize, String.valueOf(settings.textSize)));
        fontSizeBar = root.findViewById(R.id.textsize_bar);
        // Font sizes 12 to 38 map to progress 0 to 26, so size 16 becomes progress 4, and sizes
        // outside that range are clamped by the bar; the listener is attached first but ignores
        // this programmatic change.
        fontSizeBar.setMax(26);
        fontSizeBar.setOnSeekBarChangeListener(this);
        fontSizeBar.setProgress(settings.textSize-12);

        lineSpacingText = root.findViewById(R.id.tvLineSpacing);
        lineSpacingText.setText(buildLabel(R.string.dialog_text_settings_linespacing, numberFormat.format(settings.lineSpacing)));
        lineSpacingBar = root.findViewById(R.id.sbLineSpacing);
        // Line spacing 1.0 to 1.5 in steps of 0.05 maps to progress 0 to 10; Math.round absorbs
        // float error, so 1.25 gives 0.25 * 20 = 5.
        lineSpacingBar.setMax(10);
        lineSpacingBar.setOnSeekBarChangeListener(this);
        lineSpacingBar.setProgress(Math.round((settings.lineSpacing - 1f) * 20f));

        CheckBox nightMode = root.findViewById(R.id.nightmodus);
        nightMode.setChecked(settings.isNightMode());
        nightMode.setOnCheckedChangeListener(this);

        CheckBox coloredVerseNumbers = root.findViewById(R.id.coloredVerseNumbers);
        coloredVerseNumbers.setChecked(settings.coloredNumbers);
        coloredVerseNumbers.setOnCheckedChangeListener(this);

        Context context = getContext();
        // Builds a sample book for the preview: the verses list and the nodes list are filled in
        // order with the title and its heading node, a paragraph element, then the sample verse
        // and a link node over its whole text length.
        BibleText.BibleTextData dummyBook = new BibleText.BibleTextData();
        BibleDataTitle dummyTitle = new BibleDataTitle(context.getString(R.string.text_preferences_dummy_title));
        BibleDataVerse dummyVerse = new BibleDataVerse(new VerseRef(BibleBook.GENISIS, 1, 1), "1", context.getString(R.string.text_preferences_dummy_verse));

        dummyBook.verses.add(dummyTitle);
        dummyBook.nodes.add(new HeadingNode(dummyTitle, 3));
        dummyBook.nodes.add(ElementType.P);
        dummyBook.verses.add(dummyVerse);
        dummyBook.nodes.add(new LinkNode(dummyVerse, dummyVerse.text.length()));
        dummyBook.startIndex = 0;

        previewer.setContent(dummyBook);

        // Sets the custom view directly on the builder's params, with no layout resource id and
        // without custom view spacing.
        AlertController.AlertParams params = dialog.P;
        params.mView = root;
        params.mViewLayoutResId = 0;
        params.mViewSpacingSpecified = false;

        dialog.setPositiveButton(R.string.dialog_confirm, this);
        dialog.setNegativeButton(R.string.dialog_close, this);
        dialog.P.mCancelable = true;

        return dialog.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, which reads settings throughout.
        settings = new BookmarkSort(getActivity()).loadTextStyle();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is used unchanged as an index into fontNames.
        settings.font = fontNames[i];
        previewer.setStyle(settings);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
        // Changes made through setProgress, such as the initial values in onCreateDialog, are
        // skipped so they do not rewrite settings.
        if(!isFromUser) {
            return;
        }
        if(seekBar.equals(fontSizeBar)) {
            // Inverse of the setup mapping: progress 4 gives size 16, which is then shown in the
            // label.
            settings.textSize = 12+i;
            previewer.setStyle(settings);
            fontSizeText.setText(buildLabel(R.string.dialog_text_settings_fontsize, String.valueOf(settings.textSize)));
            return;
        }

        if(seekBar.equals(lineSpacingBar)) {
            // Progress 3 gives 1 + 3 / 20 = 1.15, which numberFormat shows as 1.15.
            settings.lineSpacing = 1f+((float)i/20f);
            previewer.setStyle(settings);
            lineSpacingText.setText(buildLabel(R.string.dialog_text_settings_linespacing, numberFormat.format(settings.lineSpacing)));
            return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The bold span is set before the append and is exclusive at both ends, so only the label text
     * is bold and the appended space and value stay plain.
     */
    public CharSequence buildLabel(int labelRes, String value) {
        CharSequence label = getResources().getText(labelRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(value);
        return builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();

        if(id == R.id.nightmodus) {
            // Night mode overwrites the whole palette with fixed colors, taking only the number
            // color from settings; turning it off restores fixed day colors, not any earlier
            // custom ones.
            if(isChecked) {
                settings.backgroundColor = 0xFF121212;
                settings.foregroundColor = 0xFFFFFFFF;
                settings.numberColor = settings.nightNumberColor;
                settings.titleColor = 0xFFFFFFFF;
                settings.highlightColor = 0xFF555555;
                settings.secondaryColor = 0xFF999999;
            } else {
                settings.backgroundColor = 0xFFF7F7F7;
                settings.foregroundColor = 0xFF000000;
                settings.numberColor = settings.dayNumberColor;
                settings.titleColor = 0xFF000000;
                settings.highlightColor = 0xFFCCCCCC;
                settings.secondaryColor = 0xFF666666;
            }
        }  else if(id == R.id.coloredVerseNumbers) {
            settings.coloredNumbers = isChecked;
        }
        // The preview is refreshed after any checkbox change, including ids not matched above.
        previewer.setStyle(settings);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button saves; the negative button and cancelling leave stored
        // preferences untouched.
        if(i == DialogInterface.BUTTON_POSITIVE) {
            BookmarkSort store = new BookmarkSort(getContext());
            // Each value goes through its own editor and save call, so every key is saved
            // separately rather than in one batch.
            SharedPreferences.Editor editor = store.preferences.edit();
            editor.putInt("text_size", settings.textSize);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putString("text_font", settings.font);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putFloat("text_line_spacing", settings.lineSpacing);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_background", settings.backgroundColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_foreground", settings.foregroundColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_number", settings.numberColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_title", settings.titleColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_highlight", settings.highlightColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putInt("text_color_secondary", settings.secondaryColor);
            BookmarkSort.save(editor);
            editor = store.preferences.edit();
            editor.putBoolean("text_colored_numbers", settings.coloredNumbers);
            BookmarkSort.save(editor);
            // The parent fragment takes precedence, and the activity is notified only when the
            // parent is not a listener; when neither is a listener, nothing is notified.
            if(getParentFragment() instanceof TextSettingsListener) {
                ((TextSettingsListener) getParentFragment()).onTextSettingsChanged();
            } else if(getActivity() instanceof TextSettingsListener) {
                ((TextSettingsListener)getActivity()).onTextSettingsChanged();
            }
        }
    }

    /**
     * Implemented by a host that must refresh after the saved text settings change.
     */
    public interface TextSettingsListener {

        void onTextSettingsChanged();
    }
}
