/* Stand-in for the Ionicons typeface of Iconics (not served): an ITypeface over the asset
 * fonts/ionicons.ttf (a copy of DejaVu Sans) with the icons the app draws, each mapped to a
 * DejaVu Sans symbol that looks like it. */
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Ionicons implements ITypeface {

    private static final String TTF_FILE = "fonts/ionicons.ttf";
    private static final String MAPPING_PREFIX = "ion";
    private static final Ionicons INSTANCE = new Ionicons();
    private static Typeface typeface;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> chars = new HashMap<>();
            for (Icon icon : Icon.values()) {
                chars.put(icon.name(), icon.character);
            }
            mChars = chars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return MAPPING_PREFIX;
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        // Returns a fixed label, where the library's Ionicons reports the release of its icon
        // font.
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new ArrayList<>();
        for (Icon icon : Icon.values()) {
            icons.add(icon.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        // The credits, link, description and license here name the DejaVu fonts, unlike the
        // library's Ionicons, which names the Ionicons project.
        return "DejaVu fonts team (glyphs)";
    }

    @Override
    public String getUrl() {
        return "https://dejavu-fonts.github.io/";
    }

    @Override
    public String getDescription() {
        return "Stand-in icon set drawn with DejaVu Sans symbols.";
    }

    @Override
    public String getLicense() {
        return "Bitstream Vera / DejaVu font license";
    }

    @Override
    public String getLicenseUrl() {
        return "https://dejavu-fonts.github.io/License.html";
    }

    /** Loads the font from the assets once; a missing asset is an error of the build. */
    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                throw new IllegalStateException("Missing asset " + TTF_FILE, e);
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        /**
         * Only three icons, each a plain Unicode symbol, whereas the library's enum lists the
         * whole Ionicons set at its own font's code points.
         */
        ion_ios_list_outline('\u2630'),
        ion_ios_home_outline('\u2302'),
        ion_ios_download_outline('\u21e9');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        /** Every icon belongs to the one Ionicons typeface. */
        public ITypeface getTypeface() {
            return INSTANCE;
        }
    }
}
