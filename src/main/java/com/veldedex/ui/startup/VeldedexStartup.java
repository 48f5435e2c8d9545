/*
 * Attaches the SuggestionsManager to every workbench window open at startup. earlyStartup runs off
 * the UI thread, so the loop is queued with asyncExec onto the display's thread before window
 * listeners are added.
 */
package com.veldedex.ui.startup;

import com.veldedex.ui.suggestions.SuggestionsManager;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Run by the workbench at start (org.eclipse.ui.startup): hands each window to the SuggestionsManager.
 */
public class VeldedexStartup implements IStartup {

    @Override
    public void earlyStartup() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().asyncExec(() -> {
            for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
                SuggestionsManager.getInstance().addWindowListener(window);
            }
        });
    }
}
