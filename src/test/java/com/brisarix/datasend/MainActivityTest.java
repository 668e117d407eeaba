/*
 * Drives the main activity under Robolectric through its user journeys: the first-run prompt,
 * adding, switching and closing tabs, the history dialog, sharing, the About dialog with its
 * report email, crash capture and tab persistence. Each test builds a fresh activity with start(),
 * and every action idles the main looper so that posted dialogs and toasts appear before the test
 * asserts. Helpers read state straight from the view tree: each tab in the bar is a ViewGroup
 * whose child 0 is the name label and child 1 the close control. Dialog helpers always act on the
 * latest dialog shown. Calling start() again within one test reuses the stored preferences and
 * crash record, which the crash and persistence tests depend on.
 */
package com.brisarix.datasend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the default uncaught-exception handler from before each test, so the handler left in
     * place by the activity does not leak into later tests run in the same JVM.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;
    /**
     * The instance from the most recent start(); after a second start() every helper looks at the
     * new instance only.
     */
    private MainActivity activity;

    @Before
    public void keepJvmHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreJvmHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    // --- J1 start and first run ---

    @Test
    public void firstRunPromptOpensTheTypedName() {
        start();
        assertEquals("Open New Tab", title(dialog()));
        answerPrompt("notes");
        // Bar labels are uppercased while the page URL keeps the typed case, so "notes" gives the
        // label "NOTES" and a URL ending in "/notes".
        assertEquals(List.of("NOTES"), tabNames());
        assertPage("notes");
    }

    @Test
    public void blankNameOnFirstPromptOpensDefault() {
        start();
        // On the first-run prompt a whitespace-only name falls back to "default", whereas the add
        // button refuses the same input.
        answerPrompt("   ");
        assertEquals(List.of("DEFAULT"), tabNames());
        assertPage("default");
    }

    // --- J2 open a new tab ---

    @Test
    public void addButtonAppendsTabEvenWithTheSameName() {
        // A repeated name appends a second tab instead of switching to the first, and the new tab
        // at index 1 becomes active.
        openTabs("a", "a");
        assertEquals(List.of("A", "A"), tabNames());
        assertTrue(isHighlighted(1));
        assertPage("a");
    }

    @Test
    public void addButtonRefusesEmptyNameAndCancel() {
        openTabs("a");
        click(R.id.fabAddTab);
        answerPrompt(" ");
        assertEquals("Window name cannot be empty.", ShadowToast.getTextOfLatestToast());
        click(R.id.fabAddTab);
        // The second prompt is cancelled, so neither attempt adds a tab and only "A" remains.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("A"), tabNames());
    }

    // --- J3 switch tabs ---

    @Test
    public void tappingTabMakesItActive() {
        openTabs("a", "b");
        barTab(0).getChildAt(0).performClick();
        assertTrue(isHighlighted(0));
        assertFalse(isHighlighted(1));
        assertPage("a");
    }

    // --- J4 close a tab from the bar ---

    @Test
    public void closingActiveTabActivatesTheNextOneOrThePreviousAtTheEnd() {
        openTabs("a", "b", "c");
        // Closing "c", the last and active tab, leaves no next tab, so the previous one, "b" at
        // index 1, becomes active.
        barTab(2).getChildAt(1).performClick();
        assertEquals("Tab deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A", "B"), tabNames());
        assertTrue(isHighlighted(1));
        assertPage("b");

        // "a" is made active and then closed from index 0; "b" shifts into index 0 as the next tab
        // and takes over.
        barTab(0).getChildAt(0).performClick();
        barTab(0).getChildAt(1).performClick();
        assertEquals(List.of("B"), tabNames());
        assertTrue(isHighlighted(0));
        assertPage("b");
    }

    @Test
    public void closingEarlierTabKeepsTheActiveOne() {
        openTabs("a", "b", "c");
        // Closing a tab before the active one moves "c" from index 2 to 1, and the highlight moves
        // with it.
        barTab(0).getChildAt(1).performClick();
        assertEquals(List.of("B", "C"), tabNames());
        assertTrue(isHighlighted(1));
        assertFalse(isHighlighted(0));
    }

    @Test
    public void closingTheOnlyTabBlanksThePage() {
        openTabs("a");
        barTab(0).getChildAt(1).performClick();
        assertEquals(List.of(), tabNames());
        assertEquals("about:blank", shadowOf(webView()).getLastLoadedUrl());
    }

    // --- J5 tab history ---

    @Test
    public void historyListsSwitchesAndDeletesTabs() {
        openTabs("a", "b");
        click(R.id.historyButton);
        assertEquals("Tab History", title(dialog()));
        // Rows read "NAME (/name)", and only the active tab gets " (Active)" appended.
        assertEquals("A (/a)", historyRow(0).getText().toString());
        assertEquals("B (/b) (Active)", historyRow(1).getText().toString());
        historyRow(0).performClick();
        assertTrue(isHighlighted(0));
        assertPage("a");

        // The old dialog is kept so the test can show that deleting a row dismisses it, while
        // dialog() then sees a fresh history dialog listing the remaining tab as active.
        AlertDialog before = dialog();
        ((ViewGroup) historyRow(1).getParent()).getChildAt(1).performClick();
        assertFalse(before.isShowing());
        assertEquals(List.of("A"), tabNames());
        assertEquals("A (/a) (Active)", historyRow(0).getText().toString());
    }

    @Test
    public void historyWithNoTabsSaysItIsEmpty() {
        start();
        // Dismissing the first-run prompt leaves the activity with no tab at all.
        dialog().dismiss();
        click(R.id.historyButton);
        assertEquals("History is empty. Open a tab first!", ShadowToast.getTextOfLatestToast());
    }

    // --- J6 share ---

    @Test
    public void shareSendsTheActiveTabUrl() {
        openTabs("a", "b");
        click(R.id.shareUrlButton);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text equals the URL last loaded, which is the active tab "b".
        assertEquals(shadowOf(webView()).getLastLoadedUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/b"));
        assertTrue(send.hasExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareWithNoTabSaysSo() {
        start();
        click(R.id.shareUrlButton);
        assertEquals("No tab is currently open to share.", ShadowToast.getTextOfLatestToast());
    }

    // --- J7 about and report ---

    @Test
    public void aboutDialogClosesAndReportsByEmail() {
        start();
        click(R.id.aboutButton);
        assertEquals("Disclaimer & Information", title(dialog()));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());

        String body = report();
        assertTrue(body.contains("Package: com.brisarix.datasend\nVersion: 1.0\n"));
        // With no stored crash, the body carries a placeholder in place of the crash details.
        assertTrue(body.contains("[No automatic crash detected."));
    }

    @Test
    public void reportWithNoEmailAppSaysSo() {
        start();
        // checkActivities(true) makes Robolectric refuse to start an intent that nothing resolves,
        // so sending the report fails and the app falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.aboutButton);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());
    }

    // --- J8 crash capture ---

    @Test
    public void crashIsReportedOnceOnTheNextStart() {
        start();
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This turns the handler's System.exit into an exception the test can catch; the empty
        // checkPermission allows everything else, including removing the manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit refused");
            }
        });
        try {
            // The exception carries a cause so that the report can be checked for both the crash
            // and its cause.
            appHandler.uncaughtException(new Thread(), new IllegalStateException("boom", new IOException("disk")));
            fail("the handler should end the process");
        } catch (SecurityException expected) {
            // The exit that the handler asked for.
        } finally {
            System.setSecurityManager(null);
        }

        // The second start reads the crash stored by the handler and announces it.
        start();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("An error occurred during the last session"));
        String body = report();
        assertTrue(body.contains("Crash Type: java.lang.IllegalStateException\nCrash Message: boom\n"));
        assertTrue(body.contains("Cause Type: java.io.IOException\nCause Message: disk\n"));

        // Toasts are cleared so that a third start showing no toast proves the crash is reported
        // only once.
        ShadowToast.reset();
        start();
        assertNull(ShadowToast.getLatestToast());
    }

    // --- J9 tabs persist ---

    @Test
    public void savedTabsComeBackOnTheNextStart() {
        openTabs("a", "b");
        // After the restart the first tab is active, not "b", which was active before, and no
        // first-run prompt opens.
        start();
        assertEquals(List.of("A", "B"), tabNames());
        assertTrue(isHighlighted(0));
        assertPage("a");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableSavedTabsGiveTheFirstRunPrompt() {
        // commit() writes synchronously, so the unparsable value is in place before the activity
        // reads it, and the activity should fall back to no tabs.
        RuntimeEnvironment.getApplication().getSharedPreferences("TabHistoryPrefs", Context.MODE_PRIVATE)
                .edit().putString("key_tabs_list", "not a saved list").commit();
        start();
        assertEquals(List.of(), tabNames());
        assertEquals("Open New Tab", title(dialog()));
    }

    // --- helpers ---

    private void start() {
        // setup() takes the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void openTabs(String... names) {
        start();
        // The first name answers the first-run prompt and the rest go through the add button, so
        // at least one name is required.
        answerPrompt(names[0]);
        for (int i = 1; i < names.length; i++) {
            click(R.id.fabAddTab);
            answerPrompt(names[i]);
        }
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void answerPrompt(String name) {
        // The prompt's custom view holds the name field as its first child.
        ViewGroup custom = dialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    private void assertPage(String name) {
        String url = shadowOf(webView()).getLastLoadedUrl();
        // The URL is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith("https://") && url.endsWith("/14367/" + name));
    }

    private ViewGroup barTab(int i) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabContainer)).getChildAt(i);
    }

    private List<String> tabNames() {
        List<String> names = new ArrayList<>();
        ViewGroup bar = activity.findViewById(R.id.tabContainer);
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) barTab(i).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private boolean isHighlighted(int i) {
        // A tab counts as highlighted only when its label's background is a ColorDrawable of
        // holo_blue_dark.
        int color = ((ColorDrawable) barTab(i).getChildAt(0).getBackground()).getColor();
        return color == activity.getColor(android.R.color.holo_blue_dark);
    }

    private static TextView historyRow(int i) {
        ViewGroup custom = dialog().findViewById(androidx.appcompat.R.id.custom);
        // Rows sit at even indexes of the list, so row i is child 2*i; its child 0 is the text and
        // its child 1 the delete control used in the history test.
        ViewGroup list = (ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        return (TextView) ((ViewGroup) list.getChildAt(2 * i)).getChildAt(0);
    }

    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and report both go through a chooser, so the intent the app built is the one
        // wrapped inside it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /** Sends Report/Feedback from the About dialog and returns the email's body. */
    private String report() {
        click(R.id.aboutButton);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent email = chosen();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"support@developer.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("App Report/Feedback: DataSend", email.getStringExtra(Intent.EXTRA_SUBJECT));
        return email.getStringExtra(Intent.EXTRA_TEXT);
    }
}
