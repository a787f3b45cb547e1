package com.valbebex.installer.meta;

/**
 * One entry of install.libraries in /modpack_installer.json: the library name and its file.
 */
public class LibraryInfo {

    private final String library, file;

    public LibraryInfo(String library, String file) {
        this.library = library;
        this.file = file;
    }
}
