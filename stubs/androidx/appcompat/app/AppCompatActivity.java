package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AppCompat's activity: a plain Activity. AppCompat is served only as AARs that need
 * their own compiled theme resources, which aapt with the framework alone can't give.
 */
public class AppCompatActivity extends Activity {
}
