package miuix.nestedheader;

public final class R {
public static final class color {
  public static final int androidx_core_ripple_material_light = 0x7f06002b;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f06002c;

  public static final int miuix_color_apricotorange_dark_level1 = 0x7f06065d;

  public static final int miuix_color_apricotorange_dark_level2 = 0x7f06065e;

  public static final int miuix_color_apricotorange_light_level1 = 0x7f06065f;

  public static final int miuix_color_apricotorange_light_level2 = 0x7f060660;

  public static final int miuix_color_black_level1 = 0x7f060661;

  public static final int miuix_color_black_level10 = 0x7f060662;

  public static final int miuix_color_black_level1_1 = 0x7f060663;

  public static final int miuix_color_black_level2 = 0x7f060664;

  public static final int miuix_color_black_level3 = 0x7f060665;

  public static final int miuix_color_black_level3_1 = 0x7f060666;

  public static final int miuix_color_black_level4 = 0x7f060667;

  public static final int miuix_color_black_level4_1 = 0x7f060668;

  public static final int miuix_color_black_level5 = 0x7f060669;

  public static final int miuix_color_black_level6 = 0x7f06066a;

  public static final int miuix_color_black_level6_1 = 0x7f06066b;

  public static final int miuix_color_black_level6_2 = 0x7f06066c;

  public static final int miuix_color_black_level7 = 0x7f06066d;

  public static final int miuix_color_black_level8 = 0x7f06066e;

  public static final int miuix_color_black_level9 = 0x7f06066f;

  public static final int miuix_color_black_solid_10 = 0x7f060670;

  public static final int miuix_color_black_solid_100 = 0x7f060671;

  public static final int miuix_color_black_solid_20 = 0x7f060672;

  public static final int miuix_color_black_solid_30 = 0x7f060673;

  public static final int miuix_color_black_solid_40 = 0x7f060674;

  public static final int miuix_color_black_solid_45 = 0x7f060675;

  public static final int miuix_color_black_solid_50 = 0x7f060676;

  public static final int miuix_color_black_solid_60 = 0x7f060677;

  public static final int miuix_color_black_solid_65 = 0x7f060678;

  public static final int miuix_color_black_solid_70 = 0x7f060679;

  public static final int miuix_color_black_solid_75 = 0x7f06067a;

  public static final int miuix_color_black_solid_80 = 0x7f06067b;

  public static final int miuix_color_black_solid_90 = 0x7f06067c;

  public static final int miuix_color_blue_dark_level1 = 0x7f06067d;

  public static final int miuix_color_blue_dark_level2 = 0x7f06067e;

  public static final int miuix_color_blue_dark_level3 = 0x7f06067f;

  public static final int miuix_color_blue_dark_primary_default = 0x7f060680;

  public static final int miuix_color_blue_dark_primary_disable = 0x7f060681;

  public static final int miuix_color_blue_dark_primary_hover = 0x7f060682;

  public static final int miuix_color_blue_dark_primary_pressed = 0x7f060683;

  public static final int miuix_color_blue_dark_secondary_default = 0x7f060684;

  public static final int miuix_color_blue_dark_secondary_disable = 0x7f060685;

  public static final int miuix_color_blue_dark_secondary_hover = 0x7f060686;

  public static final int miuix_color_blue_dark_secondary_pressed = 0x7f060687;

  public static final int miuix_color_blue_dark_solid_level1 = 0x7f060688;

  public static final int miuix_color_blue_dark_solid_level2 = 0x7f060689;

  public static final int miuix_color_blue_dark_solid_level3 = 0x7f06068a;

  public static final int miuix_color_blue_light_level1 = 0x7f06068b;

  public static final int miuix_color_blue_light_level2 = 0x7f06068c;

  public static final int miuix_color_blue_light_level3 = 0x7f06068d;

  public static final int miuix_color_blue_light_primary_default = 0x7f06068e;

  public static final int miuix_color_blue_light_primary_disable = 0x7f06068f;

  public static final int miuix_color_blue_light_primary_hover = 0x7f060690;

  public static final int miuix_color_blue_light_primary_pressed = 0x7f060691;

  public static final int miuix_color_blue_light_secondary_default = 0x7f060692;

  public static final int miuix_color_blue_light_secondary_disable = 0x7f060693;

  public static final int miuix_color_blue_light_secondary_hover = 0x7f060694;

  public static final int miuix_color_blue_light_secondary_pressed = 0x7f060695;

  public static final int miuix_color_blue_light_solid_level1 = 0x7f060696;

  public static final int miuix_color_blue_light_solid_level2 = 0x7f060697;

  public static final int miuix_color_blue_light_solid_level3 = 0x7f060698;

  public static final int miuix_color_blue_solid_10 = 0x7f060699;

  public static final int miuix_color_blue_solid_100 = 0x7f06069a;

  public static final int miuix_color_blue_solid_20 = 0x7f06069b;

  public static final int miuix_color_blue_solid_30 = 0x7f06069c;

  public static final int miuix_color_blue_solid_40 = 0x7f06069d;

  public static final int miuix_color_blue_solid_50 = 0x7f06069e;

