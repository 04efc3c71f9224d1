/*
 * Holds the preference key and default value for the option to highlight priority alarms in the
 * device table.
 */
package com.obmenix.isxc.device.ui.preferences;

/**
 * Static highlight alarms preference entries.
 */
public class HighlightAlarmsPreferences {

    /**
     * Highlighting is off unless the preference is set.
     */
    public static final boolean DEFAULT_HIGHLIGHT_PRIORITY_ALARMS_OPTION = false;
    public static final String HIGHLIGHT_PRIORITY_ALARMS_ID = "ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS";

}
