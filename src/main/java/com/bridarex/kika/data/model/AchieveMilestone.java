/*
 * Pairs a milestone order with the time it was achieved; sorting orders entries by achievedTime
 * strings, descending.
 */
package com.bridarex.kika.data.model;

public class AchieveMilestone implements Comparable<AchieveMilestone>{

    public  int     milestone_order;
    public  String  achievedTime;

    @Override
    public int compareTo(AchieveMilestone another) {
        return another.achievedTime.compareTo(this.achievedTime);
    };
}
