/*
 * Event carrying one public float, todayMiles, which defaults to zero.
 */
package com.bridarex.kika.events;

public class TodayMilesEvent {

    public float todayMiles;

    public TodayMilesEvent() {

    }
}
