/*
 * Describes each settings entry: its label string resource, a key string, and whether the value is
 * shown as plain text or as an editable field. The getters expose these three values.
 */
package com.lorlara.mobile.myebc;

public enum SettingsField {
    NAME(R.string.setting_name, "NAME", FieldType.TEXT),
    COMPANY_NAME(R.string.setting_company_name, "COMPANY_NAME", FieldType.TEXT),
    DIETARY_RESTRICTIONS(R.string.setting_dietary_restrictions, "DIETARY_RESTRICTIONS", FieldType.EDIT_TEXT);

    private final int title;
    /**
     * Each key is the same text as its constant's name.
     */
    private final String sharedPreferencesKey;
    private final FieldType fieldType;

    private SettingsField(int title, String sharedPreferencesKey, FieldType fieldType) {
        this.title = title;
        this.sharedPreferencesKey = sharedPreferencesKey;
        this.fieldType = fieldType;
    }

    public int getTitle() {
        return title;
    }

    public String getSharedPreferencesKey() {
        return sharedPreferencesKey;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Only DIETARY_RESTRICTIONS uses EDIT_TEXT; NAME and COMPANY_NAME use TEXT.
     */
    public enum FieldType {
        TEXT, EDIT_TEXT
    }
}
