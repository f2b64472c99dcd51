/*
 * Event carrying one public int, ki, which defaults to zero.
 */
package com.bridarex.kika.events;

public class VirtualgoodProgressEvent {

    public int ki;

    public VirtualgoodProgressEvent() {

    }
}
