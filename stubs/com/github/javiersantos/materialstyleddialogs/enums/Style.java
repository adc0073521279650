/* Stand-in for the MaterialStyledDialogs library (not served): the header styles the app asks for. */
package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * The library's Style also has HEADER_WITH_ICON, which this stub lacks.
 */
public enum Style {
    /** The header shows the icon together with the title. */
    HEADER_WITH_TITLE
}
