package com.norvofen.game;

/**
 * A MenuBuildAdapter row: a name and its icon's drawable id.
 */
public class AppMenu {
    private String menuName;
    private int image;

    public AppMenu(String menuName, int image) {
        this.menuName = menuName;
        this.image = image;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getImage() {
        return image;
    }
}