  public static final int miuix_color_blue_solid_60 = 0x7f06069f;

  public static final int miuix_color_blue_solid_70 = 0x7f0606a0;

  public static final int miuix_color_blue_solid_80 = 0x7f0606a1;

  public static final int miuix_color_blue_solid_90 = 0x7f0606a2;

  public static final int miuix_color_chartreuse_dark_level1 = 0x7f0606a3;

  public static final int miuix_color_chartreuse_light_level1 = 0x7f0606a4;

  public static final int miuix_color_cyan_dark_level1 = 0x7f0606a5;

  public static final int miuix_color_cyan_light_level1 = 0x7f0606a6;

  public static final int miuix_color_dark_hovered_mask = 0x7f0606a7;

  public static final int miuix_color_dark_pressed_mask = 0x7f0606a8;

  public static final int miuix_color_deep_orange_dark_level1 = 0x7f0606a9;

  public static final int miuix_color_deep_orange_dark_level2 = 0x7f0606aa;

  public static final int miuix_color_deep_orange_dark_level3 = 0x7f0606ab;

  public static final int miuix_color_deep_orange_dark_primary_default = 0x7f0606ac;

  public static final int miuix_color_deep_orange_dark_primary_disable = 0x7f0606ad;

  public static final int miuix_color_deep_orange_dark_primary_hover = 0x7f0606ae;

  public static final int miuix_color_deep_orange_dark_primary_pressed = 0x7f0606af;

  public static final int miuix_color_deep_orange_dark_secondary_default = 0x7f0606b0;

  public static final int miuix_color_deep_orange_dark_secondary_disable = 0x7f0606b1;

  public static final int miuix_color_deep_orange_dark_secondary_hover = 0x7f0606b2;

  public static final int miuix_color_deep_orange_dark_secondary_pressed = 0x7f0606b3;

  public static final int miuix_color_deep_orange_dark_solid_level1 = 0x7f0606b4;

  public static final int miuix_color_deep_orange_dark_solid_level2 = 0x7f0606b5;

  public static final int miuix_color_deep_orange_dark_solid_level3 = 0x7f0606b6;

  public static final int miuix_color_deep_orange_light_level1 = 0x7f0606b7;

  public static final int miuix_color_deep_orange_light_level2 = 0x7f0606b8;

  public static final int miuix_color_deep_orange_light_level3 = 0x7f0606b9;

  public static final int miuix_color_deep_orange_light_primary_default = 0x7f0606ba;

  public static final int miuix_color_deep_orange_light_primary_disable = 0x7f0606bb;

  public static final int miuix_color_deep_orange_light_primary_hover = 0x7f0606bc;

  public static final int miuix_color_deep_orange_light_primary_pressed = 0x7f0606bd;

  public static final int miuix_color_deep_orange_light_secondary_default = 0x7f0606be;

  public static final int miuix_color_deep_orange_light_secondary_disable = 0x7f0606bf;

  public static final int miuix_color_deep_orange_light_secondary_hover = 0x7f0606c0;

  public static final int miuix_color_deep_orange_light_secondary_pressed = 0x7f0606c1;

  public static final int miuix_color_deep_orange_light_solid_level1 = 0x7f0606c2;

  public static final int miuix_color_deep_orange_light_solid_level2 = 0x7f0606c3;

  public static final int miuix_color_deep_orange_light_solid_level3 = 0x7f0606c4;

  public static final int miuix_color_deep_red_dark_level1 = 0x7f0606c5;

  public static final int miuix_color_deep_red_dark_level2 = 0x7f0606c6;

  public static final int miuix_color_deep_red_dark_level3 = 0x7f0606c7;

  public static final int miuix_color_deep_red_dark_primary_default = 0x7f0606c8;

  public static final int miuix_color_deep_red_dark_primary_disable = 0x7f0606c9;

  public static final int miuix_color_deep_red_dark_primary_hover = 0x7f0606ca;

  public static final int miuix_color_deep_red_dark_primary_pressed = 0x7f0606cb;

  public static final int miuix_color_deep_red_dark_secondary_default = 0x7f0606cc;

  public static final int miuix_color_deep_red_dark_secondary_disable = 0x7f0606cd;

  public static final int miuix_color_deep_red_dark_secondary_hover = 0x7f0606ce;

  public static final int miuix_color_deep_red_dark_secondary_pressed = 0x7f0606cf;

  public static final int miuix_color_deep_red_dark_solid_level1 = 0x7f0606d0;

  public static final int miuix_color_deep_red_dark_solid_level2 = 0x7f0606d1;

  public static final int miuix_color_deep_red_dark_solid_level3 = 0x7f0606d2;

  public static final int miuix_color_deep_red_light_level1 = 0x7f0606d3;

  public static final int miuix_color_deep_red_light_level2 = 0x7f0606d4;

  public static final int miuix_color_deep_red_light_level3 = 0x7f0606d5;

  public static final int miuix_color_deep_red_light_primary_default = 0x7f0606d6;

  public static final int miuix_color_deep_red_light_primary_disable = 0x7f0606d7;

  public static final int miuix_color_deep_red_light_primary_hover = 0x7f0606d8;

