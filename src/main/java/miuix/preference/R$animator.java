/*
 * Holds int IDs of property-animator resources for AnimatorInflater.loadAnimator; all share
 * 0x7f02, and the entries skip from 0x0000 to 0x0004.
 */
package miuix.preference;

public final class R$animator {
  public static final int anim_connecting = 0x7f020000;
  public static final int fragment_close_enter = 0x7f020004;
  public static final int fragment_close_exit = 0x7f020005;
  public static final int fragment_fade_enter = 0x7f020006;
  public static final int fragment_fade_exit = 0x7f020007;
  public static final int fragment_open_enter = 0x7f020008;
  public static final int fragment_open_exit = 0x7f020009;
  private R$animator() {}
}
