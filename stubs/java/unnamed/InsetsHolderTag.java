package unnamed;

// Stands in for the object core's WindowInsetsAnimationCompat.Impl21 keeps under the view tag
// tag_window_insets_animation_callback: it holds the view's insets animation callback.
public final class InsetsHolderTag {
    public final InsetsAnimationState state;

    public InsetsHolderTag(InsetsAnimationState state) {
        this.state = state;
    }
}