  public static final int miuix_color_deep_red_light_primary_pressed = 0x7f0606d9;

  public static final int miuix_color_deep_red_light_secondary_default = 0x7f0606da;

  public static final int miuix_color_deep_red_light_secondary_disable = 0x7f0606db;

  public static final int miuix_color_deep_red_light_secondary_hover = 0x7f0606dc;

  public static final int miuix_color_deep_red_light_secondary_pressed = 0x7f0606dd;

  public static final int miuix_color_deep_red_light_solid_level1 = 0x7f0606de;

  public static final int miuix_color_deep_red_light_solid_level2 = 0x7f0606df;

  public static final int miuix_color_deep_red_light_solid_level3 = 0x7f0606e0;

  public static final int miuix_color_deeporange_solid_10 = 0x7f0606e1;

  public static final int miuix_color_deeporange_solid_100 = 0x7f0606e2;

  public static final int miuix_color_deeporange_solid_20 = 0x7f0606e3;

  public static final int miuix_color_deeporange_solid_30 = 0x7f0606e4;

  public static final int miuix_color_deeporange_solid_40 = 0x7f0606e5;

  public static final int miuix_color_deeporange_solid_50 = 0x7f0606e6;

  public static final int miuix_color_deeporange_solid_60 = 0x7f0606e7;

  public static final int miuix_color_deeporange_solid_70 = 0x7f0606e8;

  public static final int miuix_color_deeporange_solid_80 = 0x7f0606e9;

  public static final int miuix_color_deeporange_solid_90 = 0x7f0606ea;

  public static final int miuix_color_fg_common_state_dark = 0x7f0606eb;

  public static final int miuix_color_fg_common_state_light = 0x7f0606ec;

  public static final int miuix_color_green_dark_level1 = 0x7f0606ed;

  public static final int miuix_color_green_dark_level2 = 0x7f0606ee;

  public static final int miuix_color_green_dark_level3 = 0x7f0606ef;

  public static final int miuix_color_green_dark_primary_default = 0x7f0606f0;

  public static final int miuix_color_green_dark_primary_disable = 0x7f0606f1;

  public static final int miuix_color_green_dark_primary_hover = 0x7f0606f2;

  public static final int miuix_color_green_dark_primary_pressed = 0x7f0606f3;

  public static final int miuix_color_green_dark_secondary_default = 0x7f0606f4;

  public static final int miuix_color_green_dark_secondary_disable = 0x7f0606f5;

  public static final int miuix_color_green_dark_secondary_hover = 0x7f0606f6;

  public static final int miuix_color_green_dark_secondary_pressed = 0x7f0606f7;

  public static final int miuix_color_green_dark_solid_level1 = 0x7f0606f8;

  public static final int miuix_color_green_dark_solid_level2 = 0x7f0606f9;

  public static final int miuix_color_green_dark_solid_level3 = 0x7f0606fa;

  public static final int miuix_color_green_light_level1 = 0x7f0606fb;

  public static final int miuix_color_green_light_level2 = 0x7f0606fc;

  public static final int miuix_color_green_light_level3 = 0x7f0606fd;

  public static final int miuix_color_green_light_primary_default = 0x7f0606fe;

  public static final int miuix_color_green_light_primary_disable = 0x7f0606ff;

  public static final int miuix_color_green_light_primary_hover = 0x7f060700;

  public static final int miuix_color_green_light_primary_pressed = 0x7f060701;

  public static final int miuix_color_green_light_secondary_default = 0x7f060702;

  public static final int miuix_color_green_light_secondary_disable = 0x7f060703;

  public static final int miuix_color_green_light_secondary_hover = 0x7f060704;

  public static final int miuix_color_green_light_secondary_pressed = 0x7f060705;

  public static final int miuix_color_green_light_solid_level1 = 0x7f060706;

  public static final int miuix_color_green_light_solid_level2 = 0x7f060707;

  public static final int miuix_color_green_light_solid_level3 = 0x7f060708;

  public static final int miuix_color_green_solid_10 = 0x7f060709;

  public static final int miuix_color_green_solid_100 = 0x7f06070a;

  public static final int miuix_color_green_solid_20 = 0x7f06070b;

  public static final int miuix_color_green_solid_30 = 0x7f06070c;

  public static final int miuix_color_green_solid_40 = 0x7f06070d;

  public static final int miuix_color_green_solid_50 = 0x7f06070e;

  public static final int miuix_color_green_solid_60 = 0x7f06070f;

  public static final int miuix_color_green_solid_70 = 0x7f060710;

  public static final int miuix_color_green_solid_80 = 0x7f060711;

  public static final int miuix_color_green_solid_90 = 0x7f060712;

  public static final int miuix_color_grey_dark_level1 = 0x7f060713;

  public static final int miuix_color_grey_dark_level2 = 0x7f060714;

  public static final int miuix_color_grey_dark_level3 = 0x7f060715;

  public static final int miuix_color_grey_dark_primary_default = 0x7f060716;

  public static final int miuix_color_grey_dark_primary_disable = 0x7f060717;

  public static final int miuix_color_grey_dark_primary_hover = 0x7f060718;

