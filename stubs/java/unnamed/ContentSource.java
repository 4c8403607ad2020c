package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

// Stands in for core ContentInfoCompat.Compat: the fields a ContentInfoCompat reads.
public interface ContentSource {
	ClipData getClip();

	ContentInfo getContentInfo();

	int getFlags();

	int getSource();
}
