/*
 * Plain mutable holder for two flags and five int volume and step values, with no logic beyond
 * getters and setters. Nothing is clamped or kept consistent between fields, so callers must keep
 * the values in range and in step with each other.
 */
package com.cyrelia.mp3player.audio;

/**
 * Audio focus and volume fade state that PlayService keeps while ducking and fading back.
 */
public class VolumeFader {
    /**
     * Every field starts at false or 0 until its setter runs.
     */
    private boolean active;
    private boolean ducked;
    private int targetVolume;
    private int fadeDownStep;
    private int fadeUpStep;
    private int currentVolume;
    private int savedVolume;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDucked() {
        return ducked;
    }

    public void setDucked(boolean ducked) {
        this.ducked = ducked;
    }

    public int getTargetVolume() {
        return targetVolume;
    }

    /**
     * Setters never check their argument, so negative volumes or steps are stored as given.
     */
    public void setTargetVolume(int targetVolume) {
        this.targetVolume = targetVolume;
    }

    public int getFadeDownStep() {
        return fadeDownStep;
    }

    public void setFadeDownStep(int fadeDownStep) {
        this.fadeDownStep = fadeDownStep;
    }

    public int getFadeUpStep() {
        return fadeUpStep;
    }

    public void setFadeUpStep(int fadeUpStep) {
        this.fadeUpStep = fadeUpStep;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public int getSavedVolume() {
        return savedVolume;
    }

    public void setSavedVolume(int savedVolume) {
        this.savedVolume = savedVolume;
    }
}