  public static final int miuix_color_grey_dark_primary_pressed = 0x7f060719;

  public static final int miuix_color_grey_dark_secondary_default = 0x7f06071a;

  public static final int miuix_color_grey_dark_secondary_disable = 0x7f06071b;

  public static final int miuix_color_grey_dark_secondary_hover = 0x7f06071c;

  public static final int miuix_color_grey_dark_secondary_pressed = 0x7f06071d;

  public static final int miuix_color_grey_dark_solid_level1 = 0x7f06071e;

  public static final int miuix_color_grey_dark_solid_level2 = 0x7f06071f;

  public static final int miuix_color_grey_dark_solid_level3 = 0x7f060720;

  public static final int miuix_color_grey_light_level1 = 0x7f060721;

  public static final int miuix_color_grey_light_level2 = 0x7f060722;

  public static final int miuix_color_grey_light_level3 = 0x7f060723;

  public static final int miuix_color_grey_light_primary_default = 0x7f060724;

  public static final int miuix_color_grey_light_primary_disable = 0x7f060725;

  public static final int miuix_color_grey_light_primary_hover = 0x7f060726;

  public static final int miuix_color_grey_light_primary_pressed = 0x7f060727;

  public static final int miuix_color_grey_light_secondary_default = 0x7f060728;

  public static final int miuix_color_grey_light_secondary_disable = 0x7f060729;

  public static final int miuix_color_grey_light_secondary_hover = 0x7f06072a;

  public static final int miuix_color_grey_light_secondary_pressed = 0x7f06072b;

  public static final int miuix_color_grey_light_solid_level1 = 0x7f06072c;

  public static final int miuix_color_grey_light_solid_level2 = 0x7f06072d;

  public static final int miuix_color_grey_light_solid_level3 = 0x7f06072e;

  public static final int miuix_color_grey_solid_10 = 0x7f06072f;

  public static final int miuix_color_grey_solid_100 = 0x7f060730;

  public static final int miuix_color_grey_solid_20 = 0x7f060731;

  public static final int miuix_color_grey_solid_30 = 0x7f060732;

  public static final int miuix_color_grey_solid_40 = 0x7f060733;

  public static final int miuix_color_grey_solid_50 = 0x7f060734;

  public static final int miuix_color_grey_solid_60 = 0x7f060735;

  public static final int miuix_color_grey_solid_70 = 0x7f060736;

  public static final int miuix_color_grey_solid_80 = 0x7f060737;

  public static final int miuix_color_grey_solid_90 = 0x7f060738;

  public static final int miuix_color_lemonyellow_dark_level1 = 0x7f060739;

  public static final int miuix_color_lemonyellow_light_level1 = 0x7f06073a;

  public static final int miuix_color_light_hovered_mask = 0x7f06073b;

  public static final int miuix_color_light_pressed_mask = 0x7f06073c;

  public static final int miuix_color_magenta_dark_level1 = 0x7f06073d;

  public static final int miuix_color_magenta_light_level1 = 0x7f06073e;

  public static final int miuix_color_orange_dark_level1 = 0x7f06073f;

  public static final int miuix_color_orange_dark_level2 = 0x7f060740;

  public static final int miuix_color_orange_dark_level3 = 0x7f060741;

  public static final int miuix_color_orange_dark_primary_default = 0x7f060742;

  public static final int miuix_color_orange_dark_primary_disable = 0x7f060743;

  public static final int miuix_color_orange_dark_primary_hover = 0x7f060744;

  public static final int miuix_color_orange_dark_primary_pressed = 0x7f060745;

  public static final int miuix_color_orange_dark_secondary_default = 0x7f060746;

  public static final int miuix_color_orange_dark_secondary_disable = 0x7f060747;

  public static final int miuix_color_orange_dark_secondary_hover = 0x7f060748;

  public static final int miuix_color_orange_dark_secondary_pressed = 0x7f060749;

  public static final int miuix_color_orange_dark_solid_level1 = 0x7f06074a;

  public static final int miuix_color_orange_dark_solid_level2 = 0x7f06074b;

  public static final int miuix_color_orange_dark_solid_level3 = 0x7f06074c;

  public static final int miuix_color_orange_light_level1 = 0x7f06074d;

  public static final int miuix_color_orange_light_level2 = 0x7f06074e;

  public static final int miuix_color_orange_light_level3 = 0x7f06074f;

  public static final int miuix_color_orange_light_primary_default = 0x7f060750;

  public static final int miuix_color_orange_light_primary_disable = 0x7f060751;

  public static final int miuix_color_orange_light_primary_hover = 0x7f060752;

  public static final int miuix_color_orange_light_primary_pressed = 0x7f060753;

  public static final int miuix_color_orange_light_secondary_default = 0x7f060754;

  public static final int miuix_color_orange_light_secondary_disable = 0x7f060755;

  public static final int miuix_color_orange_light_secondary_hover = 0x7f060756;

  public static final int miuix_color_orange_light_secondary_pressed = 0x7f060757;

  public static final int miuix_color_orange_light_solid_level1 = 0x7f060758;

