/*
 * Repeating countdown: updateTime adds time only while enabled, fires when elapsed time reaches
 * the duration and then resets to zero. update and advance feed it the frame time, plain or
 * scaled.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;

/**
 * A countdown of a set duration in seconds. A new timer is off; once activated, each update adds
 * the frame time and returns true when the duration is reached, then counts again from zero.
 */
public class Timer {
    public float duration;
    public float elapsedTime;
    public boolean enabled;

    public Timer(float duration) {
        this.duration = duration;
    }

    public void activate() {
        // The count starts again from zero, so activating a running timer starts it over.
        elapsedTime = 0;
        enabled = true;
    }

    public void deactivate() {
        elapsedTime = 0;
        enabled = false;
    }

    public void restart(boolean enable) {
        // Sets the count to zero and enabled to the argument in one call.
        elapsedTime = 0;
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    // Adds the frame time
    public boolean update() {
        return updateTime(Gdx.graphics.getDeltaTime());
    }

    // Adds the frame time times rate
    public boolean advance(float rate) {
        // For example, rate 0.5 makes a 2-second timer take 4 seconds of frames.
        return updateTime(Gdx.graphics.getDeltaTime() * rate);
    }

    // Adds deltaTime seconds; true when the duration is reached
    public boolean updateTime(float deltaTime) {
        if (!enabled) return false;
        elapsedTime += deltaTime;
        if (elapsedTime >= duration) {
            // Any overshoot is dropped: with duration 1 and frames of 0.4, elapsed time goes 0.4,
            // 0.8, 1.2, the call returns true, and the count restarts at 0, not 0.2.
            elapsedTime = 0;
            return true;
        }
        return false;
    }

    public void dispose() {
        // Only disables the timer; elapsedTime is left as it was.
        enabled = false;
    }
}
