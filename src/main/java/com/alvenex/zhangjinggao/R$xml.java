package com.alvenex.zhangjinggao;

/**
 * XML resource IDs in type 0x14: 2132017152 is 0x7F140000. The nine entries run one apart in name
 * order.
 */
public final class R$xml {
    private R$xml() {
    }

    public static final int device_filter = 2132017152;
    public static final int network_config = 2132017153;
    public static final int network_config_user = 2132017154;
    public static final int nfc_tech_filter = 2132017155;
    public static final int provider_paths = 2132017156;
    public static final int standalone_badge = 2132017157;
    public static final int standalone_badge_gravity_bottom_end = 2132017158;
    public static final int standalone_badge_gravity_bottom_start = 2132017159;
    public static final int standalone_badge_gravity_top_start = 2132017160;
}
