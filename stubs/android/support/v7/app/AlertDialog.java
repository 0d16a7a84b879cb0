/*
 * Stand-in for the appcompat-v7 support library's AlertDialog, which no registry here serves:
 * the framework's AlertDialog, built by the few Builder calls the screens make.
 */
package android.support.v7.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        /**
         * Each show() reuses one dialog; appcompat builds a new one.
         */
        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
