package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The app's base activity: every screen is an AppCompatActivity through it. */
public class BaseActivity extends AppCompatActivity {

    /** Called when a task queued by UiDispatchTask kind 2 has finished; nothing waits on it here. */
    public void onTaskFinished() {
    }
}