  public static final int miuix_color_orange_light_solid_level2 = 0x7f060759;

  public static final int miuix_color_orange_light_solid_level3 = 0x7f06075a;

  public static final int miuix_color_orange_solid_10 = 0x7f06075b;

  public static final int miuix_color_orange_solid_100 = 0x7f06075c;

  public static final int miuix_color_orange_solid_20 = 0x7f06075d;

  public static final int miuix_color_orange_solid_30 = 0x7f06075e;

  public static final int miuix_color_orange_solid_40 = 0x7f06075f;

  public static final int miuix_color_orange_solid_50 = 0x7f060760;

  public static final int miuix_color_orange_solid_60 = 0x7f060761;

  public static final int miuix_color_orange_solid_70 = 0x7f060762;

  public static final int miuix_color_orange_solid_80 = 0x7f060763;

  public static final int miuix_color_orange_solid_90 = 0x7f060764;

  public static final int miuix_color_pure_black = 0x7f060765;

  public static final int miuix_color_pure_white = 0x7f060766;

  public static final int miuix_color_purple_dark_level1 = 0x7f060767;

  public static final int miuix_color_purple_dark_level2 = 0x7f060768;

  public static final int miuix_color_purple_dark_level3 = 0x7f060769;

  public static final int miuix_color_purple_dark_primary_default = 0x7f06076a;

  public static final int miuix_color_purple_dark_primary_disable = 0x7f06076b;

  public static final int miuix_color_purple_dark_primary_hover = 0x7f06076c;

  public static final int miuix_color_purple_dark_primary_pressed = 0x7f06076d;

  public static final int miuix_color_purple_dark_secondary_default = 0x7f06076e;

  public static final int miuix_color_purple_dark_secondary_disable = 0x7f06076f;

  public static final int miuix_color_purple_dark_secondary_hover = 0x7f060770;

  public static final int miuix_color_purple_dark_secondary_pressed = 0x7f060771;

  public static final int miuix_color_purple_dark_solid_level1 = 0x7f060772;

  public static final int miuix_color_purple_dark_solid_level2 = 0x7f060773;

  public static final int miuix_color_purple_dark_solid_level3 = 0x7f060774;

  public static final int miuix_color_purple_light_level1 = 0x7f060775;

  public static final int miuix_color_purple_light_level2 = 0x7f060776;

  public static final int miuix_color_purple_light_level3 = 0x7f060777;

  public static final int miuix_color_purple_light_primary_default = 0x7f060778;

  public static final int miuix_color_purple_light_primary_disable = 0x7f060779;

  public static final int miuix_color_purple_light_primary_hover = 0x7f06077a;

  public static final int miuix_color_purple_light_primary_pressed = 0x7f06077b;

  public static final int miuix_color_purple_light_secondary_default = 0x7f06077c;

  public static final int miuix_color_purple_light_secondary_disable = 0x7f06077d;

  public static final int miuix_color_purple_light_secondary_hover = 0x7f06077e;

  public static final int miuix_color_purple_light_secondary_pressed = 0x7f06077f;

  public static final int miuix_color_purple_light_solid_level1 = 0x7f060780;

  public static final int miuix_color_purple_light_solid_level2 = 0x7f060781;

  public static final int miuix_color_purple_light_solid_level3 = 0x7f060782;

  public static final int miuix_color_purple_solid_10 = 0x7f060783;

  public static final int miuix_color_purple_solid_100 = 0x7f060784;

  public static final int miuix_color_purple_solid_20 = 0x7f060785;

  public static final int miuix_color_purple_solid_30 = 0x7f060786;

  public static final int miuix_color_purple_solid_40 = 0x7f060787;

  public static final int miuix_color_purple_solid_50 = 0x7f060788;

  public static final int miuix_color_purple_solid_60 = 0x7f060789;

  public static final int miuix_color_purple_solid_70 = 0x7f06078a;

  public static final int miuix_color_purple_solid_80 = 0x7f06078b;

  public static final int miuix_color_purple_solid_90 = 0x7f06078c;

  public static final int miuix_color_red_dark_level1 = 0x7f06078d;

  public static final int miuix_color_red_dark_level2 = 0x7f06078e;

  public static final int miuix_color_red_dark_level3 = 0x7f06078f;

  public static final int miuix_color_red_dark_primary_default = 0x7f060790;

  public static final int miuix_color_red_dark_primary_disable = 0x7f060791;

  public static final int miuix_color_red_dark_primary_hover = 0x7f060792;

  public static final int miuix_color_red_dark_primary_pressed = 0x7f060793;

  public static final int miuix_color_red_dark_secondary_default = 0x7f060794;

  public static final int miuix_color_red_dark_secondary_disable = 0x7f060795;

  public static final int miuix_color_red_dark_secondary_hover = 0x7f060796;

  public static final int miuix_color_red_dark_secondary_pressed = 0x7f060797;

  public static final int miuix_color_red_dark_solid_level1 = 0x7f060798;

  public static final int miuix_color_red_dark_solid_level2 = 0x7f060799;

  public static final int miuix_color_red_dark_solid_level3 = 0x7f06079a;

