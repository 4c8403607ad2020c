package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

// Stands in for core AccessibilityNodeInfoCompat: wraps the platform node info.
public class NodeInfo {
	public final AccessibilityNodeInfo info;

	public NodeInfo(AccessibilityNodeInfo info) {
		this.info = info;
	}
}
