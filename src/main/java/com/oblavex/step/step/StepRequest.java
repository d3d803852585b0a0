package com.oblavex.step.step;

/**
 * A day's steps as StepDao lists them: time, steps and kcal as text.
 */
public class StepRequest {
    private String time;
    private String steps;
    private String calory;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getCalory() {
        return calory;
    }

    public void setCalory(String calory) {
        this.calory = calory;
    }
}
