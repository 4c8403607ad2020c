package unnamed;

import android.net.Uri;
import android.os.Bundle;

// Stands in for core ContentInfoCompat.BuilderCompat.
public interface ContentBuilder {
	ContentPayload build();

	void setFlags(int flags);

	void setExtras(Bundle extras);

	void setLinkUri(Uri uri);
}
