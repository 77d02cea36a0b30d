/*
 * Each test pins one behaviour of an in-app class in isolation, with small hand-built inputs
 * instead of the running app. It uses a dynamic proxy for Segment, a plain AppCompat theme context
 * for the action mode, and Robolectric's looper clock for the animation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.syretra.jongbloed.library.AppTest;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/** The library copies: UTF-8 check across chunks, lazy field entries, action mode, animation set. */
public class LibraryCopiesTest extends AppTest {

    /**
     * Turns int literals into bytes so values above 0x7F need no casts, then validates them from
     * the state passed in. The returned state is fed into the next call as the carried-over state
     * of a following chunk.
     */
    static int validate(int state, int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        // As the assertions below show, 0 is the start state and also the state after a complete
        // sequence, and -1 marks invalid input.
        return new Utf8Codec().validateUtf8(state, bytes, 0, bytes.length);
    }

    @Test
    public void utf8CheckGoesOnFromTheStateOfThePreviousChunk() {
        // é (C3 A9), € (E2 82 AC) and U+1D11E (F0 9D 84 9E), each cut after one byte or more.
        assertEquals(0, validate(validate(0, 0x41, 0xC3), 0xA9, 0x42));
        // A three-byte sequence cut after its first or its second byte must reach state 0 once the
        // rest arrives.
        assertEquals(0, validate(validate(0, 0xE2), 0x82, 0xAC));
        assertEquals(0, validate(validate(0, 0xE2, 0x82), 0xAC));
        assertEquals(0, validate(validate(validate(0, 0xF0), 0x9D), 0x84, 0x9E));
        assertEquals(0, validate(validate(0, 0xF0, 0x9D, 0x84), 0x9E));
        // 0x41 is ASCII, not a continuation byte, so after the lead E2 the check gives -1 even
        // though AC follows.
        assertEquals(-1, validate(validate(0, 0xE2), 0x41, 0xAC));
    }

    @Test
    public void lazyFieldEntryGivesTheFieldsValue() {
        // A proxy that answers every call with null is enough, since only identity is checked.
        Segment segment = (Segment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Segment.class}, (proxy, method, args) -> null);
        LazyField field = new LazyField();
        // Wraps a map entry whose value is the LazyField; the second argument is null.
        LazyFieldEntry<String> entry = new LazyFieldEntry<>(new AbstractMap.SimpleEntry<>("key", field), null);
        entry.setValue(segment);
        // assertSame demands the very object that was set, not an equal one.
        assertSame(segment, entry.getValue());
    }

    @Test
    public void invalidatedActionModePreparesItsMenu() {
        List<String> calls = new ArrayList<>();
        ActionMode2.Callback callback = new ActionMode2.Callback() {
            @Override public boolean onActionItemClicked(ActionMode2 mode, MenuItem item) { return false; }
            @Override public boolean onCreateActionMode(ActionMode2 mode, Menu menu) { return calls.add("create"); }
            @Override public void onDestroyActionMode(ActionMode2 mode) { }
            @Override public boolean onPrepareActionMode(ActionMode2 mode, Menu menu) { return calls.add("prepare"); }
        };
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat);
        // The mode is invalidated without ever being started, and only onPrepareActionMode may
        // run, not onCreateActionMode.
        new StandaloneActionMode(context, new ActionBarContextView(context), callback, true).invalidate();
        assertEquals(List.of("prepare"), calls);
    }

    @Test
    public void animationSetWithoutListenerEndsAndStartsAgain() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewAnimationSet set = new ViewAnimationSet();
        // 100 ms, well inside the one second the clock is advanced below.
        set.duration = 100;
        set.animators.add(new ViewAnimator(view).alpha(0f));
        set.start();
        // Advancing the main looper clock past the duration runs the animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without a listener the set must still clear isStarted at the end, so it can be started
        // again.
        assertFalse(set.isStarted);
        assertEquals(0f, view.getAlpha(), 0f);
    }
}
