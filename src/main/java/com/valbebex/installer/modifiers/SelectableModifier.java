package com.valbebex.installer.modifiers;

/**
 * A modifier that the user ticks or unticks on a page, such as a mod or a parcel. getRequires is a
 * comma-separated list of the names of the modifiers it needs.
 */
public interface SelectableModifier extends ActionModifier {

    String getName();

    String getDescription();

    boolean isSelectedByDefault();

    String getRequires();

}
