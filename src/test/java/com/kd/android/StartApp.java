/*
 * Builds the launcher screen and waits until the app has asked the backend for mobile/app/version.
 * It then prints the visible view tree to standard output, with resource names and texts.
 */
package com.kd.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kd.android.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * README's start: the launcher screen under Robolectric, with the backend stand-in up, printing
 * what the screen shows. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> backend.requests.contains("mobile/app/version"));
        System.out.println("== " + login.getClass().getSimpleName() + " (backend stand-in at " + backend.baseUrl + ")");
        print(login.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own 0x7f resource package are named; NO_ID (-1) and generated ids
        // have no entry name to look up.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Unnamed containers are not printed and add no indent, so indentation deepens
                // only under named views.
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
