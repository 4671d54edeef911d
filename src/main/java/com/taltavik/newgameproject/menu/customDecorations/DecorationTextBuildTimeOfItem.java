package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.InformationCenter;

public class DecorationTextBuildTimeOfItem extends DecorationText
{


     public DecorationTextBuildTimeOfItem(EntityMapInfo info)
     {
        super(info);
     }


    /**
     * Text is "Time " followed by whatever InformationCenter.getBuildTime returns for the item, type and
     * rarity.
     */
    public void setBuildTime(String itemID, int itemType, int rarity)
    {
        text = ("Time "+ InformationCenter.getBuildTime(itemID, itemType, rarity));
    }

}
