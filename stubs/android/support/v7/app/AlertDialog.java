// Stand-in for appcompat-v7's AlertDialog (served only as AARs on the whole support-28 stack):
// its Builder hands on to the platform's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
