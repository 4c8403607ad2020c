package unnamed;

import java.io.IOException;

// Stands in for glide DataRewinder: rewinds its data to the start and hands it back.
public interface StreamRewinder {
	Object rewind() throws IOException;

	void release();
}
