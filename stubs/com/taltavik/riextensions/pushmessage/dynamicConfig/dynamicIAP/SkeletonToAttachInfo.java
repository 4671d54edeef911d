package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import org.json.JSONObject;

import java.io.File;

/**
 * Stands in for the dynamic config service's extra skeleton of an offer: its files, the
 * animation it plays and the parent bone it follows at the given scale.
 */
public class SkeletonToAttachInfo {
    public File atlasFile;
    public File jsonFile;
    public File binaryFile;
    public float skeletonScale;
    public String animationName;
    public String boneName;
    public float scale;

    public SkeletonToAttachInfo(JSONObject json, File folder) {
        atlasFile = DynamicIAPProduct.file(json, "atlasFile", folder);
        jsonFile = DynamicIAPProduct.file(json, "jsonFile", folder);
        binaryFile = DynamicIAPProduct.file(json, "binaryFile", folder);
        skeletonScale = json.optFloat("skeletonScale", 1);
        animationName = json.optString("animationName", "idle");
        boneName = json.optString("boneName");
        scale = json.optFloat("scale", 1);
    }
}
