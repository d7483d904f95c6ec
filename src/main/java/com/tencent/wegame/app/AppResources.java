/*
 * Integer identifiers held in the nested DrawableIds class and read by name at call sites. The
 * class has only constant fields and no methods. Every value is a distinct int between 2131230722
 * and 2131231280.
 */
package com.tencent.wegame.app;

public final class AppResources {

    /**
     * Static nested holder, reached as AppResources.DrawableIds.NAME without creating an instance.
     */
    public static final class DrawableIds{
        /**
         * C1, C3 and C4 are blank finals assigned in the static block below, so they are not
         * compile-time constants. They cannot serve as switch case labels, and callers read them
         * at run time rather than copying their values when compiled.
         */
        public static final int C1;
        /**
         * Inline initializers make this field and the ones like it compile-time constants, which
         * the compiler copies into calling classes. A changed value reaches those callers only
         * after they are recompiled.
         */
        public static final int C10 = 2131230723;
        public static final int C10_alpha_20 = 2131230724;
        public static final int C10_alpha_80 = 2131230725;
        public static final int C11 = 2131230726;
        public static final int C11_alpha_60 = 2131230727;
        public static final int C11_alpha_80 = 2131230728;
        public static final int C12 = 2131230729;
        public static final int C13 = 2131230730;
        public static final int C14 = 2131230731;
        public static final int C15 = 2131230732;
        public static final int C16 = 2131230733;
        public static final int C17 = 2131230734;
        public static final int C18 = 2131230735;
        public static final int C19 = 2131230736;
        /**
         * Within the uppercase C group, values rise one by one with the names' character order,
         * which is why C19 = 2131230736 is followed by C1_alpha_50 = 2131230737. The run is
         * unbroken from 2131230722 to 2131230759.
         */
        public static final int C1_alpha_50 = 2131230737;
        public static final int C2 = 2131230738;
        public static final int C20 = 2131230739;
        public static final int C21 = 2131230740;
        public static final int C21_alpha_80 = 2131230741;
        public static final int C22 = 2131230742;
        public static final int C22_alpha_80 = 2131230743;
        public static final int C23 = 2131230744;
        public static final int C23_alpha_80 = 2131230745;
        public static final int C24 = 2131230746;
        public static final int C25 = 2131230747;
        public static final int C26 = 2131230748;
        public static final int C27 = 2131230749;
        public static final int C28 = 2131230750;
        public static final int C29 = 2131230751;
        public static final int C3;
        public static final int C30 = 2131230753;
        public static final int C4;
        public static final int C5 = 2131230755;
        public static final int C6 = 2131230756;
        public static final int C7 = 2131230757;
        public static final int C8 = 2131230758;
        public static final int C9 = 2131230759;
        /**
         * The lowercase c names are separate constants with their own values, e.g. c1 = 2131230804
         * while C1 = 2131230722. Case therefore matters at every call site.
         */
        public static final int c0 = 2131230802;
        public static final int c0_alpha_20 = 2131230803;
        public static final int c1 = 2131230804;
        public static final int c10 = 2131230805;
        public static final int c10_alpha_10 = 2131230806;
        public static final int c10_alpha_20 = 2131230807;
        public static final int c11 = 2131230808;
        public static final int c12 = 2131230809;
        public static final int c13 = 2131230810;
        public static final int c13_alpha_80 = 2131230811;
        public static final int c13_dnf = 2131230812;
        public static final int c13_dnf_alpha_80 = 2131230813;
        public static final int c14 = 2131230814;
        public static final int c14_alpha_70 = 2131230815;
        public static final int c15 = 2131230816;
        public static final int c15_alpha_80 = 2131230817;
        public static final int c15_press = 2131230818;
        public static final int c16 = 2131230819;
        public static final int c1_alpha_03 = 2131230820;
        public static final int c1_alpha_10 = 2131230821;
        public static final int c1_alpha_20 = 2131230822;
        public static final int c1_alpha_30 = 2131230823;
        public static final int c1_alpha_46 = 2131230824;
        public static final int c1_alpha_50 = 2131230825;
        public static final int c1_alpha_60 = 2131230826;
        public static final int c1_alpha_85 = 2131230827;
        public static final int c1_alpha_90 = 2131230828;
        public static final int c2 = 2131230829;
        public static final int c2_0 = 2131230830;
        public static final int c2_alpha_10 = 2131230831;
        public static final int c2_alpha_20 = 2131230832;
        public static final int c2_alpha_70 = 2131230833;
        public static final int c2_alpha_80 = 2131230834;
        public static final int c2_dnf = 2131230835;
        public static final int c2_dnf_alpha_80 = 2131230836;
        public static final int c2_dnf_press = 2131230837;
        public static final int c2_press = 2131230838;
        public static final int c2_pubg = 2131230839;
        public static final int c2_pubg_alpha_10 = 2131230840;
        public static final int c2_pubg_alpha_20 = 2131230841;
        public static final int c2_pubg_alpha_70 = 2131230842;
        public static final int c2_pubg_alpha_80 = 2131230843;
        public static final int c2_pubg_press = 2131230844;
        /**
         * The lowercase run has gaps, e.g. c2_pubg_press = 2131230844 then c3 = 2131230851, and
         * c32 = 2131230855 then c3_alpha_10 = 2131230857. Adding 1 to an id is therefore not a way
         * to reach its neighbour.
         */
        public static final int c3 = 2131230851;
        public static final int c30 = 2131230852;
        public static final int c31 = 2131230853;
        public static final int c31_alpha_50 = 2131230854;
        public static final int c32 = 2131230855;
        public static final int c3_alpha_10 = 2131230857;
        public static final int c3_alpha_16 = 2131230858;
        public static final int c3_alpha_20 = 2131230859;
        public static final int c3_alpha_98 = 2131230860;
        public static final int c4 = 2131230862;
        public static final int c4_alpha_80 = 2131230863;
        public static final int c4_alpha_90 = 2131230864;
        public static final int c5 = 2131230865;
        public static final int c6 = 2131230866;
        public static final int c6_alpha_20 = 2131230867;
        public static final int c7 = 2131230868;
        public static final int c8 = 2131230869;
        public static final int c9 = 2131230870;
        /**
         * The remaining names follow neither group. Their values do not grow down the list, since
         * tab_color = 2131231280 is above transparent = 2131231201, so code must not assume any
         * ordering here.
         */
        public static final int colorAccentForPUBG = 2131230914;
        public static final int colorPrimary = 2131230915;
        public static final int colorPrimaryDark = 2131230916;
        public static final int std_line_color = 2131231171;
        public static final int tab_color = 2131231280;
        public static final int transparent = 2131231201;

        static {
            // These three values fill the slots between their neighbours: C1 = 2131230722 sits
            // before C10 = 2131230723, C3 = 2131230752 sits before C30 = 2131230753, and C4 =
            // 2131230754 sits before C5 = 2131230755. Each blank final must be assigned exactly
            // once here, or the class does not compile.
            C1 = 2131230722;
            C3 = 2131230752;
            C4 = 2131230754;
        }
    }
}
