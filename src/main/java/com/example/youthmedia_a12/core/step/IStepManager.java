/*
 * Walks an ordered list of Step objects, keeping the active position in current: -1 before the
 * first step, stepsTag.length after the last. nextStep and preStep stop the step being left and
 * start the one entered, printing and swallowing any exception a step throws. saveCurrentStep
 * persists the index in preferences under stepName, and resumeData reads it back without calling
 * any step.
 */
package com.example.youthmedia_a12.core.step;

import android.content.Context;

import com.example.youthmedia_a12.core.iinterface.Step;
import com.example.youthmedia_a12.core.iinterface.StepManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.List;

public class IStepManager implements StepManager {
    private String stepName;
    private int current = -1;
    private Context context;
    private String[] stepsTag;
    private HashMap<String, Step> steps = new HashMap<String, Step>();
    public int getCurrent() {
        return current;
    }
    public void setCurrent(int c) {
        this.current = c;
    }
    /**
     * Tags and steps pair by position, and a repeated tag maps to the last step put under it.
     */
    public IStepManager(Context context, String[] stepsTag, List<Step> isteps, String stepName) {
        this.context = context;
        this.stepsTag = stepsTag;
        for (int i = 0; i < stepsTag.length; i++)
            steps.put(stepsTag[i], isteps.get(i));
        this.stepName = stepName;
    }
    @Override
    public boolean nextStep() {
        // From -1 nothing is running yet, so the first call only starts step 0.
        if (current >= 0) {
            Step step = steps.get(stepsTag[current]);
            try {
                step.onStepStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On the last step this stops it, leaves current at stepsTag.length and returns false.
        current++;
        if (current >= stepsTag.length) {
            return false;
        } else {
            Step step = steps.get(stepsTag[current]);
            try {
                step.onStepStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    @Override
    public void saveCurrentStep() {
        // At -1 or past the end nothing is stored and onStepParse is not called.
        if (current >= 0 && current < stepsTag.length) {
            PreferencesUtils.putInt(context, stepName, current);
            Step stepcur = steps.get(stepsTag[current]);
            try {
                stepcur.onStepParse();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean preStep() {
        // Returns false at 0 or -1, so backing up never goes before the first step.
        if (current <= 0) {
            return false;
        } else {
            // Past the end, nextStep has already stopped the last step.
            if (current < stepsTag.length) {
                Step stepcur = steps.get(stepsTag[current]);
                try {
                    stepcur.onStepStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            current--;
            Step step = steps.get(stepsTag[current]);
            try {
                step.onStepStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
    @Override
    public void resumeCurrent() {
        if (current >= 0 && current < stepsTag.length) {
            Step stepcur = steps.get(stepsTag[current]);
            try {
                stepcur.onStepResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void reSet() {
        current = -1;
        // Storing -1 makes a later resumeData return to the not-started state.
        PreferencesUtils.putInt(context, stepName, current);
    }
    /**
     * Moves to 0 without stopping the active step or starting step 0.
     */
    public void stickToStart() {
        current = 0;
    }
    public void resumeData() {
        current = PreferencesUtils.getInt(context,stepName,-1);
    }
}
