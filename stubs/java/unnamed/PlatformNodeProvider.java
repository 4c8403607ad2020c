package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

// Stands in for core AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi19: the platform
// provider that forwards to the compat provider (MultiAdapter).
public class PlatformNodeProvider extends AccessibilityNodeProvider {
	public final MultiAdapter compat;

	public PlatformNodeProvider(MultiAdapter compat) {
		this.compat = compat;
	}

	/**
	 * Unlike core's provider, text searches are not forwarded: findAccessibilityNodeInfosByText
	 * keeps the platform default, which returns null.
	 */
	@Override
	public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
		AccessibilityNodeInfoCompat node = compat.createAccessibilityNodeInfo(virtualViewId);
		return node == null ? null : node.unwrap();
	}

	@Override
	public AccessibilityNodeInfo findFocus(int focus) {
		AccessibilityNodeInfoCompat node = compat.findFocus(focus);
		return node == null ? null : node.unwrap();
	}

	@Override
	public boolean performAction(int virtualViewId, int action, Bundle arguments) {
		return compat.performAction(virtualViewId, action, arguments);
	}
}
