package com.valbebex.installer.modifiers;

/**
 * The modifiers that can be chained onto the installed version. The target page refreshes each of
 * them when the target folder changes.
 */
public enum InstallerModifier {
    MCPATCHER(new MCPatcherModifier()), FORGE(new ForgeModifier());

    private final CascadeModifier modifier;

    private InstallerModifier(CascadeModifier modifier) {
        this.modifier = modifier;
    }

    public CascadeModifier getModifier() {
        return modifier;
    }
}
