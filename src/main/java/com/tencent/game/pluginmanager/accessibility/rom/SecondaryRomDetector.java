package com.tencent.game.pluginmanager.accessibility.rom;

/** The second ROM family that the helper knows (huawei's and honor's phones). */
public class SecondaryRomDetector {
    public static boolean isSecondaryRom() {
        return RomSettings.isManufacturer("huawei", "honor");
    }
}
