/*
 * One shared press listener that hides whichever scene view contains the pressed widget; that
 * parent must be a SceneView, or the cast fails.
 */
package com.a.quiz;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

public class ClickDispatcher extends PointerAdapter
{
    public static final ClickDispatcher instance = new ClickDispatcher();
    
    @Override
    public void onPress( Widget source, TouchEvent event )
    {
        SceneView view = (SceneView)source.getParent();
        if(view!=null) view.setShown(false);
    }
}
