package com.obvifen.base_lib;

/** The languages the game ships. */
public class MultiLanguage {
    /** zh: simplified Chinese; csp: traditional Chinese; en: English. */
    public enum SupportedLanguage {
        zh, csp, en
    }

    public static String defaultLanguage = SupportedLanguage.en.name();

    public static boolean isSupportLanguage(String language) {
        for (SupportedLanguage supported : SupportedLanguage.values()) {
            // Exact, case-sensitive match on the enum name, so "EN", "zh_CN" or null answer false.
            if (supported.name().equals(language)) {
                return true;
            }
        }
        return false;
    }
}
