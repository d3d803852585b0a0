/*
 * Request with command "10111" that carries a step target and a calories value, both as
 * unvalidated strings.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;

public class SetSportTargetRequestInfo extends SimpleRequestInfo {
    private String targetStep;//目标步数
    private String calories;
    /**
     * Because the command is fixed here, callers only fill the two target fields.
     */
    public SetSportTargetRequestInfo(){
        setCommand("10111");
    }

    public String getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(String targetStep) {
        this.targetStep = targetStep;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }
}
