package com.oblavex.step.db;

/**
 * One step record of the watch for StepDao: running totals of the day (steps, run steps, walk and
 * run seconds, kcal) at a time span in Unix seconds.
 */
public class StepBean {
    private int totalStepCount;
    private int runStepCount;
    private int totalWalkDuration;
    private int totalRunDuration;
    private int calorie;
    private long baseUnixTimestamp;
    private long endUnixTimestamp;

    public StepBean(int totalStepCount, int runStepCount, int totalWalkDuration, int totalRunDuration, int calorie,
                    long baseUnixTimestamp, long endUnixTimestamp) {
        this.totalStepCount = totalStepCount;
        this.runStepCount = runStepCount;
        this.totalWalkDuration = totalWalkDuration;
        this.totalRunDuration = totalRunDuration;
        this.calorie = calorie;
        this.baseUnixTimestamp = baseUnixTimestamp;
        this.endUnixTimestamp = endUnixTimestamp;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getRunStepCount() {
        return runStepCount;
    }

    public int getTotalWalkDuration() {
        return totalWalkDuration;
    }

    public int getTotalRunDuration() {
        return totalRunDuration;
    }

    public int getCalorie() {
        return calorie;
    }

    public long getBaseUnixTimestamp() {
        return baseUnixTimestamp;
    }

    public long getEndUnixTimestamp() {
        return endUnixTimestamp;
    }
}
