package com.obvizo.v2.core.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebViewClient;

import com.obvizo.antennereunion.R;

/** Base of the app's WebView clients: the names of the page's JavaScript interfaces and the SSL error prompt. */
public abstract class CustomWebViewClient extends WebViewClient {

    /** The names under which the client's page gets its JavaScript interfaces. */
    protected abstract String[] getJavascriptInterfaceNames();

    /** Asks the user whether a page with an SSL error may go on loading, and tells the callback the answer. */
    public void displayAlertDialogForSslError(Context context, final OnSslErrorDialogClickCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.ssl_error_title)
                .setMessage(R.string.ssl_error_message)
                .setPositiveButton(R.string.ssl_error_continue, (dialog, which) -> callback.onSslDialogPositiveButtonPressed())
                .setNegativeButton(R.string.ssl_error_cancel, (dialog, which) -> callback.onSslDialogNegativeButtonPressed())
                .show();
    }

    public interface OnSslErrorDialogClickCallback {
        void onSslDialogPositiveButtonPressed();

        void onSslDialogNegativeButtonPressed();
    }
}
