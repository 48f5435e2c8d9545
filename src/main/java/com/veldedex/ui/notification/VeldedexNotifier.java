/*
 * Shows success and error messages in a dialog, or prints them to standard error when no workbench
 * is running. The three public methods share one path and differ only in the dialog kind, with
 * notifyVeldedexError passing on the exception's message.
 */
package com.veldedex.ui.notification;

import com.veldedex.domain.exception.AbstractVeldedexException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shows messages to the user without blocking the caller; outside a running workbench they go to
 * standard error.
 */
public final class VeldedexNotifier {

    private static final String TITLE = "Veldedex";

    private VeldedexNotifier() {
    }

    public static void notifyUserSuccess(String message) {
        notifyUser(message, false);
    }

    public static void notifyUserError(String message) {
        notifyUser(message, true);
    }

    public static void notifyVeldedexError(AbstractVeldedexException exception) {
        notifyUserError(exception.getMessage());
    }

    private static void notifyUser(String message, boolean error) {
        // Covers runs without a running platform or workbench, where there is no display to open a
        // dialog on.
        if (!Platform.isRunning() || !PlatformUI.isWorkbenchRunning()) {
            System.err.println(message);
            return;
        }
        Display display = PlatformUI.getWorkbench().getDisplay();
        // asyncExec queues the dialog on the UI thread and returns at once, so callers on any
        // thread are not blocked; the active shell is read when the dialog opens.
        display.asyncExec(() -> {
            if (error) {
                MessageDialog.openError(display.getActiveShell(), TITLE, message);
            } else {
                MessageDialog.openInformation(display.getActiveShell(), TITLE, message);
            }
        });
    }
}
