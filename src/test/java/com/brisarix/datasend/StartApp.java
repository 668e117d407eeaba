/*
 * Builds the main activity once, runs its posted work, then prints any open dialog, each tab label
 * in the bar and the last URL loaded by the web view.
 */
package com.brisarix.datasend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host here, Robolectric, and prints what the screen shows. Run it with
 * the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs posted work, so a dialog raised at start is already showing.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be absent or already closed, so it is printed only while showing.
        if (dialog != null && dialog.isShowing()) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + title.getText() + " - " + message.getText());
        }
        ViewGroup bar = activity.findViewById(R.id.tabContainer);
        // Each bar entry is a ViewGroup whose first child is the tab's label.
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            System.out.println("Tab: " + tab.getText());
        }
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("WebView: " + shadowOf(webView).getLastLoadedUrl());
    }
}
