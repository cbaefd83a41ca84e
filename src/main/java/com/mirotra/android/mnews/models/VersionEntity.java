/*
 * Holds a status code, a status message and an AppDown payload.
 */
package com.mirotra.android.mnews.models;

public class VersionEntity {
    public int status;
    public String statusMassage;
    public AppDown data;
}
