/*
 * Resolves string, drawable and color resources by name, first in the package of SWITCH_CONTEXT
 * and, when the name is not found there, in the package of the base context. All state is static,
 * so every holder of the single instance shares the same contexts, package names and cached
 * Resources objects. getInstance or setContext supplies the base context. Each lookup method asks
 * getIdentifier on the switch Resources and falls back to the base Resources when it returns 0.
 * getResource does the same for a type given as a string and turns the id into a value through
 * getObj.
 */
package com.norriria.geecall.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceFactory {
    private static ResourceFactory instance = new ResourceFactory();
    
    public static String TYPE_STRING = "string";
    public static String TYPE_DRAWABLE = "drawable";
    public static String TYPE_COLOR = "color";
    
    private static String USING_PACKAGE = null;
    private static String BASE_PACKAGE = null;
    
    public static Context SWITCH_CONTEXT = null;
    private static Context BASE_CONTEXT = null;
    
    private static Resources SWITCH_RESOURCE = null;
    private static Resources BASE_RESOURCE = null;
    
    private ResourceFactory() {}
    
    /**
     * Each call, like setContext, replaces the base context and package for all callers, but
     * BASE_RESOURCE keeps the Resources cached at the first base lookup.
     */
    public static ResourceFactory getInstance(Context context) {
        BASE_CONTEXT = context;
        BASE_PACKAGE = BASE_CONTEXT.getPackageName();
        
        return instance;
    }
    
    public void setContext(Context context) {
        BASE_CONTEXT = context;
        BASE_PACKAGE = BASE_CONTEXT.getPackageName();
    }
    
    //Get String Value
    public String getString(String resourceName) {
        int resID = 0;
        String result = null;
        // getIdentifier returns 0 when the name is absent from the switch package, so a name such
        // as "title" that is missing there is looked up in the base package instead. If the base
        // package lacks it too, getString is called with id 0 and throws
        // Resources.NotFoundException.
        resID = getSwitchResources().getIdentifier(resourceName, TYPE_STRING, USING_PACKAGE);
        if (resID == 0) {
            resID = getBaseResource().getIdentifier(resourceName, TYPE_STRING, BASE_PACKAGE);
            
            result = getBaseResource().getString(resID);
        } else {
            result = getSwitchResources().getString(resID);
        }        
        return result;
    }
    
    public Drawable getDrawable(String resourceName) {
        int resID = 0;
        Drawable result = null;
        resID = getSwitchResources().getIdentifier(resourceName, TYPE_DRAWABLE, USING_PACKAGE);
        if (resID == 0) {
            resID = getBaseResource().getIdentifier(resourceName, TYPE_DRAWABLE, BASE_PACKAGE);
            result = getBaseResource().getDrawable(resID);
        } else {
            result = getSwitchResources().getDrawable(resID);
        }
        return result;
    }
    
    public Object getResource(String resourceName, String type) {
        int resID = 0;
        Object result = null;
        if (TYPE_STRING.equals(type) || TYPE_DRAWABLE.equals(type) || TYPE_COLOR.equals(type)) {
            
        }
        resID = getSwitchResources().getIdentifier(resourceName, type, USING_PACKAGE);
        if (resID == 0) {
            resID = getBaseResource().getIdentifier(resourceName, type, BASE_PACKAGE);
            // The id comes from the base package, so it is resolved against BASE_CONTEXT; an id
            // found in the switch package is resolved against SWITCH_CONTEXT.
            result = getObj(BASE_CONTEXT, type, resID);
        } else {
            result = getObj(SWITCH_CONTEXT, type, resID);
        }
        return result;
    }
    
    /**
     * Returns null for any type other than the three TYPE_ constants, and a color comes back as a
     * ColorStateList, not an int.
     */
    private Object getObj(Context context, String type, int id) {
        Object result = null;
        if (TYPE_STRING.equals(type)) {
            result = context.getResources().getString(id);
        } else if (TYPE_DRAWABLE.equals(type)) {
            result = context.getResources().getDrawable(id);
        } else if (TYPE_COLOR.equals(type)) {
            result = context.getResources().getColorStateList(id);
        }
        return result;
    }
    
    public ColorStateList getResourceColor(String resourceName) {
        int resID = 0;
        ColorStateList result = null;
        resID = getSwitchResources().getIdentifier(resourceName, TYPE_COLOR, USING_PACKAGE);
        if (resID == 0) {
            resID = getBaseResource().getIdentifier(resourceName, TYPE_COLOR, BASE_PACKAGE);
            result = getBaseResource().getColorStateList(resID);
        } else {
            result = getSwitchResources().getColorStateList(resID);
        }
        return result;
    }
    
    /**
     * SWITCH_CONTEXT must be set before the first lookup; assigning it later does not replace the
     * Resources, or the package they are looked up in, cached here.
     */
    private Resources getSwitchResources() {
        if (SWITCH_RESOURCE == null) {
            SWITCH_RESOURCE = SWITCH_CONTEXT.getResources();    
            USING_PACKAGE = SWITCH_CONTEXT.getPackageName();
        }
        return SWITCH_RESOURCE;
    }
    
    private Resources getBaseResource() {
        if (BASE_RESOURCE == null) {
            BASE_RESOURCE = BASE_CONTEXT.getResources();
        }
        return BASE_RESOURCE;
    }
    
    /**
     * Returns the base context, not SWITCH_CONTEXT, even when resources come from the switch
     * package.
     */
    public Context getCurrentContext() {
        return BASE_CONTEXT;
    }
}
