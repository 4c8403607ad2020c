/*
 * Bundles many unrelated deferred actions into one Runnable: kind picks the branch that run()
 * takes, and owner and target carry that branch's two arguments. Each branch casts owner and
 * target to the types it needs, so the constructor and values a caller uses must match the kind,
 * or run() fails with ClassCastException. The branches cover showing an overflow popup, setting or
 * unregistering activity callbacks, a reflective activity stop, applying a typeface or a
 * rectangle, running a task under a thread policy, posting a push token to the server, a Consumer
 * call, removing an operation from two lists, and a swipe-dismiss settle that re-posts itself
 * every frame.
 */
package unnamed;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransitionImpl;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.branevik.app.ApiManager;
import com.branevik.app.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 9 have their own case, and any other value, such as
     * the 10 set by the swipe-dismiss constructor, runs the default settle branch.
     */
    public final int kind;
    /**
     * The meaning of owner and target depends on kind; for example, in kind 0 owner is the
     * ContainerHolder and target is the PresenterPopup.
     */
    public final Object owner;
    public final Object target;

    /**
     * Arguments come in the order owner, kind, target; the next constructor takes target first, so
     * swapping the two constructors swaps the roles of the objects.
     */
    public DispatchRunnable(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public DispatchRunnable(Object target, Object owner, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    /**
     * Always builds kind 10, which has no case of its own and so runs the default branch that
     * drives swipe-dismiss settling.
     */
    public DispatchRunnable(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 10;
        this.owner = behavior;
        this.target = view;
    }

    /**
     * The transition helper is not stored: its bounds method is protected, so kind 5 runs a copy.
     */
    public DispatchRunnable(FragmentTransitionImpl helper, View view, Rect rect) {
        // The view goes into target and the rect into owner, matching the casts in case 5.
        this.kind = 5;
        this.target = view;
        this.owner = rect;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                ContainerHolder holder = (ContainerHolder) owner;
                androidx.appcompat.view.menu.MenuBuilder menu = holder.menu;
                if (menu != null) {
                    // MenuBuilder keeps its callback private; this tells it (onMenuModeChange) if set.
                    menu.changeMenuMode();
                }
                // A null window token means the menu view is not attached to a window, and no
                // popup can be anchored yet; in that case actionButtonPopup is left as it was.
                final View view = (View) holder.menuView;
                if (view != null && view.getWindowToken() != null) {
                    PresenterPopup popup = (PresenterPopup) target;
                    // tryShow is attempted first; show() is only the fallback when an anchor view
                    // exists, so with neither, no popup is recorded.
                    if (popup.tryShow()) {
                        holder.actionButtonPopup = popup;
                    } else if (popup.anchorView != null) {
                        popup.show();
                        holder.actionButtonPopup = popup;
                    }
                }
                // Cleared on every path through this case, so the holder no longer sees a pending
                // overflow runnable once this one has run.
                holder.pendingOverflowRunnable = null;
                return;
            case 1:
                ((ActivityCallbacks) target).token = owner;
                return;
            case 2:
                ((Application) target).unregisterActivityLifecycleCallbacks((ActivityCallbacks) owner);
                return;
            case 3:
                try {
                    // The overload that takes a reason string is preferred; if it is null, the
                    // two-argument stop method is used instead.
                    Method method = RecreationHelper.stopMethodWithReason;
                    if (method != null) {
                        method.invoke(target, owner, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        RecreationHelper.stopMethod.invoke(target, owner, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException ex) {
                    // Method.invoke wraps exceptions thrown by the called method in
                    // InvocationTargetException, which lands in the Throwable catch. The rethrow
                    // here therefore only applies to a plain RuntimeException raised directly
                    // whose message starts with that prefix; subclasses, such as a
                    // NullPointerException when both methods are null, are dropped.
                    if (ex.getClass() == RuntimeException.class && ex.getMessage() != null && ex.getMessage().startsWith("Unable to stop")) {
                        throw ex;
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 4:
                // The helper is read from the Wrapper at run time; when it is null, the typeface
                // is not applied.
                EdgeToEdgeHelper helper = (EdgeToEdgeHelper) ((Wrapper) target).value;
                if (helper != null) {
                    helper.applyTypeface((Typeface) owner);
                }
                return;
            case 5:
                ViewRectHelper.applyRect((View) target, (Rect) owner);
                return;
            case 6:
                TaskPolicy taskPolicy = (TaskPolicy) owner;
                // The policy is set on whichever thread runs this runnable and stays on that
                // thread afterwards; with penaltyDeath, any network access by the task ends the
                // process.
                if (taskPolicy.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                Runnable runnable = (Runnable) target;
                // Any Throwable from the task stops here; nothing is rethrown to the thread that
                // runs this runnable.
                try {
                    runnable.run();
                } catch (Throwable th) {
                    taskPolicy.errorHandler.getClass();
                    Log.isLoggable("GlideExecutor", Log.ERROR);
                }
                return;
            case 7:
                // This case performs blocking network I/O, so it must not run on the main thread,
                // where Android rejects network calls.
                LoginActivity loginActivity = (LoginActivity) owner;
                try {
                    ApiManager apiManager = new ApiManager(loginActivity);
                    String baseUrl = apiManager.getCachedBaseUrl();

                    // A null or empty cached base URL skips the request, so no token is sent.
                    if (!TextUtils.isEmpty(baseUrl)) {
                        String url = baseUrl + "/api/save_member_fcm_token.php";
                        URL serverUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setDoOutput(true);
                        // Create JSON payload
                        JSONObject jsonParam = new JSONObject();
                        // The body is one JSON object with two fields, for example {"member_id":
                        // <id>, "fcm_token": <target string>}, written as UTF-8.
                        jsonParam.put("member_id", loginActivity.sessionManager.getMemberId());
                        jsonParam.put("fcm_token", (String) target);
                        // Send request
                        OutputStream os = conn.getOutputStream();
                        os.write(jsonParam.toString().getBytes(StandardCharsets.UTF_8));
                        os.flush();
                        os.close();
                        // Read response
                        int responseCode = conn.getResponseCode();
                        // The response body is read only for HTTP 200 and is not used afterwards.
                        // Other status codes just disconnect, and any exception is swallowed, so
                        // the caller gets no signal either way.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuilder response = new StringBuilder();
                            String responseLine;
                            while ((responseLine = br.readLine()) != null) {
                                response.append(responseLine);
                            }
                            br.close();
                        }
                        conn.disconnect();
                    }
                } catch (Exception e) {
                }
                return;
            case 8:
                ((Consumer) target).accept(owner);
                return;
            case 9:
                // owner is fragment's SpecialEffectsController, whose operation lists are
                // package-private.
                OperationLists controller = OperationLists.of(owner);
                // The same operation is removed from both the pending and the running lists, so it
                // leaves the controller whichever list held it.
                Object operation = target;
                controller.pending.remove(operation);
                controller.running.remove(operation);
                return;
            default:
                // Re-posts itself for the next animation frame while continueSettling() returns
                // true; a null drag state or a false result ends the loop.
                DragState dragState = DragState.of((SwipeDismissBehavior) owner);
                if (dragState != null && dragState.continueSettling()) {
                    ViewCompat.postOnAnimation((View) target, this);
                }
                return;
        }
    }
}