  public static final int miuix_color_red_light_level1 = 0x7f06079b;

  public static final int miuix_color_red_light_level2 = 0x7f06079c;

  public static final int miuix_color_red_light_level3 = 0x7f06079d;

  public static final int miuix_color_red_light_primary_default = 0x7f06079e;

  public static final int miuix_color_red_light_primary_disable = 0x7f06079f;

  public static final int miuix_color_red_light_primary_hover = 0x7f0607a0;

  public static final int miuix_color_red_light_primary_pressed = 0x7f0607a1;

  public static final int miuix_color_red_light_secondary_default = 0x7f0607a2;

  public static final int miuix_color_red_light_secondary_disable = 0x7f0607a3;

  public static final int miuix_color_red_light_secondary_hover = 0x7f0607a4;

  public static final int miuix_color_red_light_secondary_pressed = 0x7f0607a5;

  public static final int miuix_color_red_light_solid_level1 = 0x7f0607a6;

  public static final int miuix_color_red_light_solid_level2 = 0x7f0607a7;

  public static final int miuix_color_red_light_solid_level3 = 0x7f0607a8;

  public static final int miuix_color_red_solid_10 = 0x7f0607a9;

  public static final int miuix_color_red_solid_100 = 0x7f0607aa;

  public static final int miuix_color_red_solid_20 = 0x7f0607ab;

  public static final int miuix_color_red_solid_30 = 0x7f0607ac;

  public static final int miuix_color_red_solid_40 = 0x7f0607ad;

  public static final int miuix_color_red_solid_50 = 0x7f0607ae;

  public static final int miuix_color_red_solid_60 = 0x7f0607af;

  public static final int miuix_color_red_solid_70 = 0x7f0607b0;

  public static final int miuix_color_red_solid_80 = 0x7f0607b1;

  public static final int miuix_color_red_solid_90 = 0x7f0607b2;

  public static final int miuix_color_skyblue_dark_level1 = 0x7f0607b3;

  public static final int miuix_color_skyblue_light_level1 = 0x7f0607b4;

  public static final int miuix_color_teal_solid_10 = 0x7f0607b5;

  public static final int miuix_color_teal_solid_100 = 0x7f0607b6;

  public static final int miuix_color_teal_solid_20 = 0x7f0607b7;

  public static final int miuix_color_teal_solid_30 = 0x7f0607b8;

  public static final int miuix_color_teal_solid_40 = 0x7f0607b9;

  public static final int miuix_color_teal_solid_50 = 0x7f0607ba;

  public static final int miuix_color_teal_solid_60 = 0x7f0607bb;

  public static final int miuix_color_teal_solid_70 = 0x7f0607bc;

  public static final int miuix_color_teal_solid_80 = 0x7f0607bd;

  public static final int miuix_color_teal_solid_90 = 0x7f0607be;

  public static final int miuix_color_transparent = 0x7f0607bf;

  public static final int miuix_color_turquoise_dark_level1 = 0x7f0607c0;

  public static final int miuix_color_turquoise_light_level1 = 0x7f0607c1;

  public static final int miuix_color_violet_dark_level1 = 0x7f0607c2;

  public static final int miuix_color_violet_light_level1 = 0x7f0607c3;

  public static final int miuix_color_white_level1 = 0x7f0607c4;

  public static final int miuix_color_white_level10 = 0x7f0607c5;

  public static final int miuix_color_white_level1_1 = 0x7f0607c6;

  public static final int miuix_color_white_level2 = 0x7f0607c7;

  public static final int miuix_color_white_level3 = 0x7f0607c8;

  public static final int miuix_color_white_level3_1 = 0x7f0607c9;

  public static final int miuix_color_white_level3_2 = 0x7f0607ca;

  public static final int miuix_color_white_level4 = 0x7f0607cb;

  public static final int miuix_color_white_level5 = 0x7f0607cc;

  public static final int miuix_color_white_level6 = 0x7f0607cd;

  public static final int miuix_color_white_level7 = 0x7f0607ce;

  public static final int miuix_color_white_level8 = 0x7f0607cf;

  public static final int miuix_color_white_level9 = 0x7f0607d0;

  public static final int miuix_color_white_level9_1 = 0x7f0607d1;

  public static final int miuix_color_white_solid_10 = 0x7f0607d2;

  public static final int miuix_color_white_solid_100 = 0x7f0607d3;

  public static final int miuix_color_white_solid_20 = 0x7f0607d4;

  public static final int miuix_color_white_solid_25 = 0x7f0607d5;

  public static final int miuix_color_white_solid_30 = 0x7f0607d6;

  public static final int miuix_color_white_solid_40 = 0x7f0607d7;

  public static final int miuix_color_white_solid_50 = 0x7f0607d8;

  public static final int miuix_color_white_solid_60 = 0x7f0607d9;

  public static final int miuix_color_white_solid_70 = 0x7f0607da;

  public static final int miuix_color_white_solid_80 = 0x7f0607db;

  public static final int miuix_color_white_solid_90 = 0x7f0607dc;

  public static final int miuix_color_yellow_dark_level1 = 0x7f0607dd;

