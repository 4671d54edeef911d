/*
 * Plain holder that EntityCreatorAlphaGuns2 reads: attribute values are taken as Strings there,
 * and position[2] becomes the entity's base draw order.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * One entity as the level map describes it: its name, position (x, y and z, the draw depth), scale
 * and its key=value attributes.
 */
public class EntityMapInfo {
    public String name;
    public float[] position = new float[3];
    public float[] scale = new float[2];
    public DictionaryKeyValue attributes = new DictionaryKeyValue();
}
