package unnamed;

import android.content.Context;

// Stands in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader: keeps the application
// context the default font config is looked up from (TaskRunnable kind 2).
public final class EmojiCompatContext {
	public final Context config;

	public EmojiCompatContext(Context context) {
		this.config = context.getApplicationContext();
	}
}