  public static final int miuix_color_yellow_dark_level2 = 0x7f0607de;

  public static final int miuix_color_yellow_dark_level3 = 0x7f0607df;

  public static final int miuix_color_yellow_dark_primary_default = 0x7f0607e0;

  public static final int miuix_color_yellow_dark_primary_disable = 0x7f0607e1;

  public static final int miuix_color_yellow_dark_primary_hover = 0x7f0607e2;

  public static final int miuix_color_yellow_dark_primary_pressed = 0x7f0607e3;

  public static final int miuix_color_yellow_dark_secondary_default = 0x7f0607e4;

  public static final int miuix_color_yellow_dark_secondary_disable = 0x7f0607e5;

  public static final int miuix_color_yellow_dark_secondary_hover = 0x7f0607e6;

  public static final int miuix_color_yellow_dark_secondary_pressed = 0x7f0607e7;

  public static final int miuix_color_yellow_dark_solid_level1 = 0x7f0607e8;

  public static final int miuix_color_yellow_dark_solid_level2 = 0x7f0607e9;

  public static final int miuix_color_yellow_dark_solid_level3 = 0x7f0607ea;

  public static final int miuix_color_yellow_light_level1 = 0x7f0607eb;

  public static final int miuix_color_yellow_light_level2 = 0x7f0607ec;

  public static final int miuix_color_yellow_light_level3 = 0x7f0607ed;

  public static final int miuix_color_yellow_light_primary_default = 0x7f0607ee;

  public static final int miuix_color_yellow_light_primary_disable = 0x7f0607ef;

  public static final int miuix_color_yellow_light_primary_hover = 0x7f0607f0;

  public static final int miuix_color_yellow_light_primary_pressed = 0x7f0607f1;

  public static final int miuix_color_yellow_light_secondary_default = 0x7f0607f2;

  public static final int miuix_color_yellow_light_secondary_disable = 0x7f0607f3;

  public static final int miuix_color_yellow_light_secondary_hover = 0x7f0607f4;

  public static final int miuix_color_yellow_light_secondary_pressed = 0x7f0607f5;

  public static final int miuix_color_yellow_light_solid_level1 = 0x7f0607f6;

  public static final int miuix_color_yellow_light_solid_level2 = 0x7f0607f7;

  public static final int miuix_color_yellow_light_solid_level3 = 0x7f0607f8;

  public static final int miuix_color_yellow_solid_10 = 0x7f0607f9;

  public static final int miuix_color_yellow_solid_100 = 0x7f0607fa;

  public static final int miuix_color_yellow_solid_20 = 0x7f0607fb;

  public static final int miuix_color_yellow_solid_30 = 0x7f0607fc;

  public static final int miuix_color_yellow_solid_40 = 0x7f0607fd;

  public static final int miuix_color_yellow_solid_50 = 0x7f0607fe;

  public static final int miuix_color_yellow_solid_60 = 0x7f0607ff;

  public static final int miuix_color_yellow_solid_70 = 0x7f060800;

  public static final int miuix_color_yellow_solid_80 = 0x7f060801;

  public static final int miuix_color_yellow_solid_90 = 0x7f060802;

  public static final int miuix_default_color_action_icon_tint_dark = 0x7f06080f;

  public static final int miuix_default_color_action_icon_tint_light = 0x7f060810;

  public static final int miuix_default_color_caution_container_dark = 0x7f060811;

  public static final int miuix_default_color_caution_container_light = 0x7f060812;

  public static final int miuix_default_color_caution_dark = 0x7f060813;

  public static final int miuix_default_color_caution_light = 0x7f060814;

  public static final int miuix_default_color_container_list_dark = 0x7f060815;

  public static final int miuix_default_color_container_list_light = 0x7f060816;

  public static final int miuix_default_color_container_list_solid_dark = 0x7f060817;

  public static final int miuix_default_color_container_list_solid_light = 0x7f060818;

  public static final int miuix_default_color_container_notice_bar_dark = 0x7f060819;

  public static final int miuix_default_color_container_notice_bar_light = 0x7f06081a;

  public static final int miuix_default_color_error_container_dark = 0x7f06081b;

  public static final int miuix_default_color_error_container_light = 0x7f06081c;

  public static final int miuix_default_color_error_dark = 0x7f06081d;

  public static final int miuix_default_color_error_light = 0x7f06081e;

  public static final int miuix_default_color_mask_dark = 0x7f06081f;

  public static final int miuix_default_color_mask_light = 0x7f060820;

  public static final int miuix_default_color_mask_menu_dark = 0x7f060821;

  public static final int miuix_default_color_mask_menu_light = 0x7f060822;

  public static final int miuix_default_color_on_caution_dark = 0x7f060823;

  public static final int miuix_default_color_on_caution_light = 0x7f060824;

  public static final int miuix_default_color_on_error_dark = 0x7f060825;

  public static final int miuix_default_color_on_error_light = 0x7f060826;

  public static final int miuix_default_color_on_primary_dark = 0x7f060827;

  public static final int miuix_default_color_on_primary_light = 0x7f060828;

  public static final int miuix_default_color_on_secondary_dark = 0x7f060829;

