// Plain stand-in for Minecraft's Window, for running the mod here.
package com.mojang.blaze3d.platform;

public class Window {
    private int screenWidth = 854;
    private int screenHeight = 480;
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int getScreenWidth() { return screenWidth; }

    public int getScreenHeight() { return screenHeight; }

    public int getGuiScaledWidth() { return guiScaledWidth; }

    public int getGuiScaledHeight() { return guiScaledHeight; }
}
