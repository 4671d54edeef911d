/*
 * Holds the current level. createNew makes the single instance and a fresh name table, load parses
 * the map text into entities, initialize resets and wakes them, and update, postUpdate, paint and
 * paintGUI then run each frame. Entities added through addEntity wait in a pending list and join
 * the main list only at the next flushAdded, so the lists being iterated never grow mid-loop. At
 * the end of update, entities reporting shouldRemove leave the list, gameObjects and the name
 * table. A stable sort by drawOrder runs before each paint.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The level's map: it builds the level's entities from the map file, then updates and paints them
 * every frame.
 *
 * Map file: plain UTF-8 text, one entity a line; blank lines and lines starting with # are skipped.
 *     Type name x y scaleX scaleY key=value key=value ...
 * Type names the kind of entity to build (EntityCreatorAlphaGuns2.createEntity); name is unique in
 * the map; x and y are map coordinates (y grows down); a negative scaleX mirrors the entity;
 * attribute values hold no spaces. The line order gives the draw depth z: later lines are drawn
 * over earlier ones. Point lists are written x,y;x,y;... The attribute parent=name makes the entity
 * a child of the entity of that name on an earlier line.
 * Types built here: DecorationImage (image), DecorationText (text), DecorationPolygonMoving
 * (points, nodes, links), CollisionPoly (points), MusicNode (track), DecorationImageADDOWNLOAD
 * (image, data), Switch_v2 (target, event, value).
 * Example: Player player 640 560 1 1
 *          CafeFoodContainer cafefoodcontainer_stove 400 300 1 1 animToSet=idle
 */
public class PolygonMap {
    /**
     * The single instance; each createNew replaces it and deallocateStatic clears it.
     */
    private static PolygonMap instance;
    // Every named entity of the current map, by name
    public static DictionaryKeyValue entityMap;

    /**
     * Every live entity in the order it joined; paint re-sorts it by drawOrder, so its order
     * changes during painting.
     */
    public ArrayList<Entity> entities = new ArrayList<Entity>();
    // The game objects that take part in taps (shouldAddGameObjectToCell)
    public ArrayList<GameObject> gameObjects = new ArrayList<GameObject>();
    /**
     * Filled during a frame and cleared at the end of each paintGUI, so an entity must add itself
     * again every frame to stay on top.
     */
    public ArrayList<Entity> aboveGUIDrawList = new ArrayList<Entity>();
    public ArrayList<DecorationPolygonMoving> movingDecorations = new ArrayList<DecorationPolygonMoving>();
    public ArrayList<CollisionPoly> collisionPolys = new ArrayList<CollisionPoly>();
    // The map's size: the screen, or further out when entities stand beyond it
    public float mapWidth = GameManager.screenWidth, mapHeight = GameManager.screenHeight;
    /**
     * Entities waiting to join entities; flushAdded moves them.
     */
    private final ArrayList<Entity> toAdd = new ArrayList<Entity>();

    public static PolygonMap createNew() {
        instance = new PolygonMap();
        // A fresh table for each map, so names from an earlier map never resolve.
        entityMap = new DictionaryKeyValue();
        // Entities made while the map loads already read the camera
        CameraController.initialize(instance);
        return instance;
    }

