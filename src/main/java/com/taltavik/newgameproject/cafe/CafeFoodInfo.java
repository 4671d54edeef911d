package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Settings for one food, built from one entry of food.json. The stage and cost arrays stay null
 * when their keys are missing.
 */
public class CafeFoodInfo {
    public String name;
    public String[] stages;
    public int[] stagesCost;
    public String path;
    public boolean canBeServedRaw;
    public float scale;
    public float orderPanelScale;
    public float producingTime;
    public float handOffsetX;
    public float handOffsetY;
    public JsonValue attachments;

    public CafeFoodInfo(JsonValue jsonValue) {
        name = jsonValue.e;

        stages = parseStages(jsonValue.q("stages"));
        stagesCost = parseStagesCost(jsonValue.q("stagesCost"));

        if (jsonValue.q("path") != null) {
            path = jsonValue.q("path").l();
        }

        // Fallback values: canBeServedRaw true, scale 1, orderPanelScale 0.5, producingTime -1,
        // hand offset (0, 1).
        if (jsonValue.D("canBeServedRaw")) {
            canBeServedRaw = jsonValue.q("canBeServedRaw").a();
        } else {
            canBeServedRaw = true;
        }

        if (jsonValue.D("scale")) {
            scale = jsonValue.q("scale").d();
        } else {
            scale = 1;
        }

        if (jsonValue.D("orderPanelScale")) {
            orderPanelScale = jsonValue.q("orderPanelScale").d();
        } else {
            orderPanelScale = 0.5f;
        }

        if (jsonValue.D("producingTime")) {
            producingTime = jsonValue.q("producingTime").d();
        } else {
            producingTime = -1f;
        }

        if (jsonValue.D("producingTime")) {
            producingTime = jsonValue.q("producingTime").d();
        } else {
            producingTime = -1f;
        }

        if (jsonValue.D("handOffsetX")) {
            handOffsetX = jsonValue.q("handOffsetX").d();
        } else {
            handOffsetX = 0f;
        }

        if (jsonValue.D("handOffsetY")) {
            handOffsetY = jsonValue.q("handOffsetY").d();
        } else {
            handOffsetY = 1f;
        }

        attachments = jsonValue.q("attachments");
    }

    public String[] parseStages(JsonValue stagesVal) {
        if (stagesVal == null)
            return null;
        return stagesVal.n();
    }

    /**
     * computeScore reads one entry per ingredient, so this needs at least as many entries as an
     * order can hold ingredients.
     */
    public final int[] parseStagesCost(JsonValue stagesCostVal) {
        if (stagesCostVal == null)
            return null;
        return stagesCostVal.h();
    }
}
