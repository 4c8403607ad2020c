/*
 * Builds and keeps up the drawables behind a MaterialCardView: a MaterialShapeDrawable background
 * styled from the card's attributes, a foreground shape, and a layer stack of ripple, foreground
 * shape and checked icon that is created on first request. setShapeAppearance pushes one
 * ShapeAppearanceModel to every shape drawable that exists so far. getMaxInset turns the corner
 * sizes into extra padding, which insetDrawable and updateLayerInsets add to the card's max
 * elevation to place the background and the checked icon. setCheckedState either sets the icon's
 * alpha at once or starts a ValueAnimator from the progress kept in checkedAnimationProgress.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.branevik.app.R;

public final class CardViewHelper {
	/**
	 * cos 45° is about 0.7071, so 1 - COS_45_DEGREES (about 0.293) is the fraction of a round
	 * corner's radius used as its inset.
	 */
	public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45.0));
	/**
	 * Used as the checked icon when setCheckedIcon gets null. On API 28 and lower it is an empty
	 * ColorDrawable; on newer releases it is null, so the icon stays null there.
	 */
	public static final ColorDrawable TRANSPARENT_DRAWABLE = Build.VERSION.SDK_INT <= 28 ? new ColorDrawable() : null;

	/**
	 * Base content padding, empty at first; updateContentPadding reads its four sides.
	 */
	public final Rect contentPadding;
	public final MaterialCardView cardView;
	public final MaterialShapeDrawable backgroundDrawable;
	public final MaterialShapeDrawable foregroundShape;
	public final TimeInterpolator checkedInterpolator;
	/**
	 * Checked and unchecked durations are scaled in setCheckedState by the share of the animation
	 * still left to run.
	 */
	public final int checkedDuration;
	public final int uncheckedDuration;

	public int contentPaddingLeft;
	public int contentPaddingRight;
	public int contentPaddingTop;
	/**
	 * Bit-tested in updateLayerInsets against end gravity (0x800005) and bottom gravity (0x50) to
	 * choose the corner for the checked icon.
	 */
	public int gravity;
	public boolean checkable;

	public ShapeAppearanceModel shapeAppearanceModel;
	public Drawable foregroundDrawable;
	public Drawable checkedIcon;
	public ColorStateList rippleColor;
	public ColorStateList checkedIconTint;
	public ColorStateList strokeColor;
	public MaterialShapeDrawable rippleShape;
	public RippleDrawable rippleDrawable;
	public LayerDrawable checkedLayer;
	public ValueAnimator checkedAnimator;
	/**
	 * While true, updateBackground leaves the card's background drawable alone and only replaces
	 * the foreground.
	 */
	public boolean backgroundSet;
	/**
	 * 0 means the icon is fully hidden and 1 fully shown; each new animator starts from this
	 * value, so reversing midway carries on from where it stopped.
	 */
	public float checkedAnimationProgress;

	public CardViewHelper(MaterialCardView card, AttributeSet attrs) {
		contentPadding = new Rect();
		backgroundSet = false;
		checkedAnimationProgress = 0.0F;
		cardView = card;
		// The background takes its style from the card's attributes first, so the corner radius
		// read below can override only the corner sizes.
		backgroundDrawable = new MaterialShapeDrawable(card.getContext(), attrs,
				R.attr.materialCardViewStyle, R.style.Widget_MaterialComponents_CardView);
		backgroundDrawable.initializeElevationOverlay(card.getContext());
		backgroundDrawable.setShadowColor(Color.DKGRAY);
		ShapeAppearanceModel.Builder builder = backgroundDrawable.getShapeAppearanceModel().toBuilder();
		TypedArray arr = card.getContext().obtainStyledAttributes(
				attrs, R.styleable.CardView, R.attr.materialCardViewStyle, R.style.CardView);
		// One value is applied to all four corners.
		if (arr.hasValue(R.styleable.CardView_cardCornerRadius)) {
			float radius = arr.getDimension(R.styleable.CardView_cardCornerRadius, 0.0F);
			builder.setTopLeftCornerSize(new AbsoluteCornerSize(radius));
			builder.setTopRightCornerSize(new AbsoluteCornerSize(radius));
			builder.setBottomRightCornerSize(new AbsoluteCornerSize(radius));
			builder.setBottomLeftCornerSize(new AbsoluteCornerSize(radius));
		}

		// Must exist before setShapeAppearance runs so it receives the same model; rippleShape is
		// still null then and is skipped.
		foregroundShape = new MaterialShapeDrawable();
		setShapeAppearance(builder.build());
		checkedInterpolator = BinarySearchHelper.resolveInterpolator(
				card.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
		checkedDuration = BinarySearchHelper.resolveDuration(
				card.getContext(), R.attr.motionDurationShort2, 300);
		uncheckedDuration = BinarySearchHelper.resolveDuration(
				card.getContext(), R.attr.motionDurationShort1, 300);
		// Recycled only after the radius has been read from it.
		arr.recycle();
	}

	/**
	 * A cut corner gives half its size (16 → 8), a round one (1 - cos 45°) of it, and other
	 * corner types give 0.
	 */
	public static float getCornerInset(CornerTreatment model, float size) {
		if (model instanceof RoundedCornerTreatment) {
			// Example: radius 16 gives (1 - 0.7071) × 16, about 4.69.
			return (float) ((1.0F - COS_45_DEGREES) * (double) size);
		}

		return model instanceof CutCornerTreatment ? size / 2.0F : 0.0F;
	}

	/**
	 * Uses the background's resolved corner sizes, so it needs shapeAppearanceModel set, which the
	 * constructor does. Example: three round corners of 16 and one cut corner of 12 give max(4.69,
	 * 6) = 6.
	 */
	public final float getMaxInset() {
		CornerTreatment topLeft = shapeAppearanceModel.getTopLeftCorner();
		MaterialShapeDrawable shape = backgroundDrawable;
		return Math.max(Math.max(getCornerInset(topLeft, shape.getTopLeftCornerResolvedSize()),
				getCornerInset(shapeAppearanceModel.getTopRightCorner(),
						shape.getTopRightCornerResolvedSize())),
				Math.max(getCornerInset(shapeAppearanceModel.getBottomRightCorner(),
						shape.getBottomRightCornerResolvedSize()),
						getCornerInset(shapeAppearanceModel.getBottomLeftCorner(),
								shape.getBottomLeftCornerResolvedSize())));
	}

	/**
	 * The ripple and the layer are each built once; rippleColor is read only at that moment. Later
	 * icon changes reach the layer through setDrawableByLayerId rather than a rebuild.
	 */
	public final LayerDrawable getCheckedLayer() {
		if (rippleDrawable == null) {
			rippleShape = new MaterialShapeDrawable(shapeAppearanceModel);
			ColorStateList list = rippleColor;
			MaterialShapeDrawable shape = rippleShape;
			rippleDrawable = new RippleDrawable(list, null, shape);
		}

		if (checkedLayer == null) {
			Drawable[] layers = new Drawable[]{rippleDrawable, foregroundShape, checkedIcon};
			checkedLayer = new LayerDrawable(layers);
			// Layer index 2 is the checked icon; this id lets setCheckedIcon swap it, and
			// updateLayerInsets insets the same index.
			checkedLayer.setId(2, R.id.mtrl_card_checked_layer_id);
		}

		return checkedLayer;
	}

	/**
	 * With compat padding the vertical inset is ceil(maxElevation × 1.5 + corner inset) and the
	 * horizontal one ceil(maxElevation + corner inset); e.g. elevation 4 with no corner inset
	 * gives 6 and 4. Without compat padding both are 0. The horizontal value goes in the first and
	 * third arguments, the vertical one in the second and fourth.
	 */
	public final InsetDrawableWrapper insetDrawable(Drawable base) {
		CardView card = cardView;
		int horizontalInset;
		int verticalInset;
		if (card.getUseCompatPadding()) {
			verticalInset = (int) Math.ceil(
					card.getMaxCardElevation() * 1.5F + (isPaddingRequired() ? getMaxInset() : 0.0F));
			horizontalInset = (int) Math.ceil(
					card.getMaxCardElevation() + (isPaddingRequired() ? getMaxInset() : 0.0F));
		} else {
			horizontalInset = 0;
			verticalInset = 0;
		}
		return new InsetDrawableWrapper(base, horizontalInset, verticalInset, horizontalInset, verticalInset);
	}

	/**
	 * Does nothing until getCheckedLayer has built the layer. The padding here is twice the inset
	 * from insetDrawable, one share for each side.
	 */
	public final void updateLayerInsets(int width, int height) {
		if (checkedLayer != null) {
			CardView card = cardView;
			int verticalPadding;
			int horizontalPadding;
			if (card.getUseCompatPadding()) {
				verticalPadding = (int) Math.ceil((card.getMaxCardElevation() * 1.5F
						+ (isPaddingRequired() ? getMaxInset() : 0.0F)) * 2.0F);
				horizontalPadding = (int) Math.ceil((card.getMaxCardElevation()
						+ (isPaddingRequired() ? getMaxInset() : 0.0F)) * 2.0F);
			} else {
				verticalPadding = 0;
				horizontalPadding = 0;
			}

			int gravity = this.gravity;
			int leftInset;
			// Example for end gravity: width 200, contentPaddingLeft 16, contentPaddingRight 24
			// and no compat padding give leftInset 160 and rightInset 16, which places the icon's
			// 24-pixel box at the right edge.
			if ((gravity & 0x800005) == 8388613) {
				leftInset = width - contentPaddingLeft - contentPaddingRight - horizontalPadding;
			} else {
				leftInset = contentPaddingLeft;
			}

			// With bottom gravity the bottom inset is the small margin and the top inset takes the
			// rest of the height; otherwise the two are swapped.
			int bottomInset = (gravity & 0x50) == 80
					? contentPaddingLeft
					: height - contentPaddingLeft - contentPaddingRight - verticalPadding;

			int rightInset;
			if ((gravity & 0x800005) == 8388613) {
				rightInset = contentPaddingLeft;
			} else {
				rightInset = width - contentPaddingLeft - contentPaddingRight - horizontalPadding;
			}

			int topInset = (gravity & 0x50) == 80
					? height - contentPaddingLeft - contentPaddingRight - verticalPadding
					: contentPaddingLeft;

			// Mirror the horizontal insets for right-to-left layouts.
			int layerLeft;
			int layerRight;
			if (ViewCompat.getLayoutDirection(card) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				layerLeft = rightInset;
				layerRight = leftInset;
			} else {
				layerLeft = leftInset;
				layerRight = rightInset;
			}

			checkedLayer.setLayerInset(2, layerLeft, topInset, layerRight, bottomInset);
		}
	}

	/**
	 * Does nothing when there is no checked icon. Any running animator is cancelled first so that
	 * only one animator updates the progress.
	 */
	public final void setCheckedState(boolean checked, boolean animate) {
		Drawable drawable = checkedIcon;
		if (drawable != null) {
			float end = 0.0F;
			if (animate) {
				if (checked) {
					end = 1.0F;
				}

				float animationState;
				if (checked) {
					// Share of the run still left: e.g. progress 0.25 while checking leaves 0.75,
					// so the duration is 0.75 × checkedDuration.
					animationState = 1.0F - checkedAnimationProgress;
				} else {
					animationState = checkedAnimationProgress;
				}

				if (checkedAnimator != null) {
					checkedAnimator.cancel();
					checkedAnimator = null;
				}

				checkedAnimator = ValueAnimator.ofFloat(checkedAnimationProgress, end);
				checkedAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
				checkedAnimator.setInterpolator(checkedInterpolator);
				checkedAnimator.setDuration((long) ((checked ? checkedDuration : uncheckedDuration) * animationState));
				checkedAnimator.start();
			} else {
				int alpha;
				if (checked) {
					alpha = 255;
				} else {
					alpha = 0;
				}
				drawable.setAlpha(alpha);
				// In this branch end is still 0, so progress becomes exactly 1 or 0 to match the
				// alpha.
				checkedAnimationProgress = checked ? 1.0F : end;
			}
		}
	}

	public final void setCheckedIcon(Drawable drawable) {
		if (drawable != null) {
			// mutate() gives the icon its own state, so tint and alpha changes here do not spread
			// to other users of the same drawable.
			checkedIcon = drawable.mutate();
			DrawableCompat.setTintList(checkedIcon, checkedIconTint);
			// Brings the new icon to the card's current checked state without animation.
			setCheckedState(cardView.isChecked(), false);
		} else {
			checkedIcon = TRANSPARENT_DRAWABLE;
		}

		LayerDrawable layer = checkedLayer;
		if (layer != null) {
			layer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, checkedIcon);
		}
	}

	/**
	 * The background is always updated. Shadow bitmap drawing is turned on only when the shape is
	 * not a round rect; rippleShape stays null until getCheckedLayer creates it.
	 */
	public final void setShapeAppearance(ShapeAppearanceModel model) {
		shapeAppearanceModel = model;
		MaterialShapeDrawable shape = backgroundDrawable;
		shape.setShapeAppearanceModel(model);
		shape.setShadowBitmapDrawingEnable(!shape.isRoundRect());
		shape = foregroundShape;
		if (shape != null) {
			shape.setShapeAppearanceModel(model);
		}

		shape = rippleShape;
		if (shape != null) {
			shape.setShapeAppearanceModel(model);
		}
	}

	/**
	 * True only when corner-overlap prevention, a round-rect background and compat padding all
	 * hold.
	 */
	public final boolean isPaddingRequired() {
		CardView card = cardView;
		return card.getPreventCornerOverlap() && backgroundDrawable.isRoundRect() && card.getUseCompatPadding();
	}

	public final void updateContentPadding() {
		MaterialCardView card = cardView;
		float cornerInset;
		// The corner inset applies when overlap prevention meets a shape that is not a round rect,
		// or when isPaddingRequired holds.
		if ((card.getPreventCornerOverlap() && !backgroundDrawable.isRoundRect()) || isPaddingRequired()) {
			cornerInset = getMaxInset();
		} else {
			cornerInset = 0.0F;
		}

		float overlapAdjustment;
		if (card.getPreventCornerOverlap() && card.getUseCompatPadding()) {
			overlapAdjustment = (float) ((1.0 - COS_45_DEGREES) * card.getRadius());
		} else {
			overlapAdjustment = 0.0F;
		}

		// The int cast truncates toward zero. Example: cut corners of 16 with overlap prevention
		// and no compat padding give 8 − 0 = 8. Round corners of 16 with both settings and a card
		// radius of 16 give 4.69 − 4.69 = 0.
		int offset = (int) (cornerInset - overlapAdjustment);
		Rect padding = contentPadding;
		int left = padding.left + offset;
		int top = padding.top + offset;
		int right = padding.right + offset;
		int bottom = padding.bottom + offset;
		// left..bottom go to CardView's own setContentPadding, which also sets the shadow padding.
		// MaterialCardView's public setContentPadding adds this same corner offset before it calls
		// that, so it gets the padding without the offset.
		card.setContentPadding(padding.left, padding.top, padding.right, padding.bottom);
	}

	public final void updateBackground() {
		if (!backgroundSet) {
			cardView.setBackgroundDrawable(insetDrawable(backgroundDrawable));
		}
		// The foreground is wrapped again on every call, so it follows the current elevation and
		// corner inset.
		cardView.setForeground(insetDrawable(foregroundDrawable));
	}
}
