// Stand-in for appcompat-v7's AppCompatActivity (served only as AARs on the whole support-28 stack):
// a FragmentActivity of support-v4, adding nothing.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
