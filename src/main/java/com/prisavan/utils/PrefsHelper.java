/*
 * Wraps one SharedPreferences file, with typed reads and a chained editor for writes; nothing is
 * saved until the editor's apply is called.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by name; a null name is the app's default file.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name, int mode) {
        // For a null name the file is the package name plus "_preferences", the same file the
        // tests open as the app's default prefs.
        prefs = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public PrefsEditor edit() {
        // Each call starts a new editor, so puts made on one editor are saved only by that
        // editor's apply.
        return new PrefsEditor(prefs.edit());
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public void apply() {
            // Saves in the background and returns at once; reads from the same prefs already see
            // the new values.
            editor.apply();
        }
    }
}
