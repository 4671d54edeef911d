/*
 * A singleton keeps a list of pieces. update spawns new pieces while active, moves every piece
 * under capped gravity and drops those below the screen, and paint draws each piece as a filled
 * square. Subclasses change only spawn. After setActive(false), pieces already falling keep moving
 * until they leave the screen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Confetti over the whole screen: while active, pieces drop in from the top edge and fall out at
 * the bottom. Pieces are small coloured squares in screen pixels.
 */
public class ConfettiGenerator {
    public static final float GRAVITY = 400f;
    // Pieces flutter: they fall no faster than this
    public static final float MAX_FALL_SPEED = 180f;
    /**
     * RGB triples, drawn at full alpha.
     */
    public static final int[][] COLORS = {{255, 70, 70}, {255, 220, 40}, {60, 200, 255}, {90, 230, 90}, {240, 110, 255}};

    public static ConfettiGenerator instance;

    public ArrayList pieces = new ArrayList();
    public boolean active;
    // Pieces dropped in per second while active
    public float rate = 60f;
    /**
     * The fraction of a piece left over from earlier frames, so the spawn rate holds whatever the
     * frame time.
     */
    public float spawnCarry;

    /**
     * One piece: position, speed, size and colour.
     */
    public static class Piece {
        public float x, y, vx, vy, size;
        public int[] color;
    }

    public static ConfettiGenerator getInstance() {
        if (instance == null) instance = new ConfettiGenerator();
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void update() {
        float dt = Gdx.graphics.getDeltaTime();
        if (active) spawn(dt);
        // Walks backwards so removeAt does not skip the piece that moves into the freed index.
        for (int i = pieces.size() - 1; i >= 0; i--) {
            Piece p = (Piece) pieces.get(i);
            // The cap also slows, on its first update, a piece launched downward faster than 180.
            p.vy = Math.min(MAX_FALL_SPEED, p.vy + GRAVITY * dt);
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            // Pieces are removed only past the bottom edge; one that drifts off the sides is not
            // removed.
            if (p.y > GameManager.screenHeight + 20) pieces.removeAt(i);
        }
    }

    // Drops pieces in along the top edge
    public void spawn(float dt) {
        spawnCarry += rate * dt;
        // At rate 60 and 1/60 s frames one piece is added per frame; a 0.05 s frame adds 3, and a
        // 0.01 s frame adds none and carries 0.6 forward.
        while (spawnCarry >= 1) {
            spawnCarry--;
            addPiece(PlatformService.getRandomFloat(0, GameManager.screenWidth), -10,
                    PlatformService.getRandomFloat(-40, 40), PlatformService.getRandomFloat(50, 150));
        }
    }

    public void addPiece(float x, float y, float vx, float vy) {
        Piece p = new Piece();
        p.x = x;
        p.y = y;
        p.vx = vx;
        p.vy = vy;
        p.size = PlatformService.getRandomFloat(6, 12);
        p.color = COLORS[PlatformService.getRandomInt(COLORS.length)];
        pieces.add(p);
    }

    public void paint(PolygonSpriteBatch batch) {
        for (int i = 0; i < pieces.size(); i++) {
            Piece p = (Piece) pieces.get(i);
            Bitmap.fillRect(batch, p.x, p.y, p.size, p.size, p.color[0], p.color[1], p.color[2], 255);
        }
    }

    public static void deallocateStatic() {
        instance = null;
    }
}
