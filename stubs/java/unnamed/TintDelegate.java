/*
 * Unlike appcompat's hooks, nothing here applies the filter-tint id lists, picks MULTIPLY as the
 * switch thumb's tint mode, or tints the seek bar track and rating bar layers; only the tint
 * lists, the star layers and the filter helper are given.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import com.branevik.app.R;

// Stands in for the tint hooks of appcompat's AppCompatDrawableManager (an anonymous class there):
// which appcompat drawables get which theme tint, and how the rating bar stars are built.
public final class TintDelegate {
    /** Tinted with colorControlNormal through a color filter. */
    public final int[] normalIds = {R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
    /** Tinted with colorControlActivated through a color filter. */
    public final int[] activatedIds = {R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
    /** Multiplied with the window background color. */
    public final int[] multiplyIds = {R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};

    private static final int[] CONTROL_NORMAL_LIST_IDS = {R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
    private static final int[] CONTROL_STATE_LIST_IDS = {R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
    private static final int[] CHECKABLE_IDS = {R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] EMPTY = new int[0];

    /** The tint list for an appcompat drawable, or null for one that has none. */
    public ColorStateList getTintList(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
        } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
        } else if (resId == R.drawable.abc_switch_thumb_material) {
            return switchThumbList(context);
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return buttonList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        } else if (resId == R.drawable.abc_btn_borderless_material) {
            return buttonList(context, Color.TRANSPARENT);
        } else if (resId == R.drawable.abc_btn_colored_material) {
            return buttonList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
        } else if (containsId(CONTROL_NORMAL_LIST_IDS, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        } else if (containsId(CONTROL_STATE_LIST_IDS, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
        } else if (containsId(CHECKABLE_IDS, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
        } else if (resId == R.drawable.abc_seekbar_thumb_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    private static ColorStateList buttonList(Context context, int baseColor) {
        int highlight = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int pressed = ColorUtils.compositeColors(highlight, baseColor);
        return new ColorStateList(new int[][]{DISABLED, PRESSED, FOCUSED, EMPTY},
                new int[]{ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal), pressed, pressed, baseColor});
    }

    private static ColorStateList switchThumbList(Context context) {
        int activated = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
        ColorStateList thumb = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
        if (thumb != null && thumb.isStateful()) {
            return new ColorStateList(new int[][]{DISABLED, CHECKED, EMPTY}, new int[]{thumb.getColorForState(DISABLED, 0), activated, thumb.getDefaultColor()});
        }
        return new ColorStateList(new int[][]{DISABLED, CHECKED, EMPTY}, new int[]{ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal), activated, ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal)});
    }

    /** The rating bar's three layers (empty, half and tiled full stars) at the given star size. */
    public static Drawable createRatingDrawable(DrawableManager manager, Context context, int dimenResId) {
        int size = context.getResources().getDimensionPixelSize(dimenResId);
        Drawable star = manager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStar = manager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable starDrawable;
        BitmapDrawable tiledStar;
        if (star instanceof BitmapDrawable && star.getIntrinsicWidth() == size && star.getIntrinsicHeight() == size) {
            starDrawable = (BitmapDrawable) star;
            tiledStar = new BitmapDrawable(context.getResources(), starDrawable.getBitmap());
        } else {
            Bitmap bitmap = draw(star, size);
            starDrawable = new BitmapDrawable(context.getResources(), bitmap);
            tiledStar = new BitmapDrawable(context.getResources(), bitmap);
        }
        tiledStar.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable halfStarDrawable;
        if (halfStar instanceof BitmapDrawable && halfStar.getIntrinsicWidth() == size && halfStar.getIntrinsicHeight() == size) {
            halfStarDrawable = (BitmapDrawable) halfStar;
        } else {
            halfStarDrawable = new BitmapDrawable(context.getResources(), draw(halfStar, size));
        }
        LayerDrawable result = new LayerDrawable(new Drawable[]{starDrawable, halfStarDrawable, tiledStar});
        result.setId(0, android.R.id.background);
        result.setId(1, android.R.id.secondaryProgress);
        result.setId(2, android.R.id.progress);
        return result;
    }

    private static Bitmap draw(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
            drawable = drawable.mutate();
        }
        drawable.setColorFilter(DrawableManager.getPorterDuffColorFilter(color, mode == null ? DrawableManager.TINT_MODE : mode));
    }

    public static boolean containsId(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }
}
