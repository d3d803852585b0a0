/*
 * Declares the callbacks a step screen receives: step, distance, calorie and duration totals, goal
 * strings, and two list-based data sets.
 */
package com.oblavex.step.view;

import com.oblavex.mvp.IBaseView;
import com.oblavex.step.step.StepData;

import java.util.List;

public interface IStepView extends IBaseView {
    void getStepData(int step,int distance,int calories,int duration);

    void getGoalInfo(String calories, String steps);

    void getCalhistpry(List<StepData> allData);

    void getStepData(List<float[]> allData);
}
