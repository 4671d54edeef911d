/*
 * Price label for a crate, recomputed on every paint. The entity's "refdata" attribute supplies
 * crate id, cost and currency name separated by "|", and the constructor parses it once.
 * updateText shows "FREE" while the profile holds free crates of that kind, blank text while a
 * rare or legendary crate is locked, and otherwise the price from InformationCenter.getPrice.
 * Crate ids other than "commonCrate", "rareCrate" and "legendaryCrate" leave the text unchanged.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;

public class DecorationTextCrateCost extends DecorationText {

    public String crateId;
    public int cost;
    public int currencyType;
    /**
     * Set only while _deallocateClass runs, so a nested call returns at once.
     */
    public boolean deallocating = false;

    public DecorationTextCrateCost(EntityMapInfo info)
    {
        super(info);
        String refData = (String)info.attributes.get("refdata");
        parseRefData(refData);

    }

    public final void parseRefData(String refData)
    {
        // Needs three parts: for example "rareCrate|50|coins" gives crateId "rareCrate", cost 50
        // and the currency type that PlayerWallet maps "coins" to. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-integer cost throws NumberFormatException.
        String[] parts = Utility.splitString(refData, "\\|");

        crateId = parts[0];
        cost = Integer.parseInt(parts[1]);
        currencyType = PlayerWallet.getCurrencyType(parts[2]);
    }

    // crate update is based on the scenerio which is giving free crate.
    public void updateText()
    {
        // The common crate has no lock check, so it always shows either "FREE" or a price.
        if(crateId.equals("commonCrate"))
        {
            if(PlayerProfile.getFreeCommonCrates() > 0)
            {
                setText("FREE");
            }
            else
            {
                if(Game.isDemoBuild)
                {
                    setCostText(crateId, cost, currencyType);
                }else
                {
                    setCostText(crateId, cost, currencyType);
                }

            }
        }
        else if(crateId.equals("rareCrate"))
        {
            // The lock is checked before the free count, so a locked rare crate shows blank text
            // even while free rare crates remain.
            if(GUIData.isRareCrateLocked())
            {
                setText("");
            }
           else if(PlayerProfile.getFreeRareCrates() > 0)
            {
                setText("FREE");
            }
            else
            {
                setCostText(crateId, cost, currencyType);
            }
        }
        else if(crateId.equals("legendaryCrate"))
        {
            if(GUIData.isLegendaryCrateLocked())
            {
                setText("");
            }
            else if(PlayerProfile.getFreeLegendaryCrates() > 0)
            {
                setText("FREE");
            }
            else
            {
                setCostText(crateId, cost, currencyType);
            }
        }
    }

    /**
     * Called as (crateId, cost, currencyType), so itemType is the cost. Currency 0 adds
     * GameFont.currencyPrefix. The price is truncated, e.g. 49.9 shows as 49.
     */
    public void setCostText(String itemID, int itemType, int currencyType)
    {
        // Only currency 0 gets the prefix; other currencies start with a bare space, e.g. " 49".
        text = ((currencyType == 0 ? GameFont.currencyPrefix : "") + " " + (int)( InformationCenter.getPrice( itemID, itemType, currencyType)));
    }
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;

    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
    }

    public void paint(PolygonSpriteBatch batch, Point point)
    {
        // Recomputing the text just before drawing keeps it in step with free-crate counts and
        // lock state without any event.
        updateText();
        super.paint(batch, point);

    }
}
