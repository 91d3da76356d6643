/*
 * Loads typefaces from font files bundled in the app's assets under the "fonts/" folder, with one
 * method per face. Every call builds a new Typeface from the file, so code that applies the same
 * face often should keep and reuse the returned object.
 */
package com.welranor.nsacore.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The context is kept only to reach its asset manager on each call.
 */
public class Fonts {
    private Context context;

    public Fonts(Context context) {
        this.context = context;
    }

    /**
     * The asset path must match the bundled file name exactly, including case and extension.
     */
    public Typeface oxygenBold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Oxygen-Bold.ttf");
    }

    public Typeface oxygenLight() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Oxygen-Light.ttf");
    }

    public Typeface oxygenRegular() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Oxygen-Regular.ttf");
    }

    /**
     * These faces are read from ".ttf" files whose names use short style tags, so renaming an
     * asset means changing the string here too.
     */
    public Typeface regular() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-reg.ttf");
    }

    public Typeface regularItalic() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-regIta.ttf");
    }

    public Typeface bold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_bol.ttf");
    }

    public Typeface boldItalic() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_bolIta.ttf");
    }

    public Typeface superThin() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_hai.ttf");
    }

    public Typeface superThinItalic() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_haiIta.ttf");
    }

    public Typeface light() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_lig.ttf");
    }

    public Typeface lightItalic() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato_ligIta.ttf");
    }

    /**
     * Each method opens its file anew, so calling two of them loads two separate font files.
     */
    public Typeface robotoRegular() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public Typeface robotoBold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }
    public Typeface robotoThin() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }
    public Typeface robotoItalic() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
    }
    public Typeface robotoCondensedReg() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
    }
    public Typeface robotoSlabReg() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
    }
    public Typeface robotoSlabBold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Bold.ttf");
    }
    public Typeface robotoSlabLight() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Light.ttf");
    }
    public Typeface robotoSlabThin() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Thin.ttf");
    }
    /**
     * These asset names contain spaces and end in ".otf", and must be written exactly as stored.
     */
    public Typeface ceraBold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Cera GR Bold.otf");
    }
    public Typeface ceraLight() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Cera GR Light.otf");
    }
    public Typeface ceraMedium() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Cera GR Medium.otf");
    }
    /**
     * The regular weight's file name has no style word, unlike the other three in this group.
     */
    public Typeface ceraRegular() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Cera GR.otf");
    }
}
