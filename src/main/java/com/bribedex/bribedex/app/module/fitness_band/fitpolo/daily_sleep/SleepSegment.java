/*
 * Holds the arc of one sleep stage on a 24-hour dial as a start and end angle in degrees, together
 * with a label. It can move those angles step by step toward target angles copied from another
 * segment. A caller sets a target, then calls step until reachedTarget is true, reading the angles
 * or the sweep between steps.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.daily_sleep;

public class SleepSegment {
    private float startAngle;
    private float endAngle;

    int step = 5;

    private float targetStartAngle;
    private float targetEndAngle;

    String label = "deep";

    /**
     * The target must be non-null; its current angles are copied once, not tracked afterward.
     */
    public SleepSegment(float startAngle, float endAngle, SleepSegment target, String label) {
        this.label = label;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.targetStartAngle = target.getStartAngle();
        this.targetEndAngle = target.getEndAngle();
    }

    /**
     * Integer arithmetic rounds the minute part down to whole degrees, so 30 minutes add 7 degrees
     * rather than 7.5.
     */
    public SleepSegment(int startHr, int startMin, int endHr, int endMin, String label) {
        this.label = label;
        // 24-hour dial: 15 degrees per hour, starting at 270 degrees
        this.startAngle = 270 + (startHr * 15) + ((startMin * 15)/60);
        this.endAngle = 270 + (endHr * 15) + ((endMin * 15)/60);
        // Adding full turns to the end keeps the sweep non-negative across midnight: 22:30 to
        // 06:10 gives 607 and 362, the end becomes 722, and the sweep is 115.
        while(endAngle < startAngle) {
            endAngle += 360;
        }
    }

    public SleepSegment setTarget(SleepSegment target) {
        this.targetStartAngle = target.getStartAngle();
        this.targetEndAngle = target.getEndAngle();
        return this;
    }

    public boolean reachedTarget(){
        return startAngle == targetStartAngle && endAngle == targetEndAngle;
    }

    public void step() {
        startAngle = approach(startAngle, targetStartAngle, step);
        endAngle = approach(endAngle, targetEndAngle, step);
    }

    public float getSweepAngle(){
        return endAngle - startAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getEndAngle() {
        return endAngle;
    }

    /**
     * Moves one step toward the target and snaps to it once within a step, so the exact comparison
     * in reachedTarget can become true; from 0 toward 12 the angle goes 5, 10, then 12.
     */
    private float approach(float angle, float targetAngle, int step) {
        if (angle < targetAngle) {
            angle += step;
        } else if (angle > targetAngle) {
            angle -= step;
        }
        if(Math.abs(targetAngle - angle) < step){
            return targetAngle;
        }
        return angle;
    }

    public String getLabel() {
        return label;
    }
}
