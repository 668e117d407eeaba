package com.brisarix.datasend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    // Base URL for all Dontpad documents opened by this app
    private static final String BASE_URL = "https://dontpad.com/random/14367/";
    private static final String PREFS_NAME = "TabHistoryPrefs";
    private static final String KEY_TABS = "key_tabs_list";
    private static final String DEVELOPER_EMAIL = "support@developer.example"; // Developer contact
    private static final String CRASH_REPORT_PREF = "CrashReportKey";

    private WebView webView;
    private LinearLayout tabContainer;
    private ImageButton fabAddTab;
    private ImageButton shareUrlButton;
    private ImageButton historyButton;
    private ImageButton aboutButton; // Opens the About section

    /**
     * Tabs are kept in the order they were opened. loadTabs replaces the whole list, and saveTabs
     * writes it back after every change.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    // Tracks the currently open/active tab index.
    private int activeTabIndex = -1;
    private String lastCrashReport = null;
    private AlertDialog historyDialog; // The history dialog now shown, dismissed before it is rebuilt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The crash handler is installed before the views are wired, so a crash in the rest of
        // onCreate is recorded. The stored report is then read before this run could write a new
        // one.
        setupCrashHandler();
        checkAndHandleCrashReport();

        webView = findViewById(R.id.webView);
        tabContainer = findViewById(R.id.tabContainer);
        fabAddTab = findViewById(R.id.fabAddTab);
        shareUrlButton = findViewById(R.id.shareUrlButton);
        historyButton = findViewById(R.id.historyButton);
        aboutButton = findViewById(R.id.aboutButton);

        // Load existing tabs from SharedPreferences
        loadTabs();

        // Set up WebView
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport and overview mode together scale the desktop layout, served for the
        // desktop User-Agent below, to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // Use a desktop Chrome User-Agent
        String chromeUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36";
        webView.getSettings().setUserAgentString(chromeUserAgent);

        // Allow pinch zoom without on-screen zoom controls
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false); // Hide the zoom buttons

        // Button Listeners
        fabAddTab.setOnClickListener(v -> showFileNameDialog(false)); // Not initial start
        shareUrlButton.setOnClickListener(v -> shareCurrentUrl());
        historyButton.setOnClickListener(v -> showHistoryDialog());
        aboutButton.setOnClickListener(v -> showAboutDialog());

        // Set start logic
        if (tabs.isEmpty()) {
            // First time load: prompt user for filename
            webView.post(() -> showFileNameDialog(true));
        } else {
            // Subsequent load: open the first tab from history
            activeTabIndex = 0;
            updateTabsUi();
            webView.loadUrl(tabs.get(activeTabIndex).fullUrl);
        }
    }

    /**
     * Saves the current tab list state when the app goes to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Every add, switch and delete already saves. This save also covers the case where the app
        // is left without any change.
        saveTabs();
    }

    // ----------------------------------------------------------------------------------
    // --- CRASH HANDLING ---
    // ----------------------------------------------------------------------------------

    /**
     * Sets up the default uncaught exception handler to capture crashes.
     */
    private void setupCrashHandler() {
        // This handler runs for an uncaught exception on any thread. The report must be written
        // before killProcess, because nothing after a successful kill runs.
        final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // 1. Generate and Save Report
                String report = generateCrashReport(e);
                saveCrashReportForNextLaunch(report);

                // 2. Crash the app
                Process.killProcess(Process.myPid());
                // This line is reached only if killProcess returns.
                System.exit(1);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Generates a detailed text report of the crash and stack trace.
     */
    private String generateCrashReport(Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n*** AUTOMATIC CRASH REPORT ***\n");
        sb.append("Crash Type: ").append(e.getClass().getName()).append("\n");
        // getMessage can be null, in which case the text "null" is appended.
        sb.append("Crash Message: ").append(e.getMessage()).append("\n");
        // The time is in raw epoch milliseconds and is not formatted.
        sb.append("Time: ").append(System.currentTimeMillis()).append("\n\n");
        sb.append("--- Stack Trace ---\n");

        for (StackTraceElement element : e.getStackTrace()) {
            sb.append("    at ").append(element.toString()).append("\n");
        }

        // Only the first cause's type and message are included. Its stack trace and any deeper
        // causes are not.
        Throwable cause = e.getCause();
        if (cause != null) {
            sb.append("\n--- Caused By ---\n");
            sb.append("Cause Type: ").append(cause.getClass().getName()).append("\n");
            sb.append("Cause Message: ").append(cause.getMessage()).append("\n");
        }
        sb.append("******************************\n");
        return sb.toString();
    }

    /**
     * Saves the crash report to SharedPreferences to be read on the next launch.
     */
    private void saveCrashReportForNextLaunch(String report) {
        // Crash reports share the tab preferences file, stored under a different key.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Write synchronously: the process is killed right after this call
        prefs.edit().putString(CRASH_REPORT_PREF, report).commit();
    }

    /**
     * Checks if a new crash report exists and prepares it for the feedback email.
     */
    private void checkAndHandleCrashReport() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String report = prefs.getString(CRASH_REPORT_PREF, null);

        if (report != null) {
            // After the stored copy is removed, the report lives only in this field. A later
            // instance of the activity will not see it.
            lastCrashReport = report;
            // Removing the report once it has been read means the warning toast appears only once
            // per crash.
            prefs.edit().remove(CRASH_REPORT_PREF).apply(); // Clear the report after reading it
            Toast.makeText(this, "⚠️ An error occurred during the last session. Please use the Report button to send the details.", Toast.LENGTH_LONG).show();
        }
    }


    // ----------------------------------------------------------------------------------
    // --- TAB PERSISTENCE (SharedPreferences) ---
    // ----------------------------------------------------------------------------------

    /**
     * Saves the current list of tabs to SharedPreferences using Java serialization and Base64 encoding.
     */
    private void saveTabs() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The whole ArrayList is written. Tab and its fields must stay Serializable, or this
            // throws and nothing is stored.
            oos.writeObject(tabs);
            oos.close();
            // Use Base64 encoding to safely store serialized data in SharedPreferences
            String encodedTabs = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            editor.putString(KEY_TABS, encodedTabs);
            editor.apply();
        } catch (Exception e) {
            // On failure the editor is never applied, so the previously stored list stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Loads the list of tabs from SharedPreferences.
     */
    @SuppressWarnings("unchecked")
    private void loadTabs() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String encodedTabs = prefs.getString(KEY_TABS, null);

        if (encodedTabs != null) {
            try {
                // Decoding and deserialization
                byte[] bytes = Base64.decode(encodedTabs, Base64.DEFAULT);
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bis);
                // Any failure falls through to the catch. This includes malformed Base64, which
                // throws IllegalArgumentException, and a stream written by a different Tab class.
                // The list then starts empty and the first-run name prompt appears.
                tabs = (ArrayList<Tab>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Initialize as empty list if loading fails
                tabs = new ArrayList<>();
            }
        } else {
            // Initialize as empty list if no saved tabs exist
            tabs = new ArrayList<>();
        }
    }

    // ----------------------------------------------------------------------------------
    // --- ABOUT / WARNING DIALOG LOGIC ---
    // ----------------------------------------------------------------------------------

    private void showAboutDialog() {
        String message = "Welcome to this DataSend! \n\n"
                + "Built to provide a functional alternative to the original Play Store version 'Dontpad'. "
                + "It's perfect for quick, collaborative text sharing in group environments.\n\n"
                + "-> A Critical Warning About Data Security ⚠️\n\n"
                + "This service does NOT offer privacy. If the name of your tab is discovered, anyone can view and edit your content. "
                + "For this reason, you must never use this app to share confidential information like passwords, credit card details, or private account information.\n\n"
                + "I am not responsible for any loss of data; the security and persistence of data rest entirely with the developers of the Dontpad server. "
                + "This app is for educational use and should be used with caution and good judgment.\n\n Thank you, and enjoy this project 👍!";

        new AlertDialog.Builder(this)
                .setTitle("Disclaimer & Information")
                .setMessage(message)
                // Launches the email feedback flow
                .setPositiveButton("Report/Feedback", (dialog, which) -> reportIssue())
                .setNegativeButton("Close", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Gathers diagnostics and launches the device's default email client.
     */
    private void reportIssue() {
        String packageName = getPackageName();
        String versionName = "N/A";

        // Get App Version
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            // versionName can be null. If so, the text "null" goes into the email body.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Get Device Info
        String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";

        // Prepare the crash report or a general message
        String crashReportContent;
        if (lastCrashReport != null) {
            crashReportContent = lastCrashReport;
        } else {
            crashReportContent = "[No automatic crash detected. Please describe your issue or manually paste any relevant Logcat/logs here.]";
        }

        // Prepare the full email body
        String subject = "App Report/Feedback: DataSend";

        // This text goes into the user's editable box
        String emailBodyTop = "Please describe your issue or suggestion above this line. \n" +
                "**Server issues cannot be solved by me; I can only assist with app compatibility or UI bugs.**\n\n";

        // This is the technical data block
        String diagnosticData = "--- Diagnostics ---\n" +
                "App: DataSend\n" +
                "Package: " + packageName + "\n" +
                "Version: " + versionName + "\n" +
                "Device: " + deviceInfo + "\n" +
                "-------------------\n\n" +
                "--- Application Log ---\n" +
                crashReportContent + "\n" +
                "-----------------------";

        String emailBody = emailBodyTop + diagnosticData;

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{DEVELOPER_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            startActivity(Intent.createChooser(intent, "Send email via..."));
            // Clear the crash report after attempting to send it
            lastCrashReport = null;
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------------------------------
    // --- TAB LOGIC ---
    // ----------------------------------------------------------------------------------

    private void showFileNameDialog(boolean isInitialStart) {
        final EditText input = new EditText(this);

        // Show a Done action on the keyboard
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint("Enter file name (e.g., hello)");
        input.setSingleLine(true);
        // 16dp converted to pixels. For example, at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        input.setPadding(padding, padding, padding, padding);

        new AlertDialog.Builder(this)
                .setTitle("Open New Tab")
                .setMessage("Enter the custom name to Open Window")
                .setView(input)
                .setPositiveButton("Open", (dialog, which) -> {
                    String fileName = input.getText().toString().trim();
                    // The name is trimmed first, so input made only of spaces counts as empty. An
                    // empty name becomes "default" only on the first-run prompt.
                    if (!fileName.isEmpty()) {
                        addTab(fileName);
                    } else if (isInitialStart) {
                        addTab("default"); // Default if empty on initial start
                    } else {
                        Toast.makeText(MainActivity.this, "Window name cannot be empty.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    private void addTab(String fileName) {
        // The name is appended as typed, with no URL encoding. Repeated names are not checked, so
        // the same name opened twice gives two tabs.
        String fullUrl = BASE_URL + fileName;

        // Create new Tab object
        Tab newTab = new Tab(fileName, fullUrl);
        tabs.add(newTab);

        // Set the newly added tab as active
        activeTabIndex = tabs.size() - 1;

        updateTabsUi();
        webView.loadUrl(fullUrl);
        saveTabs(); // Save changes
    }

    /**
     * Shows the tab history to user.
     * Includes the ability to delete a tab.
     */
    private void showHistoryDialog() {
        if (tabs.isEmpty()) {
            Toast.makeText(this, "History is empty. Open a tab first!", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tab History");

        // Use a ScrollView to display the list of tabs
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        scrollView.addView(layout);

        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            Tab tab = tabs.get(i);

            // Horizontal layout to hold the tab text and delete button
            LinearLayout historyItemLayout = new LinearLayout(this);
            historyItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            historyItemLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
            historyItemLayout.setPadding(0, padding, 0, padding); // Adjust padding for horizontal layout

            final TextView urlTextView = new TextView(this);
            // Display the tab name with its path
            String displayUrl = tab.name.toUpperCase() + " (" + tab.fullUrl.substring(BASE_URL.length() - 1) + ")";
            urlTextView.setText(displayUrl);
            urlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // Make the text view respond to taps
            urlTextView.setClickable(true);
            urlTextView.setFocusable(true);
            urlTextView.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            urlTextView.setGravity(android.view.Gravity.CENTER_VERTICAL);

            // Use weight to make the text view take all available space
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f); // Weight to push delete button to the right
            urlTextView.setLayoutParams(textParams);

            // Highlight the current active tab
            if (i == activeTabIndex) {
                urlTextView.setTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
                urlTextView.setText(displayUrl + " (Active)");
            }

            // OnClickListener for the text to switch tabs
            urlTextView.setOnClickListener(v -> switchTab(index));


            // Delete Button (Using an ImageButton for a cleaner look)
            ImageButton btnDelete = new ImageButton(this);
            // Built-in delete icon from the Android SDK
            btnDelete.setImageResource(android.R.drawable.ic_menu_delete);
            btnDelete.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

            // Set fixed size for the delete button
            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
                    (int) (48 * getResources().getDisplayMetrics().density),
                    (int) (48 * getResources().getDisplayMetrics().density)
            );
            btnDelete.setLayoutParams(deleteParams);
            btnDelete.setPadding(padding, 0, 0, 0); // Ensure padding around the button

            btnDelete.setOnClickListener(v -> {
                // Deleting the last tab makes the reopened history show the "History is empty"
                // toast instead of a dialog.
                deleteTab(index);
                historyDialog.dismiss();
                // Show the history again with the updated list
                showHistoryDialog();
            });

            // Add views to the horizontal layout
            historyItemLayout.addView(urlTextView);
            historyItemLayout.addView(btnDelete);

            layout.addView(historyItemLayout);

            // Add a separator line
            View separator = new View(this);
            separator.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (1 * getResources().getDisplayMetrics().density)
            ));
            separator.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            layout.addView(separator);
        }

        builder.setView(scrollView);
        builder.setPositiveButton("Done", (dialog, id) -> dialog.dismiss()); // Use 'dismiss' to close the dialog

        historyDialog = builder.create();
        historyDialog.show();
    }

    /**
     * Updates the visual appearance of the tabs in the LinearLayout container.
     */
    private void updateTabsUi() {
        // The bar is rebuilt from scratch. The indices captured by its listeners hold only until
        // the next rebuild, so every change to tabs or activeTabIndex must be followed by this
        // call.
        tabContainer.removeAllViews();

        // The 8dp margin pads the tab buttons, and half of it is the gap between tabs. For
        // example, at density 3.0 this gives 24 px of padding and a 12 px gap.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            Tab tab = tabs.get(i);

            // 1. Create a horizontal wrapper layout
            LinearLayout tabWrapper = new LinearLayout(this);
            tabWrapper.setOrientation(LinearLayout.HORIZONTAL);
            // Ensure the wrapper centers its children vertically
            tabWrapper.setGravity(android.view.Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            wrapperParams.setMarginEnd(margin / 2); // Small gap between tab and next tab
            tabWrapper.setLayoutParams(wrapperParams);


            // 2. Tab Name Button (Main tab select button)
            Button tabButton = new Button(this);
            // Uppercase tab name
            tabButton.setText(tab.name.toUpperCase());
            tabButton.setTag(i); // Store the index
            tabButton.setPadding(margin, margin / 2, margin, margin / 2);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tabButton.setLayoutParams(buttonParams);


            // 3. Delete (X) Button
            ImageButton deleteButton = new ImageButton(this);
            // Use android's built-in 'x' drawable (ic_menu_close_clear_cancel)
            deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            deleteButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            deleteButton.setTag(i); // Store the index for deletion

            // Set fixed size for the delete button icon
            LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(
                    (int) (30 * getResources().getDisplayMetrics().density), // ~30dp wide
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            deleteButton.setLayoutParams(deleteButtonParams);


            // Handle styling and click actions based on active state
            if (i == activeTabIndex) {
                tabButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
                tabButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                // White 'x' for blue background
                deleteButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
            } else {
                tabButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
                tabButton.setTextColor(ContextCompat.getColor(this, android.R.color.black));
                // Black 'x' for white background
                deleteButton.setColorFilter(ContextCompat.getColor(this, android.R.color.black));
            }

            // Tab button listener (switches tab)
            tabButton.setOnClickListener(v -> switchTab(index));

            // Delete button listener
            deleteButton.setOnClickListener(v -> deleteTab(index));

            // Add views to wrapper layout
            tabWrapper.addView(tabButton);
            tabWrapper.addView(deleteButton);

            // Add wrapper to the main container
            tabContainer.addView(tabWrapper);
        }
    }

    private void deleteTab(int index) {
        // Listeners capture an index when their view is built. The range check makes an index that
        // no longer fits return without doing anything.
        if (index < 0 || index >= tabs.size()) return;

        tabs.remove(index);

        // Determine the next active tab
        if (tabs.isEmpty()) {
            activeTabIndex = -1;
            // Loading about:blank clears the page left over from the removed tab.
            webView.loadUrl("about:blank"); // Clear webview
        } else if (index == activeTabIndex) {
            // If the active tab was deleted, switch to the next available tab (or the previous one)
            activeTabIndex = Math.min(index, tabs.size() - 1);
            if (activeTabIndex != -1) {
                webView.loadUrl(tabs.get(activeTabIndex).fullUrl); // Load the new tab
            }
        } else if (index < activeTabIndex) {
            // If a tab before the active one was deleted, adjust the index
            activeTabIndex--;
        }

        updateTabsUi();
        Toast.makeText(this, "Tab deleted successfully.", Toast.LENGTH_SHORT).show();
        saveTabs(); // Save changes
    }

    private void switchTab(int index) {
        // An out-of-range index is ignored, leaving both the active tab and the page unchanged.
        if (index >= 0 && index < tabs.size()) {
            activeTabIndex = index; // Set the newly clicked tab as active
            webView.loadUrl(tabs.get(index).fullUrl);
            updateTabsUi();
            saveTabs(); // Save changes
        }
    }

    private void shareCurrentUrl() {
        // The first check handles no active tab. The second keeps get from throwing if the index
        // has run past the list.
        if (activeTabIndex == -1 || activeTabIndex >= tabs.size()) {
            Toast.makeText(this, "No tab is currently open to share.", Toast.LENGTH_SHORT).show();
            return;
        }

        String urlToShare = tabs.get(activeTabIndex).fullUrl;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this Dontpad document!");
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        startActivity(Intent.createChooser(shareIntent, "Share URL via"));
    }

    // Inner class to hold the file name and its corresponding URL
    // Implements Serializable so the list of tabs can be saved to SharedPreferences
    private static class Tab implements Serializable {
        /**
         * Tab declares no serialVersionUID, so changing its fields changes the default one. Lists
         * saved before such a change then fail to load and come back empty.
         */
        String name;
        String fullUrl;

        Tab(String name, String fullUrl) {
            this.name = name;
            this.fullUrl = fullUrl;
        }
    }
}
