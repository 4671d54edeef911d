package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.shop.InformationCenter;

public class DecorationImageSelectionPanel extends DecorationImage {

    public DecorationImageSelectionPanel(EntityMapInfo info)
    {
        super(info);
        Point f = this.f;
        f.a = this.d / 2f;
        f.b = 0;        
    }

    public void update()
    {
        super.update();
        // Vertical scale is (I(...) + 2) / 7 in float math. For example 5 gives 1.0 and 1 gives
        // about 0.43.
        this.setScale(1.02f, (InformationCenter.I(GUIData.d())+2)/7f);

    }

    public void updateBeforeCinematicTimeLineUpdate()
    {
        super.updateBeforeCinematicTimeLineUpdate();
        // Skipped while GUIData.d() is null, keeping the previous scale.
        if(GUIData.d()!=null){
            this.setScale(1.02f, (InformationCenter.I(GUIData.d())+2)/7f);
        }
    }

    public void updateObjectBounds()
    {
        // Absolute scale keeps left below right and top below bottom even with a negative scale.
        // Each edge is mirrored into g, h, i and j.
        left = g = position.a - ((this.d / 2f)*Math.abs(this.getScaleX()));
        right = h = position.a + ((this.d / 2f)*Math.abs(this.getScaleX()));
        top = i = position.b -  ((this.e / 2f)*Math.abs(this.getScaleY()));
        bottom = j = position.b + ((this.e / 2f)*Math.abs(this.getScaleY()));
    }
}
