package com.lanrenia.sdk.market.keyboard;

public final class R {
  private R() {}

  public static final class anim {
    public static final int sdk7477_keyboard_in = 0x7f01001a;

    public static final int sdk7477_keyboard_out = 0x7f01001b;

    private anim() {}
  }

  public static final class drawable {
    public static final int sdk7477_keyboard_bg = 0x7f0600df;

    public static final int sdk7477_keyboard_btn_bg = 0x7f0600e0;

    public static final int sdk7477_keyboard_btn_bg_lift = 0x7f0600e1;

    public static final int sdk7477_keyboard_btn_bg_press = 0x7f0600e2;

    public static final int sdk7477_keyboard_ic_back = 0x7f0600e3;

    public static final int sdk7477_keyboard_ic_delete = 0x7f0600e4;

    private drawable() {}
  }

  public static final class id {
    public static final int sdk7477_keyboard_btn_0 = 0x7f07015c;

    public static final int sdk7477_keyboard_btn_1 = 0x7f07015d;

    public static final int sdk7477_keyboard_btn_2 = 0x7f07015e;

    public static final int sdk7477_keyboard_btn_3 = 0x7f07015f;

    public static final int sdk7477_keyboard_btn_4 = 0x7f070160;

    public static final int sdk7477_keyboard_btn_5 = 0x7f070161;

    public static final int sdk7477_keyboard_btn_6 = 0x7f070162;

    public static final int sdk7477_keyboard_btn_7 = 0x7f070163;

    public static final int sdk7477_keyboard_btn_8 = 0x7f070164;

    public static final int sdk7477_keyboard_btn_9 = 0x7f070165;

    public static final int sdk7477_keyboard_btn_delete = 0x7f070166;

    public static final int sdk7477_keyboard_btn_x = 0x7f070167;

    public static final int sdk7477_keyboard_clear_iv = 0x7f070168;

    public static final int sdk7477_keyboard_ll = 0x7f070169;

    private id() {}
  }

  public static final class layout {
    public static final int sdk7477_keyboard = 0x7f0a005b;

    private layout() {}
  }

  public static final class style {
    public static final int sdk7477_keyboard_btn = 0x7f0d017b;

    public static final int sdk7477_keyboard_land_btn = 0x7f0d017c;

    private style() {}
  }
}