    public static PolygonMap getInstance() {
        return instance;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            // Each entity's _deallocateClass runs before the static fields are dropped, while the
            // entity list is still reachable.
            for (int i = 0; i < instance.entities.size(); i++) instance.entities.get(i)._deallocateClass();
        }
        instance = null;
        entityMap = null;
    }

    /**
     * Reads the map files (format above) and builds each entity through the creator, then tells
     * every entity that all exist. The id, pack, texture and data-folder arguments do not apply to
     * the text format.
     */
    public void load(int mapId, String[] mapFiles, String[] packFiles, String textureExtension, String dataFolder, EntityCreatorAlphaGuns2 creator) {
        // The depth counter runs across all map files, so the first line of the first file gets 0
        // and each later line, in any file, gets the next number.
        int z = 0;
        for (int f = 0; f < mapFiles.length; f++) {
            // Splitting on \n leaves a \r at the end of Windows line endings; the trim below
            // removes it.
            String[] lines = Gdx.files.internal(mapFiles[f]).readString("UTF-8").split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Splitting on runs of whitespace allows several spaces or tabs between fields; a
                // line needs at least six tokens, or the index reads below throw.
                String[] tokens = line.split("\\s+");
                EntityMapInfo info = new EntityMapInfo();
                info.name = tokens[1];
                info.position[0] = Float.parseFloat(tokens[2]);
                info.position[1] = Float.parseFloat(tokens[3]);
                info.position[2] = z++;
                info.scale[0] = Float.parseFloat(tokens[4]);
                info.scale[1] = Float.parseFloat(tokens[5]);
                for (int t = 6; t < tokens.length; t++) {
                    // Only the first '=' splits, so a value may itself contain '='; a token with
                    // no '=' makes indexOf return -1 and substring throws.
                    int equals = tokens[t].indexOf('=');
                    info.attributes.put(tokens[t].substring(0, equals), tokens[t].substring(equals + 1));
                }
                // The map grows to the largest x and y seen and never drops below the screen size;
                // for example, screen width 1280 and an entity at x 2000 give mapWidth 2000. Only
                // positions count, not entity extents.
                mapWidth = Math.max(mapWidth, info.position[0]);
                mapHeight = Math.max(mapHeight, info.position[1]);
                Entity entity = creator.createEntity(tokens[0], info);
                EntityCreatorAlphaGuns2.addToList(this, entity, info.name, info);
                String parent = (String) info.attributes.get("parent");
                // The parent is looked up in entityMap at this point, so it has to come from an
                // earlier line; a name not found there gives null and the addChild call fails.
                if (parent != null) ((Entity) entityMap.get(parent)).addChild(entity);
            }
        }
        // Moves everything queued during loading into entities before onCreatedAllObjects runs, so
        // the whole list is in place when each entity gets the hook.
        flushAdded();
        for (int i = 0; i < entities.size(); i++) entities.get(i).onCreatedAllObjects();
    }

    // The entity types of the engine itself, or null for an unknown type
    public static Entity createEngineEntity(String type, EntityMapInfo info) {
        // Matches exact, case-sensitive type names; the first match wins, and any other name
        // returns null.
        if (type.equals("DecorationImage")) return new DecorationImage(info);
        if (type.equals("DecorationImageADDOWNLOAD")) return new DecorationImageADDOWNLOAD(info);
        if (type.equals("DecorationText")) return new DecorationText(info);
        if (type.equals("DecorationPolygonMoving")) return new DecorationPolygonMoving(info);
        if (type.equals("MusicNode")) return new MusicNode(info);
        if (type.equals("CollisionPoly")) return new CollisionPolyEntity(info);
        if (type.equals("Switch_v2")) return new Switch_v2(info);
        return null;
    }

    // Points are written x,y;x,y;...
    public static float[] parsePoints(String text) {
        // For example, "0,100;200,120" gives [0, 100, 200, 120]: two floats per pair, x then y.
        // Each number is trimmed, so spaces around it are allowed; a pair without a comma throws.
        String[] pairs = text.split(";");
        float[] points = new float[pairs.length * 2];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            points[i * 2] = Float.parseFloat(xy[0].trim());
            points[i * 2 + 1] = Float.parseFloat(xy[1].trim());
        }
        return points;
    }

    // Starts the camera, then puts every entity to its starting state and wakes it
    public void initialize() {
        // Repeats the camera set-up that createNew did, now with the map loaded.
        CameraController.initialize(this);
        for (int i = 0; i < entities.size(); i++) {
            // resetEntity comes before onAwake for each entity, but entities are handled one at a
            // time, so an entity's onAwake can see later entities that are not yet reset.
            entities.get(i).resetEntity();
            entities.get(i).onAwake();
        }
    }

    // The entity takes part from the next frame on
    public void addEntity(Entity entity) {
        // The entity joins entities only at the next flushAdded, but the moving-decoration and
        // collision lists take it at once, so getCollisionPoly can return a new polygon before its
        // entity first updates.
        toAdd.add(entity);
        if (entity instanceof DecorationPolygonMoving) movingDecorations.add((DecorationPolygonMoving) entity);
        if (entity instanceof CollisionPolyEntity) collisionPolys.add(((CollisionPolyEntity) entity).poly);
    }

    // Painted once more in the GUI pass, over the HUD
    public void addToAboveGUIDrawList(Entity entity) {
        aboveGUIDrawList.add(entity);
    }

    public ArrayList<GameObject> getGameObjects() {
        return gameObjects;
    }

    // The ground polygon that the point (x, y) has reached, trying hint first; null when none
    public CollisionPoly getCollisionPoly(float x, float y, CollisionPoly hint) {
        // y grows downward, so getYAt(x) <= y means the point is at or below the polygon's surface
        // at x. The hint is tried first to skip the scan; otherwise the first match in list order
        // wins.
        if (hint != null && hint.getYAt(x) <= y) return hint;
        for (int i = 0; i < collisionPolys.size(); i++) {
            if (collisionPolys.get(i).getYAt(x) <= y) return collisionPolys.get(i);
        }
        return null;
    }

    /**
     * A text at a screen position that drifts by velocity each frame and fades out over
     * durationMillis, drawn in the GUI pass.
     */
    public void showFloatingText(String text, int durationMillis, Point screenPosition, Point velocity, int red, int green, int blue,
                                 float scale, boolean fadeOut, int drawOrder, GameFont font) {
        // Converts milliseconds to seconds; for example, 1500 becomes 1.5.
        FloatingText floatingText = new FloatingText(text, durationMillis / 1000f, screenPosition, velocity, red, green, blue, scale, fadeOut, font);
        floatingText.drawOrder = drawOrder;
        addEntity(floatingText);
    }

    public void update() {
        // Entities queued during the last frame join now; those added during this update wait for
        // the next one, so the loops below never see the list grow.
        flushAdded();
        Rect view = CameraController.getViewRect();
        float deltaTime = Gdx.graphics.getDeltaTime();
        // This pass runs over every entity before any of them updates.
        for (int i = 0; i < entities.size(); i++) entities.get(i).updateBeforeCinematicTimeLineUpdate();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            if (entity instanceof GameObject) {
                GameObject gameObject = (GameObject) entity;
                // Last frame's position is saved before update so the move can be compared
                // afterwards; every game object gets deltaTime, even if its update is skipped
                // below.
                gameObject.oldX = gameObject.position.x;
                gameObject.oldY = gameObject.position.y;
                gameObject.deltaTime = deltaTime;
            }
            // Entities outside the view may skip update, but bounds are refreshed for all of them,
            // and paint culls with those bounds.
            if (entity.shouldUpdateObject(view)) entity.update();
            entity.updateObjectBounds();
        }
        // Walks backwards so that removeAt does not shift entities still to be checked.
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity entity = entities.get(i);
            if (!entity.shouldRemove()) continue;
            entities.removeAt(i);
            if (entity instanceof GameObject) gameObjects.remove((GameObject) entity);
            // The name is dropped only while it still maps to this entity, so another entity that
            // took the same name keeps its entry.
            if (entityMap.get(entity.name) == entity) entityMap.remove(entity.name);
            // onDestroy runs after the entity is out of every list.
            entity.onDestroy();
        }
    }

    // Runs after the frame's updates and the moves that follow them
    public void postUpdate() {
        for (int i = 0; i < entities.size(); i++) entities.get(i).delayedUpdate();
    }

    // Draws the level, deeper entities (lower drawOrder) first
    public void paint(PolygonSpriteBatch batch) {
        // Sorting every frame keeps new entities and changed drawOrder values in order; equal
        // values keep their list order.
        sortByDrawOrder(entities);
        Point camera = CameraController.camera;
        Rect view = CameraController.getViewRect();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            // GUI entities are skipped here; paintGUI draws them in screen coordinates.
            if (entity instanceof GameObject && ((GameObject) entity).isGUIEntity) continue;
            // Culled against the view rect with the bounds refreshed in update.
            if (entity.areObjectBoundsInsideRect(view)) entity.paint(batch, camera);
        }
        // Debug drawing covers only gameObjects, so entities not registered there get none.
        if (Debug.enabled) {
            for (int i = 0; i < gameObjects.size(); i++) gameObjects.get(i).paintDebug(batch, camera);
        }
        if (Debug.showProperties) {
            for (int i = 0; i < gameObjects.size(); i++) paintProperties(batch, gameObjects.get(i), camera);
        }
    }

    // Lists the debug lines an object collected this frame beside it
    private void paintProperties(PolygonSpriteBatch batch, GameObject gameObject, Point camera) {
        // Lines stack 20 pixels apart from the object's camera-relative position. The list is
        // cleared after drawing, so only lines added since the last paint show.
        ArrayList<String> lines = gameObject.entityProperiesDebug;
        for (int i = 0; i < lines.size(); i++) {
            Bitmap.drawString(batch, lines.get(i), gameObject.position.x - camera.x, gameObject.position.y - camera.y + i * 20);
        }
        lines.clear();
    }

    // Draws the screen-fixed entities, then what asked to be drawn over the HUD
    public void paintGUI(PolygonSpriteBatch batch) {
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            // paintOnGUI takes no camera, so these entities place themselves in screen
            // coordinates.
            if (entity instanceof GameObject && ((GameObject) entity).isGUIEntity) entity.paintOnGUI(batch);
        }
        sortByDrawOrder(aboveGUIDrawList);
        // Drawn with the world camera, in drawOrder like the map.
        for (int i = 0; i < aboveGUIDrawList.size(); i++) aboveGUIDrawList.get(i).paint(batch, CameraController.camera);
        // Cleared every frame, so the list holds only this frame's requests.
        aboveGUIDrawList.clear();
    }

    private void flushAdded() {
        for (int i = 0; i < toAdd.size(); i++) {
            Entity entity = toAdd.get(i);
            entities.add(entity);
            // Only game objects whose shouldAddGameObjectToCell returns true join gameObjects; the
            // check runs once, when the object joins.
            if (entity instanceof GameObject && ((GameObject) entity).shouldAddGameObjectToCell()) gameObjects.add((GameObject) entity);
        }
        toAdd.clear();
    }

    // Stable insertion sort: entities with equal drawOrder keep their order
    private static void sortByDrawOrder(ArrayList<Entity> list) {
        for (int i = 1; i < list.size(); i++) {
            Entity entity = list.get(i);
            // Example: with drawOrders [2, 5, 3], at i = 2 the entity with 3 passes 5, stops at 2,
            // and moves to index 1, giving [2, 3, 5]. The strict > leaves equal values in place,
            // which keeps the sort stable.
            int j = i - 1;
            while (j >= 0 && list.get(j).drawOrder > entity.drawOrder) j--;
            // When no earlier entity has a greater drawOrder, the list is left untouched.
            if (j != i - 1) {
                list.removeAt(i);
                list.insert(j + 1, entity);
            }
        }
    }

    // A ground polygon placed by the map
    private static class CollisionPolyEntity extends Entity {
        /**
         * The polygon is built once from the points attribute, and addEntity also puts it in
         * collisionPolys.
         */
        CollisionPoly poly;

        CollisionPolyEntity(EntityMapInfo info) {
            entityMapInfo = info;
            name = info.name;
            // A missing points attribute gives null, and parsePoints throws on it.
            poly = new CollisionPoly(parsePoints((String) info.attributes.get("points")));
        }
    }

    /**
     * Screen-space text created by showFloatingText: it always updates, moves a fixed step each
     * frame and removes itself once its duration has passed.
     */
    private static class FloatingText extends GameObject {
        String text;
        float duration, time;
        Point velocity;
        int red, green, blue;
        boolean fadeOut;
        GameFont font;

        FloatingText(String text, float duration, Point screenPosition, Point velocity, int red, int green, int blue,
                     float scale, boolean fadeOut, GameFont font) {
            super(-1);
            isGUIEntity = true;
            this.text = text;
            this.duration = duration;
            // The position is copied, but velocity is held by reference, so a later change to the
            // caller's velocity Point changes the drift.
            position.copyFrom(screenPosition);
            this.velocity = velocity;
            this.red = red;
            this.green = green;
            this.blue = blue;
            setScale(scale);
            this.fadeOut = fadeOut;
            this.font = font;
        }

        @Override
        public boolean shouldUpdateObject(Rect rect) {
            return true;
        }

        @Override
        public void update() {
            // Velocity is a step per frame, not scaled by frame time.
            position.x += velocity.x;
            position.y += velocity.y;
            time += Gdx.graphics.getDeltaTime();
            // Once the flag is set, PolygonMap.update drops the text at the end of the same frame.
            if (time >= duration) setRemove(true);
        }

        @Override
        public boolean shouldAddGameObjectToCell() {
            // Kept out of gameObjects, so it takes no taps and gets no debug drawing.
            return false;
        }

        // Drawn in screen coordinates
        @Override
        public void paintOnGUI(PolygonSpriteBatch batch) {
            // Alpha falls linearly; with duration 2 and time 0.5, 255 × 0.75 gives 191.
            int alpha = fadeOut ? (int) (255 * (1 - time / duration)) : 255;
            font.drawString(text, batch, position.x, position.y, red, green, blue, alpha, getScaleX());
        }
    }
}
