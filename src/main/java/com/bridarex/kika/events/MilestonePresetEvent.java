/*
 * Event with no fields; its class alone is the message.
 */
package com.bridarex.kika.events;

public class MilestonePresetEvent {

    public MilestonePresetEvent() {

    }
}
