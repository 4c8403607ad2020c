package unnamed;

import java.util.HashMap;
import java.util.Map;

// Stands in for glide LazyHeaders, whose header map is private: the headers of a request.
public class HeaderSet {
	public final Map<String, String> headers = new HashMap<>();
}
