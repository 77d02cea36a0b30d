/*
 * Shows a list of glossary words next to a text view that displays the chosen word in bold,
 * followed by its explanation. onCreate sets up the list, the adapter and the text styling from
 * stored preferences, then observes a view model's live data. A loading state shows the progress
 * bar; a content state fills the adapter, re-selects the stored index and hides the bar. Both that
 * restore path and row clicks go through selectItem, which clamps the index, checks the row,
 * renders the text and writes the index back under "glossary_index", so the same entry reopens
 * next time.
 */
package org.syretra.jongbloed.library.glossary;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.syretra.app.ugb.statenvertaling.R;

import androidx.appcompat.app.ActionBar;
import unnamed.BaseActivity;
import unnamed.ScriptureUtils;
import unnamed.BookmarkSort;
import unnamed.ContentState;
import unnamed.FontLoader;
import unnamed.GlossaryEntry;
import unnamed.GlossaryViewModel;
import unnamed.DataState;
import unnamed.LoadingState;
import unnamed.StringBuilderUtil;
import kotlin.Unit;
import unnamed.ViewHolderAdapter;
import unnamed.ViewModelLookup;

public final class GlossaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
   public ProgressBar progressBar;
   public TextView textView;
   /**
    * Its preferences field supplies the text size, line spacing, font name and saved glossary
    * index.
    */
   public BookmarkSort prefs;
   public ListView listView;
   public GlossaryAdapter glossaryAdapter;

   public final void setProgressVisible(boolean visible) {
      // A hidden bar takes up no layout space.
      this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_glossary);
      this.prefs = new BookmarkSort(this);
      this.glossaryAdapter = new GlossaryAdapter();
      this.listView = (ListView)this.findViewById(R.id.list);
      // Single choice, so setItemChecked in selectItem highlights just one row at a time.
      this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      this.listView.setOnItemClickListener(this);
      this.listView.setAdapter(this.glossaryAdapter);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
      this.progressBar.setVisibility(View.VISIBLE);
      this.textView = (TextView)this.findViewById(R.id.text);
      // Scaled pixels, so the stored size (default 16) follows the user's font scale.
      this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.prefs.preferences.getInt("text_size", 16));
      // The stored value is a line-spacing multiplier (default 1.2), with no extra pixels added.
      this.textView.setLineSpacing(0.0F, this.prefs.preferences.getFloat("text_line_spacing", 1.2F));
      // When FontLoader returns null, the text view keeps its default typeface.
      Typeface font = FontLoader.load(this, this.prefs.getFontName());
      if (font != null) {
         this.textView.setTypeface(font);
      }

      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(R.string.activity_glossary_title);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // The callback returns Unit.INSTANCE because it implements a Kotlin function type. Any
      // DataState other than loading or content leaves the screen unchanged.
      ScriptureUtils.observe(ViewModelLookup.Companion.from(this, savedInstanceState).get(GlossaryViewModel.class).liveDataSource, this, value -> {
         DataState state = (DataState)value;
         if (state instanceof LoadingState) {
            this.setProgressVisible(true);
         } else if (state instanceof ContentState) {
            List data = (List)((ContentState)state).data;
            // notifyDataSetChanged must follow setItems so that the ListView re-reads the count
            // before selectItem checks isEmpty and getCount.
            this.glossaryAdapter.setItems(data);
            this.glossaryAdapter.notifyDataSetChanged();
            // Restore the previously selected entry once the list is filled.
            this.listView.setSelection(this.selectItem(this.prefs.preferences.getInt("glossary_index", 0)));
            this.setProgressVisible(false);
         }

         return Unit.INSTANCE;
      });
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.selectItem(position);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the action bar's up arrow is handled here, and it simply closes the screen; every
      // other item goes to the base class.
      if (item.getItemId() != android.R.id.home) {
         return super.onOptionsItemSelected(item);
      } else {
         this.finish();
         return true;
      }
   }

   /**
    * Returns -1 without touching views or preferences when the adapter is empty. Out-of-range
    * indexes fall back to 0: with 10 entries, a stored 12 or a -3 both become 0. The returned
    * index is what onCreate passes to setSelection.
    */
   public final int selectItem(int index) {
      if (this.glossaryAdapter.isEmpty()) {
         return -1;
      } else {
         if (index >= this.glossaryAdapter.getCount() || index < 0) {
            index = 0;
         }

         this.listView.setItemChecked(index, true);
         GlossaryEntry entry = (GlossaryEntry)this.glossaryAdapter.getItem(index);
         String word = entry.word;
         String text = entry.text;
         SpannableStringBuilder sp = new SpannableStringBuilder(StringBuilderUtil.concat(word, "\n", text));
         // The word itself is shown in bold above its explanation.
         sp.setSpan(new StyleSpan(Typeface.BOLD), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.textView.setText(sp, TextView.BufferType.SPANNABLE);
         SharedPreferences.Editor editor = this.prefs.preferences.edit();
         editor.putInt("glossary_index", index);
         // The index is written on every call, including the restore path, so a clamped index
         // replaces an out-of-range stored one.
         BookmarkSort.apply(editor);
         return index;
      }
   }

   /**
    * Each row is a dense one-line item showing only the entry's word; the explanation appears only
    * in the text view.
    */
   public static final class GlossaryAdapter extends ViewHolderAdapter {
      @Override
      public View createView(LayoutInflater inflater, ViewGroup parent, Object item, int position) {
         // attachToRoot is false because the ListView attaches the returned row itself.
         return inflater.inflate(R.layout.material_simple_list_item_dense, parent, false);
      }

      @Override
      public ViewHolderAdapter.ViewHolder createViewHolder(View view, Object item, int position) {
         return new ViewHolderAdapter.TextViewHolder(view);
      }

      @Override
      public void bindViewHolder(ViewHolderAdapter.ViewHolder holder, Object item, int position) {
         GlossaryEntry entry = (GlossaryEntry)item;
         ((ViewHolderAdapter.TextViewHolder)holder).getTextView().setText(entry.word);
      }
   }
}
