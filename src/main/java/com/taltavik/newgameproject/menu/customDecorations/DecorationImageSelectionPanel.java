package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.shop.InformationCenter;

public class DecorationImageSelectionPanel extends DecorationImage {

    public DecorationImageSelectionPanel(EntityMapInfo info)
    {
        super(info);
        this.pivot.x = this.width / 2f;
        this.pivot.y = 0;
    }

    public void update()
    {
        super.update();
        // Vertical scale is (item level + 2) / 7 in float math. For example 5 gives 1.0 and 1 gives
        // about 0.43.
        this.setScale(1.02f, (InformationCenter.getItemLevel(GUIData.getSelectedItem())+2)/7f);

    }

    public void updateBeforeCinematicTimeLineUpdate()
    {
        super.updateBeforeCinematicTimeLineUpdate();
        // Skipped while GUIData.getSelectedItem() is null, keeping the previous scale.
        if(GUIData.getSelectedItem()!=null){
            this.setScale(1.02f, (InformationCenter.getItemLevel(GUIData.getSelectedItem())+2)/7f);
        }
    }

    public void updateObjectBounds()
    {
        // Absolute scale keeps left below right and top below bottom even with a negative scale.
        // Each edge is mirrored into imageLeft, imageRight, imageTop and imageBottom.
        left = imageLeft = position.x - ((this.width / 2f)*Math.abs(this.getScaleX()));
        right = imageRight = position.x + ((this.width / 2f)*Math.abs(this.getScaleX()));
        top = imageTop = position.y -  ((this.height / 2f)*Math.abs(this.getScaleY()));
        bottom = imageBottom = position.y + ((this.height / 2f)*Math.abs(this.getScaleY()));
    }
}
