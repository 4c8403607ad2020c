/*
 * Wraps a platform View.AccessibilityDelegate so callers can route accessibility callbacks through
 * one object. Most methods forward straight to the wrapped delegate, unwrapping compat node types
 * where needed. performAction adds a layered dispatch: it first checks action entries stored in a
 * view tag, then asks the delegate, then tries clickable spans kept in a second view tag. The
 * bridge is built in the constructor with a reference back to this wrapper, so it exists as soon
 * as the wrapper does.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.branevik.app.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateWrapper {
    /**
     * A single instance reused by every wrapper built with the no-argument constructor.
     */
    public static final View.AccessibilityDelegate defaultDelegate = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Created once per wrapper with this wrapper as its owner; being final, the pairing never
     * changes.
     */
    public final DelegateBridge bridge;

    public AccessibilityDelegateWrapper() {
        this(defaultDelegate);
    }

    public AccessibilityDelegateWrapper(View.AccessibilityDelegate accessibilityDelegate) {
        this.delegate = accessibilityDelegate;
        this.bridge = new DelegateBridge(this);
    }

    public boolean dispatchPopulateEvent(View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    /**
     * Returns null when the delegate supplies no platform provider; otherwise each call builds a
     * new compat object around that provider.
     */
    public AccessibilityNodeProviderCompat getNodeProvider(View view) {
        AccessibilityNodeProvider provider = this.delegate.getAccessibilityNodeProvider(view);
        if (provider != null) {
            return new AccessibilityNodeProviderCompat(provider);
        }
        return null;
    }

    public void initializeEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    /**
     * The compat node is unwrapped so the platform delegate receives the underlying
     * AccessibilityNodeInfo.
     */
    public void initializeNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.unwrap());
    }

    public void populateEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public boolean requestSendEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    /**
     * Tries three sources in order and stops at the first that reports success: the first tagged
     * entry whose id matches, then the wrapped delegate, then, for the clickable-span action only,
     * a span looked up by the id in arguments. Returns false if none handles it.
     */
    public boolean performAction(View view, int action, Bundle arguments) {
        List<AccessibilityActionEntry> list = (List) view.getTag(R.id.tag_accessibility_actions);
        // A view with no action tag behaves like one with an empty list, so the loop is skipped
        // and the delegate is asked directly.
        if (list == null) {
            list = Collections.emptyList();
        }
        boolean handled = false;
        for (int index = 0; index < list.size(); index++) {
            AccessibilityActionEntry accessibilityActionEntry = list.get(index);
            // only the first entry with the requested id is considered
            if (accessibilityActionEntry.getId() == action) {
                // A matching entry without a handler leaves handled false, so the call falls
                // through to the delegate.
                if (accessibilityActionEntry.handler != null) {
                    Class cls = accessibilityActionEntry.actionClass;
                    if (cls != null) {
                        // the argument class is instantiated and discarded; any failure is ignored
                        try {
                            if (cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]) == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        } catch (Exception e) {
                        }
                    }
                    handled = accessibilityActionEntry.handler.perform(view);
                }
                break;
            }
        }
        // The delegate is consulted only when no tagged handler returned true.
        if (!handled) {
            handled = this.delegate.performAccessibilityAction(view, action, arguments);
        }
        if (!handled && action == R.id.accessibility_action_clickable_span && arguments != null) {
            // A missing id yields -1, which finds nothing unless a span happens to be stored under
            // -1.
            int spanId = arguments.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
            if (sparseArray != null) {
                // Spans are held weakly, so a span that has been garbage-collected leaves the
                // action unhandled.
                WeakReference weakReference = (WeakReference) sparseArray.get(spanId);
                if (weakReference != null) {
                    ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                    if (clickableSpan != null) {
                        // The span is clicked only if it is still among the spans on the text the
                        // view reports now, so a span from replaced text is not triggered.
                        CharSequence text = view.createAccessibilityNodeInfo().getText();
                        // Text that is not Spanned gives a null array, which the loop condition
                        // treats as no match.
                        ClickableSpan[] clickableSpanArr = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : null;
                        for (int spanIndex = 0; clickableSpanArr != null && spanIndex < clickableSpanArr.length; spanIndex++) {
                            if (clickableSpan.equals(clickableSpanArr[spanIndex])) {
                                clickableSpan.onClick(view);
                                handled = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return handled;
    }

    public void sendEvent(View view, int eventType) {
        this.delegate.sendAccessibilityEvent(view, eventType);
    }

    public void sendEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }
}
