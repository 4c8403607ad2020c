/*
 * Robolectric tests that check the app's widgets and helpers by running their own code inside an
 * AppCompat activity that uses the app theme. Each test gets a fresh activity from
 * themedActivity(), builds one widget or helper, and checks tint colours, drawables, measured
 * sizes, visibility, transition events or adapter output. The looper is idled after layout changes
 * or clicks, so posted work and animations finish before the asserts. The drawable-manager test
 * sets the singleton's delegate and clears it in a finally block, so no other test sees it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.widget.CompoundButtonCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.google.android.material.shape.MaterialShapeDrawable;

import com.branevik.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The copied library widgets, driven through their own code in an activity with the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetsTest {
    /**
     * The theme is set on the unstarted activity because setup() runs creation through resume, and
     * AppCompatActivity reads its theme while it is being created; setting it afterwards would be
     * too late.
     */
    private static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Records the tint a drawable is given. */
    static final class TintRecorder extends ColorDrawable {
        /**
         * Null until setTintList is called.
         */
        ColorStateList tint;

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
            super.setTintList(tint);
        }
    }

    @Test
    public void tintRadioButtonLoadsItsTintAndTintsItsButton() {
        AppCompatActivity activity = themedActivity();
        // The tint is given as a literal colour: "#FFFF0000" parses to 0xFFFF0000, which is
        // Color.RED, so the default colour of the loaded tint list must be RED.
        TintRadioButton button = new TintRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#FFFF0000").build());
        // The theme's button drawable and the attribute's tint are loaded.
        assertNotNull(CompoundButtonCompat.getButtonDrawable(button));
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(button).getDefaultColor());

        // Replacing the button drawable and then setting the tint checks that the tint goes to the
        // new drawable. assertSame requires the same ColorStateList instance to reach setTintList,
        // not an equal copy.
        TintRecorder drawable = new TintRecorder();
        button.setButtonDrawable(drawable);
        ColorStateList blue = ColorStateList.valueOf(Color.BLUE);
        button.setSupportButtonTintList(blue);
        assertSame(blue, drawable.tint);
    }

    @Test
    public void tintRatingBarTilesThemeTintedStars() {
        AppCompatActivity activity = themedActivity();
        // Since API 21 the theme's rating bar style uses platform stars; a layout naming appcompat's
        // stars gets them tinted by appcompat and tiled by the bar's helper.
        TintRatingBar bar = new TintRatingBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.progressDrawable, "@drawable/abc_ratingbar_material").build());
        // The progress layer is found by the platform id android.R.id.progress. It must be a
        // ClipDrawable whose inner drawable is the ShapeDrawable tile.
        Drawable progress = ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertTrue(progress instanceof ClipDrawable);
        ShapeDrawable tile = (ShapeDrawable) ((ClipDrawable) progress).getDrawable();
        int activated = ThemeUtils.getThemeAttrColor(activity, R.attr.colorControlActivated);
        // The filter is compared with assertEquals against a newly built filter of the theme's
        // activated colour in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(activated, PorterDuff.Mode.SRC_IN), tile.getPaint().getColorFilter());

        // MeasureSpec.UNSPECIFIED is passed as the whole spec, which means unspecified mode with
        // size 0, so the bar picks its own width. The asserted rule is star width × star count:
        // for example, a 48-pixel star and 5 stars must measure 240.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(((Bitmap) bar.helper.starBitmap).getWidth() * bar.getNumStars(), bar.getMeasuredWidth());
    }

    @Test
    public void drawableManagerReturnsThemeTintedDrawable() {
        AppCompatActivity activity = themedActivity();
        DrawableManager manager = DrawableManager.getInstance();
        // The singleton is shared with every test in this JVM, so the delegate is removed in the
        // finally block even when an assert fails.
        manager.delegate = new TintDelegate();
        try {
            Drawable handle = manager.getDrawable(activity, R.drawable.abc_text_select_handle_middle_mtrl);
            int activated = ThemeUtils.getThemeAttrColor(activity, R.attr.colorControlActivated);
            // assertSame passes only if getDrawable and getPorterDuffColorFilter give the same
            // filter instance for this colour and mode.
            assertSame(DrawableManager.getPorterDuffColorFilter(activated, PorterDuff.Mode.SRC_IN), handle.getColorFilter());
        } finally {
            manager.delegate = null;
        }
    }

    @Test
    public void clearTextIconShowsForTextAndClearsItsEditText() {
        AppCompatActivity activity = themedActivity();
        LinearLayout layout = new LinearLayout(activity);
        EditText field = new EditText(activity);
        EndIconHost host = new EndIconHost(activity);
        layout.addView(field);
        layout.addView(host);
        activity.setContentView(layout);
        // The delegate is attached before the EditText is set, then the field is focused and given
        // text. Idling for one second lets posted visibility changes and animations settle before
        // the icon is checked.
        host.setEndIconDelegate(new ClearTextEndIconDelegate(host));
        host.setEditText(field);

        field.requestFocus();
        field.setText("12345");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, host.endIconButton.getVisibility());

        // After the click clears the text, the icon must go to GONE, not only become invisible.
        host.endIconButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, host.endIconButton.getVisibility());
    }

    @Test
    public void transitionManagerRunsTransitionOnLaidOutRoot() {
        AppCompatActivity activity = themedActivity();
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        root.addView(child, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(root);
        // The first idle runs the initial layout, so the transition starts from the child's real
        // 10×10 bounds.
        ShadowLooper.idleMainLooper();

        List<String> events = new ArrayList<>();
        ChangeBounds bounds = new ChangeBounds();
        bounds.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                events.add("start");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                events.add("end");
            }
        });
        // beginTransition is called before the layout params change, so the 10→50 change happens
        // inside the transition. The listener must see start and then end, in that order, within
        // one idled second.
        TransitionManager.beginTransition(root, bounds);
        child.setLayoutParams(new FrameLayout.LayoutParams(50, 50));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("start", "end"), events);
        assertEquals(50, child.getWidth());
    }

    @Test
    public void calendarWeekdayAdapterListsSevenDayHeaders() {
        AppCompatActivity activity = themedActivity();
        // Starting the week on Monday gives seven headers in the order Monday through Sunday, so
        // their first letters join to "MTWTFSS" and index 6 holds Calendar.SUNDAY.
        CalendarWeekdayAdapter adapter = new CalendarWeekdayAdapter(Calendar.MONDAY);
        FrameLayout parent = new FrameLayout(activity);
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            headers.append(((TextView) adapter.getView(i, null, parent)).getText());
        }
        assertEquals("MTWTFSS", headers.toString());
        assertEquals(Calendar.SUNDAY, adapter.getItem(6));
        // The "Sunday" check assumes English day names in the test locale.
        assertTrue(adapter.getView(6, null, parent).getContentDescription().toString().contains("Sunday"));
    }

    @Test
    public void yearAdapterListsTheBoundsYearsAndStylesTheCurrentOneApart() {
        AppCompatActivity activity = themedActivity();
        Calendar today = CalendarUtils.getCalendar();
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        // The bounds run from this month last year to this month, which covers two calendar years,
        // so the adapter has two items.
        CalendarConstraints bounds = new CalendarConstraints(new CalendarMonth(lastYear), new CalendarMonth(today), 0);
        YearAdapter adapter = new YearAdapter(new CalendarConstraints(bounds, new CalendarStyle(activity)));
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        YearViewHolder[] cells = new YearViewHolder[2];
        for (int i = 0; i < 2; i++) {
            cells[i] = (YearViewHolder) adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(cells[i], i);
        }
        // Position 1 holds the current year, so the years are listed in ascending order.
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), cells[1].textView.getText().toString());
        // the current year's cell is outlined in its own colour
        assertNotEquals(outline(cells[0]), outline(cells[1]));
    }

    /**
     * Reads the year cell's outline colour from its background: an InsetDrawable wrapping a
     * MaterialShapeDrawable, whose stroke's default colour is returned.
     */
    private static int outline(YearViewHolder cell) {
        return ((MaterialShapeDrawable) ((InsetDrawable) cell.textView.getBackground()).getDrawable()).getStrokeColor().getDefaultColor();
    }
}
