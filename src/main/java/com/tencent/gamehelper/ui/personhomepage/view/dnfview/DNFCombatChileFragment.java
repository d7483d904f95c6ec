package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

/**
 * The combat-power tab of the action RPG's home page; its grade sections are listed by the
 * next-level popup.
 */
public abstract class DNFCombatChileFragment extends DNFBaseChileFragment {

    /** One grade band: the band's name and the grade reached in it. */
    public static class Section {
        public String sectionName;
        public String name;
    }
}
