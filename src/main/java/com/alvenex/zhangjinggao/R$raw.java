package com.alvenex.zhangjinggao;

/**
 * Raw resource IDs in type 0x10: 2131755008 is 0x7F100000, entry 0. The fourteen entries run one
 * apart in name order, up to read_success at 0x7F10000D.
 */
public final class R$raw {
    private R$raw() {
    }

    public static final int ai_camera_identfying_animation_json = 2131755008;
    public static final int ai_camera_swip_animation_json = 2131755009;
    public static final int base = 2131755010;
    public static final int detect_face_in = 2131755011;
    public static final int face_good = 2131755012;
    public static final int license = 2131755013;
    public static final int liveness_eye = 2131755014;
    public static final int liveness_head_down = 2131755015;
    public static final int liveness_head_left = 2131755016;
    public static final int liveness_head_right = 2131755017;
    public static final int liveness_head_up = 2131755018;
    public static final int liveness_mouth = 2131755019;
    public static final int put_sfz = 2131755020;
    public static final int read_success = 2131755021;
}
