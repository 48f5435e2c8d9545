/*
 * Lets the user set the API key and turn suggestions off, and lets the rest of the plug-in read
 * both. The page edits the instance-scope node PLUGIN_ID through a ScopedPreferenceStore set in
 * init. The static getters read that same node directly, so values saved by the page are what they
 * return. Saving also runs an API key check against the server.
 */
package com.veldedex.infra.settings;

import com.veldedex.infra.repository.ApiRepo;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The plug-in's preference page. Its values live in the plug-in's instance preferences.
 */
public class VeldedexPrefPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public static final String PLUGIN_ID = "com.veldedex";
    public static final String API_KEY = "apiKey";
    public static final String SUGGESTIONS_DISABLED = "suggestionsDisabled";

    public VeldedexPrefPage() {
        super(GRID);
    }

    private static IEclipsePreferences getPreferences() {
        return InstanceScope.INSTANCE.getNode(PLUGIN_ID);
    }

    public static String getApiKeyValue() {
        // An empty string when no key was saved; UrlService refuses that as a key without a host.
        return getPreferences().get(API_KEY, "");
    }

    public static boolean getSuggestionsDisabled() {
        return getPreferences().getBoolean(SUGGESTIONS_DISABLED, false);
    }

    @Override
    public void init(IWorkbench workbench) {
        // Must target the same scope and node as getPreferences, or saved values would not reach
        // the static getters.
        setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID));
        setDescription("Veldedex settings");
    }

    @Override
    protected void createFieldEditors() {
        addField(new StringFieldEditor(API_KEY, "API key:", getFieldEditorParent()));
        addField(new BooleanFieldEditor(SUGGESTIONS_DISABLED, "Disable suggestions", getFieldEditorParent()));
    }

    @Override
    public boolean performOk() {
        // The values are stored first, so the check reads the key just typed; the page closes with
        // the store's result whatever the check answers.
        boolean stored = super.performOk();
        new ApiRepo().checkVeldedexApiKey();
        return stored;
    }
}