  public static final int miuix_default_color_on_secondary_light = 0x7f06082a;

  public static final int miuix_default_color_on_surface_dark = 0x7f06082b;

  public static final int miuix_default_color_on_surface_empty_state_dark = 0x7f06082c;

  public static final int miuix_default_color_on_surface_empty_state_light = 0x7f06082d;

  public static final int miuix_default_color_on_surface_light = 0x7f06082e;

  public static final int miuix_default_color_on_surface_octonary_dark = 0x7f06082f;

  public static final int miuix_default_color_on_surface_octonary_light = 0x7f060830;

  public static final int miuix_default_color_on_surface_quaternary_dark = 0x7f060831;

  public static final int miuix_default_color_on_surface_quaternary_light = 0x7f060832;

  public static final int miuix_default_color_on_surface_secondary_dark = 0x7f060833;

  public static final int miuix_default_color_on_surface_secondary_light = 0x7f060834;

  public static final int miuix_default_color_on_surface_tertiary_dark = 0x7f060835;

  public static final int miuix_default_color_on_surface_tertiary_light = 0x7f060836;

  public static final int miuix_default_color_on_tertiary_dark = 0x7f060837;

  public static final int miuix_default_color_on_tertiary_light = 0x7f060838;

  public static final int miuix_default_color_outline_dark = 0x7f060839;

  public static final int miuix_default_color_outline_light = 0x7f06083a;

  public static final int miuix_default_color_primary_dark = 0x7f06083b;

  public static final int miuix_default_color_primary_light = 0x7f06083c;

  public static final int miuix_default_color_secondary_dark = 0x7f06083d;

  public static final int miuix_default_color_secondary_light = 0x7f06083e;

  public static final int miuix_default_color_surface_container_dark = 0x7f06083f;

  public static final int miuix_default_color_surface_container_high_dark = 0x7f060840;

  public static final int miuix_default_color_surface_container_high_light = 0x7f060841;

  public static final int miuix_default_color_surface_container_light = 0x7f060842;

  public static final int miuix_default_color_surface_container_list_dark = 0x7f060843;

  public static final int miuix_default_color_surface_container_list_light = 0x7f060844;

  public static final int miuix_default_color_surface_container_list_solid_dark = 0x7f060845;

  public static final int miuix_default_color_surface_container_list_solid_light = 0x7f060846;

  public static final int miuix_default_color_surface_container_low_dark = 0x7f060847;

  public static final int miuix_default_color_surface_container_low_light = 0x7f060848;

  public static final int miuix_default_color_surface_container_medium_dark = 0x7f060849;

  public static final int miuix_default_color_surface_container_medium_light = 0x7f06084a;

  public static final int miuix_default_color_surface_dark = 0x7f06084b;

  public static final int miuix_default_color_surface_high_dark = 0x7f06084c;

  public static final int miuix_default_color_surface_high_light = 0x7f06084d;

  public static final int miuix_default_color_surface_highest_dark = 0x7f06084e;

  public static final int miuix_default_color_surface_highest_light = 0x7f06084f;

  public static final int miuix_default_color_surface_light = 0x7f060850;

  public static final int miuix_default_color_surface_low_dark = 0x7f060851;

  public static final int miuix_default_color_surface_low_light = 0x7f060852;

  public static final int miuix_default_color_surface_medium_dark = 0x7f060853;

  public static final int miuix_default_color_surface_medium_light = 0x7f060854;

  public static final int miuix_default_color_surface_notice_bar_dark = 0x7f060855;

  public static final int miuix_default_color_surface_notice_bar_light = 0x7f060856;

  public static final int miuix_default_color_surface_popwindow_dark = 0x7f060857;

  public static final int miuix_default_color_surface_popwindow_light = 0x7f060858;

  public static final int miuix_default_color_tertiary_dark = 0x7f060859;

  public static final int miuix_default_color_tertiary_light = 0x7f06085a;

  public static final int miuix_folme_color_blink_tint = 0x7f06085b;

  public static final int miuix_folme_color_hover_tint = 0x7f06085c;

  public static final int miuix_folme_color_hover_tint_dark = 0x7f06085d;

  public static final int miuix_folme_color_hover_tint_light = 0x7f06085e;

  public static final int miuix_folme_color_touch_tint = 0x7f06085f;

  public static final int miuix_folme_color_touch_tint_dark = 0x7f060860;

  public static final int miuix_folme_color_touch_tint_dark_p1 = 0x7f060861;

  public static final int miuix_folme_color_touch_tint_dark_p2 = 0x7f060862;

  public static final int miuix_folme_color_touch_tint_dark_p3 = 0x7f060863;

  public static final int miuix_folme_color_touch_tint_light = 0x7f060864;

  public static final int miuix_folme_color_touch_tint_light_p1 = 0x7f060865;

  public static final int miuix_folme_color_touch_tint_light_p2 = 0x7f060866;

  public static final int miuix_folme_color_touch_tint_light_p3 = 0x7f060867;

  public static final int notification_action_color_filter = 0x7f060924;

  public static final int notification_icon_bg_color = 0x7f060925;

  private color() {}
}
}
