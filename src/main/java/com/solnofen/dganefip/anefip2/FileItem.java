package com.solnofen.dganefip.anefip2;

/**
 * One entry of the file browser: a folder, a file or the ".." entry leading to the parent folder.
 */
public class FileItem {
    private int icon;
    private String name;
    private String data;
    private String path;
    private boolean directory;
    private boolean parent;

    public FileItem(int icon, String name, String data, String path, boolean directory, boolean parent) {
        this.icon = icon;
        this.name = name;
        this.data = data;
        this.path = path;
        this.directory = directory;
        this.parent = parent;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isParent() {
        return parent;
    }
}
