/*
 * createEntity maps a type name to a constructor, trying this game's types in a fixed order before
 * falling back to PolygonMap.createEngineEntity, so a type listed here takes precedence over an
 * engine type of the same name. An unknown type stops loading with an IllegalArgumentException
 * naming the type and the entity. addToList then names the new entity, sets its draw order from
 * the map line, adds it to the map and records it in PolygonMap.entityMap so other code can find
 * it by name.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.cafe.CafeCornerCustomerQueue;
import com.taltavik.newgameproject.cafe.CafeDustBin;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.menu.customDecorations.DecoAnimCharacterSkin;
import com.taltavik.newgameproject.menu.customDecorations.DecoAnimPlayerClip;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImagePlayerInfo;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImageRecommendedGun;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImageSelectionPanel;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextBuildTimeOfItem;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextCrateCost;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Builds the game's entities by the type names that maps and GUI layouts use (see PolygonMap for
 * the map format), and registers entities in a map by name. Animated decorations read their
 * skeleton folder from the "skeleton" attribute.
 */
public class EntityCreatorAlphaGuns2 {

    public Entity createEntity(String type, EntityMapInfo info) {
        // A null type makes this call throw NullPointerException before any match.
        if (type.equals("Player")) {
            Player player = new Player(info);
            // Only the Player is also registered, in ViewGameplay.playerQuery, after its map info
            // is applied.
            player.applyMapInfo(info, true);
            ViewGameplay.playerQuery.add(player);
            return player;
        }
        if (type.equals("CafeFoodContainer")) return new CafeFoodContainer(null, info);
        if (type.equals("CafeCornerCustomerQueue")) return new CafeCornerCustomerQueue(info);
        if (type.equals("CafeDustBin")) return new CafeDustBin(info);
        if (type.equals("CustomerSpawner")) return new CustomerSpawner(info);
        if (type.equals("DecorationImagePlayerInfo")) return new DecorationImagePlayerInfo(info);
        if (type.equals("DecorationImageRecommendedGun")) return new DecorationImageRecommendedGun(info);
        if (type.equals("DecorationImageSelectionPanel")) return new DecorationImageSelectionPanel(info);
        if (type.equals("DecorationTextCrateCost")) return new DecorationTextCrateCost(info);
        // These four get their skeleton from the "skeleton" attribute through skeletonOf; the
        // numbers after info are passed on unchanged.
        if (type.equals("DecoAnimCharacterSkin")) return new DecoAnimCharacterSkin(skeletonOf(info), info);
        if (type.equals("DecoAnimPlayerClip")) return new DecoAnimPlayerClip(skeletonOf(info), info);
        if (type.equals("ShopCategoriesButton")) return new ShopCategoriesButton(skeletonOf(info), info, 0, 0);
        if (type.equals("EquipButton")) return new EquipButton(skeletonOf(info), info, 1008, 0);
        if (type.equals("DecorationTextBuildTimeOfItem")) {
            // "data": the item whose build time it shows
            DecorationTextBuildTimeOfItem buildTime = new DecorationTextBuildTimeOfItem(info);
            // The build time is set before the entity is returned, so it is in place before
            // addToList adds the entity to the map.
            buildTime.setBuildTime((String) info.attributes.get("data"), 0, 0);
            return buildTime;
        }
        Entity entity = PolygonMap.createEngineEntity(type, info);
        // Reached only when no type above matched and the engine does not know the type either.
        if (entity == null) throw new IllegalArgumentException("Unknown entity type " + type + " (" + info.name + ")");
        return entity;
    }

    private static SkeletonResources skeletonOf(EntityMapInfo info) {
        // Each call builds a new SkeletonResources at scale 1, not through BitmapCacher, so two
        // decorations with the same folder get separate skeletons and BitmapCacher.deallocate does
        // not dispose these.
        return new SkeletonResources((String) info.attributes.get("skeleton"), 1f);
    }

    /**
     * Adds the entity to the map under the given name. With map info, the entity is drawn at the
     * map line's depth; a game object is then placed among the others by its bottom edge.
     */
    public static void addToList(PolygonMap map, Entity entity, String name, EntityMapInfo info) {
        entity.name = name;
        // Without info the entity keeps whatever baseDrawOrder it already had.
        if (info != null) {
            entity.entityMapInfo = info;
            entity.baseDrawOrder = info.position[2];
        }
        // drawOrder is reset to the base on every add, dropping any earlier change.
        entity.drawOrder = entity.baseDrawOrder;
        // Bounds are refreshed before the bottom-edge ordering below, so a game object is ordered
        // by its current bounds.
        entity.updateObjectBounds();
        if (entity instanceof GameObject) ((GameObject) entity).setDrawOrderAccToBottom();
        map.addEntity(entity);
        PolygonMap.entityMap.put(name, entity);
    }
}
