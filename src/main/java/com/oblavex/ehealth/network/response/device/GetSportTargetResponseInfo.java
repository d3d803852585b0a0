/*
 * Response holding the step goal, actual steps, calories and rank, all as unparsed strings behind
 * plain accessors.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取运动目标返回类
 */
public class GetSportTargetResponseInfo extends SimpleResponseInfo {

    /**
     * 目标步数
     */
    private String targetStep;

    /**
     * 热量
     */
    private String calory;
    /**
     * 实际步数
     */
    private String actualStep;


    /**
     * Rank is kept as the raw string; nothing here converts or checks it.
     */
    private String rank;//排名

    /**
     * Getters return null for any value that was never set, so callers that parse numbers must
     * handle that.
     */
    public String getActualStep() {
        return actualStep;
    }

    public void setActualStep(String actualStep) {
        this.actualStep = actualStep;
    }

    public String getCalory() {
        return calory;
    }

    public void setCalory(String calory) {
        this.calory = calory;
    }

    public String getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(String targetStep) {
        this.targetStep = targetStep;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
