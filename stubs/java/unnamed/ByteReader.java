package unnamed;

import java.io.IOException;

// Stands in for glide DefaultImageHeaderParser.Reader: reads an image header byte by byte.
public interface ByteReader {
	int readUnsignedShort() throws IOException;

	short readShort() throws IOException;

	int read(byte[] buffer, int length) throws IOException;

	long skip(long count) throws IOException;
}
