/*
 * Holds one food type's settings read from a JSON entry, using the entry's key as the name and
 * filling each missing optional value with a fixed default. CafeJsonInfo builds one per entry and
 * stores them by name, and CafeFoodOrder reads them to pick animations, scales, stage rules and
 * per-ingredient costs.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;

public class CafeFoodInfo {
    public String name;
    /**
     * One entry per preparation step: an order holding n ingredients checks entry n, which is a
     * comma-separated list of the container ids allowed next.
     */
    public String[] stages;
    /**
     * Indexed in step with the ingredient list when an order's score is summed, so it needs at
     * least as many entries as an order can hold ingredients.
     */
    public int[] stagesCost;
    public String path;
    public boolean canBeServedRaw;
    public float scale;
    public float orderPanelScale;
    public float producingTime;
    public float handOffsetX;
    public float handOffsetY;
    /**
     * Maps an ingredient or container name to a group of slot-name to attachment-name pairs; null
     * when the entry has no attachments key.
     */
    public JsonValue attachments;

    public CafeFoodInfo(JsonValue jsonValue) {
        name = jsonValue.name;

        stages = parseStages(jsonValue.get("stages"));
        stagesCost = parseStagesCost(jsonValue.get("stagesCost"));

        if (jsonValue.get("path") != null) {
            path = jsonValue.get("path").asString();
        }

        if (jsonValue.has("canBeServedRaw")) {
            canBeServedRaw = jsonValue.get("canBeServedRaw").asBoolean();
        } else {
            canBeServedRaw = true;
        }

        if (jsonValue.has("scale")) {
            scale = jsonValue.get("scale").asFloat();
        } else {
            scale = 1;
        }

        if (jsonValue.has("orderPanelScale")) {
            orderPanelScale = jsonValue.get("orderPanelScale").asFloat();
        } else {
            orderPanelScale = 0.5f;
        }

        if (jsonValue.has("producingTime")) {
            producingTime = jsonValue.get("producingTime").asFloat();
        } else {
            // -1 stands for an entry that gives no producing time.
            producingTime = -1f;
        }

        if (jsonValue.has("producingTime")) {
            producingTime = jsonValue.get("producingTime").asFloat();
        } else {
            producingTime = -1f;
        }

        if (jsonValue.has("handOffsetX")) {
            handOffsetX = jsonValue.get("handOffsetX").asFloat();
        } else {
            handOffsetX = 0f;
        }

        if (jsonValue.has("handOffsetY")) {
            handOffsetY = jsonValue.get("handOffsetY").asFloat();
        } else {
            handOffsetY = 1f;
        }

        attachments = jsonValue.get("attachments");
    }

    /**
     * Returns null rather than an empty array when the key is absent, so callers indexing stages
     * must have it defined.
     */
    public String[] parseStages(JsonValue stagesVal) {
        if (stagesVal == null)
            return null;
        return stagesVal.asStringArray();
    }

    public final int[] parseStagesCost(JsonValue stagesCostVal) {
        if (stagesCostVal == null)
            return null;
        return stagesCostVal.asIntArray();
    }
}
