/*
 * Event with one public flag, newVirtualgood, which starts out false.
 */
package com.bridarex.kika.events;

public class DataSyncEvent {

    public boolean newVirtualgood = false;

    public DataSyncEvent() {

    }
}
