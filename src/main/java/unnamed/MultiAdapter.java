/*
 * One class plays many unrelated roles, with kind choosing the role and value holding the object
 * that role works on. The roles include menu callbacks, a content-info builder and wrapper, a
 * Glide data rewinder and byte reader, loader and pool factories, and a window-insets listener.
 * Most methods cast value to the type their role expects, so calling a method from another kind's
 * role throws ClassCastException. The (int, Object) constructor leaves it to the caller to pair
 * kind and value correctly.
 */
package unnamed;

import android.animation.Animator;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.arch.core.util.Function;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pools;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.pool.FactoryPools;
import com.branevik.app.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public class MultiAdapter implements
		MenuPresenter.Callback, MenuBuilder.Callback, Function<Void, ActivityResultRegistry>, MenuItemHoverListener,
		ContentBuilder, ContentSource, OnApplyWindowInsetsListener, DataLoaderFactory, ByteReader, AnimatorHandle,
		VisibilityCallback, DataRewinder, ValueHolder, ModelFactory, FactoryPools.Factory, OnCompleteListener,
		VisibilityListener {
	// Selects which of the merged roles this instance plays.
	public final int kind;

	/**
	 * Its type depends on kind, e.g. a ContentInfo for 8, a ContentInfo.Builder for 7 and a
	 * RecyclableBufferedInputStream for 25.
	 */
	public final Object value;

	public MultiAdapter(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	/**
	 * Kind 20 keeps a read-only copy of the query's headers.
	 */
	public MultiAdapter(LazyHeaders query) {
		kind = 20;
		// Copying into a new HashMap first means later changes to the query's own header map do
		// not show through.
		value = Collections.unmodifiableMap(new HashMap<>(query.getHeaders()));
	}

	public MultiAdapter(InputStream is, ArrayPool pool) {
		kind = 25;
		RecyclableBufferedInputStream stream = new RecyclableBufferedInputStream(is, pool);
		value = stream;
		// Marks the start so rewindAndGet() can return to it. The read limit is 5 MiB (5 × 1024 × 1024
		// bytes).
		stream.mark(5242880);
	}

	public MultiAdapter(Context context) {
		kind = 26;
		ContextBinding binding = new ContextBinding(context, 5);
		value = binding;
	}

	public MultiAdapter(ModelInitializer[] initializers) {
		kind = 22;
		// Fails at once on a null array instead of later inside create.
		Intrinsics.checkNotNullParameter(initializers, "initializers");
		value = initializers;
	}

	@Override
	public void cleanup() {
		// Kind 25 only; release returns the stream's buffer to the ArrayPool it was built with, so
		// the stream should not be read afterwards.
		RecyclableBufferedInputStream inputStream = ((RecyclableBufferedInputStream) value);
		inputStream.release();
	}

	public MultiAdapter(TextView textView) {
		kind = 16;
		this.value = new TextViewHelper(textView);
	}

	public MultiAdapter(EditText editText) {
		kind = 15;
		this.value = new ViewDelegate(editText, 11);
	}

	/**
	 * Kind 10 holds a ModelSource and kind 21 a Wrapper, which create(MultiModelLoaderFactory)
	 * relies on. Every other kind holds a PlatformNodeProvider bound to this instance.
	 */
	public MultiAdapter(int kind) {
		this.kind = kind;
		switch (kind) {
			case 10:
				value = new ModelSource(26);
				return;
			case 21:
				value = new Wrapper(3);
				return;
			default:
				value = new PlatformNodeProvider(this);
				return;
		}
	}

	public MultiAdapter(ContentInfo info) {
		kind = 8;
		value = info;
	}

	public MultiAdapter(ClipData clip, int source) {
		kind = 7;
		// Kind 7 holds a ContentInfo.Builder, which setFlags, setExtras, setLinkUri and build all
		// act on.
		value = ContentInfoCalls.newBuilder(clip, source);
	}

	/**
	 * Kind 0 holds an AccessibilityNodeInfo.CollectionItemInfo with heading false and the selected
	 * flag passed last.
	 */
	public static MultiAdapter wrap(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
		return new MultiAdapter(0, AccessibilityNodeInfo.CollectionItemInfo.obtain(
				rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
	}

	/**
	 * Big-endian: the first byte is the high one, so bytes 0x12 then 0x34 give 0x1234 (4660).
	 * Either byte missing throws EndOfStreamException through readShort.
	 */
	@Override
	public int readUnsignedShort() throws IOException {
		return readShort() << 8 | readShort();
	}

	/**
	 * These three return no virtual node, no focused node and "not handled", so the
	 * PlatformNodeProvider built from this instance exposes nothing extra.
	 */
	public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
		return null;
	}

	public AccessibilityNodeInfoCompat findFocus(int focus) {
		return null;
	}

	public boolean performAction(int virtualViewId, int action, Bundle arguments) {
		return false;
	}

	@Override
	public ClipData getClip() {
		// Kind 8 only, as are getContentInfo, getFlags and getSource below.
		return ((ContentInfo) this.value).getClip();
	}

	@Override
	public ContentInfo getContentInfo() {
		return (ContentInfo) this.value;
	}

	@Override
	public int getFlags() {
		return ((ContentInfo) this.value).getFlags();
	}

	@Override
	public void setFlags(int flags) {
		ContentInfoCalls.setFlags((ContentInfo.Builder) this.value, flags);
	}

	@Override
	public int getSource() {
		return ((ContentInfo) this.value).getSource();
	}

	@Override
	public ViewModel create(Class modelClass, CreationParams params) {
		// Kind 22. Every initializer yields a new DefaultModel when modelClass is DefaultModel, so
		// any other class or an empty array ends in the IllegalArgumentException. A null element
		// throws at getClass().
		ModelInitializer[] initializers = (ModelInitializer[]) this.value;
		DefaultModel model = null;
		for (ModelInitializer initializer : initializers) {
			initializer.getClass();
			if (DefaultModel.class.equals(modelClass)) {
				model = new DefaultModel();
			}
		}

		if (model == null) {
			throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
		}
		return model;
	}

	@Override
	public long skip(long count) throws IOException {
		// InputStream.skip may return 0 before the end, so a single read() checks whether data is
		// left. Example: skip(10) with 4 bytes left returns 4.
		if (count < 0L) {
			return 0L;
		}
		long remaining = count;
		while (remaining > 0L) {
			InputStream stream = (InputStream) this.value;
			long skipped = stream.skip(remaining);
			if (skipped > 0L) {
				remaining -= skipped;
				continue;
			}
			if (stream.read() == -1) {
				break;
			}
			remaining -= 1L;
		}
		return count - remaining;
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
		// Closing a submenu also closes its root menu chain before the stored callback, if any, is
		// told.
		if (menu instanceof SubMenuBuilder) {
			((MenuBuilder) ((SubMenuBuilder) menu).getParentMenu()).getRootMenu().close(false);
		}

		MenuPresenter.Callback callback = ((ContainerHolder) this.value).menuCallback;
		if (callback != null) {
			callback.onCloseMenu(menu, allMenusAreClosing);
		}
	}

	@Override
	public void onComplete(Task task) {
		// A failed task's exception is fetched and dropped, so no token is sent. On success value
		// must be the LoginActivity that receives the token.
		if (!task.isSuccessful()) {
			task.getException();
			return;
		}
		String token = (String) task.getResult();
		((LoginActivity) value).sendTokenToServer(token);
	}

	@Override
	public int read(byte[] buffer, int length) throws IOException {
		// InputStream.read may return fewer bytes than asked, so it loops until length is filled
		// or the end is reached. Example: length 8 with 3 bytes left returns 3, and the next call
		// throws. Length 0 returns 0.
		int total = 0;
		int count = 0;
		for (; total < length; total += count) {
			count = ((InputStream) this.value).read(buffer, total, length - total);
			if (count == -1) {
				break;
			}
		}

		if (total == 0 && count == -1) {
			throw new EndOfStreamException();
		}
		return total;
	}

	@Override
	public short readShort() throws IOException {
		// read() gives 0 to 255 or -1 at the end, so the short always holds one unsigned byte.
		int read = ((InputStream) value).read();
		if (read == -1) {
			throw new EndOfStreamException();
		}
		return (short) read;
	}

	@Override
	public Object rewindAndGet() throws IOException {
		RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) this.value;
		// Goes back to the mark set in the constructor, so the same stream can be decoded again
		// from the start.
		stream.reset();
		return stream;
	}

	@Override
	public ActivityResultRegistry apply(Void input) {
		return (ActivityResultRegistry) value;
	}

	@Override
	public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
		DelayedUpdateState state = (DelayedUpdateState) value;
		Handler handler = state.handler;
		// Clears every pending task first, so only the latest hover can fire.
		handler.removeCallbacksAndMessages(null);
		ArrayList entries = state.menuEntries;
		int size = entries.size();
		int index = 0;

		while (true) {
			if (index >= size) {
				index = -1;
				break;
			}

			if (menu == ((CascadingEntry) entries.get(index)).menu) {
				break;
			}

			index++;
		}

		// A menu not found among the entries posts nothing.
		if (index == -1) {
			return;
		}
		index++;
		// The entry after the hovered menu, or null when it is the last one; e.g. entries A, B, C
		// with the hover in C give null.
		CascadingEntry next = index < entries.size() ? (CascadingEntry) entries.get(index) : null;
		DelayedUpdateTask task = new DelayedUpdateTask(this, next, item, menu);
		long time = SystemClock.uptimeMillis() + 200L;
		// Posted with the menu as token, 200 ms ahead, so onItemHoverExit can remove it by menu.
		state.handler.postAtTime(task, menu, time);
	}

	@Override
	public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
		((DelayedUpdateState) this.value).handler.removeCallbacksAndMessages(menu);
	}

	@Override
	public ContentPayload build() {
		// Builds the ContentInfo and wraps it in a new kind-8 adapter.
		return new ContentPayload(new MultiAdapter(((ContentInfo.Builder) value).build()));
	}

	@Override
	public DataLoader create(MultiModelLoaderFactory registry) {
		// The registry is not used; kind 10 builds from its ModelSource, and any other kind casts
		// value to Wrapper.
		switch (kind) {
			case 10:
				return new TypedLoader(1, (ModelSource) value);
			default:
				return new DelegatingLoader((Wrapper) value);
		}
	}

	@Override
	public void onVisibilityChanged(int visibility) {
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu) {
		// Forwards only when the view has a callback set.
		MenuBuilder.Callback callback = ((MenuCallbackView) this.value).menuBuilderCallback;
		if (callback != null) {
			callback.onMenuModeChange(menu);
		}
	}

	@Override
	public Object create() {
		// Each call builds a new task from the parts stored in the factory: kind 17 gives a
		// DecodeTask, any other kind a LoadTask.
		switch (kind) {
			case 17:
				{
					DecodeTaskFactory factory = (DecodeTaskFactory) this.value;
					DiskCacheSource diskCacheProvider = (DiskCacheSource) factory.diskCacheProvider;
					Pools.Pool pool = (Pools.Pool) factory.pool;
					return new DecodeTask(diskCacheProvider, pool);
				}
			default:
				{
					LoadTaskFactory factory = (LoadTaskFactory) this.value;
					GlideExecutor diskCacheExecutor = (GlideExecutor) factory.diskCacheExecutor;
					JobEventListener jobListener = (JobEventListener) factory.jobListener;
					JobEventListener resourceListener = (JobEventListener) factory.resourceListener;
					GlideExecutor sourceExecutor = (GlideExecutor) factory.sourceExecutor;
					GlideExecutor sourceUnlimitedExecutor = (GlideExecutor) factory.sourceUnlimitedExecutor;
					GlideExecutor animationExecutor = (GlideExecutor) factory.animationExecutor;
					Pools.Pool pool = (Pools.Pool) factory.pool;
					// The constructor takes the four executors first and then the two listeners,
					// an order that differs from the reads above.
					return new LoadTask(diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor,
							jobListener, resourceListener, pool);
				}
		}
	}

	@Override
	public void setVisibility(int visibility) {
	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		ActionMenuView.OnMenuItemClickListener listener = ((MenuCallbackView) this.value).onMenuItemClickListener;
		boolean handled = false;
		if (listener != null) {
			// The item counts as handled only when the listener returns true. A Toolbar's listener
			// passes the item to the Toolbar's own listener, which an action bar points at its
			// window callback.
			if (listener.onMenuItemClick(item)) {
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		InsetsCoordinatorLayout layout = (InsetsCoordinatorLayout) this.value;
		// Work happens only when the insets differ from the last ones seen; the insets are always
		// returned unchanged.
		if (!ObjectsCompat.equals(layout.lastInsets, insets)) {
			layout.lastInsets = insets;
			int top = insets.getSystemWindowInsetTop();
			int index = 0;
			boolean drawBackground;
			if (top > 0) {
				drawBackground = true;
			} else {
				drawBackground = false;
			}

			layout.drawStatusBarBackground = drawBackground;
			// The layout must draw when it shows a status-bar background or has a background of
			// its own; only otherwise is drawing turned off.
			layout.setWillNotDraw(!drawBackground && layout.getBackground() == null);
			WindowInsetsCompat impl = insets;
			if (!impl.isConsumed()) {
				int childCount = layout.getChildCount();
				for (; index < childCount; index++) {
					View child = layout.getChildAt(index);
					if (ViewCompat.getFitsSystemWindows(child)
							&& ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null && impl.isConsumed()) {
						break;
					}
				}
			}

			layout.requestLayout();
		}

		return insets;
	}

	@Override
	public void setExtras(Bundle extras) {
		ContentInfoCalls.setExtras((ContentInfo.Builder) this.value, extras);
	}

	@Override
	public void setLinkUri(Uri uri) {
		ContentInfoCalls.setLinkUri((ContentInfo.Builder) this.value, uri);
	}

	@Override
	public String toString() {
		switch (kind) {
			case 8:
				// Only kind 8 has its own text, built from the held ContentInfo.
				return "ContentInfoCompat{" + this.value + "}";
			default:
				return super.toString();
		}
	}

	@Override
	public void endAnimation() {
		((Animator) this.value).end();
	}

	@Override
	public boolean onOpenSubMenu(MenuBuilder subMenu) {
		ContainerHolder holder = (ContainerHolder) this.value;
		MenuBuilder menu = holder.menu;
		boolean handled = false;
		// Opening the holder's own menu is not treated as a submenu and returns false.
		if (subMenu == menu) {
			return false;
		}
		((SubMenuBuilder) subMenu).getItem().getClass();
		MenuPresenter.Callback callback = holder.menuCallback;
		// Returns the callback's answer, or false when no callback is set.
		return callback != null ? callback.onOpenSubMenu(subMenu) : handled;
	}
}
