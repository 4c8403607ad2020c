package unnamed;

import java.io.IOException;

// Stands in for glide DefaultImageHeaderParser.Reader.EndOfFileException (private): the stream
// ended before the bytes a header needs.
public class EndOfStreamException extends IOException {
	public EndOfStreamException() {
		super("Unexpectedly reached end of a file");
	}
}
